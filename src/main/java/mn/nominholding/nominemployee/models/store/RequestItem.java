/*
 * Describes one item line in a store request: item and barcode keys, a quantity and a price, plus
 * an optional order header key, ordered quantity, box quantity and section config.
 */
package mn.nominholding.nominemployee.models.store;

import java.math.BigDecimal;

public class RequestItem {
    /**
     * The double fields default to 0.0, so an unset box, order or line quantity cannot be told
     * apart from an explicit zero.
     */
    private double boxQty;
    private String orderHdrKey;
    private double orderQty;
    private String sectionConfig;
    private String itemKey;
    private String barcodeKey;
    private double qty;
    /**
     * Price is a BigDecimal while qty is a double, so combining them needs
     * BigDecimal.valueOf(qty); for example, 2.5 times 1200 gives 3000.0.
     */
    private BigDecimal price;

    public RequestItem() {

    }

    /**
     * This constructor leaves orderHdrKey and sectionConfig null and boxQty and orderQty at 0.0,
     * so set those through setters when they are needed.
     */
    public RequestItem(String itemKey, String barcodeKey, double qty, BigDecimal price) {
        this.itemKey = itemKey;
        this.barcodeKey = barcodeKey;
        this.qty = qty;
        this.price = price;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public double getQty() {
        return qty;
    }

    public String getBarcodeKey() {
        return barcodeKey;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getOrderHdrKey() {
        return orderHdrKey;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public void setBarcodeKey(String barcodeKey) {
        this.barcodeKey = barcodeKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setOrderHdrKey(String orderHdrKey) {
        this.orderHdrKey = orderHdrKey;
    }

    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
    }

    public String getSectionConfig() {
        return sectionConfig;
    }

    public void setSectionConfig(String sectionConfig) {
        this.sectionConfig = sectionConfig;
    }

    public double getBoxQty() {
        return boxQty;
    }

    public void setBoxQty(double boxQty) {
        this.boxQty = boxQty;
    }
}
