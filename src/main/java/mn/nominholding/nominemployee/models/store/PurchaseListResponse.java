package mn.nominholding.nominemployee.models.store;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class PurchaseListResponse {
    private String message;
    private List<PurchaseList> resultData;

    public String getMessage() {
        return message;
    }

    public List<PurchaseList> getResultData() {
        return resultData;
    }
}
