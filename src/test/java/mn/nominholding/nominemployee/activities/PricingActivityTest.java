/*
 * Drives the price-check screen under Robolectric: a signed-in user's home tile opens
 * PricingActivity, a code goes in through the numpad dialog, the camera reader's result or the
 * toolbar's plus pad, and the test reads the name, price and report-button fields once the lookup
 * settles. openTile, typeCode and scan each act on a screen that is already open, so a screen must
 * be opened before any code is typed or scanned. Reports sent from the mismatch button are checked
 * through AppRun.held("priceReports").
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;

/** Price check: prices of a typed or scanned barcode, and the mismatch report (full only). */
@RunWith(RobolectricTestRunner.class)
public class PricingActivityTest {
    /**
     * JUnit creates a new test-class instance for each test method, so each test gets its own rule
     * object.
     */
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    /** Taps the home tile showing this name and returns the screen it opens, as started. */
    static <T extends Activity> T openTile(MainActivity home, String name, Class<T> type) {
        // withText walks depth-first from the window root, so the first view in layout order whose
        // text equals the name is taken.
        View v = withText(home.getWindow().getDecorView(), name);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Under Robolectric the click only records the start request; the Intent it issued is
        // passed to AppRun to create a screen of the requested type.
        return AppRun.launch(type, AppRun.nextStarted(home));
    }

    /**
     * Whole-string match, not contains; returns null when no TextView in the subtree matches. The
     * instanceof check in the loop condition ends the loop at once for views that are not groups.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Types the code into the search field the screen's numpad button opens, and searches. */
    static void typeCode(Activity screen, int button, String code) {
        screen.findViewById(button).performClick();
        // getLatestDialog returns the dialog shown most recently, so it must be read right after
        // the click that opens the search field.
        Dialog field = ShadowDialog.getLatestDialog();
        ((EditText) field.findViewById(R.id.edit_field_text)).setText(code);
        // Setting the text starts nothing; the search button in the same dialog starts the lookup.
        field.findViewById(R.id.edit_field_search).performClick();
    }

    /** Hands a scanned code back the way the barcode reader does. */
    static void scan(Activity screen, int button, String code) {
        screen.findViewById(button).performClick();
        // The camera button starts the reader for a result; receiveResult needs that recorded
        // Intent to match the reply to its request.
        Intent reader = shadowOf(screen).getNextStartedActivityForResult().intent;
        Barcode barcode = new Barcode();
        barcode.rawValue = code;
        // The reply is RESULT_OK with a Barcode that has only rawValue set, under
        // BarcodeReaderActivity's key, and it reaches the screen's result handling as a real scan
        // would.
        shadowOf(screen).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, barcode));
    }


    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pricesOfTypedAndScannedCodesAndMismatchReport() throws Exception {
        PricingActivity screen = openTile(AppRun.signIn("bat", "bat123", 0), "Үнийн мэдээлэл", PricingActivity.class);
        typeCode(screen, R.id.pricing_numpad_layout, "8650000000028");
        // The lookup finishes asynchronously, so the test waits for the item name before it reads
        // the price fields.
        AppRun.idleUntil(() -> text(screen, R.id.pricing_name).equals("Сүү 1л"));
        assertEquals("3200", text(screen, R.id.pricing_price));
        assertEquals("2900", text(screen, R.id.pricing_disprice));
        assertEquals("12ш", text(screen, R.id.pricing_wholeqty));

        // The report button asks for confirmation, and the report is sent only after yes. The
        // success toast marks the moment the report is held.
        screen.findViewById(R.id.pricing_yes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
        AppRun.idleUntil(() -> "Амжилттай !!!".equals(AppRun.lastToast()));
        // get(0) relies on this being the first price report held during this test.
        assertEquals(1002, AppRun.held("priceReports").get(0).get("itemKey").getAsLong());
        assertEquals(101, AppRun.held("priceReports").get(0).get("locationKey").getAsLong());

        // A second code, this time scanned, replaces the item shown, and the report button stays
        // visible for this user.
        scan(screen, R.id.pricing_camera_layout, "8650000000011");
        AppRun.idleUntil(() -> text(screen, R.id.pricing_name).equals("Талх цагаан 500гр"));
        assertEquals("2500", text(screen, R.id.pricing_price));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pricing_yes).getVisibility());
    }

    @Test
    public void customPermissionChecksFromThePadButCannotReport() {
        PricingActivity screen = openTile(AppRun.signIn("saraa", "saraa123", 0), "Үнэ шалгах", PricingActivity.class);
        // Pending main-thread work runs first, so the toolbar menu is in place before its plus
        // action is invoked.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) screen.findViewById(R.id.toolbarPricing)).getMenu().performIdentifierAction(R.id.menu_plus, 0);
        Dialog pad = ShadowDialog.getLatestDialog();
        ((TextView) pad.findViewById(R.id.pop_textview)).setText("865000000004");
        // The pad holds 12 digits and the two key appends one more, so saving submits
        // 8650000000042, the code the third test types for the same item.
        pad.findViewById(R.id.pop_two).performClick();
        pad.findViewById(R.id.pop_save).performClick();
        AppRun.idleUntil(() -> text(screen, R.id.pricing_name).equals("Ус 0.5л"));
        assertEquals("800", text(screen, R.id.pricing_price));
        // assertNotEquals accepts either INVISIBLE or GONE: this user sees the price but cannot
        // report.
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.pricing_yes).getVisibility());
    }

    @Test
    public void unknownCodeClearsTheItemAndEmptyCodeSendsNothing() {
        PricingActivity screen = openTile(AppRun.signIn("bat", "bat123", 0), "Үнийн мэдээлэл", PricingActivity.class);
        typeCode(screen, R.id.pricing_numpad_layout, "8650000000042");
        AppRun.idleUntil(() -> text(screen, R.id.pricing_name).equals("Ус 0.5л"));
        typeCode(screen, R.id.pricing_numpad_layout, "999");
        // An unknown code shows the not-found label in the name field, empties the price and hides
        // the report button.
        AppRun.idleUntil(() -> text(screen, R.id.pricing_name).equals("Бараа олдсонгүй"));
        assertEquals("", text(screen, R.id.pricing_price));
        assertEquals(View.GONE, screen.findViewById(R.id.pricing_yes).getVisibility());

        // An empty code should start no lookup, so the test only idles the looper rather than
        // waiting for a result.
        typeCode(screen, R.id.pricing_numpad_layout, "");
        // The barcode field still holds the previous 999, the main panel stays visible and the
        // loading view is not shown, so nothing was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("999", text(screen, R.id.pricing_barcode));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pricing_main).getVisibility());
        assertTrue(screen.findViewById(R.id.pricing_loading).getVisibility() != View.VISIBLE);
    }
}
