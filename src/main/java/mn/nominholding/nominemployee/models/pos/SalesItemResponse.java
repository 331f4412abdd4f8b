/*
 * Wraps a SalesItemInfo lookup result with an int status and a message, exposing the status
 * through getStatusCode and the item through getResultData.
 */
package mn.nominholding.nominemployee.models.pos;

/**
 * With the no-argument constructor, status is 0 and getResultData returns null until
 * setResultData supplies the item.
 */
public class SalesItemResponse {

    private int status;
    private SalesItemInfo itemInfo;
    private String message;

    public SalesItemResponse() {

    }

    /**
     * Stores its arguments as given, so a null item or message passes straight through to the
     * getters.
     */
    public SalesItemResponse(int status, SalesItemInfo salesItemInfo, String message) {
        this.status = status;
        this.itemInfo = salesItemInfo;
        this.message = message;
    }

    public int getStatusCode() {
        return status;
    }

    public void setStatusCode(int status) {
        this.status = status;
    }

    public SalesItemInfo getResultData() {
        return itemInfo;
    }

    public void setResultData(SalesItemInfo info) {
        itemInfo = info;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
