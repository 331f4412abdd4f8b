package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class OrderCustResponse {
    private String message;
    private List<OrderCust> resultData;

    public String getMessage() {
        return message;
    }

    public List<OrderCust> getResultData() {
        return resultData;
    }
}
