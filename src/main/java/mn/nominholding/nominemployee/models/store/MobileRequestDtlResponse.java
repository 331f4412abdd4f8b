package mn.nominholding.nominemployee.models.store;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class MobileRequestDtlResponse {
    private String message;
    private List<ItemInfo> resultData;

    public String getMessage() {
        return message;
    }

    public List<ItemInfo> getResultData() {
        return resultData;
    }
}
