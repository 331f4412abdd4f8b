package mn.nominholding.nominemployee.models.report;

/**
 * Reply type of IReport.getAllQuestionGroups, which has no caller.
 */
public class GroupResponse {
}
