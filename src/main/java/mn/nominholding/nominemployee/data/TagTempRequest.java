/*
 * Mutable bean of eight string fields that PriceClient.getTagInfo passes to JsonHelper.write as
 * the request body. Each field has a plain getter and setter with no checks.
 */
package mn.nominholding.nominemployee.data;

public class TagTempRequest {
    private String barcode;
    private String locationKey;
    private String userKey;
    private String deviceId;
    private String deviceMark;
    /**
     * Coordinates are kept as strings, so no parsing, range check or number format is applied
     * here; whatever text is set is what gets written.
     */
    private String latitude;
    private String longitude;
    private String deviceOS;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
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

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
