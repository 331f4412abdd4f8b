/*
 * Bundles a list of ItemInterrupted entries with the user, division and location keys, the device
 * id and the device's coordinates as text. receiveDate is left out of the full constructor and
 * stays null until setReceiveDate is called.
 */
package mn.nominholding.nominemployee.models;

import java.util.List;

public class ItemInterruptRequest {
    private List<ItemInterrupted> data;

    private String userKey;
    private String divisionKey;
    private String locationKey;
    private String receiveDate;

    private String deviceId;
    /**
     * Latitude and longitude are kept as strings, so no range or number format is checked here.
     */
    private String latitude;
    private String longitude;

    public ItemInterruptRequest() {};

    /**
     * Arguments come in a different order from the fields: coordinates, then deviceId, then the
     * list last. The list is stored as passed, not copied, so later changes the caller makes to it
     * show up in this request.
     */
    public ItemInterruptRequest(String userKey, String divisionKey, String locationKey, String latitude, String longitude, String deviceId, List<ItemInterrupted> data) {
        this.userKey = userKey;
        this.divisionKey = divisionKey;
        this.locationKey = locationKey;
        this.data = data;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
    }

    public List<ItemInterrupted> getData() {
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

    public void setData(List<ItemInterrupted> data) {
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

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }
}
