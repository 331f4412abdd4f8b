/*
 * Covers the movement list screen and its detail screen. loaded waits for a tab's list to get an
 * adapter with rows, and open taps a row and launches the detail screen it started, waiting for
 * its lines. The tests walk through editing an open sent request via MobileRequestActivity, paging
 * and searching the sent tab, and reading the received tab. They also cover loading after location
 * is allowed late. The list screen is reached from a menu item for "bat" and from a list tile for
 * "saraa".
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Movement lists: sent and received requests, a request's lines, and an open request edited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MobileRequestDetailActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    /**
     * The tab fragments attach their adapters later, so the wait checks for null first and then
     * for rows; the final idle lets row views be laid out for taps.
     */
    private static RecyclerView loaded(MobileRequestListActivity l, int list) {
        RecyclerView rows = l.findViewById(list);
        AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        StoreRun.idle();
        return rows;
    }

    /** Taps the row and returns the detail it opens, its lines loaded. */
    private static MobileRequestDetailActivity open(MobileRequestListActivity l, RecyclerView rows, int row) {
        PosRun.tap(rows, row);
        // The detail screen is launched from the intent the tapped row started.
        MobileRequestDetailActivity d = AppRun.launch(MobileRequestDetailActivity.class, AppRun.nextStarted(l));
        // Lines load asynchronously, so the detail screen is returned only once its list has rows.
        AppRun.idleUntil(() -> ((RecyclerView) d.findViewById(R.id.mobile_request_detail_view)).getAdapter().getItemCount() > 0);
        StoreRun.idle();
        return d;
    }

    @Test
    public void aSentRequestStillOpenIsEditedFromItsLines() {
        MobileRequestActivity m = AppRun.launch(MobileRequestActivity.class, StoreRun.openTile(AppRun.signIn("bat", "bat123", 0), "Хуваарилалт"));
        // The list screen is reached through the request screen's menu item, not through a home
        // tile.
        shadowOf(m).clickMenuItem(R.id.menu_list);
        MobileRequestListActivity l = AppRun.launch(MobileRequestListActivity.class, AppRun.nextStarted(m));
        RecyclerView sent = loaded(l, R.id.fragment_send_view);
        // containsAll checks the sent row's branch, reference, count and amount in any order among
        // all visible texts.
        assertTrue(AppRun.texts(sent).containsAll(List.of("Зайсан салбар", "#HS-1101", "Н/Тоо: 1", "Н/Дүн: 24")));

        MobileRequestDetailActivity d = open(l, sent, 1);
        // The first four texts of the detail window are direction, branch, line count and
        // quantity.
        assertEquals(List.of("Илгээх", "Зайсан салбар", "1", "24.0"), AppRun.texts(d.getWindow().getDecorView()).subList(0, 4));
        d.findViewById(R.id.mobile_request_detail_edit).performClick();
        MobileRequestActivity e = AppRun.launch(MobileRequestActivity.class, AppRun.nextStarted(d));
        // Editing opens the request screen preloaded with the request's one line.
        assertEquals(1, e.itemList.size());
        // Five units of a further item are added through the request-screen helpers, so the
        // request now holds two lines.
        MobileRequestActivityTest.scan(e, "8650000000011", R.id.mobile_request_num_5, R.id.mobile_request_num_save);
        MobileRequestActivityTest.send(e);

        // The number of held requests stays at 4 and entry 0 now holds two lines, so saving an
        // edit updates the existing request in place.
        assertEquals(4, AppRun.held("requests").size());              // the same request, not a new one
        JsonObject edited = AppRun.held("requests").get(0);
        assertEquals("RegionMovementSend", edited.get("invType").getAsString());
        assertEquals(2, edited.getAsJsonArray("lines").size());
    }

    @Test
    public void sentTabPagesOnAndSearchesAndTheReceivedTabShowsIncoming() {
        // 25 confirmed sent requests, keys 8000 to 8024, dated ten days back, are added to the
        // held store before the list screen opens.
        for (int i = 0; i < 25; i++) {                                  // older requests, more than a page
            JsonObject q = new JsonObject();
            q.addProperty("pKey", 8000 + i);
            q.addProperty("ref", "HS-" + (8000 + i));
            q.addProperty("date", LocalDate.now().minusDays(10).toString());
            q.addProperty("invType", "RegionMovementSend");
            q.addProperty("locationKey", 101);
            q.addProperty("divisionKey", 103);
            q.addProperty("status", "Confirm");
            q.add("lines", new JsonArray());
            AppRun.held("requests").add(q);
        }
        MobileRequestListActivity l = AppRun.launch(MobileRequestListActivity.class, StoreRun.openTile(AppRun.signIn("saraa", "saraa123", 0), "Хуваарилалтын жагсаалт"));
        RecyclerView sent = loaded(l, R.id.fragment_send_view);
        // The first load shows a page of 20 requests plus 2 more rows.
        assertEquals(20 + 2, sent.getAdapter().getItemCount());
        // Scrolling near the end loads the next page, and the wait ends when the list reaches 28
        // rows.
        sent.scrollToPosition(21);
        AppRun.idleUntil(() -> sent.getAdapter().getItemCount() == 26 + 2);

        ((EditText) l.findViewById(R.id.fragment_send_search)).setText("HS-1101");
        // The search runs when its layout is tapped; for "HS-1101" the list shrinks to 2 rows.
        l.findViewById(R.id.fragment_send_search_layout).performClick();
        AppRun.idleUntil(() -> sent.getAdapter().getItemCount() == 2);
        MobileRequestDetailActivity open = open(l, sent, 1);
        assertEquals(View.GONE, open.findViewById(R.id.mobile_request_detail_btn).getVisibility());   // not for the list-only menus

        ((ViewPager) l.findViewById(R.id.mobile_request_list_pager)).setCurrentItem(1);
        // Switching the pager to page 1 shows the received tab, whose list loads on its own.
        RecyclerView received = loaded(l, R.id.fragment_receive_view);
        assertTrue(AppRun.texts(received).containsAll(List.of("Зайсан салбар", "#HS-1102")));
        MobileRequestDetailActivity d = open(l, received, 1);
        // A received request's detail opens with the receive direction as its first text.
        assertEquals("Хүлээн авах", AppRun.texts(d.getWindow().getDecorView()).get(0));
        assertEquals(View.GONE, d.findViewById(R.id.mobile_request_detail_btn).getVisibility());        // confirmed
    }

    @Test
    public void anEmptySearchWithNoFilterLeavesTheReceivedTabIdle() {
        MobileRequestListActivity l = AppRun.launch(MobileRequestListActivity.class, StoreRun.openTile(AppRun.signIn("saraa", "saraa123", 0), "Хуваарилалтын жагсаалт"));
        ((ViewPager) l.findViewById(R.id.mobile_request_list_pager)).setCurrentItem(1);
        loaded(l, R.id.fragment_receive_view);
        ((EditText) l.findViewById(R.id.fragment_receive_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StoreRun.idle();
        // Afterwards the received tab's loader must be GONE.
        assertEquals(View.GONE, l.findViewById(R.id.fragment_receive_load).getVisibility());
    }

    @Test
    public void aRequestsLinesLoadOnceLocationIsAllowed() {
        MobileRequestListActivity l = AppRun.launch(MobileRequestListActivity.class, StoreRun.openTile(AppRun.signIn("saraa", "saraa123", 0), "Хуваарилалтын жагсаалт"));
        RecyclerView sent = loaded(l, R.id.fragment_send_view);
        // Location is denied before the row is tapped, so the detail screen cannot load its lines
        // until allowLocation grants it.
        AppRun.denyLocation();
        PosRun.tap(sent, 1);
        MobileRequestDetailActivity d = AppRun.launch(MobileRequestDetailActivity.class, AppRun.nextStarted(l));
        AppRun.allowLocation(d);
        AppRun.idleUntil(() -> ((RecyclerView) d.findViewById(R.id.mobile_request_detail_view)).getAdapter().getItemCount() > 0);
        // After the grant the lines arrive and the detail's loader is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.mobile_request_detail_load).getVisibility());
    }
}
