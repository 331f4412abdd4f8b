package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class RefundListResponse {
    private String message;
    private List<RefundListItem> resultData;

    public String getMessage() {
        return message;
    }

    public List<RefundListItem> getResultData() {
        return resultData;
    }
}
