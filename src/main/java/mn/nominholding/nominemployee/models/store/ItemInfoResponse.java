/*
 * Carries one item lookup result as an integer status, an ItemInfo payload and a message, with
 * accessors named statusCode and resultData rather than after the fields.
 */
package mn.nominholding.nominemployee.models.store;

public class ItemInfoResponse {
    private int status;
    private ItemInfo itemInfo;
    private String message;

    public ItemInfoResponse() {
    }

    public ItemInfoResponse(int status, ItemInfo itemInfo, String message) {
        this.status = status;
        this.itemInfo = itemInfo;
        this.message = message;
    }

    public int getStatusCode() {
        return status;
    }

    public void setStatusCode(int status) {
        this.status = status;
    }

    /**
     * Returns null when the object was built with the no-argument constructor and never set.
     */
    public ItemInfo getResultData() {
        return itemInfo;
    }

    public void setResultData(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public void setMessage(String message){ this.message = message;}
    public String getMessage() { return message; }
}
