/*
 * Tests the purchase document detail and what its action button does. list() opens
 * PurchaseListActivity and waits for rows, open() taps a row and waits for the detail's lines, and
 * doc() reads a document back from the held purchases by pkey so a test can check what a confirm
 * or an edit changed. One user confirms a waiting document from the store screen's list menu.
 * Another user edits one in StoreKeeperActivity, and the button is hidden on documents that user
 * cannot change. Lines load only once location is allowed. The screen qualifier fixes the size the
 * lists are laid out at, which the taps by row position depend on.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Purchase documents: a document's lines, confirmed by a StoreChief or edited in the receipt screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PurchaseDetailActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    /** The list as opened, its rows loaded. */
    static PurchaseListActivity list(Intent open) {
        PurchaseListActivity l = AppRun.launch(PurchaseListActivity.class, open);
        RecyclerView rows = l.findViewById(R.id.purchase_list_view);
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        return l;
    }

    /** Taps the list row and returns the detail it opens, its lines loaded. */
    private static PurchaseDetailActivity open(PurchaseListActivity l, int row) {
        // Positions count the date headers in the list, so the first document is at position 1.
        PosRun.tap(l.findViewById(R.id.purchase_list_view), row);
        PurchaseDetailActivity d = AppRun.launch(PurchaseDetailActivity.class, AppRun.nextStarted(l));
        AppRun.idleUntil(() -> ((RecyclerView) d.findViewById(R.id.purchase_detail_view)).getAdapter().getItemCount() > 0);
        StoreRun.idle();
        return d;
    }

    /**
     * A linear scan by pkey that returns null when no held document has it; the callers then call
     * get on the result directly.
     */
    private static JsonObject doc(int pkey) {
        for (JsonObject d : AppRun.held("purchases"))
            if (d.get("pkey").getAsInt() == pkey)
                return d;
        return null;
    }

    @Test
    public void theStoreChiefConfirmsAReceiptThatWaitsForHim() {
        StoreKeeperActivity s = AppRun.launch(StoreKeeperActivity.class, StoreRun.openTile(AppRun.signIn("bat", "bat123", 0), "Худалдан авалт"));
        // The list item in the store screen's menu starts the purchase list, whose Intent is taken
        // from the store screen.
        shadowOf(s).clickMenuItem(R.id.menu_list);
        PurchaseDetailActivity d = open(list(AppRun.nextStarted(s)), 1);            // XA-951, PreRequest
        // The first four texts of the detail window, taken in layout order, are compared as they
        // appear.
        assertEquals(List.of("Ундаа Түгээлт ХХК", "1", "30.0", "18000.00"), AppRun.texts(d.getWindow().getDecorView()).subList(0, 4));
        // For this user and a PreRequest document the button shows the confirm label, and the
        // purchase_detail_edit view performs the confirm.
        assertTrue(AppRun.texts(d.findViewById(R.id.purchase_detail_btn)).contains("Баталах"));
        d.findViewById(R.id.purchase_detail_edit).performClick();
        // After confirming, the screen starts the list again; the held document moves to Request
        // status and records confirmedBy.
        Intent next = AppRun.nextStarted(d);
        assertEquals(PurchaseListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Амжилттай баталгаажууллаа", AppRun.lastToast());
        assertEquals("Request", doc(951).get("status").getAsString());
        assertEquals("11", doc(951).get("confirmedBy").getAsString());
    }

    @Test
    public void aSellerEditsAWaitingReceiptWithoutAFalseWarning() {
        // This user reaches the list through its own tile, and here the button shows the edit
        // label instead.
        PurchaseDetailActivity d = open(list(StoreRun.openTile(AppRun.signIn("saraa", "saraa123", 0), "Худалдан авалтын жагсаалт")), 1);
        assertTrue(AppRun.texts(d.findViewById(R.id.purchase_detail_btn)).contains("Засах"));
        d.findViewById(R.id.purchase_detail_edit).performClick();
        // Editing opens StoreKeeperActivity on the document, with its send button showing the save
        // label.
        StoreKeeperActivity s = AppRun.launch(StoreKeeperActivity.class, AppRun.nextStarted(d));
        assertEquals("Хадгалах", ((android.widget.Button) s.findViewById(R.id.store_send_btn)).getText().toString());
        // Swipes the first line open to its edit option, then enters a new quantity on the numpad.
        PosRun.swipeOption(s.findViewById(R.id.store_view), 0, R.id.edit_task);
        StoreRun.click(s, R.id.store_num_2, R.id.store_num_6, R.id.store_num_save);   // 26 of 24 ordered
        ((EditText) s.findViewById(R.id.store_edit)).setText("8650000000028\n");       // another supplier's milk
        // The trailing newline submits the code. An item from another supplier is refused with a
        // toast rather than added.
        AppRun.idleUntil(() -> "Өөр бэлтгэн нийлүүлэгчийн бараа байна !!!".equals(AppRun.lastToast()));
        s.findViewById(R.id.store_send_btn).performClick();
        // The send confirmation is answered through StoreKeeperActivityTest.chooseOrders, which
        // picks the order at index 0 before the reason screen starts.
        StoreKeeperActivityTest.chooseOrders(s, "Худалдан авалтын хүсэлт илгээх гэж байна. Үргэлжлүүлэх үү ?", 0);
        SubmitReasonActivity r = AppRun.launch(SubmitReasonActivity.class, new Intent(AppRun.nextStarted(s)));
        assertEquals(View.VISIBLE, r.findViewById(R.id.submit_reason_order).getVisibility());  // the cola ordered was not received
        // The held document now carries the edited quantity of 26 on its first line and the chosen
        // order key 503.
        JsonObject line = doc(951).getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals(26, line.get("qty").getAsInt());
        assertEquals("[503]", doc(951).get("orderKeys").toString());
    }

    @Test
    public void editIsOfferedOnlyWhileTheDocumentIsOpenToTheUser() {
        StoreRun.openTile(AppRun.signIn("saraa", "saraa123", 0), "Худалдан авалтын жагсаалт");
        PurchaseDetailActivity confirmed = open(list(new Intent().putExtra("type", "1")), 3);   // XA-952, Confirm
        // A confirmed document offers this user no action button, and neither does the Request
        // document opened next.
        assertEquals(View.GONE, confirmed.findViewById(R.id.purchase_detail_btn).getVisibility());
        PurchaseDetailActivity request = open(list(new Intent().putExtra("type", "2")), 1);     // XB-953, Request
        assertEquals(View.GONE, request.findViewById(R.id.purchase_detail_btn).getVisibility());
    }

    @Test
    public void aDocumentsLinesLoadOnceLocationIsAllowed() {
        PurchaseListActivity l = list(StoreRun.openTile(AppRun.signIn("saraa", "saraa123", 0), "Худалдан авалтын жагсаалт"));
        // Location is denied before the tap, so the detail can load its lines only after
        // allowLocation grants it; then rows appear and the loading view is gone.
        AppRun.denyLocation();
        PosRun.tap(l.findViewById(R.id.purchase_list_view), 1);
        PurchaseDetailActivity d = AppRun.launch(PurchaseDetailActivity.class, AppRun.nextStarted(l));
        AppRun.allowLocation(d);
        AppRun.idleUntil(() -> ((RecyclerView) d.findViewById(R.id.purchase_detail_view)).getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, d.findViewById(R.id.purchase_detail_load).getVisibility());
    }
}
