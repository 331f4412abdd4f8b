package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class RefundDetailResponse {
    private String message;
    private List<RefundDetailItem> resultData;

    public String getMessage() {
        return message;
    }

    public List<RefundDetailItem> getResultData() {
        return resultData;
    }
}
