package mn.nominholding.nominemployee.models;

/**
 * Reply of pos/checkCustomer; resultData holds the company name found for a register number.
 */
public class BaseResponse {
    private String resultData;

    public String getResultData() {
        return resultData;
    }
}
