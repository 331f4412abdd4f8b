/*
 * Holds a past order with its key, date and reference, plus a picked flag. The flag starts false
 * and changes only through setPicked, since every field has a plain setter.
 */
package mn.nominholding.nominemployee.models.store;

/**
 * A past order to pick from; picked is local.
 */
public class OrderHistory {
    private String pKey;
    private String date;
    private String ref;
    /**
     * Not set by the list reply itself, so each freshly read order starts unpicked.
     */
    private boolean picked;

    public String getPKey() {
        return pKey;
    }

    public void setPKey(String pKey) {
        this.pKey = pKey;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }
}
