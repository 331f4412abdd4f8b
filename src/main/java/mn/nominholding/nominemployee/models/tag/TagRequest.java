/*
 * Carries the filters for a price tag query: a location key, a section type and selection, a print
 * date, a changed-date value, an item key or barcode, and the isPricingCheck and is100grCheck
 * values. All are settable fields that start null.
 */
package mn.nominholding.nominemployee.models.tag;

public class TagRequest {

    /**
     * locationKey is a Long while itemKey is a String, so the two keys are supplied in different
     * forms, and any left unset stays null rather than zero.
     */
    private Long   locationKey;
    private String sectionType;
    private String sectionSelection;
    /**
     * The print date and changed-date value are strings, and nothing here parses or validates a
     * date format.
     */
    private String pricePrintDate;
    private String isChangedDate;
    private String itemKey;
    private String barCode;
    private String isPricingCheck;
    private String is100grCheck;

    public Long getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(Long locationKey) {
        this.locationKey = locationKey;
    }

    public String getSectionType() {
        return sectionType;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public String getSectionSelection() {
        return sectionSelection;
    }

    public void setSectionSelection(String sectionSelection) {
        this.sectionSelection = sectionSelection;
    }

    public String getPricePrintDate() {
        return pricePrintDate;
    }

    public void setPricePrintDate(String pricePrintDate) {
        this.pricePrintDate = pricePrintDate;
    }

    public String getIsChangedDate() {
        return isChangedDate;
    }

    public void setIsChangedDate(String isChangedDate) {
        this.isChangedDate = isChangedDate;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String isPricingCheck() {
        return isPricingCheck;
    }

    public void setPricingCheck(String pricingCheck) {
        isPricingCheck = pricingCheck;
    }

    public String getIs100grCheck() {
        return is100grCheck;
    }

    public void setIs100grCheck(String is100grCheck) {
        this.is100grCheck = is100grCheck;
    }
}
