package mn.nominholding.nominemployee.models.report;

import java.io.Serializable;

/**
 * One report of a group in the accounting list; daily 1 shows its percent.
 */
public class Child implements Serializable {
    private String key;
    private String name;
    private int daily;
    private String percent;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getDaily() {
        return daily;
    }

    public String getPercent() {
        return percent;
    }
}
