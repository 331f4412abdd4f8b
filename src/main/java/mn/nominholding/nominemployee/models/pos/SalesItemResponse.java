package mn.nominholding.nominemployee.models.pos;

import mn.nominholding.nominemployee.models.store.ItemInfo;

/**
 * With the no-argument constructor, status is 0 and getResultData returns null; the item is
 * supplied only through the three-argument constructor.
 */
public class SalesItemResponse {

    private int status;
    private SalesItemInfo itemInfo;
    private String message;

    public SalesItemResponse() {

    }

    public SalesItemResponse(int status, SalesItemInfo salesItemInfo, String message) {
        this.status = status;
        this.itemInfo = salesItemInfo;
        this.message = message;
    }

    /**
     * Reads and writes the status field under the StatusCode name.
     */
    public int getStatusCode() {
        return status;
    }

    public void setStatusCode(int status) {
        this.status = status;
    }

    public SalesItemInfo getResultData() {
        return itemInfo;
    }

    // The argument is ignored; the stored item is left unchanged.
    public void setResultData(ItemInfo info) {
        itemInfo = itemInfo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
