/*
 * Bundles a list of RefundReason rows with who sent them and from where: a user key, a location
 * key, latitude and longitude kept as strings, and the device id, OS and mark. Callers either pass
 * all eight values to the full constructor or build an empty instance and fill it through setters.
 * Any field not set stays null.
 */
package mn.nominholding.nominemployee.models.store;

import java.util.List;

public class RefundReasonRequest {
    private String userKey;
    private String locationKey;
    /**
     * Coordinates are text, so no numeric or range check happens here, and any parsing falls to
     * whoever reads them.
     */
    private String latitude;
    private String longitude;
    private String deviceId;
    private String deviceOS;
    private String deviceMark;
    private List<RefundReason> data;

    public RefundReasonRequest(){

    }

    public RefundReasonRequest(String userKey, String locationKey, String latitude, String longitude, String deviceId, String deviceOS, String deviceMark, List<RefundReason> data) {
        this.userKey = userKey;
        this.locationKey = locationKey;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
        this.deviceOS = deviceOS;
        this.deviceMark = deviceMark;
        this.data = data;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getDeviceMark() {
        return deviceMark;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceMark(String deviceMark) {
        this.deviceMark = deviceMark;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    /**
     * Keeps the given list by reference, so rows added to it afterwards become part of this
     * request too; null is accepted.
     */
    public void setData(List<RefundReason> data) {
        this.data = data;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public List<RefundReason> getData(){
        return data;
    }
}
