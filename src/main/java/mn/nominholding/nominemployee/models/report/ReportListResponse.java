package mn.nominholding.nominemployee.models.report;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in data.
 */
public class ReportListResponse {
    private String message;
    private List<ReportList> data;

    public String getMessage() {
        return message;
    }

    public List<ReportList> getData() {
        return data;
    }
}
