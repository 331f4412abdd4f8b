/*
 * Maps one price tag record read from JSON onto fields for item identity, several item and group
 * descriptions, measure units, sale, wholesale and base prices with their per-100 variants, and
 * discount and city tax data. Only getters and setters are declared, so an instance is filled
 * through the implicit no-argument constructor and then the setters. Every field stays null until
 * its setter runs.
 */
package mn.nominholding.nominemployee.models.tag;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

/**
 * With ignoreUnknown set, Jackson skips JSON properties that match nothing here instead of
 * throwing, so extra incoming fields do not break parsing. A field removed from this class is then
 * dropped silently rather than reported.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag {

    /**
     * Keys are boxed Longs, so a missing key stays null rather than becoming 0, and unboxing it
     * into a long throws NullPointerException.
     */
    private Long   pkey;
    private Long   itemKey;
    private String itemType;
    private String itemCode;
    private String barcode;
    private String itemDesc;
    private String measureCode;
    private String measureDesc;
    private String itemGroupDescL;
    private String itemGroupDescF;
    private String itemDescF;
    /**
     * Flags such as isCityTax, isCityPrice and isDiscount are strings, not booleans, so whatever
     * text the source sends is stored as is.
     */
    private String isCityTax;
    private String price100;
    private String measure100Desc;
    private String isCityPrice;

    /**
     * Money and quantities use BigDecimal so that values such as 1250.50 stay exact. Any of them
     * may be null, so check before calling add or multiply.
     */
    private BigDecimal salePrice100;
    private BigDecimal wholePrice100;
    private BigDecimal salePrice;
    private BigDecimal wholePrice;
    private BigDecimal wholeQty;
    private BigDecimal basePrice;

    private String isDiscount;
    /**
     * The discount date is plain text, and no format is parsed or checked in this class.
     */
    private String discountDate;
    /**
     * cityTaxPercent is a BigDecimal while isCityTax is a string flag; the two are set
     * independently and nothing here keeps them consistent.
     */
    private BigDecimal  cityTaxPercent;

    public Long getPkey() {
        return pkey;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }

    public Long getItemKey() {
        return itemKey;
    }

    public void setItemKey(Long itemKey) {
        this.itemKey = itemKey;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getMeasureCode() {
        return measureCode;
    }

    public void setMeasureCode(String measureCode) {
        this.measureCode = measureCode;
    }

    public String getMeasureDesc() {
        return measureDesc;
    }

    public void setMeasureDesc(String measureDesc) {
        this.measureDesc = measureDesc;
    }

    public String getItemGroupDescL() {
        return itemGroupDescL;
    }

    public void setItemGroupDescL(String itemGroupDescL) {
        this.itemGroupDescL = itemGroupDescL;
    }

    public String getItemGroupDescF() {
        return itemGroupDescF;
    }

    public void setItemGroupDescF(String itemGroupDescF) {
        this.itemGroupDescF = itemGroupDescF;
    }

    public String getItemDescF() {
        return itemDescF;
    }

    public void setItemDescF(String itemDescF) {
        this.itemDescF = itemDescF;
    }

    /**
     * The getter name getIsCityTax yields the bean property isCityTax, which matches the field
     * name.
     */
    public String getIsCityTax() {
        return isCityTax;
    }

    public void setIsCityTax(String isCityTax) {
        this.isCityTax = isCityTax;
    }

    /**
     * price100 is text while salePrice100 and wholePrice100 are BigDecimal, so the two kinds
     * cannot be mixed without parsing.
     */
    public String getPrice100() {
        return price100;
    }

    public void setPrice100(String price100) {
        this.price100 = price100;
    }

    public String getMeasure100Desc() {
        return measure100Desc;
    }

    public void setMeasure100Desc(String measure100Desc) {
        this.measure100Desc = measure100Desc;
    }

    public BigDecimal getSalePrice100() {
        return salePrice100;
    }

    public void setSalePrice100(BigDecimal salePrice100) {
        this.salePrice100 = salePrice100;
    }

    public BigDecimal getWholePrice100() {
        return wholePrice100;
    }

    public void setWholePrice100(BigDecimal wholePrice100) {
        this.wholePrice100 = wholePrice100;
    }

    public String getIsCityPrice() {
        return isCityPrice;
    }

    public void setIsCityPrice(String isCityPrice) {
        this.isCityPrice = isCityPrice;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public BigDecimal getWholePrice() {
        return wholePrice;
    }

    public void setWholePrice(BigDecimal wholePrice) {
        this.wholePrice = wholePrice;
    }

    public BigDecimal getWholeQty() {
        return wholeQty;
    }

    public void setWholeQty(BigDecimal wholeQty) {
        this.wholeQty = wholeQty;
    }

    public BigDecimal getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(BigDecimal basePrice) {
        this.basePrice = basePrice;
    }


    public String getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
    }

    public String getDiscountDate() {
        return discountDate;
    }

    public void setDiscountDate(String discountDate) {
        this.discountDate = discountDate;
    }


    public BigDecimal getCityTaxPercent() {
        return cityTaxPercent;
    }

    public void setCityTaxPercent(BigDecimal cityTaxPercent) {
        this.cityTaxPercent = cityTaxPercent;
    }
}
