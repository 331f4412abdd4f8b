package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class OrderDetailResponse {
    private String message;
    private List<OrderDetail> resultData;

    public String getMessage() {
        return message;
    }

    public List<OrderDetail> getResultData() {
        return resultData;
    }
}
