package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;

/** Kiosk: a scanned QR code approved, and what each reply shows. */
@RunWith(RobolectricTestRunner.class)
public class KioskActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    static KioskActivity open() {
        MainActivity home = AppRun.signIn("bat", "bat123", 0);
        home.findViewById(R.id.main_menu13).performClick();
        return AppRun.launch(KioskActivity.class, AppRun.nextStarted(home));
    }

    /** Taps the scan button and hands the code back the way the reader does; returns the toast. */
    static String scan(KioskActivity kiosk, String code) {
        kiosk.findViewById(R.id.fab).performClick();
        Intent reader = shadowOf(kiosk).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeReaderActivity.class.getName(), reader.getComponent().getClassName());
        Barcode barcode = new Barcode();
        barcode.rawValue = code;
        String before = AppRun.lastToast();
        shadowOf(kiosk).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, barcode));
        AppRun.idleUntil(() -> AppRun.lastToast() != null && !AppRun.lastToast().equals(before));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        return AppRun.lastToast();
    }

    @Test
    public void scannedCodeIsApproved() {
        KioskActivity kiosk = open();
        // A GS1-128 read of 21 characters keeps the 6 after the "]C1" prefix.
        assertEquals("Амжилттай", scan(kiosk, "]C1100001000000000000"));
        JsonObject held = AppRun.held("kiosk").get(0);
        assertEquals("approved", held.get("status").getAsString());
        assertEquals("11", held.get("approvedBy").getAsString());
    }

    @Test
    public void eachReplyShowsItsResult() {
        KioskActivity kiosk = open();
        assertEquals("QR код аль хэдийн баталгаажсан байна", scan(kiosk, "100003"));
        assertEquals("QR код олдсонгүй", scan(kiosk, "999999"));
        // Any other read with the prefix loses just the prefix.
        assertEquals("Амжилттай", scan(kiosk, "]C1100002"));
        // No server: the message of the failure, and the progress dialog closed.
        AppRun.server.stop();
        assertTrue(scan(kiosk, "100001").contains("127.0.0.1"));
        assertEquals("pending", AppRun.held("kiosk").get(0).get("status").getAsString());
    }
}
