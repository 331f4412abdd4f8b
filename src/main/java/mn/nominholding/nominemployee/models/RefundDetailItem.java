/*
 * Bean for one refund line. Every field has a plain getter and setter, and none of the values is
 * checked.
 */
package mn.nominholding.nominemployee.models;

/**
 * One line of a refund detail.
 */
public class RefundDetailItem {
    private String name;
    private String barcode;
    private String id;
    /**
     * qty is a boxed Double, so a missing quantity stays null, and auto-unboxing it throws
     * NullPointerException.
     */
    private Double qty;
    private String reason;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getQty() {
        return qty;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
