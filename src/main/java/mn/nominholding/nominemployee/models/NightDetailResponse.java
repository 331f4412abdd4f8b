package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class NightDetailResponse {
    private String message;
    private List<NightDetail> resultData;

    public String getMessage() {
        return message;
    }

    public List<NightDetail> getResultData() {
        return resultData;
    }
}
