/*
 * Serializable holder for one bill inside a create-sales result: its amount, ddtd value and VAT
 * amount as text, plus the list of ResponseSales lines it contains.
 */
package mn.nominholding.nominemployee.models.pos;

import java.io.Serializable;
import java.util.List;

public class ResponseBills  implements Serializable {
    private String amount;
    private String ddtd;
    private String vatAmount;
    /**
     * Null until setSales is called; getSales returns this same reference.
     */
    private List<ResponseSales> sales;

    public String getAmount() {
        return amount;
    }

    public String getDdtd() {
        return ddtd;
    }

    public List<ResponseSales> getSales() {
        return sales;
    }

    public String getVatAmount() {
        return vatAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDdtd(String ddtd) {
        this.ddtd = ddtd;
    }

    public void setSales(List<ResponseSales> sales) {
        this.sales = sales;
    }

    public void setVatAmount(String vatAmount) {
        this.vatAmount = vatAmount;
    }
}
