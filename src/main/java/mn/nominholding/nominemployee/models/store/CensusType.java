package mn.nominholding.nominemployee.models.store;

/**
 * A census kind of the spinner: its id is sent as the row type.
 */
public class CensusType {
    private String id;
    private String name;

    public CensusType() {
    }

    public CensusType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
