/*
 * Holds one counted row with setters only and no getters, so its values leave the object only
 * through reflection, such as JSON serialization of the request body.
 */
package mn.nominholding.nominemployee.models.store;

/**
 * One counted row sent with store/insertStoreKeeper.
 */
public class InsertItem {
    private String barcode;
    /**
     * Quantity and date are kept as strings, so whatever format the caller builds is passed on
     * unchecked.
     */
    private String qty;
    private String type;
    private String mydate;
    private String sectionkey;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMydate(String mydate) {
        this.mydate = mydate;
    }

    public void setSectionkey(String sectionkey) {
        this.sectionkey = sectionkey;
    }
}
