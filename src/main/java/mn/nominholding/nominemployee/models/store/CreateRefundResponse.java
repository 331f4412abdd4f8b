package mn.nominholding.nominemployee.models.store;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class CreateRefundResponse {
    private String message;
    private List<CreateRefund> resultData;

    public String getMessage() {
        return message;
    }

    public List<CreateRefund> getResultData() {
        return resultData;
    }
}
