/*
 * Holds one movement request row. Server fields are read-only here, while date and header have
 * setters, so a list can be rebuilt with extra date header rows. Counts and quantities arrive as
 * strings, so any arithmetic needs parsing first.
 */
package mn.nominholding.nominemployee.models.store;

/**
 * One movement request between branches. header 1 marks a date header row.
 */
public class MobileRequestList {
    private String pKey;
    private String ref;
    private String date;
    private String time;
    private String name;
    private String divisionKey;
    private String status;
    private String itemCount;
    private String totalQty;
    /**
     * A primitive int, so rows filled from a reply default to 0, an ordinary row, until setHeader
     * marks one with 1.
     */
    private int header;

    public String getPKey() {
        return pKey;
    }

    public String getRef() {
        return ref;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getDivisionKey() {
        return divisionKey;
    }

    public String getStatus() {
        return status;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }
}
