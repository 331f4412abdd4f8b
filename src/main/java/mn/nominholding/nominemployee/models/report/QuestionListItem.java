/*
 * Holds one selectable option of a question: value and constValue strings, an integer score and an
 * integer isRequiredComment.
 */
package mn.nominholding.nominemployee.models.report;

import java.io.Serializable;

public class QuestionListItem implements Serializable {
    private String value;
    private String constValue;
    /**
     * An int rather than a boolean, so callers compare it against a number; it is 0 until set, and
     * so is score.
     */
    private int isRequiredComment;
    private int score;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getConstValue() {
        return constValue;
    }

    public void setConstValue(String constValue) {
        this.constValue = constValue;
    }

    public int getIsRequiredComment() {
        return isRequiredComment;
    }

    public void setIsRequiredComment(int isRequiredComment) {
        this.isRequiredComment = isRequiredComment;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
