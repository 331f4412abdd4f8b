package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class RefundItemResponse {
    private String message;
    private List<RefundItem> resultData;

    public String getMessage() {
        return message;
    }

    public List<RefundItem> getResultData() {
        return resultData;
    }
}
