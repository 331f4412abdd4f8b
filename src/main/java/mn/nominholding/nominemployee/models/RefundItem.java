/*
 * Holds one refundable item: pkey, bkey, name, group, client name and key, an int end quantity, a
 * Double quantity, id, barcode and reason, plus picked and header state. The constructor starts
 * picked at false and leaves header at 0, and only setPicked and setHeader change them. isPicked
 * and getPicked both return the same field.
 */
package mn.nominholding.nominemployee.models;

import java.io.Serializable;

/**
 * Being Serializable, every field, including picked and header, is part of the serialized form.
 */
public class RefundItem implements Serializable {
    private String pkey;
    private String bkey;
    private String name;
    private String groupName;
    /**
     * endQty is an int while qty is a boxed Double that may be null; no relation between the two
     * is enforced here.
     */
    private int endQty;
    private Double qty;
    private String itemId;
    private String barcode;
    private int header;
    private boolean picked;
    private String reason;

    private String clientName;
    private String clientKey;

    public RefundItem() {
    }

    /**
     * Parameter order differs from field order: clientName and clientKey come right after
     * groupName, and reason comes last.
     */
    public RefundItem(String pkey, String bkey, String name, String groupName,String clientName,String clientKey, int endQty, Double qty, String itemId, String barcode,String reason) {
        this.pkey = pkey;
        this.bkey = bkey;
        this.name = name;
        this.groupName = groupName;
        this.endQty = endQty;
        this.qty = qty;
        this.itemId = itemId;
        this.barcode = barcode;
        this.picked = false;
        this.reason = reason;
        this.clientName = clientName;
        this.clientKey = clientKey;
    }

    public Double getQty() {
        return qty;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientKey() {
        return clientKey;
    }

    public int getEndQty() {
        return endQty;
    }

    public int getHeader() {
        return header;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBkey() {
        return bkey;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPkey() {
        return pkey;
    }

    public String getReason() {
        return reason;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBkey(String bkey) {
        this.bkey = bkey;
    }

    public void setEndQty(int endQty) {
        this.endQty = endQty;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Gives the same result as isPicked; both read the picked field.
     */
    public boolean getPicked() {
        return picked;
    }
}
