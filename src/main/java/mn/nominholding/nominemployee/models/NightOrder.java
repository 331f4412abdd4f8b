/*
 * Holds an order header: keys, order and invoice dates, customer name and key, the sku value, a
 * quantity and three int codes, all filled through setters on the default constructor.
 */
package mn.nominholding.nominemployee.models;

import java.io.Serializable;

public class NightOrder implements Serializable {
    private Long pkey;
    private String orderDate;
    private String invDate;
    private String customerName;
    private String customerKey;
    /**
     * sku is a primitive long that reads 0 until set, whereas pkey and qty are boxed and read
     * null; setSku takes its value through a parameter named qty.
     */
    private long sku;
    private Double qty;
    private int status;
    private int header;
    /**
     * isConfirmed, status and header are int codes that default to 0, and this class puts no limit
     * on their values.
     */
    private int isConfirmed;

    public Long getPkey() {
        return pkey;
    }
    public String getOrderDate() {
        return orderDate;
    }
    public String getInvDate() {
        return invDate;
    }
    public String getCustomerName() {
        return customerName;
    }
    public String getCustomerKey() {
        return customerKey;
    }
    public long getSku() {
        return sku;
    }
    public Double getQty() {
        return qty;
    }
    public int getStatus() {
        return status;
    }
    public int getHeader() {
        return header;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }
    public void setOrderDate(String ds) {
        this.orderDate = ds;
    }
    public void setInvDate(String ds) {
        this.invDate = ds;
    }
    public void setCustomerName(String ds) {
        this.customerName = ds;
    }
    public void setCustomerKey(String ds) {
        this.customerKey = ds;
    }
    public void setSku(long qty) {
        this.sku = qty;
    }
    public void setQty(Double qty) {
        this.qty = qty;
    }
    public void setStatus(int st) {
        this.status = st;
    }
    public void setHeader(int st) {
        this.header = st;
    }

    public int getIsConfirmed() {
        return isConfirmed;
    }

    public void setIsConfirmed(int isConfirmed) {
        this.isConfirmed = isConfirmed;
    }
}
