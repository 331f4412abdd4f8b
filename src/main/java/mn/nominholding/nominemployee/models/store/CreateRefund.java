/*
 * Describes one refund line: the item's pkey, name and barcode, a reasonType with a reasonMsg, and
 * a Double quantity.
 */
package mn.nominholding.nominemployee.models.store;

import java.io.Serializable;

public class CreateRefund implements Serializable {
    private String pkey;
    private String itemName;
    private String barcode;
    private String reasonType;
    private String reasonMsg;
    /**
     * A boxed Double, so it may be null, and unboxing a null qty throws NullPointerException.
     */
    private Double qty;

    public CreateRefund() {
    }

    /**
     * Sets reasonMsg to an empty string instead of leaving it null, so reasonMsg on an instance
     * built here reads as non-null until setReasonMsg(null) is called. The no-argument constructor
     * leaves it null.
     */
    public CreateRefund(String pkey, String itemName, String barcode, String reasonType,Double qty) {
        this.pkey = pkey;
        this.itemName = itemName;
        this.barcode = barcode;
        this.reasonType = reasonType;
        this.qty = qty;
        this.reasonMsg = "";
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getPkey() {
        return pkey;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public String getReasonMsg() {
        return reasonMsg;
    }

    public void setReasonMsg(String reasonMsg) {
        this.reasonMsg = reasonMsg;
    }

    public Double getQty() {
        return qty;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }
}
