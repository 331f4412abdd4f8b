/*
 * Wraps a list of OrderInfo with an integer status and a message, which the accessors expose as
 * statusCode, resultData and message rather than by field name.
 */
package mn.nominholding.nominemployee.models.store;

import java.util.List;

public class OrderInfoResponse {
    private int status;
    private List<OrderInfo> orders;
    private String message;

    public OrderInfoResponse() {
    }

    public OrderInfoResponse(int status, List<OrderInfo> orders, String message) {
        this.status = status;
        this.orders = orders;
        this.message = message;
    }

    public int getStatusCode() {
        return status;
    }

    public void setStatusCode(int status) {
        this.status = status;
    }

    public List<OrderInfo> getResultData() {
        return orders;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getResultData.
     */
    public void setResultData(List<OrderInfo> orders) {
        this.orders = orders;
    }

    public void setMessage(String message){ this.message = message;}
    public String getMessage() { return message; }
}
