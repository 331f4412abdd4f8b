/*
 * One row of refund reason data: a key, the item name and barcode, a reason type and a free-text
 * message, all held as strings that stay null until set.
 */
package mn.nominholding.nominemployee.models.store;

import java.io.Serializable;

/**
 * Instances are gathered in RefundReasonRequest's data list. Without a declared serialVersionUID,
 * Java derives one from the class shape, so changing any field breaks deserialization of copies
 * serialized before the change.
 */
public class RefundReason implements Serializable {
    private String pkey;
    private String itemName;
    private String barcode;
    private String reasonType;
    private String reasonMsg;

    public RefundReason() {
    }

    public RefundReason(String pkey, String itemName, String barcode, String reasonType, String reasonMsg) {
        this.pkey = pkey;
        this.itemName = itemName;
        this.barcode = barcode;
        this.reasonType = reasonType;
        this.reasonMsg = reasonMsg;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String name) {
        this.itemName = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String code) {
        this.barcode = code;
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
}
