/*
 * Collects one change request through setters only. The class has no getters and no checks, and
 * setData keeps the very list it is given rather than a copy.
 */
package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Request body of order/saveNightOrderChange: the changed lines of one night order.
 */
public class NightOrderChangeRequest {
    private String locationKey;
    private String deviceId;
    private String userKey;
    /**
     * longitude and latitude are Strings, so no numeric range or format is checked here.
     */
    private String longitude;
    private String latitude;
    /**
     * hdrKey is a primitive long, so it reads 0 when setHdrKey is never called.
     */
    private long hdrKey;
    private List<NightDetail> data;

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public void setHdrKey(long hdrKey) {
        this.hdrKey = hdrKey;
    }

    public void setData(List<NightDetail> data) {
        this.data = data;
    }
}
