/*
 * Holds one entry of a refund list: pkey, refundRef, refund date and time as strings, a reason,
 * name, key, a Double qty, an int status and a header value. The constructor sets every field but
 * header, which stays 0 until setHeader runs. No value is parsed or checked.
 */
package mn.nominholding.nominemployee.models;

public class RefundListItem {
    private String pkey;
    private String refundRef;
    private String name;
    private String key;
    /**
     * Boxed, so it is null after the no-argument constructor until setQty runs.
     */
    private Double qty;
    /**
     * A plain int with no allowed range checked here; it is 0 after the no-argument constructor.
     */
    private int status;
    private String refundDate;
    private String refundTime;
    private int header;
    private String reason;

    public RefundListItem() {
    }

    /**
     * Parameter order is not field order: refundRef is followed by refundDate, refundTime and
     * reason, then name, key, qty and status, so positional callers must match this list.
     */
    public RefundListItem(String pkey,String refundRef,String refundDate, String refundTime, String reason,String name, String key, Double qty, int status) {
        this.pkey = pkey;
        this.refundRef = refundRef;
        this.refundDate = refundDate;
        this.reason = reason;
        this.name = name;
        this.key = key;
        this.qty = qty;
        this.status = status;
        this.refundTime = refundTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public String getPkey() {
        return pkey;
    }

    public Double getQty() {
        return qty;
    }

    public String getRefundRef() {
        return refundRef;
    }

    public void setRefundRef(String refundRef) {
        this.refundRef = refundRef;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public String getRefundDate() {
        return refundDate;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
