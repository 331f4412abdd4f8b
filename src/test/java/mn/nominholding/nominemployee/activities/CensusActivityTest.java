/*
 * Tests the stock count screen. Items are scanned into a chosen section, given quantities on a
 * keypad and kept in the local database until sent. setUp builds the intent the home tile starts,
 * and screen() launches it, waits for sections to load and picks one. scan() feeds a barcode into
 * the entry field, and rows() reads how many lines are shown. sent() reads only what a test sent
 * by skipping the three census entries already held before it runs.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.services.DBHelper;

/** Stock count: items typed or scanned into a section, counted, kept locally and sent as type 6. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CensusActivityTest {
    /**
     * Built once per test in setUp and reused to launch the screen several times.
     * linesStayOnTheDeviceUntilSentOrSwipedAway relaunches with it to check what the database
     * kept.
     */
    private Intent open;

    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Before
    public void setUp() throws Exception {
        open = StoreRun.openTile(AppRun.signIn("bat", "bat123", 0), "Тооллого");
    }

    /** The screen the home tile opens, with its sections loaded and the section at row picked. */
    private CensusActivity screen(int section) {
        CensusActivity c = AppRun.launch(CensusActivity.class, open);
        Spinner sections = c.findViewById(R.id.census_section_swtich);
        // Waits until more than one section is loaded; otherwise setSelection could ask for a
        // position the spinner's adapter does not yet have.
        AppRun.idleUntil(() -> sections.getAdapter().getCount() > 1);
        sections.setSelection(section);
        return c;
    }

    /**
     * The trailing newline is what makes the screen act on the typed code, the same as pressing
     * Enter on a hardware scanner.
     */
    private static void scan(CensusActivity c, String code) {
        ((EditText) c.findViewById(R.id.census_edit)).setText(code + "\n");
    }

    private static int rows(CensusActivity c) {
        return ((RecyclerView) c.findViewById(R.id.census_view)).getAdapter().getItemCount();
    }

    /**
     * Entries 0 to 2 are held before the test starts, so the list from index 3 on is exactly what
     * the test sent; with fewer than three entries subList throws.
     */
    private static List<JsonObject> sent() {
        List<JsonObject> census = AppRun.held("census");
        return census.subList(3, census.size());
    }

    @Test
    public void countedItemsAreSentFromHome() {
        CensusActivity c = screen(2);
        ((Switch) c.findViewById(R.id.census_swtich)).setChecked(true);
        scan(c, "8650000000011");
        AppRun.idleUntil(() -> rows(c) == 1);
        // Keypad 5 then save gives the first line a quantity of 5.
        StoreRun.click(c, R.id.census_num_5, R.id.census_num_save);
        scan(c, "8650000000028");
        AppRun.idleUntil(() -> rows(c) == 2);
        StoreRun.click(c, R.id.census_num_1, R.id.census_num_2, R.id.census_num_save);
        scan(c, "8650000000011");                       // counted again: added to its line
        StoreRun.click(c, R.id.census_num_3, R.id.census_num_save);
        // Scanning a code already on the list adds to that line instead of making a new row, so
        // the bread line shows 8.0 and the sum "5 + 3".
        assertTrue(AppRun.texts(c.findViewById(R.id.census_view)).containsAll(List.of("Талх цагаан 500гр", "8.0", "5 + 3")));
        PosRun.swipeOption(c.findViewById(R.id.census_view), 1, R.id.census_edit_task);
        // CE clears the edited line's quantity, and 9 replaces it, so the screen total becomes 8 +
        // 9 = 17.0.
        StoreRun.click(c, R.id.census_num_ce, R.id.census_num_9, R.id.census_num_save);
        assertEquals("17.0", ((TextView) c.findViewById(R.id.census_qty)).getText().toString());

        c.findViewById(R.id.census_send_btn).performClick();
        StoreRun.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        AppRun.idleUntil(() -> "Амжилттай хадгаллаа. ".equals(AppRun.lastToast()));
        assertEquals(0, rows(c));
        assertEquals(0, new DBHelper(c).censusRowNum());
        // Lines are sent newest first, and the edited line carries its replaced quantity 9. Both
        // carry type S and section 302.
        assertEquals("[{8650000000028 9 S 302}, {8650000000011 8 S 302}]", lines(sent()));
    }

    /**
     * Formats each held line as {barcode qty type sectionKey}. qty and sectionKey are appended as
     * raw JSON, so numbers print unquoted. An empty list gives just "]", because the opening
     * bracket is written only inside the loop.
     */
    private static String lines(List<JsonObject> held) {
        StringBuilder out = new StringBuilder();
        for (JsonObject o : held)
            out.append(out.length() == 0 ? "[" : ", ").append("{").append(o.get("barcode").getAsString()).append(" ").append(o.get("qty"))
                    .append(" ").append(o.get("type").getAsString()).append(" ").append(o.get("sectionKey")).append("}");
        return out.append("]").toString();
    }

    @Test
    public void noSectionOrUnknownBarcodeAddsNothing() {
        // Section position 0 means no section, so a scan is refused with a toast and adds no line.
        CensusActivity c = screen(0);
        scan(c, "8650000000011");
        assertEquals("Тасаг сонгоно уу !!!", AppRun.lastToast());
        ((Spinner) c.findViewById(R.id.census_section_swtich)).setSelection(1);
        ((Switch) c.findViewById(R.id.census_swtich)).setChecked(true);
        scan(c, "999");
        AppRun.idleUntil(() -> "notfound".equals(AppRun.lastToast()));
        assertEquals(0, rows(c));
        Dialog shown = StoreRun.dialog();
        c.findViewById(R.id.census_send_btn).performClick();
        // The latest dialog is the same object as before the click, which shows that sending an
        // empty list opened no confirmation.
        assertSame(shown, StoreRun.dialog());           // an empty list is not sent
    }

    @Test
    public void expiryCountSendsTheChosenDate() {
        CensusActivity c = screen(2);
        ((Spinner) c.findViewById(R.id.census_damage_swtich)).setSelection(1);
        StoreRun.idle();
        scan(c, "8650000000035");                       // offline: the line is made on the device
        Dialog date = StoreRun.dialog();
        ((EditText) date.findViewById(R.id.edit_field_right_text)).setText("2027-01-05");
        // The date dialog's right button accepts the typed date, and only then does the keypad
        // take the quantity.
        date.findViewById(R.id.edit_field_right).performClick();
        StoreRun.click(c, R.id.census_num_4, R.id.census_num_save);
        c.findViewById(R.id.census_send_btn).performClick();
        StoreRun.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        AppRun.idleUntil(() -> "Амжилттай хадгаллаа. ".equals(AppRun.lastToast()));
        // The chosen date string is sent with the line exactly as it was typed.
        assertEquals("2027-01-05", sent().get(0).get("date").getAsString());
        assertEquals("[{8650000000035 4 T 302}]", lines(sent()));
    }

    @Test
    public void linesStayOnTheDeviceUntilSentOrSwipedAway() {
        CensusActivity c = screen(1);
        scan(c, "8650000000042");
        StoreRun.click(c, R.id.census_num_2, R.id.census_num_save);
        scan(c, "8650000000011");
        // Saving with no digit typed counts one, so the screen total becomes 2 + 1 = 3.0.
        StoreRun.click(c, R.id.census_num_save);

        // A fresh activity rebuilds its list from the local database, which proves the two lines
        // outlived the first screen.
        CensusActivity again = AppRun.launch(CensusActivity.class, open);
        assertEquals(2, rows(again));
        assertEquals("3.0", ((TextView) again.findViewById(R.id.census_qty)).getText().toString());
        PosRun.swipeOption(again.findViewById(R.id.census_view), 0, R.id.census_delete_task);
        assertEquals(1, rows(again));
        // Swiping a line away also removes its database row, leaving one.
        assertEquals(1, new DBHelper(again).censusRowNum());
    }

    @Test
    @Config(qualifiers = "ru-w360dp-h740dp")
    public void editedLineIsSavedWhereDecimalsTakeAComma() {
        CensusActivity c = screen(1);
        scan(c, "8650000000042");
        StoreRun.click(c, R.id.census_num_2, R.id.census_num_save);
        PosRun.swipeOption(c.findViewById(R.id.census_view), 0, R.id.census_edit_task);
        // Re-saving the edited line without typing must still store 2.0.
        StoreRun.click(c, R.id.census_num_save);
        assertEquals(2.0, new DBHelper(c).getAllCensus().get(0).getQty(), 0);
    }
}
