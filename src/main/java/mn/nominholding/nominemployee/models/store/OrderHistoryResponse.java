package mn.nominholding.nominemployee.models.store;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class OrderHistoryResponse {
    private String message;
    private List<OrderHistory> resultData;

    public List<OrderHistory> getResultData() {
        return resultData;
    }
}
