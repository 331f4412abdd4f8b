package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class ItemInterruptedResponse {
    private String message;
    private List<ItemInterrupted> resultData;

    public String getMessage() {
        return message;
    }

    public List<ItemInterrupted> getResultData() {
        return resultData;
    }
}
