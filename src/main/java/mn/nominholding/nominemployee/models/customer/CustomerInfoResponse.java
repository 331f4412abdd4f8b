package mn.nominholding.nominemployee.models.customer;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class CustomerInfoResponse {
    private String message;
    private List<CustomerInfo> resultData;

    public List<CustomerInfo> getResultData() {
        return resultData;
    }
}
