/*
 * Wraps a section list with an integer status and a message, in the same shape as
 * LocationResponse. The status field is read through getStatusCode and the sections field through
 * getResultData, so accessor names differ from field names.
 */
package mn.nominholding.nominemployee.models.setting;

import java.util.List;

public class SectionResponse {
    private int status;
    private List<SectionModel> sections;
    private String message;

    public SectionResponse() {
    }

    public SectionResponse(int status, List<SectionModel> sections, String message) {
        this.status = status;
        this.sections = sections;
        this.message = message;
    }

    public int getStatusCode() {
        return status;
    }

    public void setStatusCode(int statusCode) {
        this.status = statusCode;
    }

    public List<SectionModel> getResultData() {
        return sections;
    }

    public void setResultData(List<SectionModel> resultData) {
        this.sections = resultData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
