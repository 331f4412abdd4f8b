package mn.nominholding.nominemployee.Utils;

/**
 * ESC/POS commands of the receipt printer. The mode and alignment commands are 3 bytes long,
 * which PosPrintActivity relies on when it copies them in front of a line.
 */
public class PrinterCommands {
    /** ESC ! 3: normal text mode (before plain lines). */
    public static final byte[] CC = new byte[]{0x1B, 0x21, 0x03};
    /** ESC ! 8: emphasized text mode (before labels). */
    public static final byte[] BB = new byte[]{0x1B, 0x21, 0x08};
    public static final byte[] ESC_ALIGN_LEFT = new byte[]{0x1B, 'a', 0x00};
    public static final byte[] ESC_ALIGN_CENTER = new byte[]{0x1B, 'a', 0x01};
    public static final byte[] ESC_ALIGN_RIGHT = new byte[]{0x1B, 'a', 0x02};
    public static final byte[] FEED_LINE = new byte[]{0x0A};
    /** ESC r 0: print colour back to the default. */
    public static final byte[] ESC_FONT_COLOR_DEFAULT = new byte[]{0x1B, 'r', 0x00};
    /** FS ! 1 and ESC ! 1: character modes back to the small default font. */
    public static final byte[] FS_FONT_ALIGN = new byte[]{0x1C, 0x21, 0x01, 0x1B, 0x21, 0x01};
    /** ESC E 0: bold off. */
    public static final byte[] ESC_CANCEL_BOLD = new byte[]{0x1B, 0x45, 0x00};
}
