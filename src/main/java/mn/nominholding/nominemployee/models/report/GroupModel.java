package mn.nominholding.nominemployee.models.report;

import java.io.Serializable;
import java.util.List;

/**
 * A group of reports, passed to AccountingActivity in the "data" extra.
 */
public class GroupModel implements Serializable {
    private String name;
    private List<Child> children;

    public String getName() {
        return name;
    }

    public List<Child> getChildren() {
        return children;
    }
}
