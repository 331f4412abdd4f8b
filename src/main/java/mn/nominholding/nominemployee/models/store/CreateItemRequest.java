/*
 * Bundles a request built on the device: user, location and vendor keys, a key and hdrKey,
 * coordinates and device details, a list of RequestItem lines and a list of orderKey strings.
 * Values are stored as given and read back unchanged, with no validation.
 */
package mn.nominholding.nominemployee.models.store;

import java.util.List;

public class CreateItemRequest {
    private String userKey;
    private String locationKey;
    private String vendorKey;
    private String key;
    private String hdrKey;
    private String latitude;
    private String longitude;
    private String deviceId;
    private String deviceOS;
    private String deviceMark;
    private List<RequestItem> data;
    /**
     * Reachable only through setOrderKey: neither constructor assigns it, so it is null on every
     * new instance until set.
     */
    private List<String> orderKey;

    /**
     * Leaves every field null so the request can be built step by step with setters.
     */
    public CreateItemRequest() {

    }

    /**
     * Takes every field except orderKey, in the order userKey, locationKey, vendorKey, key,
     * hdrKey, latitude, longitude, deviceId, deviceOS, deviceMark, data. All but data are Strings,
     * so swapped arguments compile without error.
     */
    public CreateItemRequest(String userKey, String locationKey, String vendorKey, String key, String hdrKey, String latitude, String longitude, String deviceId, String deviceOS, String deviceMark, List<RequestItem> data) {
        this.userKey = userKey;
        this.locationKey = locationKey;
        this.vendorKey = vendorKey;
        this.key = key;
        this.hdrKey = hdrKey;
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

    /**
     * Returns the same list object that was passed in, so callers adding lines here change the
     * request itself.
     */
    public List<RequestItem> getData() {
        return data;
    }

    public String getDeviceMark() {
        return deviceMark;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getKey() {
        return key;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public List<String> getOrderKey() {
        return orderKey;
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

    public void setData(List<RequestItem> data) {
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

    public void setKey(String key) {
        this.key = key;
    }

    public void setVendorKey(String vendorKey) {
        this.vendorKey = vendorKey;
    }

    public void setOrderKey(List<String> orderKey) {
        this.orderKey = orderKey;
    }

    public String getHdrKey() {
        return hdrKey;
    }

    public void setHdrKey(String hdrKey) {
        this.hdrKey = hdrKey;
    }
}
