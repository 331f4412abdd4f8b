package mn.nominholding.nominemployee.models.store;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in list.
 */
public class CensusListRepsonse {
    private String message;
    private List<CensusListItem> list;

    public String getMessage() {
        return message;
    }

    public List<CensusListItem> getList() {
        return list;
    }
}
