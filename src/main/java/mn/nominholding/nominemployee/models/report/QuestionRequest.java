/*
 * Carries the device id, coordinates, location key and user key sent when asking for questions. It
 * has the same fields as InsertQuestionRequest minus the answer list and the report and header
 * keys. Every field is a String that stays null until its setter runs.
 */
package mn.nominholding.nominemployee.models.report;

import java.io.Serializable;

public class QuestionRequest implements Serializable {
    private String deviceId;
    private String latitude;
    private String locationKey;
    private String longitude;
    private String userKey;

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

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
