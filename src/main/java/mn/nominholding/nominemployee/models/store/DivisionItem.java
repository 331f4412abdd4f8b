/*
 * Plain holder for one branch: id, key and name from the server plus a local picked flag. Every
 * field has a getter and a setter, and strings start null.
 */
package mn.nominholding.nominemployee.models.store;

/**
 * A branch of store/getAllDivision; ispicked is local.
 */
public class DivisionItem {
    private String id;
    private String key;
    private String name;
    /**
     * Starts false; the getter is named isIspicked because bean naming adds "is" to the boolean
     * field name ispicked.
     */
    private boolean ispicked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIspicked() {
        return ispicked;
    }

    public void setIspicked(boolean ispicked) {
        this.ispicked = ispicked;
    }
}
