package mn.nominholding.nominemployee.models.pos;

import java.util.List;

/**
 * One bill of a receipt: its totals and its sales lines.
 */
public class BillItem {
    private String amount;
    private String ddtd;
    private String vatAmount;
    private List<BillItemSale> sales;

    public String getAmount() {
        return amount;
    }

    public String getDdtd() {
        return ddtd;
    }

    public String getVatAmount() {
        return vatAmount;
    }

    public List<BillItemSale> getSales() {
        return sales;
    }
}
