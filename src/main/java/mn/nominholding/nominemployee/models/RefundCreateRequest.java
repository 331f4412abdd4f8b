/*
 * Carries one refund creation request: user, division and location keys, latitude and longitude, a
 * device id, a reason, an int type and the list of RefundCreateItem lines. The coordinates are
 * strings, and no field is validated here. The list is stored and returned by reference, so the
 * caller and this object share one list.
 */
package mn.nominholding.nominemployee.models;

import java.util.List;

public class RefundCreateRequest {
    private String userKey;
    private String divisionKey;
    private String locationKey;
    private String latitude;
    private String longitude;
    private String deviceId;
    private String reason;
    /**
     * A plain int with no allowed values checked here; it is 0 after the no-argument constructor.
     */
    private int type;
    /**
     * Holds the caller's list itself, so adding to the list returned by getData changes this
     * request.
     */
    private List<RefundCreateItem> data;

    public RefundCreateRequest() {
    }

    /**
     * data is the last parameter but is assigned fourth; the order of assignments has no effect,
     * because each one writes a separate field.
     */
    public RefundCreateRequest(String userKey, String divisionKey, String locationKey, String latitude, String longitude, String deviceId, String reason, int type, List<RefundCreateItem> data) {
        this.userKey = userKey;
        this.divisionKey = divisionKey;
        this.locationKey = locationKey;
        this.data = data;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
        this.reason = reason;
        this.type = type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public List<RefundCreateItem> getData() {
        return data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDivisionKey() {
        return divisionKey;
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

    public void setData(List<RefundCreateItem> data) {
        this.data = data;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDivisionKey(String divisionKey) {
        this.divisionKey = divisionKey;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
