package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class OrderHomeResponse {
    private String message;
    private List<OrderHome> resultData;

    public String getMessage() {
        return message;
    }

    public List<OrderHome> getResultData() {
        return resultData;
    }
}
