package mn.nominholding.nominemployee.models;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in list.
 */
public class ItemInterruptedChangeResponse {
    private String message;
    private List<ItemInterruptedChange> list;

    public String getMessage() {
        return message;
    }

    public List<ItemInterruptedChange> getList() {
        return list;
    }
}
