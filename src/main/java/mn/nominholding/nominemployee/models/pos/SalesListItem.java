/*
 * Bean for a row of the sales list, where each field has a plain getter and setter. The list mixes
 * real sales with date header rows, and only header tells them apart.
 */
package mn.nominholding.nominemployee.models.pos;

/**
 * One sale in the sales list. header 1 marks a date header row.
 */
public class SalesListItem {
    /**
     * pkey is a String here, unlike the Long key in OrderHome, so it is compared as text.
     */
    private String pkey;
    private String date;
    private String ref;
    /**
     * qty and amount are Strings and need parsing before any sum.
     */
    private String qty;
    private String amount;
    private String customer;
    /**
     * header is a primitive int that defaults to 0, so a row is treated as a sale unless header is
     * set to 1.
     */
    private int header;

    public String getPkey() {
        return pkey;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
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

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }
}
