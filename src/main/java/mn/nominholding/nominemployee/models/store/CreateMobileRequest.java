/*
 * Bundles a request sent from the device with user, location and division keys, an invType, an
 * hdrKey, coordinates, device details and a list of RequestItem lines. It shares RequestItem with
 * CreateItemRequest but has divisionKey and invType in place of the vendor key and key, and it has
 * no order keys. Fields are stored and returned as given, without checks.
 */
package mn.nominholding.nominemployee.models.store;

import java.util.List;

public class CreateMobileRequest {
    private String userKey;
    private String locationKey;
    /**
     * Held as a String here, while LocationModel keeps its divisionKey as a Long, so a value moved
     * between them needs converting.
     */
    private String divisionKey;
    private String invType;
    private String hdrKey;
    private String latitude;
    private String longitude;
    private String deviceId;
    private String deviceOS;
    private String deviceMark;
    private List<RequestItem> data;


    /**
     * Leaves all fields null; values are then filled in with setters.
     */
    public CreateMobileRequest() {

    }

    /**
     * Ten of the eleven parameters are Strings, so the order userKey, locationKey, divisionKey,
     * invType, hdrKey, latitude, longitude, deviceId, deviceOS, deviceMark must match exactly,
     * because a swap compiles without error.
     */
    public CreateMobileRequest(String userKey, String locationKey, String divisionKey, String invType, String hdrKey, String latitude, String longitude, String deviceId, String deviceOS,String deviceMark, List<RequestItem> data) {
        this.userKey = userKey;
        this.locationKey = locationKey;
        this.divisionKey = divisionKey;
        this.invType = invType;
        this.hdrKey = hdrKey;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
        this.deviceOS = deviceOS;
        this.deviceMark = deviceMark;
        this.data = data;
    }

    /**
     * Returns the stored list itself, so changes to it alter this request.
     */
    public List<RequestItem> getData() {
        return data;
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

    public String getDivisionKey() {
        return divisionKey;
    }

    public String getHdrKey() {
        return hdrKey;
    }

    public String getInvType() {
        return invType;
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

    public void setData(List<RequestItem> data) {
        this.data = data;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceMark(String deviceMark) {
        this.deviceMark = deviceMark;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDivisionKey(String divisionKey) {
        this.divisionKey = divisionKey;
    }

    public void setHdrKey(String hdrKey) {
        this.hdrKey = hdrKey;
    }

    public void setInvType(String invType) {
        this.invType = invType;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
