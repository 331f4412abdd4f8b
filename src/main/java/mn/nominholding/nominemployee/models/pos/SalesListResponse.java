package mn.nominholding.nominemployee.models.pos;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in list.
 */
public class SalesListResponse {
    private String message;
    private List<SalesListItem> list;

    public String getMessage() {
        return message;
    }

    public List<SalesListItem> getList() {
        return list;
    }
}
