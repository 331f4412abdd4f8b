package mn.nominholding.nominemployee.models.store;

/**
 * One name of ListSKAdapter.
 */
public class TypeList {
    private String name;

    public String getName() {
        return name;
    }
}
