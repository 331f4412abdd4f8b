/*
 * Holds one item's price tag with getters only; Jackson fills the private fields and skips any
 * unknown property in the reply. Both prices use BigDecimal, so decimal amounts keep their exact
 * value. Dates and image stay as raw strings.
 */
package mn.nominholding.nominemployee.models.tag;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

/**
 * Price tag data of one item (pricing/taginfo), read by PriceClient with Jackson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagTemp {
    private String itemName;
    private String itemId;
    private String barcode;
    /**
     * A missing price or disPrice stays null, so null-check these before comparing or formatting.
     */
    private BigDecimal price;
    private BigDecimal disPrice;
    private String startDate;
    private String endDate;
    private String image;

    public String getItemName() {
        return itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getDisPrice() {
        return disPrice;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getImage() {
        return image;
    }
}
