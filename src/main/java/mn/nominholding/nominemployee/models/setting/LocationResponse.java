/*
 * Wraps a location list with an integer status and a message. The fields are named status and
 * locations, but the accessors are getStatusCode and getResultData, so code that goes by field
 * names and code that goes by accessor names see different property names.
 */
package mn.nominholding.nominemployee.models.setting;

import java.util.List;

public class LocationResponse {
    private int status;
    private List<LocationModel> locations;
    private String message;

    public LocationResponse() {
    }

    public LocationResponse(int status, List<LocationModel> locations, String message) {
        this.status = status;
        this.locations = locations;
        this.message = message;
    }

    public int getStatusCode() {
        return status;
    }

    public void setStatusCode(int statusCode) {
        this.status = statusCode;
    }

    public List<LocationModel> getResultData() {
        return locations;
    }

    public void setResultData(List<LocationModel> resultData) {
        this.locations = resultData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
