/*
 * Checks the two receipt images. decodeBitmap must turn a 10x2 bitmap into an exact ESC/POS raster
 * command. QrCodeCreator output must decode back to its text with ZXing, and empty or null text
 * must give null.
 */
package mn.nominholding.nominemployee.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The images on the POS receipt: ESC/POS raster bytes and the QR code. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptImageTest {

    @Test
    public void bitmapBecomesRasterRowsOfDarkOpaqueDots() {
        // Ten pixels at 8 dots per byte need 2 bytes per row, so the last 6 bits of each row are
        // padding zeros.
        Bitmap bmp = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        bmp.setPixel(0, 0, Color.BLACK);
        bmp.setPixel(1, 0, Color.TRANSPARENT);      // dark but transparent: no dot
        bmp.setPixel(2, 0, Color.LTGRAY);           // light: no dot
        // Dark gray still counts as a dot; at x 9 it is the second-highest bit of the second byte.
        bmp.setPixel(9, 0, Color.DKGRAY);
        bmp.setPixel(8, 1, Color.BLACK);

        // The raster header has mode 0, then the width of 2 bytes and the height of 2 dots as
        // little-endian pairs. Row 0 gives 0x80 for x 0 and 0x40 for x 9, and row 1 gives 0x00
        // then 0x80 for x 8.
        byte[] expected = {0x1D, 0x76, 0x30, 0x00, 2, 0, 2, 0,
                (byte) 0x80, 0x40,
                0x00, (byte) 0x80};
        assertArrayEquals(expected, PrinterUtils.decodeBitmap(bmp));
    }

    @Test
    public void qrCodeReadsBackAndEmptyTextGivesNoImage() throws Exception {
        Bitmap qr = QrCodeCreator.generateQrCode("BILL-000123;12500");
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        // RGBLuminanceSource takes the ARGB ints as they are, and HybridBinarizer thresholds them
        // into black and white modules for the reader.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals("BILL-000123;12500", text);

        // Both the empty string and null must give no bitmap rather than an exception.
        assertNull(QrCodeCreator.generateQrCode(""));
        assertNull(QrCodeCreator.generateQrCode(null));
    }
}
