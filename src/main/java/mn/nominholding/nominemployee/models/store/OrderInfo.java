/*
 * Holds one order line with item, customer and quantity fields. Only key, date, invRef and
 * ispicked have setters, so the other fields come only from deserialization. Numbers use boxed
 * Double, so a field absent from the reply stays null rather than 0.
 */
package mn.nominholding.nominemployee.models.store;

/**
 * One order line of a branch (store/getDivisionOrders); ispicked is local.
 */
public class OrderInfo {
    private String key;
    private String date;
    private String invRef;
    private String itemKey;
    private String barcode;
    private String name;
    private String customerKey;
    private String customerName;
    private String orderHdrKey;
    /**
     * Each of these five Double fields can be null; unboxing a null in arithmetic or comparison
     * throws NullPointerException, so check before use.
     */
    private Double price;
    private Double qty;
    private Double orderQty;
    private Double boxQty;
    private Double boxInQty;
    /**
     * Starts false and is changed only locally through setIspicked, never by the order data.
     */
    private boolean ispicked;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInvRef() {
        return invRef;
    }

    public void setInvRef(String invRef) {
        this.invRef = invRef;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getName() {
        return name;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getOrderHdrKey() {
        return orderHdrKey;
    }

    public Double getPrice() {
        return price;
    }

    public Double getQty() {
        return qty;
    }

    public Double getOrderQty() {
        return orderQty;
    }

    public Double getBoxQty() {
        return boxQty;
    }

    public Double getBoxInQty() {
        return boxInQty;
    }

    public boolean isIspicked() {
        return ispicked;
    }

    public void setIspicked(boolean ispicked) {
        this.ispicked = ispicked;
    }
}
