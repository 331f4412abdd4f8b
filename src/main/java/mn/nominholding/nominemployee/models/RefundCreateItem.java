/*
 * Holds one line of a refund to be created: item, barcode and customer keys with a refund quantity
 * and a reason, all as strings. It has no logic, so refundQty is never checked as a number and any
 * field may be null.
 */
package mn.nominholding.nominemployee.models;

public class RefundCreateItem {
    private String itemKey;
    private String barcodeKey;
    /**
     * Kept as a String, so the value is passed on exactly as given, with no parsing or range check
     * here.
     */
    private String refundQty;
    private String reason;
    private String customerKey;

    public RefundCreateItem() {
    }

    /**
     * Parameters follow field order, with customerKey last.
     */
    public RefundCreateItem(String itemKey, String barcodeKey, String refundQty, String reason, String customerKey) {
        this.itemKey = itemKey;
        this.barcodeKey = barcodeKey;
        this.refundQty = refundQty;
        this.reason = reason;
        this.customerKey = customerKey;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getBarcodeKey() {
        return barcodeKey;
    }

    public void setBarcodeKey(String barcodeKey) {
        this.barcodeKey = barcodeKey;
    }

    public String getRefundQty() {
        return refundQty;
    }

    public void setRefundQty(String refundQty) {
        this.refundQty = refundQty;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }
}
