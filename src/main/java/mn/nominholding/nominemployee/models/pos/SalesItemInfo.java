/*
 * Serializable description of one item for a sale: keys, name, id, barcode, quantity, price,
 * wholePrice and wholeQty with matching dis values, and the customer it is tied to. The numeric
 * fields are boxed Double, so each getter returns null until its setter runs. Most price and
 * quantity setters take a primitive double, which autoboxes and so can never store null; setQty
 * alone takes a Double and can.
 */
package mn.nominholding.nominemployee.models.pos;

import java.io.Serializable;

public class SalesItemInfo implements Serializable {
    private String key;
    private String itemKey;
    private String name;
    private String id;
    private String barcode;
    /**
     * Quantity is the only numeric field whose setter accepts a boxed Double, so passing null here
     * clears it, e.g. setQty(null) makes getQty return null.
     */
    private Double qty;

    private Double price;
    /**
     * Each dis field pairs with the field of the same name without the prefix; no rule between the
     * two is enforced here.
     */
    private Double disPrice;
    private Double wholePrice;
    private Double disWholePrice;
    private Double wholeQty;
    private Double disWholeQty;



    /**
     * customerKey and customerName are set independently, so nothing keeps them describing the
     * same customer.
     */
    private String customerKey;
    private String customerName;


    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Double getDisWholePrice() {
        return disWholePrice;
    }

    public Double getDisPrice() {
        return disPrice;
    }

    public Double getDisWholeQty() {
        return disWholeQty;
    }

    public Double getPrice() {
        return price;
    }

    public Double getWholePrice() {
        return wholePrice;
    }

    public Double getWholeQty() {
        return wholeQty;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDisPrice(double disPrice) {
        this.disPrice = disPrice;
    }

    public void setDisWholePrice(double disWholePrice) {
        this.disWholePrice = disWholePrice;
    }

    public void setDisWholeQty(double disWholeQty) {
        this.disWholeQty = disWholeQty;
    }

    public void setWholePrice(double wholePrice) {
        this.wholePrice = wholePrice;
    }

    public void setWholeQty(double wholeQty) {
        this.wholeQty = wholeQty;
    }

    public String getBarcode() {
        return barcode;
    }

    public Double getQty() {
        return qty;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getKey() {
        return key;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
