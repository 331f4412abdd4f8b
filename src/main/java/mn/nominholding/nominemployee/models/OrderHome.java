/*
 * Plain bean for a row of the order list, where each field has a getter and a setter with no
 * checks. A list of these mixes real orders with date header rows, and only header tells them
 * apart.
 */
package mn.nominholding.nominemployee.models;

/**
 * One supplier order in the order list. header 1 marks a date header row.
 */
public class OrderHome {
    /**
     * pkey and qty are boxed (Long, Double), so they can be null, and unboxing a null into long or
     * double throws NullPointerException. sku, status and header are ints that default to 0.
     */
    private Long pkey;
    private String orderRef;
    /**
     * orderDate and orderTime are kept as separate Strings, so no date parsing or format check
     * happens here.
     */
    private String orderDate;
    private String orderTime;
    private String name;
    private String customerKey;
    private int sku;
    private Double qty;
    private int status;
    /**
     * A row whose header is left at 0 counts as an ordinary order; only the value 1 is described
     * as a header.
     */
    private int header;

    public Long getPkey() {
        return pkey;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }

    public String getOrderRef() {
        return orderRef;
    }

    public void setOrderRef(String orderRef) {
        this.orderRef = orderRef;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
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

    public int getSku() {
        return sku;
    }

    public void setSku(int sku) {
        this.sku = sku;
    }

    public Double getQty() {
        return qty;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }
}
