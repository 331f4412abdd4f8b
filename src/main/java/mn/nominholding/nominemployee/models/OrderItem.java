/*
 * Holds one ordered item with its pkey, bkey, name, group, id, barcode and order date, plus client
 * fields and several quantities, and derives display text from them. The constructor copies qty
 * into qty_first, so qty_first keeps the starting value while setQty changes qty, unless
 * setQty_first overwrites it. getBalanceStr formats whEndQty and whEndQty minus orderQty the same
 * way as OrderHome2 does. getBarCodeBox turns a null barCodeBox into "N" and stores it.
 */
package mn.nominholding.nominemployee.models;

import java.io.Serializable;
import java.text.DecimalFormat;

import mn.nominholding.nominemployee.Utils.BasicModel;

public class OrderItem extends BasicModel implements Serializable {
    private String pkey;
    private String bkey;
    private String name;
    private String groupName;
    /**
     * Changed by setQty, while qty_first keeps the value passed to the constructor, so the two can
     * be compared to see how far qty has moved.
     */
    private Double qty;
    private String itemId;
    private String barcode;
    private String orderDate;

    private String clientKey;
    private int boxQty;
    private String clientName;

    private Double endQty;

    /**
     * Set equal to qty only by the full constructor; after the no-argument constructor it stays
     * null until setQty_first runs.
     */
    private Double qty_first;

    private Double whEndQty;

    private Double orderQty;
    private Double quotationQty;
    /**
     * Cache that every getBalanceStr call overwrites; it has no setter.
     */
    private String balanceStr;
    private String barCodeBox;
    private int boxInQty;

    public OrderItem() {
    }

    /**
     * The client fields, box counts and the end, order and quotation quantities are not parameters
     * and keep their defaults: null, or 0 for the ints.
     */
    public OrderItem(String pkey, String bkey, String name, String groupName, Double qty, String itemId, String barcode, String orderDate) {
        this.pkey = pkey;
        this.bkey = bkey;
        this.name = name;
        this.groupName = groupName;
        this.qty = qty;
        this.itemId = itemId;
        this.barcode = barcode;
        this.orderDate = orderDate;
        // Both fields refer to the same Double object here; Double is immutable, so a later setQty
        // replaces qty without touching qty_first.
        this.qty_first = qty;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public Double getQty() {
        return qty;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public Double getQty_first() {
        return qty_first;
    }

    public void setQty_first(Double qty_first) {
        this.qty_first = qty_first;
    }

    public String getPkey() {
        return pkey;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public String getBkey() {
        return bkey;
    }

    public void setBkey(String bkey) {
        this.bkey = bkey;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getBoxQty() {
        return boxQty;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getClientName() {
        return clientName;
    }

    public void setBoxQty(int boxQty) {
        this.boxQty = boxQty;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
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

    public Double getQuotationQty() {
        return quotationQty;
    }

    public void setQuotationQty(Double quotationQty) {
        this.quotationQty = quotationQty;
    }

    /**
     * Builds "whEndQty / whEndQty minus orderQty", each formatted with #,###.##. For example,
     * whEndQty 2500 and orderQty 120.256 give "2,500 / 2,379.74", since the remainder 2379.744 is
     * cut to two decimals.
     */
    public String getBalanceStr() {

        // Unboxing needs a non-null whEndQty; a zero value short-cuts to "0 / 0", and orderQty is
        // then not read, so it may be null.
        if (getWhEndQty() == 0) {
            balanceStr = "0 / 0";
        } else {
            String whEndQtyStr = new DecimalFormat("#,###.##").format(getWhEndQty());
            // orderQty must be non-null on this branch, because the subtraction unboxes it.
            String tmpQtyStr = new DecimalFormat("#,###.##").format(getWhEndQty() - getOrderQty());
            balanceStr = whEndQtyStr + " / " + tmpQtyStr;
        }
        return balanceStr;
    }

    /**
     * Defaults a null barCodeBox to "N" on first read and keeps it, so the field stays non-null
     * afterwards until setBarCodeBox(null) is called.
     */
    public String getBarCodeBox() {
        if (barCodeBox == null)
            barCodeBox = "N";
        return barCodeBox;
    }

    public void setBarCodeBox(String barCodeBox) {
        this.barCodeBox = barCodeBox;
    }

    public int getBoxInQty() {
        return boxInQty;
    }

    public void setBoxInQty(int boxInQty) {
        this.boxInQty = boxInQty;
    }
}
