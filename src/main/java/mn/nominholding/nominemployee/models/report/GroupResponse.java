package mn.nominholding.nominemployee.models.report;

import java.util.List;

/**
 * Reply type of IReport.getAllQuestionGroups: the question groups that MainActivity.ShowDialog
 * hands to AccountingActivity.
 */
public class GroupResponse {
    private List<GroupModel> data;

    public List<GroupModel> getData() {
        return data;
    }
}
