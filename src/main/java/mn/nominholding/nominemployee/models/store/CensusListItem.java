/*
 * Read-only row with getters only; nothing in the class sets its fields.
 */
package mn.nominholding.nominemployee.models.store;

/**
 * One counted item of a census.
 */
public class CensusListItem {
    private String pkey;
    private String name;
    private String barcode;
    private String id;
    /**
     * qty is a boxed Double, so a missing count stays null, and unboxing it throws
     * NullPointerException.
     */
    private Double qty;

    public String getPkey() {
        return pkey;
    }

    public String getName() {
        return name;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getId() {
        return id;
    }

    public Double getQty() {
        return qty;
    }
}
