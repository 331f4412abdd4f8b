package mn.nominholding.nominemployee.models;

/**
 * Reply of order/getOrderQuotationItem; jsonData is the JSON text of an OrderHome2 array.
 */
public class OrderHome2Response {
    private String message;
    private String jsonData;

    public String getMessage() {
        return message;
    }

    public String getJsonData() {
        return jsonData;
    }
}
