/*
 * Exercises paging and search in the purchase list. Extra documents are added to the held
 * purchases before the list opens, so there is more than a page. Scrolling to the end loads the
 * next page, and a reference search replaces the rows with the matching document. An empty search
 * brings back the first page. The second test checks that an empty keyboard search starts no load,
 * and that a row tap while a search runs still lets its result arrive.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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

/** Purchase documents: the list pages on as it is scrolled and is searched by reference. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PurchaseListActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Test
    public void theListPagesOnAndIsSearched() {
        for (int i = 0; i < 25; i++) {                                  // older receipts, more than a page
            // The documents get pkeys 7000 to 7024 and matching XA references, all in Confirm
            // status, with no lines, for supplier 201 and location 101.
            JsonObject d = new JsonObject();
            d.addProperty("pkey", 7000 + i);
            d.addProperty("kind", "purchase");
            d.addProperty("ref", "XA-" + (7000 + i));
            d.addProperty("date", LocalDate.now().minusDays(10).toString());
            d.addProperty("customerKey", "201");
            d.addProperty("locationKey", 101);
            d.addProperty("status", "Confirm");
            d.add("lines", new JsonArray());
            AppRun.held("purchases").add(d);
        }
        PurchaseListActivity l = PurchaseDetailActivityTest.list(StoreRun.openTile(AppRun.signIn("saraa", "saraa123", 0), "Худалдан авалтын жагсаалт"));
        RecyclerView rows = l.findViewById(R.id.purchase_list_view);
        // A page holds 20 documents; with their date headers the adapter holds 23 items.
        assertEquals(20 + 3, rows.getAdapter().getItemCount());          // 20 receipts under 3 dates
        // Position 22 is the last item; reaching it loads the next page, 27 documents under 3
        // dates, or 30 items.
        rows.scrollToPosition(22);
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 27 + 3);

        EditText search = l.findViewById(R.id.purchase_list_search);
        search.setText("XA-952");
        l.findViewById(R.id.purchase_list_search_layout).performClick();
        // A match shows one date header and the document, 2 items, with its reference prefixed by
        // #.
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        StoreRun.idle();
        assertTrue(AppRun.texts(rows).containsAll(List.of("#XA-952", "Говь Хүнс ХХК")));
        // Clearing the text and searching again returns to the first page of 23 items.
        search.setText("");
        l.findViewById(R.id.purchase_list_search_layout).performClick();
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 23);
    }

    @Test
    public void anEmptyKeyboardSearchAndATapWhileASearchLoads() {
        PurchaseListActivity l = PurchaseDetailActivityTest.list(StoreRun.openTile(AppRun.signIn("saraa", "saraa123", 0), "Худалдан авалтын жагсаалт"));
        RecyclerView rows = l.findViewById(R.id.purchase_list_view);
        EditText search = l.findViewById(R.id.purchase_list_search);
        // A keyboard search with empty text leaves the loading view hidden, so no request was
        // started.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotEquals(View.VISIBLE, l.findViewById(R.id.purchase_list_load).getVisibility());

        // The row's centre is measured before the search, so the touch lands where a row is while
        // the search is loading.
        View row = rows.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        search.setText("XA-952");
        l.findViewById(R.id.purchase_list_search_layout).performClick();
        // A down and an up touch arrive while the search loads, yet the list still settles on the
        // match's 2 items.
        PosRun.touch(rows, MotionEvent.ACTION_DOWN, 20, y);
        PosRun.touch(rows, MotionEvent.ACTION_UP, 20, y);
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
    }
}
