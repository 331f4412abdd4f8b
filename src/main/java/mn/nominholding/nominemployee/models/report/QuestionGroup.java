package mn.nominholding.nominemployee.models.report;

import java.util.List;

/**
 * Parent row of the accounting list: a group name and its reports.
 */
public class QuestionGroup implements ParentListItem {
    private String name;
    private List<Child> children;

    public QuestionGroup(String name, List<Child> children) {
        this.name = name;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    @Override
    public List<?> getChildItemList() {
        return children;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
