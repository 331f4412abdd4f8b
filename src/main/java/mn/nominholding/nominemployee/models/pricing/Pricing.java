/*
 * Pricing record for one item: key, name, id, measure, then price, wholePrice and wholeQty with
 * matching dis values, all amounts held as BigDecimal for exact decimal arithmetic. The
 * no-argument constructor leaves every field null, while the ten-argument one fills all of them at
 * once in declaration order. Nothing here validates the values or ties a dis value to its plain
 * counterpart.
 */
package mn.nominholding.nominemployee.models.pricing;

import java.math.BigDecimal;

public class Pricing {
    private Long pkey;
    private String name;
    private String id;
    private String measure;
    private BigDecimal price;
    private BigDecimal wholePrice;
    private BigDecimal wholeQty;

    private BigDecimal disPrice;
    private BigDecimal disWholePrice;
    private BigDecimal disWholeQty;

    public Pricing(){

    }

    /**
     * Argument order follows field order: pkey, name, id, measure, price, wholePrice, wholeQty,
     * disPrice, disWholePrice, disWholeQty; swapping two BigDecimal arguments still compiles, so
     * callers must keep this order.
     */
    public Pricing(Long pkey, String name, String id, String measure, BigDecimal price, BigDecimal wholePrice, BigDecimal wholeQty
            ,BigDecimal disPrice, BigDecimal disWholePrice, BigDecimal disWholeQty) {
        this.pkey = pkey;
        this.name = name;
        this.id = id;
        this.measure = measure;
        this.price = price;
        this.wholePrice = wholePrice;
        this.wholeQty = wholeQty;

        this.disPrice = disPrice;
        this.disWholePrice = disWholePrice;
        this.disWholeQty = disWholeQty;
    }

    /**
     * The pkey field is exposed through getPKey and setPKey, with a capital K in the accessor
     * names.
     */
    public Long getPKey() {
        return pkey;
    }

    public void setPKey(Long pkey) {
        this.pkey = pkey;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getWholePrice() {
        return wholePrice;
    }



    public BigDecimal getWholeQty() {
        return wholeQty;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWholePrice(BigDecimal wholePrice) {
        this.wholePrice = wholePrice;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setWholeQty(BigDecimal wholeQty) {
        this.wholeQty = wholeQty;
    }

    public BigDecimal getDisPrice() {
        return disPrice;
    }

    public BigDecimal getDisWholePrice() {
        return disWholePrice;
    }

    public BigDecimal getDisWholeQty() {
        return disWholeQty;
    }

    public void setDisPrice(BigDecimal disPrice) {
        this.disPrice = disPrice;
    }

    public void setDisWholePrice(BigDecimal disWholePrice) {
        this.disWholePrice = disWholePrice;
    }

    public void setDisWholeQty(BigDecimal disWholeQty) {
        this.disWholeQty = disWholeQty;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }
}
