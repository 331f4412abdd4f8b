/*
 * Holds the reason texts tied to one purchase key: a reason for the order, one for the purchase,
 * and one each for a quantity that came short or over. Its fields are public and also have getters
 * and setters, so both routes read and write the same values.
 */
package mn.nominholding.nominemployee.models.store;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java derives one from the class shape, so adding, removing
 * or retyping a field makes earlier serialized copies fail to deserialize.
 */
public class ReasonModel  implements Serializable {
    public String purchaseKey;
    public String reasonOrder;
    public String reasonPurchase;
    public String reasonQtyMissing;
    public String reasonQtyMore;

    public ReasonModel(){

    }

    public ReasonModel(String purchaseKey, String reasonOrder, String reasonPurchase, String reasonQtyMissing, String reasonQtyMore) {
        this.purchaseKey = purchaseKey;
        this.reasonOrder = reasonOrder;
        this.reasonPurchase = reasonPurchase;
        this.reasonQtyMissing = reasonQtyMissing;
        this.reasonQtyMore = reasonQtyMore;
    }

    public String getPurchaseKey() {
        return purchaseKey;
    }

    public String getReasonOrder() {
        return reasonOrder;
    }

    public String getReasonPurchase() {
        return reasonPurchase;
    }

    public String getReasonQtyMissing(){
        return reasonQtyMissing;
    }

    public String getReasonQtyMore(){
        return reasonQtyMore;
    }

    public void setPurchaseKey(String purchaseKey) {
        this.purchaseKey = purchaseKey;
    }

    public void setReasonOrder(String reasonOrder) {
        this.reasonOrder = reasonOrder;
    }

    public void setReasonPurchase(String reasonPurchase) {
        this.reasonPurchase = reasonPurchase;
    }

    public void setReasonQtyMissing(String reasonQtyMissing){
        this.reasonQtyMissing = reasonQtyMissing;
    }

    public void setReasonQtyMore(String reasonQtyMore){
        this.reasonQtyMore = reasonQtyMore;
    }
}
