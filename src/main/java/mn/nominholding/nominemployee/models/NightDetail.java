/*
 * Describes one item line with its keys, name, barcode, id, status text, quotation note and
 * quantities, including three weekly quantity figures. Fields are filled only through setters on
 * the default constructor. Apart from the quotation note, every getter returns exactly what was
 * stored, null included. Serializable lets instances go through Java object serialization.
 */
package mn.nominholding.nominemployee.models;

import java.io.Serializable;

public class NightDetail implements Serializable {
    /**
     * The keys and every quantity field except qtyInBox are boxed, so each reads back null until
     * set; unboxing one into a primitive before it is set throws NullPointerException.
     */
    private Long pKey;
    private Long itemKey;
    private Long itemBarCodeKey;

    private String itemName;
    private String barCode;
    private String itemId;
    private String status;
    private String quotationNote;

    private Double quotationQty;
    private Double quotationBoxQty;
    private Double purchasePrice;
    private Double endQty;
    /**
     * qtyInBox is a primitive int and reads 0 until set.
     */
    private int qtyInBox;

    private Double weekQty;
    private Double week1Qty;
    private Double week2Qty;

    /**
     * Accessors use the field spelling pKey, giving getpKey and setpKey.
     */
    public Long getpKey() {
        return pKey;
    }

    public void setpKey(Long pKey) {
        this.pKey = pKey;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getQtyInBox() {
        return qtyInBox;
    }

    public void setQtyInBox(int qtyInBox) {
        this.qtyInBox = qtyInBox;
    }

    public Double getQuotationQty() {
        return quotationQty;
    }

    public void setQuotationQty(Double quotationQty) {
        this.quotationQty = quotationQty;
    }

    public Double getQuotationBoxQty() {
        return quotationBoxQty;
    }

    public void setQuotationBoxQty(Double quotationBoxQty) {
        this.quotationBoxQty = quotationBoxQty;
    }

    /**
     * Replaces a null note with an empty string and keeps it, so callers can compare or append to
     * the result without a null check; a fresh object returns "" and stores "" in the field.
     */
    public String getQuotationNote() {
        if(quotationNote == null){
            quotationNote = "";
        }
        return quotationNote;
    }

    public void setQuotationNote(String quotationNote) {
        this.quotationNote = quotationNote;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(Double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public Double getEndQty() {
        return endQty;
    }

    public void setEndQty(Double endQty) {
        this.endQty = endQty;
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

    public Double getWeekQty() {
        return weekQty;
    }

    public void setWeekQty(Double weekQty) {
        this.weekQty = weekQty;
    }

    public Double getWeek1Qty() {
        return week1Qty;
    }

    public void setWeek1Qty(Double week1Qty) {
        this.week1Qty = week1Qty;
    }

    public Double getWeek2Qty() {
        return week2Qty;
    }

    public void setWeek2Qty(Double week2Qty) {
        this.week2Qty = week2Qty;
    }
}
