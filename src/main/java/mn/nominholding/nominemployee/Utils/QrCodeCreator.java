package mn.nominholding.nominemployee.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR code bitmaps for the POS receipt, on screen and on paper.
 */
public class QrCodeCreator {
    /** Side in pixels; it fits the 384-dot line of a 58 mm receipt printer. */
    private static final int SIZE = 300;

    /**
     * Black on white, SIZE square. Null when the text cannot be encoded (null or empty), which
     * the callers show or print as nothing.
     */
    public static Bitmap generateQrCode(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
