/*
 * Holds one item entry with its ids, keys, vendor, order date, note, category, counts, status
 * codes, and selection and warning flags. It has only the default constructor and is filled
 * through setters. Two getters supply defaults for unset values and store them, which changes what
 * later reads see. Serializable lets instances go through Java object serialization, and every
 * field type is itself serializable.
 */
package mn.nominholding.nominemployee.models;

import java.io.Serializable;

public class ItemInterrupted implements Serializable {
    private String itemId;
    private String itemName;
    private String itemBarCodeId;

    /**
     * The keys are boxed Long values that stay null until set, unlike the int counts below, which
     * default to 0; unboxing an unset key into a long throws NullPointerException.
     */
    private Long itemKey;
    private Long itemBarCodeKey;
    private Long vendorKey;
    private Long pKey;

    private String vendor;
    private String orderDate;
    private String note;
    private String barCodeBox;
    private String itemCategory;

    private int orderCount;
    private int boxInQty;
    private int decisionStatus;
    private int boxQty;
    private int itemStatus;
    private boolean selected;
    private boolean warning;
    /**
     * qty is a Double, unlike the int counts, so it can hold fractions.
     */
    private Double qty;

    /**
     * Accessors follow the field's spelling pKey, giving getpKey and setpKey rather than getPKey.
     */
    public Long getpKey() {
        return pKey;
    }

    public void setpKey(Long pKey) {
        this.pKey = pKey;
    }

    public Long getItemKey() {
        return itemKey;
    }

    public void setItemKey(Long itemKey) {
        this.itemKey = itemKey;
    }

    public Long getItemBarCodeKey() {
        return itemBarCodeKey;
    }

    public void setItemBarCodeKey(Long itemBarCodeKey) {
        this.itemBarCodeKey = itemBarCodeKey;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemBarCodeId() {
        return itemBarCodeId;
    }

    public void setItemBarCodeId(String itemBarCodeId) {
        this.itemBarCodeId = itemBarCodeId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getBoxInQty() {
        return boxInQty;
    }
    public void setBoxInQty(int boxInQty) {
        this.boxInQty = boxInQty;
    }
    public int getDecisionStatus() {
        return decisionStatus;
    }
    public void setDecisionStatus(int decisionStatus) {
        this.decisionStatus = decisionStatus;
    }
    public String getVendor() {
        return vendor;
    }
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
    /**
     * Replaces a null qty with 0.0 and stores it, so after the first read the field is no longer
     * null; a caller that never sets qty gets 0.0, never null.
     */
    public Double getQty() {
        if(qty == null){
            qty = 0d;
        }
        return qty;
    }
    public void setQty(Double qty) {
        this.qty = qty;
    }
    /**
     * Same stored default as getQty: a null barCodeBox becomes "N" and is kept, so a fresh object
     * reports "N", and setBarCodeBox(null) is undone by the next read.
     */
    public String getBarCodeBox() {
        if(barCodeBox == null){
            barCodeBox = "N";
        }
        return barCodeBox;
    }
    public void setBarCodeBox(String barCodeBox) {
        this.barCodeBox = barCodeBox;
    }
    public int getBoxQty() {
        return boxQty;
    }
    public void setBoxQty(int boxQty) {
        this.boxQty = boxQty;
    }

    public Long getVendorKey() {
        return vendorKey;
    }

    public void setVendorKey(Long vendorKey) {
        this.vendorKey = vendorKey;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }
}
