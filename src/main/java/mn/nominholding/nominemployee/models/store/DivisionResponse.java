/*
 * Wraps a list of DivisionItem entries with an integer status and a message. As in
 * LocationResponse, the status and divisions fields are reached through getStatusCode and
 * getResultData, so accessor names differ from field names. Under the no-argument constructor
 * status is 0 and the list is null.
 */
package mn.nominholding.nominemployee.models.store;

import java.util.List;

public class DivisionResponse {
    private int status;
    private List<DivisionItem> divisions;
    private String message;

    public DivisionResponse() {
    }

    public DivisionResponse(int status, List<DivisionItem> divisions, String message) {
        this.status = status;
        this.divisions = divisions;
        this.message = message;
    }

    public int getStatusCode() {
        return status;
    }

    public void setStatusCode(int statusCode) {
        this.status = statusCode;
    }

    public List<DivisionItem> getResultData() {
        return divisions;
    }

    public void setResultData(List<DivisionItem> resultData) {
        this.divisions = resultData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
