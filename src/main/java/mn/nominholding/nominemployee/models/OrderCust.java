/*
 * Holds a customer row with key, name, register, last order date and a quantity that is also shown
 * as text.
 */
package mn.nominholding.nominemployee.models;

import java.io.Serializable;

public class OrderCust implements Serializable{
    private Long pkey;
    private String name;
    private String register;
    private String orderDate;
    private String qtyText;
    private int qty;

    public Long getPkey() {
        return pkey;
    }

    public String getName() {
        return name;
    }

    public String getRegister() {
        return register;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public int getQty() {
        return qty;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    /**
     * A null date is replaced by a fixed placeholder text, so getOrderDate never returns null once
     * this setter has run.
     */
    public void setOrderDate(String date) {
        this.orderDate = date == null ? "захиалж байгаагүй" : date;
    }


    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setQtyText(String qtyText) {
        this.qtyText = qtyText;
    }
    /**
     * Rebuilds qtyText from qty on every call, overwriting any value set by setQtyText; qty 5
     * gives "5", and qty 0 gives "0".
     */
    public String getQtyText() {
        qtyText = qty != 0 ? qty + "" : "0";
        return qtyText;
    }
}
