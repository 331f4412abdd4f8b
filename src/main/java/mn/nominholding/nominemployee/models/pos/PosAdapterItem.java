/*
 * Serializable row holder for a sale listing: section, item name, price, quantity, amount, totals
 * and a ddtd value, plus two int fields, header and vat. Monetary and quantity values are Strings,
 * while header and vat are ints that default to 0, so an unset row reads as header 0 and vat 0. No
 * constructor is declared and no field is checked.
 */
package mn.nominholding.nominemployee.models.pos;

import java.io.Serializable;

public class PosAdapterItem implements Serializable {
    private String sectionName;
    private String name;
    private String price;
    /**
     * Kept as a plain int rather than a boolean; this class assigns no meaning to particular
     * values.
     */
    private int header;
    private int vat;
    private String amount;

    private String qty;
    private String totalAmount;
    private String totalVat;
    private String ddtd;

    public String getDdtd() {
        return ddtd;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public int getHeader() {
        return header;
    }

    public String getQty() {
        return qty;
    }

    public int getVat() {
        return vat;
    }

    public String getPrice() {
        return price;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setDdtd(String ddtd) {
        this.ddtd = ddtd;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setVat(int vat) {
        this.vat = vat;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalVat() {
        return totalVat;
    }

    public void setTotalVat(String totalVat) {
        this.totalVat = totalVat;
    }
}
