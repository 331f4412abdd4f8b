/*
 * Wraps one CreatePurchase with an integer status and a message. The item field is read through
 * getResultData and status through getStatusCode, like the other response wrappers. Under the
 * no-argument constructor status is 0 and item is null.
 */
package mn.nominholding.nominemployee.models.store;

public class CreatePurchaseResponse {
    private int status;
    private CreatePurchase item;
    private String message;

    public CreatePurchaseResponse() {
    }

    public CreatePurchaseResponse(int status, CreatePurchase item, String message) {
        this.status = status;
        this.item = item;
        this.message = message;
    }

    public int getStatusCode() {
        return status;
    }

    public void setStatusCode(int statusCode) {
        this.status = statusCode;
    }

    public CreatePurchase getResultData() {
        return item;
    }

    public void setResultData(CreatePurchase resultData) {
        this.item = resultData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
