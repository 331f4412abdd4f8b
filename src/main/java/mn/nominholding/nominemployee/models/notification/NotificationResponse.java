package mn.nominholding.nominemployee.models.notification;

import java.util.List;

/**
 * Reply of one list call: "success" in message, then the rows in resultData.
 */
public class NotificationResponse {
    private String message;
    private List<NotificationModel> resultData;

    public String getMessage() {
        return message;
    }

    public List<NotificationModel> getResultData() {
        return resultData;
    }
}
