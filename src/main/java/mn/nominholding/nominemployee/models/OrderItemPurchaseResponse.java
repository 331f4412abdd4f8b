package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class OrderItemPurchaseResponse {
    private String message;
    private List<OrderItemPurchase> resultData;

    public String getMessage() {
        return message;
    }

    public List<OrderItemPurchase> getResultData() {
        return resultData;
    }
}
