package mn.nominholding.nominemployee.Utils;

import java.io.Serializable;

/**
 * Base of list rows: header marks a date header row, picked a checked row. Both are local and
 * start at 0 / false.
 */
public class BasicModel implements Serializable {
    private int header;
    private boolean picked;

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public boolean getPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }
}
