package mn.nominholding.nominemployee.models.pos;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in list.
 */
public class SalesDetailResponse {
    private String message;
    private List<SalesDetailItem> list;

    public String getMessage() {
        return message;
    }

    public List<SalesDetailItem> getList() {
        return list;
    }
}
