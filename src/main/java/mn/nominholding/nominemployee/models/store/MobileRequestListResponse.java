package mn.nominholding.nominemployee.models.store;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class MobileRequestListResponse {
    private String message;
    private List<MobileRequestList> resultData;

    public String getMessage() {
        return message;
    }

    public List<MobileRequestList> getResultData() {
        return resultData;
    }
}
