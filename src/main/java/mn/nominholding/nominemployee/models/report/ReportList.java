package mn.nominholding.nominemployee.models.report;

import java.util.List;

/**
 * The reports of one checklist with who filled it last and when.
 */
public class ReportList {
    private List<ReportListItem> list;
    private String lastDate;
    private String lastTime;
    private String lastUser;

    public List<ReportListItem> getList() {
        return list;
    }

    public String getLastDate() {
        return lastDate;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getLastUser() {
        return lastUser;
    }
}
