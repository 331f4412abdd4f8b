/*
 * Serializable holder for one sold line on a bill: item name, section, quantity, unit price and
 * amount. Every field is a String, so numeric values are kept as supplied text and any arithmetic
 * must parse them first; nothing here checks that amount matches quantity times price.
 */
package mn.nominholding.nominemployee.models.pos;

import java.io.Serializable;

public class BillItemSale implements Serializable {
    private String amount;
    private String sectionName;
    private String itemQty;
    private String itemPrice;
    private String itemName;

    public String getAmount() {
        return amount;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getItemQty() {
        return itemQty;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getItemName() {
        return itemName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setItemQty(String itemQty) {
        this.itemQty = itemQty;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
