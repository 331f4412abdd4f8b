/*
 * Holds one receipt or return request row. Unlike MobileRequestList, every field here has a
 * setter, so a date header row can be built entirely in code by setting date and header. Quantity
 * and amount are strings, so totals need parsing.
 */
package mn.nominholding.nominemployee.models.store;

/**
 * One receipt or return request in the list. header 1 marks a date header row.
 */
public class PurchaseList {
    /**
     * Spelled pkey with a lower-case k, unlike pKey in MobileRequestList and OrderHistory, so a
     * reader matching names must use this exact spelling.
     */
    private String pkey;
    private String ref;
    private String date;
    private String time;
    private String name;
    private String customerKey;
    private String status;
    private String qty;
    private String amount;
    /**
     * Defaults to 0 for every row read from a reply; 1 is set only through setHeader.
     */
    private int header;

    public String getPkey() {
        return pkey;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }
}
