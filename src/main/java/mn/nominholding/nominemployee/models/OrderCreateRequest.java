/*
 * Wraps a list of OrderCreateItem lines with the user, division and location keys, the device id
 * and the device coordinates as text, all reached through getters and setters.
 */
package mn.nominholding.nominemployee.models;

import java.util.List;

public class OrderCreateRequest {
    private List<OrderCreateItem> data;

    private String userKey;
    private String divisionKey;
    private String locationKey;

    private String deviceId;
    /**
     * Coordinates are strings; nothing here checks their format or range.
     */
    private String latitude;
    private String longitude;

    public OrderCreateRequest() {};

    /**
     * Arguments arrive in a different order from the fields, with coordinates before deviceId and
     * the list last. Every argument but the list is a String, so a call with swapped arguments
     * still compiles. The list reference is kept as passed, so the caller's later edits to it
     * appear in this request.
     */
    public OrderCreateRequest(String userKey, String divisionKey, String locationKey, String latitude, String longitude, String deviceId, List<OrderCreateItem> data) {
        this.userKey = userKey;
        this.divisionKey = divisionKey;
        this.locationKey = locationKey;
        this.data = data;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
    }

    public List<OrderCreateItem> getData() {
        return data;
    }

    public String getDivisionKey() {
        return divisionKey;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setData(List<OrderCreateItem> data) {
        this.data = data;
    }

    public void setDivisionKey(String ds) {
        this.divisionKey = ds;
    }

    public void setLocationKey(String ds) {
        this.locationKey = ds;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }


    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
