package mn.nominholding.nominemployee.models.store;

/**
 * Reply of store/getCensusInfo: the count totals of a census.
 */
public class CensusInfoResponse {
    private String message;
    private int sku;
    private Double qty;

    public String getMessage() {
        return message;
    }

    public int getSku() {
        return sku;
    }

    public Double getQty() {
        return qty;
    }
}
