/*
 * Holds one row that combines the cust fields (pkey, reg, name, last date) with one item's keys,
 * name, id, barcode and quantities, and builds a balance string from two of those quantities. The
 * quantities mix boxed Double values, which stay null until set, with int counts that default to
 * 0. getBalanceStr is the only method with logic: it reads whEndQty and orderQty, writes the
 * formatted text into balanceStr and returns it. That field has no setter, so it always holds the
 * text from the last call.
 */
package mn.nominholding.nominemployee.models;

import java.io.Serializable;
import java.text.DecimalFormat;

import mn.nominholding.nominemployee.Utils.BasicModel;

/**
 * Extends BasicModel; being Serializable, its fields, including the cached balanceStr, are part of
 * the serialized form.
 */
public class OrderHome2 extends BasicModel implements Serializable {

    private String custPkey;
    private String custReg;
    private String custName;
    private String custLastDate;
    private String itemBkey;
    private String itemPkey;
    private String itemName;
    /**
     * A boxed Double, unlike the int quantationQty and boxQty; it stays null until given through
     * the constructor or setItemQty.
     */
    private Double itemQty;
    private String itemId;
    private String itemBarcode;
    private int quantationQty;
    private int boxQty;
    private int isNew;

    private String barCodeBox;
    private int boxInQty;

    /**
     * endQty, whEndQty and orderQty are not constructor parameters, so they stay null until their
     * setters run; getBalanceStr needs whEndQty, and orderQty as well whenever whEndQty is not 0.
     */
    private Double endQty;
    private Double whEndQty;

    private Double orderQty;
    /**
     * Written only by getBalanceStr and read nowhere else here, so it is null before the first
     * call.
     */
    private String balanceStr;

    public OrderHome2() {
    }

    /**
     * Sets eleven fields; boxQty, isNew and boxInQty stay 0, while barCodeBox, endQty, whEndQty,
     * orderQty and balanceStr stay null.
     */
    public OrderHome2(String custPkey, String custReg, String custName, String custLastDate, String itemBkey, String itemPkey, String itemName, Double itemQty, String itemId, String itemBarcode, int quantationQty) {
        this.custPkey = custPkey;
        this.custReg = custReg;
        this.custName = custName;
        this.custLastDate = custLastDate;
        this.itemBkey = itemBkey;
        this.itemPkey = itemPkey;
        this.itemName = itemName;
        this.itemQty = itemQty;
        this.itemId = itemId;
        this.itemBarcode = itemBarcode;
        this.quantationQty = quantationQty;
    }

    public String getItemPkey() {
        return itemPkey;
    }

    public void setItemPkey(String itemPkey) {
        this.itemPkey = itemPkey;
    }

    public void setItemQty(Double itemQty) {
        this.itemQty = itemQty;
    }

    public Double getItemQty() {
        return itemQty;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemBarcode(String itemBarcode) {
        this.itemBarcode = itemBarcode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemBarcode() {
        return itemBarcode;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCustLastDate() {
        return custLastDate;
    }

    public String getCustName() {
        return custName;
    }

    public String getCustPkey() {
        return custPkey;
    }

    public String getCustReg() {
        return custReg;
    }

    public String getItemBkey() {
        return itemBkey;
    }

    public void setCustLastDate(String custLastDate) {
        this.custLastDate = custLastDate;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCustPkey(String custPkey) {
        this.custPkey = custPkey;
    }

    public void setCustReg(String custReg) {
        this.custReg = custReg;
    }

    public void setItemBkey(String itemBkey) {
        this.itemBkey = itemBkey;
    }

    public int getQuantationQty() {
        return quantationQty;
    }

    public void setQuantationQty(int quantationQty) {
        this.quantationQty = quantationQty;
    }

    public void setBoxQty(int boxQty) {
        this.boxQty = boxQty;
    }

    public int getBoxQty() {
        return boxQty;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public Double getEndQty() {
        return endQty;
    }

    public void setEndQty(Double endQty) {
        this.endQty = endQty;
    }

    public Double getWhEndQty() {
        return whEndQty;
    }

    public void setWhEndQty(Double whEndQty) {
        this.whEndQty = whEndQty;
    }

    public Double getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(Double orderQty) {
        this.orderQty = orderQty;
    }

    /**
     * Returns "whEndQty / whEndQty minus orderQty", each number formatted with the pattern
     * #,###.##, which groups thousands and keeps at most two decimals. For example, whEndQty
     * 1234.5 and orderQty 200 give "1,234.5 / 1,034.5", and orderQty 15 against whEndQty 10 gives
     * "10 / -5".
     */
    public String getBalanceStr() {

        // Comparing the Double with 0 unboxes it, so whEndQty must be non-null here; 0.0 also
        // matches and yields "0 / 0" without reading orderQty.
        if (getWhEndQty() == 0) {
            balanceStr = "0 / 0";
        } else {
            // Builds a new DecimalFormat for each number on every call; the optional # digits drop
            // trailing zero decimals, so 5.0 prints as 5.
            String whEndQtyStr = new DecimalFormat("#,###.##").format(getWhEndQty());
            // The subtraction unboxes both values, so orderQty must be set on this branch; an
            // orderQty above whEndQty gives a negative remainder with a minus sign.
            String tmpQtyStr = new DecimalFormat("#,###.##").format(getWhEndQty() - getOrderQty());
            balanceStr = whEndQtyStr + " / " + tmpQtyStr;
        }
        return balanceStr;
    }

    public int getBoxInQty() {
        return boxInQty;
    }

    public void setBoxInQty(int boxInQty) {
        this.boxInQty = boxInQty;
    }

    public String getBarCodeBox() {
        return barCodeBox;
    }

    public void setBarCodeBox(String barCodeBox) {
        this.barCodeBox = barCodeBox;
    }
}
