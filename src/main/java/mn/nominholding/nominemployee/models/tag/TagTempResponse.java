/*
 * Wraps one TagTemp result with an integer status and a message; the tagTemp field is reached
 * through getTag and setTag.
 */
package mn.nominholding.nominemployee.models.tag;

public class TagTempResponse {
    private int status;
    private TagTemp tagTemp;
    private String message;

    public TagTempResponse() {
    }

    /**
     * The parameters statusCode and resultData fill the status and tagTemp fields respectively.
     */
    public TagTempResponse(int statusCode, TagTemp resultData, String message){
        this.status = statusCode;
        this.tagTemp = resultData;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public TagTemp getTag() {
        return tagTemp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTag(TagTemp tag) {
        this.tagTemp = tag;
    }

}
