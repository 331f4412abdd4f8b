package mn.nominholding.nominemployee.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /** The date in the given SimpleDateFormat pattern, default time zone. */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
