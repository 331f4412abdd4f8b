/*
 * Tests the sent-counts screen, opened through the stock count screen's list menu as in the app.
 * setUp launches both screens and waits until the total quantity is loaded. The tests then search
 * lines by typed or camera-scanned code and delete single lines or the whole day. They check the
 * SKU count, the total quantity and the held census entries together.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;

/** Sent counts: totals, lines looked up by code, one line or the whole day deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CensusDetailActivityTest {
    private CensusDetailActivity d;
    private RecyclerView list;

    /** Opened from the stock count screen's list menu, as the app does. */
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Before
    public void setUp() throws Exception {
        // The detail screen is reached only through CensusActivity, so setUp opens that screen
        // first.
        CensusActivity census = AppRun.launch(CensusActivity.class, StoreRun.openTile(AppRun.signIn("bat", "bat123", 0), "Тооллого"));
        shadowOf(census).clickMenuItem(R.id.menu_list);
        d = AppRun.launch(CensusDetailActivity.class, AppRun.nextStarted(census));
        list = d.findViewById(R.id.census_detail_view);
        // The totals arrive asynchronously; the tests assume both header fields are filled once
        // qty is non-empty.
        AppRun.idleUntil(() -> !text(R.id.census_detail_qty).isEmpty());
    }

    private String text(int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void sentLinesAreLookedUpAndDeleted() {
        // Before any change, 3 lines totalling 180.0 are held.
        assertEquals("3", text(R.id.census_detail_sku));
        assertEquals("180.0", text(R.id.census_detail_qty));
        ((EditText) d.findViewById(R.id.census_detail_edit)).setText("86500000000\n");
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 3);

        PosRun.swipeOption(list, 1, R.id.census_detail_delete_task);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Deleting the second listed line drops the total from 180.0 to 62.0, so that line held
        // 118.0, and one held entry goes with it.
        assertEquals("62.0", text(R.id.census_detail_qty));
        assertEquals(2, AppRun.held("census").size());

        shadowOf(d).clickMenuItem(R.id.census_del_all);
        // Deleting the whole day asks for confirmation first, then empties the list, both totals
        // and the held entries.
        StoreRun.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("0", text(R.id.census_detail_sku));
        assertEquals("0.0", text(R.id.census_detail_qty));
        assertEquals(0, AppRun.held("census").size());
    }

    @Test
    public void scannedCodeIsLookedUpAndAFailedDeleteKeepsTheLine() {
        Barcode scanned = new Barcode();
        scanned.rawValue = "8650000000042";
        d.findViewById(R.id.census_detail_camera).performClick();
        // The camera button starts the barcode reader. Its result is handed back with the Barcode
        // under KEY_CAPTURED_BARCODE, which filters the list to one line.
        shadowOf(d).receiveResult(AppRun.nextStarted(d), Activity.RESULT_OK,
                new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, scanned));
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        StoreRun.idle();
        assertTrue(AppRun.texts(list).contains("Ус 0.5л"));

        AppRun.held("census").clear();                // deleted meanwhile on another device
        PosRun.swipeOption(list, 0, R.id.census_detail_delete_task);
        // A delete the server rejects shows this toast and leaves both the row and the 180.0 total
        // as they were.
        AppRun.idleUntil(() -> "Устгах үйлдэл амжилтгүй боллоо !!!".equals(AppRun.lastToast()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("180.0", text(R.id.census_detail_qty));
    }

    @Test
    public void aLineDeletedWhileANewSearchRunsLeavesTheOtherLines() {
        EditText search = d.findViewById(R.id.census_detail_edit);
        search.setText("86500000000\n");
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        PosRun.swipeOption(list, 1, R.id.census_detail_delete_task);
        // Keeps the delete's progress dialog so the wait below can tell when the delete has
        // finished.
        Dialog deleting = ShadowDialog.getLatestDialog();
        search.setText("86500000000\n");
        // The second search starts while the delete is still pending; it must finish with the
        // deleted line gone and the other two still listed.
        AppRun.idleUntil(() -> !deleting.isShowing() && list.getAdapter().getItemCount() == 2);
        assertEquals(2, AppRun.held("census").size());
    }
}
