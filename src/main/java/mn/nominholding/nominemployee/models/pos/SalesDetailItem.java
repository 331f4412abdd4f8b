/*
 * Bean for one sale line, where every field has a plain getter and setter. price, qty and amount
 * are all Strings, so the class never checks that amount equals price times qty.
 */
package mn.nominholding.nominemployee.models.pos;

/**
 * One line of a sale.
 */
public class SalesDetailItem {
    private String barcode;
    private String name;
    /**
     * Because price, qty and amount are text, they must be parsed before arithmetic, and parsing
     * fails on empty or non-numeric values.
     */
    private String price;
    private String qty;
    private String amount;
    private String customer;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }
}
