/*
 * Plain data holder for one order line: item name, order date, quantity and price, the customer it
 * belongs to, a status code with a message, and two flags. All state sits in private fields
 * reached through getters and setters with no checks, so any value is accepted as given, null or
 * negative included.
 */
package mn.nominholding.nominemployee.models;

public class Item {

    private String pkey;
    private String name;
    private String orderDate;
    private int qty;
    private int price;
    private String customerKey;
    private String customerName;

    private int status;
    private String message;
    /**
     * Tracks selection on the device; the full constructor always starts it false, and neither
     * constructor takes it as an argument.
     */
    private boolean picked;
    private boolean type;

    /**
     * Leaves every field at its Java default: null strings, zero numbers, false flags.
     */
    public Item(){}

    public Item(String pkey, String name, String orderDate, int qty, int price, String customerKey, String customerName,
    int status, String message, boolean type) {
        this.pkey = pkey;
        this.name = name;
        this.orderDate = orderDate;
        this.qty = qty;
        this.price = price;
        this.customerKey = customerKey;
        this.customerName = customerName;
        this.status = status;
        this.message = message;
        this.type = type;
        this.picked = false;
    }

    public void setName (String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setQty(int qty) { this.qty = qty; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public int getQty(){
        return this.qty;
    }
    public String getCustomerName() {
        return customerName;
    }

    public String getPkey() {
        return pkey;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public int getPrice() { return price; }

    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }
    public void setPkey(String pkey) {
        this.pkey = pkey;
    }
    public void setPrice(int price) {
        this.price = price;
    }

    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status){ this.status = status; }

    public int getStatus() {
        return this.status;
    }

    /**
     * The boolean type flag is read through getType rather than an is-prefixed getter.
     */
    public boolean getType(){ return type; }
    public void setType(boolean type){ this.type = type; }

    public void setPicked(boolean picked){
        this.picked = picked;
    }
    public boolean getPicked(){
        return this.picked;
    }
}
