/*
 * Tests the supplier-return flow on StoreKeeperActivity. Each test scans items with keypad
 * quantities, sends them and answers the order chooser. When a returned quantity exceeds stock, a
 * reasons screen (SubmitRefundActivity) is started. The test launches that screen itself, picks a
 * reason and hands its result back to the store screen. The assertions read the JSON documents
 * AppRun holds under "purchases" and "refunds" after the send.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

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

/** Supplier return: items returned against the supplier's refunds picked, and the reasons for the lines sent back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SubmitRefundActivityTest {
    private StoreKeeperActivity s;

    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Before
    public void setUp() throws Exception {
        // Signs in as "bat", taps the purchase-return tile and launches StoreKeeperActivity with
        // the intent that tap started, so every test begins on the return screen.
        s = AppRun.launch(StoreKeeperActivity.class, StoreRun.openTile(AppRun.signIn("bat", "bat123", 0), "Худалдан авалтын буцаалт"));
    }

    /**
     * Returns the most recently held purchase document; with none held, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static JsonObject lastDocument() {
        List<JsonObject> docs = AppRun.held("purchases");
        return docs.get(docs.size() - 1);
    }

    @Test
    public void returnWithAReasonForTheLineBeyondStock() {
        StoreKeeperActivityTest.receive(s, "8650000000028", R.id.store_num_3, R.id.store_num_0, R.id.store_num_save);  // 30, 24 in stock
        // A second item with quantity 2, which stays within stock and so does not appear on the
        // reasons list below.
        StoreKeeperActivityTest.receive(s, "8650000000035", R.id.store_num_2, R.id.store_num_save);
        s.findViewById(R.id.store_send_btn).performClick();
        // Index 0 picks the first refund request the chooser lists, so the return is linked to it.
        StoreKeeperActivityTest.chooseOrders(s, "Худалдан авалтын буцаалтын хүсэлт илгээх гэж байна. Үргэлжлүүлэх үү ?", 0);

        // The reasons intent is kept because the result must later be delivered against this same
        // request.
        Intent reasons = AppRun.nextStarted(s);
        SubmitRefundActivity r = AppRun.launch(SubmitRefundActivity.class, new Intent(reasons));
        RecyclerView list = r.findViewById(R.id.submit_refund_view);
        // Lets the RecyclerView lay out its rows before their texts are read.
        StoreRun.idle();
        // Only the over-stock line is listed: 30 returned against 24 in stock gives the excess
        // "+6.0".
        assertEquals(List.of("Сүү 1л", "Баркод: 8650000000028", "Илүү    +6.0"), AppRun.texts(list));
        // Tapping the line opens the reason dialog; reason 2 is ticked and confirmed before the
        // screen is submitted.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog pick = StoreRun.dialog();
        ((CheckBox) pick.findViewById(R.id.refund_submit_reason_2)).setChecked(true);
        pick.findViewById(R.id.refund_submit_reason_btn).performClick();
        r.findViewById(R.id.submit_refund_btn).performClick();
        // Robolectric does not carry a result between separately launched activities, so the
        // reasons screen's result code and intent are passed to the store screen by hand.
        shadowOf(s).receiveResult(reasons, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        AppRun.idleUntil(() -> "Амжилттай хадгаллаа".equals(AppRun.lastToast()));

        JsonObject doc = lastDocument();
        assertEquals("refund", doc.get("kind").getAsString());
        assertEquals(2, doc.getAsJsonArray("lines").size());
        // The picked reason is stored on the document's second line, and the refund chosen at step
        // 95 now points at this document's pkey.
        assertEquals("Шалтгаан 2", doc.getAsJsonArray("lines").get(1).getAsJsonObject().get("reasonMsg").getAsString());
        assertEquals(doc.get("pkey").getAsString(), AppRun.held("refunds").get(0).get("linkedTo").getAsString());
        // A successful send clears the scanned item list.
        assertEquals(0, s.itemList.size());
    }

    @Test
    public void aReturnWithinStockWithoutRefundsToPickNeedsNoReason() {
        // Keys 1 and 0 give quantity 10, which is within stock, so no reason is needed.
        StoreKeeperActivityTest.receive(s, "8650000000042", R.id.store_num_1, R.id.store_num_0, R.id.store_num_save);
        s.findViewById(R.id.store_send_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so chooseOrders below can still take
        // the same start.
        ChooseOrderActivity c = AppRun.launch(ChooseOrderActivity.class, new Intent(shadowOf(s).peekNextStartedActivity()));
        // The choose button is enabled only once the refund lookup has finished, and only then is
        // the "none found" text shown.
        AppRun.idleUntil(() -> c.findViewById(R.id.choose_btn).isEnabled());
        assertTrue(AppRun.texts(c.getWindow().getDecorView()).contains("Буцаалтын хүсэлт олдсонгүй"));
        // No index is passed, so the send is confirmed with no refund picked.
        StoreKeeperActivityTest.chooseOrders(s, "Худалдан авалтын буцаалтын хүсэлт илгээх гэж байна. Үргэлжлүүлэх үү ?");
        AppRun.idleUntil(() -> "Буцаалтын хүсэлт амжилттай илгээгдлээ".equals(AppRun.lastToast()));
        assertEquals(1, lastDocument().getAsJsonArray("lines").size());
        // No reasons screen follows, which is why the start queue is empty.
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }
}
