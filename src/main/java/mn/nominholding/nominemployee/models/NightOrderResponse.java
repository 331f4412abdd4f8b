package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class NightOrderResponse {
    private String message;
    private List<NightOrder> resultData;

    public String getMessage() {
        return message;
    }

    public List<NightOrder> getResultData() {
        return resultData;
    }
}
