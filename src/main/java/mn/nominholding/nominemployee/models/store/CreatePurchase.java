/*
 * Result item carried inside CreatePurchaseResponse: a message, a purchaseKey, and the integer
 * counts countOrder, countPurchase, qtyMissing and qtyMore.
 */
package mn.nominholding.nominemployee.models.store;

import java.io.Serializable;

public class CreatePurchase implements Serializable {
    /**
     * These fields are public and also have getters and setters, so they can be read or changed
     * directly, and both routes see the same value.
     */
    public String message;
    public String purchaseKey;
    public int countOrder;
    public int countPurchase;
    public int qtyMissing;
    public int qtyMore;

    public CreatePurchase() {
    }

    /**
     * Sets all six fields; under the no-argument constructor the counts default to 0. The counts
     * are int, so qtyMissing and qtyMore hold whole numbers only, unlike the Double quantities in
     * ItemInfo and CreateRefund.
     */
    public CreatePurchase(String message, String purchaseKey, int countOrder, int countPurchase, int qtyMissing, int qtyMore) {
        this.message = message;
        this.purchaseKey = purchaseKey;
        this.countOrder = countOrder;
        this.countPurchase = countPurchase;
        this.qtyMissing = qtyMissing;
        this.qtyMore = qtyMore;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPurchaseKey() {
        return purchaseKey;
    }

    public void setPurchaseKey(String purchaseKey) {
        this.purchaseKey = purchaseKey;
    }

    public int getCountOrder() {
        return countOrder;
    }

    public void setCountOrder(int countOrder) {
        this.countOrder = countOrder;
    }

    public int getCountPurchase() {
        return countPurchase;
    }

    public void setCountPurchase(int countPurchase) {
        this.countPurchase = countPurchase;
    }

    public int getQtyMissing() {
        return qtyMissing;
    }

    public void setQtyMissing(int qtyMissing) {
        this.qtyMissing = qtyMissing;
    }

    public int getQtyMore() {
        return qtyMore;
    }

    public void setQtyMore(int qtyMore) {
        this.qtyMore = qtyMore;
    }
}
