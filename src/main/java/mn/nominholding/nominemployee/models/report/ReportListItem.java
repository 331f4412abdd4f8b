/*
 * Read-only row with getters only. date and time are separate Strings and are not parsed here.
 */
package mn.nominholding.nominemployee.models.report;

/**
 * One filled-in report.
 */
public class ReportListItem {
    private String pkey;
    private String name;
    private String date;
    private String time;

    public String getPkey() {
        return pkey;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
