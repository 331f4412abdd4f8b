package mn.nominholding.nominemployee.models.report;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in data.
 */
public class QuestionItemsResponse {
    private String message;
    private List<QuestionListItem> data;

    public String getMessage() {
        return message;
    }

    public List<QuestionListItem> getData() {
        return data;
    }
}
