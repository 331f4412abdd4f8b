/*
 * Bundles a request from the device: user and location keys, an integer type, coordinates, device
 * details and a list of InsertItem lines. Values are stored and returned as given, without
 * validation.
 */
package mn.nominholding.nominemployee.models.store;

import java.util.List;

public class InsertItemRequest {
    private String userKey;
    private String locationKey;
    /**
     * A primitive int, so it reads as 0 when never set, and that cannot be told apart from an
     * explicit 0.
     */
    private int type;
    private String latitude;
    private String longitude;
    private String deviceId;
    private String deviceOS;
    private String deviceMark;
    private List<InsertItem> data;

    /**
     * Leaves the Strings and the list null and type at 0, so the fields can be filled through
     * setters.
     */
    public InsertItemRequest() {

    }

    /**
     * Sets every field in the order userKey, locationKey, type, latitude, longitude, deviceId,
     * deviceOS, deviceMark, data. Since most of them are Strings, a swap among them compiles
     * silently.
     */
    public InsertItemRequest(String userKey,String locationKey,int type, String latitude, String longitude, String deviceId, String deviceOS, String deviceMark, List<InsertItem> data) {
        this.userKey = userKey;
        this.locationKey = locationKey;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
        this.deviceOS = deviceOS;
        this.deviceMark = deviceMark;
        this.data = data;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceMark() {
        return deviceMark;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public int getType() {
        return type;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setData(List<InsertItem> data) {
        this.data = data;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setDeviceMark(String deviceMark) {
        this.deviceMark = deviceMark;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setType(int type) {
        this.type = type;
    }
}
