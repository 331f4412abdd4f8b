/*
 * Pairs one item key with an order quantity; both are boxed and null until their setters run, and
 * the class extends BasicModel with only the implicit no-argument constructor.
 */
package mn.nominholding.nominemployee.models;

import java.io.Serializable;

import mn.nominholding.nominemployee.Utils.BasicModel;

public class OrderItemPurchase extends BasicModel implements Serializable {
    private Long itemKey;
    private Double orderQty;

    public Long getItemKey() {
        return itemKey;
    }

    public void setItemKey(Long itemKey) {
        this.itemKey = itemKey;
    }

    public Double getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(Double orderQty) {
        this.orderQty = orderQty;
    }
}
