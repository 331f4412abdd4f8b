/*
 * Holds one checklist question from the reply together with the answer fields the screen writes
 * back. value, comment and score have setters, while the question text, input type and scoring
 * flag have getters only. A header row and a real question share this type and differ only by
 * questionType.
 */
package mn.nominholding.nominemployee.models.report;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a checklist. Group header rows are made locally with questionType "header".
 */
public class Question implements Serializable {
    private String pkey;
    private String id;
    private String questionName;
    private String questionDesc;
    private String questionType;
    /**
     * inputType has no setter, so nothing in this class ever changes it after loading.
     */
    private String inputType;
    private String groupName;
    private String value;
    private String comment;
    /**
     * score, isScoring, isRequiredComment, maxRate and typeOfQuestion are primitive ints, so
     * values never set read 0, not null.
     */
    private int score;
    private int isScoring;
    /**
     * isRequiredComment has a setter, so whether a comment is required can be changed locally
     * after loading.
     */
    private int isRequiredComment;
    /**
     * setScore does not clamp to maxRate, so a score above maxRate is stored as given.
     */
    private int maxRate;
    private int typeOfQuestion;
    /**
     * setList stores the given list itself rather than a copy.
     */
    private List<QuestionListItem> list;

    public String getPkey() {
        return pkey;
    }

    public String getId() {
        return id;
    }

    public String getQuestionName() {
        return questionName;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getInputType() {
        return inputType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIsScoring() {
        return isScoring;
    }

    public int getIsRequiredComment() {
        return isRequiredComment;
    }

    public void setIsRequiredComment(int isRequiredComment) {
        this.isRequiredComment = isRequiredComment;
    }

    public int getMaxRate() {
        return maxRate;
    }

    public int getTypeOfQuestion() {
        return typeOfQuestion;
    }

    public void setTypeOfQuestion(int typeOfQuestion) {
        this.typeOfQuestion = typeOfQuestion;
    }

    public List<QuestionListItem> getList() {
        return list;
    }

    public void setList(List<QuestionListItem> list) {
        this.list = list;
    }
}
