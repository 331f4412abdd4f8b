/*
 * Builds the sale request through setters only, with no getters or checks. data keeps the very
 * RequestItem list passed to setData, so changes made to that list later show up in the request.
 */
package mn.nominholding.nominemployee.models.pos;

import mn.nominholding.nominemployee.models.store.RequestItem;

import java.util.List;

/**
 * Request body of pos/createSales.
 */
public class CreateSalesRequest {
    private String locationKey;
    private String userKey;
    /**
     * latitude and longitude are Strings, so no numeric range or format is enforced here.
     */
    private String latitude;
    private String longitude;
    private String deviceId;
    private String deviceMark;
    private String deviceOS;
    /**
     * register and name are set separately, so a register number can be sent without a matching
     * name and the class will not notice.
     */
    private String register;
    private String name;
    private List<RequestItem> data;

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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

    public void setRegister(String register) {
        this.register = register;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setData(List<RequestItem> data) {
        this.data = data;
    }
}
