/*
 * Builds numeric keys from the current time formatted as digits, optionally ending in a
 * caller-supplied suffix.
 */
package mn.nominholding.nominemployee.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KeyHelper {

    public enum KeyType {
        Bill,
        BillDtl,
        Default
    }

    /**
     * Bill gives 15 digits, Default and BillDtl the 17-digit pattern; two calls within the same
     * millisecond return equal keys.
     */
    public static Long getKey(KeyType log) {
        StringBuilder key = new StringBuilder();
        String pattern = "yyyyMMddHHmmssSSS";

        if (log == KeyType.Bill) {
            pattern = "yyMMddHHmmssSSS";
        } else if (log == KeyType.BillDtl) {

        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        key.append(simpleDateFormat.format(new Date()));

        return new Long(key.toString());
    }

    public static Long getKey(String prefix) {
        StringBuilder key = new StringBuilder();
        key.append(getKey(KeyType.Bill));
        // Drops the last millisecond digit, leaving 14 digits; prefix must be digits, and more
        // than five overflows Long.
        key.delete(key.length() - 1, key.length());
        key.append(prefix);

        return new Long(key.toString());
    }
}
