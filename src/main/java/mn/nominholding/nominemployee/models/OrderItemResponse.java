package mn.nominholding.nominemployee.models;

/**
 * Reply of the order item lists; jsonData is the JSON text of an OrderItem array.
 */
public class OrderItemResponse {
    private String message;
    private String jsonData;

    public String getMessage() {
        return message;
    }

    public String getJsonData() {
        return jsonData;
    }
}
