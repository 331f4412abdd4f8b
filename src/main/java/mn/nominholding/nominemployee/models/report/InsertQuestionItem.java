/*
 * Write-only answer bean: setters fill the fields with no checks, and there are no getters.
 */
package mn.nominholding.nominemployee.models.report;

import java.io.Serializable;

/**
 * One answer sent with status/insertQuestion.
 */
public class InsertQuestionItem implements Serializable {
    private String questionKey;
    private String value;
    private String comment;
    /**
     * score is a primitive int, so an answer built without setScore carries 0.
     */
    private int score;

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
