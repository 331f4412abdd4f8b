package mn.nominholding.nominemployee.models.report;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in data.
 */
public class QuestionResponse {
    private String message;
    private List<Question> data;

    public String getMessage() {
        return message;
    }

    public List<Question> getData() {
        return data;
    }
}
