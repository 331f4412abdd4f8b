/*
 * Describes one line to order: item, barcode and customer keys, a receive value, quatationQty as
 * an int, a fractional order quantity and a box count.
 */
package mn.nominholding.nominemployee.models;

public class OrderCreateItem {
    private String itemKey;
    private String barcodeKey;
    private String customerKey;
    private String receive;

    /**
     * quatationQty is a whole number, while orderQty is a Double that may be null; unboxing an
     * unset orderQty throws NullPointerException.
     */
    private int quatationQty;
    private Double orderQty;
    private int boxQty;

    public OrderCreateItem() {};

    /**
     * boxQty is not among the arguments, so it stays 0 until setBoxQty is called; the argument
     * order puts customerKey and receive after the quantities.
     */
    public OrderCreateItem(String itemKey, String barcodeKey, int quatationQty, Double orderQty, String customerKey, String receive) {
        this.itemKey = itemKey;
        this.barcodeKey = barcodeKey;
        this.quatationQty = quatationQty;
        this.orderQty = orderQty;
        this.customerKey = customerKey;
        this.receive = receive;
    }

    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public void setBarcodeKey(String barcodeKey) {
        this.barcodeKey = barcodeKey;
    }

    public String getBarcodeKey() {
        return barcodeKey;
    }

    public Double getOrderQty() {
        return orderQty;
    }

    public int getQuatationQty() {
        return quatationQty;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public void setOrderQty(Double orderQty) {
        this.orderQty = orderQty;
    }

    public void setQuatationQty(int quatationQty) {
        this.quatationQty = quatationQty;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public int getBoxQty() {
        return boxQty;
    }

    public void setBoxQty(int boxQty) {
        this.boxQty = boxQty;
    }
}
