package mn.nominholding.nominemployee.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Bitmaps as ESC/POS raster images for the receipt printer.
 */
public class PrinterUtils {
    /** A line of Cyrillic letters for a printer code page test. */
    public static final String UNICODE_TEXT = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";

    /**
     * GS v 0 (1D 76 30 00), then the width in bytes and the height in dots (each low byte first),
     * then the rows, 8 dots a byte, leftmost dot in the high bit. A dot is printed where the pixel
     * is dark (luminance under 128) and not transparent; a width that is not a multiple of 8 is
     * padded with white dots.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int width = bmp.getWidth(), height = bmp.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] out = new byte[8 + rowBytes * height];
        out[0] = 0x1D;
        out[1] = 0x76;
        out[2] = 0x30;
        out[3] = 0x00;
        out[4] = (byte) (rowBytes & 0xFF);
        out[5] = (byte) ((rowBytes >> 8) & 0xFF);
        out[6] = (byte) (height & 0xFF);
        out[7] = (byte) ((height >> 8) & 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bmp.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int p = row[x];
                int luminance = (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000;
                if (Color.alpha(p) >= 128 && luminance < 128) {
                    out[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
