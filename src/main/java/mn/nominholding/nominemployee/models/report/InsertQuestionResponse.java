/*
 * Result of sending answers: an integer status and a string result; statusCode reads as 0 until
 * setStatusCode is called, and resultData reads as null.
 */
package mn.nominholding.nominemployee.models.report;

import java.io.Serializable;

public class InsertQuestionResponse implements Serializable {
    private int statusCode;
    private String resultData;

    public int getStatusCode() {
        return statusCode;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
