/*
 * Carries one submission of answers: a list of InsertQuestionItem entries, plus the device,
 * coordinates and keys that identify who answered, where, and for which report and questionHdrKey.
 * Each field is set and read through its paired accessor with no checks, so a field left unset
 * stays null.
 */
package mn.nominholding.nominemployee.models.report;

import java.io.Serializable;
import java.util.List;

public class InsertQuestionRequest implements Serializable {
    /**
     * setData stores the list reference and getData returns it, so changes made to the list after
     * setData show through getData.
     */
    private List<InsertQuestionItem> data;
    private String deviceId;
    /**
     * Coordinates are kept as strings, so no range or format check happens here.
     */
    private String latitude;
    private String locationKey;
    private String longitude;
    private String userKey;
    private String reportKey;
    private String questionHdrKey;

    public List<InsertQuestionItem> getData() {
        return data;
    }

    public void setData(List<InsertQuestionItem> data) {
        this.data = data;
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

    public String getReportKey() {
        return reportKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public void setReportKey(String reportKey) {
        this.reportKey = reportKey;
    }

    public String getQuestionHdrKey() {
        return questionHdrKey;
    }

    public void setQuestionHdrKey(String questionHdrKey) {
        this.questionHdrKey = questionHdrKey;
    }
}
