/*
 * Robolectric tests for the refund history screen, which is opened from one of two home tiles and
 * then loads its first page into a RecyclerView. open() drives the path from sign-in through the
 * tile click to the started screen, and search() runs a query the way the keyboard's search key
 * would. The tests cover several behaviours: opening a detail screen from a tapped row, search
 * results and the not-found view, paging from the last row, a search that overlaps a page load, a
 * page retried after location permission was denied, and deleting two contacts from the detail
 * screen's dialog. todaysRefunds adds records to the held "refunds" list that the screen reads, so
 * it must run before open() for the extra rows to appear on the first page.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Refund history: the paged lists of refunds and expiry notices, and one refund's lines. */
@RunWith(RobolectricTestRunner.class)
public class RefundListActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    /** The seller's tile (menu8 refunds, menu9 notices) opens the list with its first page. */
    static RefundListActivity open(int tile) {
        // The third argument is passed unchanged to AppRun.signIn.
        MainActivity home = AppRun.signIn("saraa", "saraa123", 0);
        home.findViewById(tile).performClick();
        // The screen is built from the intent that the home activity started, so the tile click
        // must come before this call.
        RefundListActivity screen = AppRun.launch(RefundListActivity.class, AppRun.nextStarted(home));
        RecyclerView list = screen.findViewById(R.id.act_refund_list_view);
        // The first page arrives asynchronously, so the method waits for at least one row before
        // returning; without this wait, callers could read an item count of 0.
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return screen;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void search(RefundListActivity screen, String text) {
        EditText box = screen.findViewById(R.id.act_refund_list_edit);
        box.setText(text);
        // Setting the text on its own only fills the box; the query is fired by delivering
        // IME_ACTION_SEARCH to the field, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void refundOpensWithItsLines() {
        RefundListActivity screen = open(R.id.main_menu8);
        RecyclerView list = screen.findViewById(R.id.act_refund_list_view);
        // A date header above each of the two refunds.
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 0 is the date header for the newest existing refund, dated two days before today, so
        // the expected text moves with the current date.
        assertEquals(LocalDate.now().minusDays(2).toString(), text(ItemInterruptedActivityTest.row(list, 0), R.id.order_item_header_text));
        assertEquals("#BT-901", text(ItemInterruptedActivityTest.row(list, 1), R.id.order_recycler_row_id));
        // Index 1 is used because index 0 is the header.
        RefundActivityTest.tap(list, 1);

        // The detail screen is launched from the intent that the tapped row started, and the test
        // waits until its lines have loaded.
        RefundDetailActivity detail = AppRun.launch(RefundDetailActivity.class, AppRun.nextStarted(screen));
        RecyclerView lines = detail.findViewById(R.id.refund_detail_view);
        AppRun.idleUntil(() -> lines.getAdapter().getItemCount() > 0);
        assertEquals("Буцаалтын дэлгэрэнгүй", text(detail.getWindow().getDecorView(), R.id.refund_detail_title));
        assertEquals("Сүү Трейд ХХК", text(detail.getWindow().getDecorView(), R.id.refund_detail_name));
        assertEquals("#BT-901", text(detail.getWindow().getDecorView(), R.id.refund_detail_ref));
        assertEquals("SKU: 1", text(detail.getWindow().getDecorView(), R.id.refund_detail_sku));
        View line = ItemInterruptedActivityTest.row(lines, 0);
        assertEquals("Сүү 1л", text(line, R.id.order_draft_row_name));
        assertEquals("Шалтгаан: Сав гэмтсэн", text(line, R.id.order_draft_row_box));
    }

    @Test
    public void noticeFoundBySearchKeepsItsSupplierAndNoMatchShowsNotFound() {
        // The other tile opens the same activity showing expiry notices, and the screen's title
        // changes to match.
        RefundListActivity screen = open(R.id.main_menu9);
        RecyclerView list = screen.findViewById(R.id.act_refund_list_view);
        assertEquals("Хугацааны жагсаалт", text(screen.getWindow().getDecorView(), R.id.act_refund_list_title));
        // A reference with no match shows the not-found view and empties the adapter.
        search(screen, "BT-999");
        AppRun.idleUntil(() -> screen.findViewById(R.id.act_refund_list_notfound).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        search(screen, "Сүү");
        // Searching by product name leaves two rows, and the test taps index 1.
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        RefundActivityTest.tap(list, 1);
        Intent open = AppRun.nextStarted(screen);
        // The started intent carries the notice's customerKey "202", so the search result keeps
        // its supplier rather than falling back to another one.
        assertEquals("202", open.getStringExtra("customerKey"));
        RefundDetailActivity detail = AppRun.launch(RefundDetailActivity.class, open);
        RecyclerView lines = detail.findViewById(R.id.refund_detail_view);
        AppRun.idleUntil(() -> lines.getAdapter().getItemCount() > 0);
        assertEquals("Мэдэгдлийн дэлгэрэнгүй", text(detail.getWindow().getDecorView(), R.id.refund_detail_title));
        // The line's box shows an expiry date three days after today.
        assertEquals("Д/хугацаа: " + LocalDate.now().plusDays(3), text(ItemInterruptedActivityTest.row(lines, 0), R.id.order_draft_row_box));
    }

    @Test
    public void theListsEndLoadsTheNextPage() {
        // 23 extra refunds dated today, added to the two existing ones, make 25 refunds in total.
        todaysRefunds(23);
        RefundListActivity screen = open(R.id.main_menu8);
        RecyclerView list = screen.findViewById(R.id.act_refund_list_view);
        // Page 0: one header and 20 refunds of today; the last row asks for page 1.
        assertEquals(21, list.getAdapter().getItemCount());
        // Binding row 20 is what sends the page 1 request. That page adds the 3 remaining refunds
        // of today plus a header and a refund for each of the two older dates: 21 + 3 + 2 + 2 =
        // 28. Index 25 is therefore the first older refund, after today's rows at 21–23 and the
        // header at 24.
        ItemInterruptedActivityTest.row(list, 20);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 28);
        assertEquals("#BT-901", text(ItemInterruptedActivityTest.row(list, 25), R.id.order_recycler_row_id));
    }

    @Test
    public void aSearchWhileTheNextPageLoadsShowsOnlyItsOwnRows() {
        todaysRefunds(23);
        RefundListActivity screen = open(R.id.main_menu8);
        RecyclerView list = screen.findViewById(R.id.act_refund_list_view);
        // This asks for page 1 directly, as binding the last row would, and then searches before
        // that page has arrived.
        screen.onRecyclerViewItemClicked(20, -1);
        search(screen, "BT-901");
        // Scrolling gives the list another chance to ask for more rows, but the assertions expect
        // only the search's header and its one row.
        list.scrollBy(0, 300);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The test waits one extra second of wall time so that a late page 1 response can land;
        // the count must still be 2 afterwards.
        long settled = System.currentTimeMillis() + 1000;
        AppRun.idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("#BT-901", text(ItemInterruptedActivityTest.row(list, 1), R.id.order_recycler_row_id));
    }

    @Test
    public void aNextPageNotSentWithoutLocationIsAskedForAgain() {
        todaysRefunds(23);
        RefundListActivity screen = open(R.id.main_menu8);
        RecyclerView list = screen.findViewById(R.id.act_refund_list_view);
        // With both location permissions denied, the page request from row 20 is not sent.
        shadowOf(screen.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.onRecyclerViewItemClicked(20, -1);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // After the permissions are granted, the same request must go out again and give the same
        // 28 rows as the plain paging test.
        screen.onRecyclerViewItemClicked(20, -1);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 28);
        assertEquals("#BT-901", text(ItemInterruptedActivityTest.row(list, 25), R.id.order_recycler_row_id));
    }

    @Test
    public void deletingTwoContactsAtOnceReopensOneListOfTheRest() {
        // Two contacts with keys 405 and 406 are added for customer "202", the customer of the
        // detail screen opened below.
        for (int i = 0; i < 2; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("pkey", 405 + i);
            c.addProperty("customerKey", "202");
            c.addProperty("name", "Туяа " + i);
            c.addProperty("phone", "9900112" + i);
            AppRun.held("contacts").add(c);
        }
        AppRun.signIn("bat", "bat123", 0);
        // The detail screen is launched directly with its extras, without going through the list.
        RefundDetailActivity detail = AppRun.launch(RefundDetailActivity.class, new Intent().putExtra("name", "Сүү Трейд ХХК")
                .putExtra("customerKey", "202").putExtra("ref", "BT-901").putExtra("key", "901").putExtra("control", "1"));
        // Tapping the supplier name opens the contact list dialog; nextDialog with null finds the
        // first dialog that shows that view.
        detail.findViewById(R.id.refund_detail_name).performClick();
        Dialog d = OrderSteps.nextDialog(null, R.id.customer_info_main_view);
        // The list shows three rows before the delete; long-pressing rows 1 and 2 selects both for
        // one deletion.
        OrderSteps.rows(d.findViewById(R.id.customer_info_main_view), 3);
        OrderSteps.longPress(d.findViewById(R.id.customer_info_main_view), 1);
        OrderSteps.longPress(d.findViewById(R.id.customer_info_main_view), 2);
        d.findViewById(R.id.customer_info_main_btn1).performClick();
        d.findViewById(R.id.customer_info_q2_del).performClick();
        // The deletion reopens the dialog, and `after` is the new instance.
        Dialog after = OrderSteps.nextDialog(d, R.id.customer_info_main_view);
        // The test waits three seconds so that the responses to both deletions can come back
        // before counting. Exactly one dialog must be showing, with one row, and it must be the
        // latest one: the two deletions must not each reopen a list.
        long settled = System.currentTimeMillis() + 3000;
        AppRun.idleUntil(() -> System.currentTimeMillis() > settled);
        OrderSteps.rows(after.findViewById(R.id.customer_info_main_view), 1);
        long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        assertEquals(1, showing);
        assertEquals(after, ShadowDialog.getLatestDialog());
    }

    /**
     * The keys and references run from 9100 upwards so they stay apart from BT-901. The times use
     * one hour per record (00:00 to 22:00 for n = 23), all of the records are dated today for
     * customer "201", and each has no lines.
     */
    static void todaysRefunds(int n) {
        for (int i = 0; i < n; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("pkey", 9100 + i);
            f.addProperty("refundRef", "BT-" + (9100 + i));
            f.addProperty("refundDate", LocalDate.now().toString());
            f.addProperty("refundTime", String.format("%02d:00", i));
            f.addProperty("customerKey", "201");
            f.addProperty("locationKey", 101);
            f.addProperty("type", 1);
            f.addProperty("status", 1);
            f.add("lines", new JsonArray());
            AppRun.held("refunds").add(f);
        }
    }
}
