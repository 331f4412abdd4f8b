/*
 * Wraps one Pricing result with an int status and a message, read back through getStatusCode,
 * getResultData and getMessage.
 */
package mn.nominholding.nominemployee.models.pricing;

public class PricingResponse {

    private int status;
    private Pricing pricing;
    private String message;

    /**
     * Leaves status at 0 and pricing and message null until the setters run.
     */
    public PricingResponse() {

    }

    public PricingResponse(int status, Pricing pricing, String message) {
        this.status = status;
        this.pricing = pricing;
        this.message = message;
    }

    public int getStatusCode() {
        return status;
    }

    public void setStatusCode(int status) {
        this.status = status;
    }

    public Pricing getResultData() {
        return pricing;
    }

    public void setResultData(Pricing pricing) {
        this.pricing = pricing;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
