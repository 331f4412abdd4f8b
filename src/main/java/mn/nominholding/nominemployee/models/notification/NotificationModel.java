/*
 * Mutable holder for one notification: key, title, body, a seen value held as an int, a creation
 * date, a window name and a picked flag. No constructor is declared, so a new instance starts with
 * null references, seen 0 and picked false until the setters fill it.
 */
package mn.nominholding.nominemployee.models.notification;

public class NotificationModel {
    private Long pKey;
    private String title;
    private String body;
    private int seen;
    /**
     * The creation date is stored as a string exactly as supplied; no parsing or format check
     * happens here.
     */
    private String createdDate;
    private String windowName;
    private boolean isPicked;

    public Long getPKey() {
        return pKey;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getSeen() {
        return seen;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getWidnowName() {
        return windowName;
    }

    public void setPKey(Long pKey) {
        this.pKey = pKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setWindowName(String windowName) {
        this.windowName = windowName;
    }

    public boolean isPicked() {
        return isPicked;
    }

    public void setPicked(boolean picked) {
        isPicked = picked;
    }
}
