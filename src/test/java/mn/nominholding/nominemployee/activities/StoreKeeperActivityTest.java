/*
 * Tests for the goods receipt screen, held in s and opened fresh for each test by setUp through
 * the store tile after sign-in. receive() enters a code into the screen's edit field and waits for
 * a new item, then keys in the amount. chooseOrders() takes over the order choice screen that s
 * started: it picks rows and confirms the dialog, then delivers that screen's result back to s.
 * The tests then check the newest document in the held "purchases" list, and what is left in
 * s.itemList.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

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

/** Goods receipt: items received per supplier against the orders picked, then the reasons for the differences. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class StoreKeeperActivityTest {
    private StoreKeeperActivity s;

    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Before
    public void setUp() throws Exception {
        s = AppRun.launch(StoreKeeperActivity.class, StoreRun.openTile(AppRun.signIn("bat", "bat123", 0), "Худалдан авалт"));
    }

    /** Scans a code new to the list and keys the amount, ending with the save (or box) button. */
    static void receive(StoreKeeperActivity s, String code, int... keys) {
        // The size is captured first so that the wait ends only once this code has added a new
        // entry.
        int before = s.itemList.size();
        ((EditText) s.findViewById(R.id.store_edit)).setText(code + "\n");
        AppRun.idleUntil(() -> s.itemList.size() > before);
        StoreRun.click(s, keys);
    }

    /** On the order choice the caller opened: picks the rows, taps the button and confirms; and hands the result back. */
    static void chooseOrders(StoreKeeperActivity s, String dialogText, int... rows) {
        // The current dialog is remembered so that the wait below can detect the confirmation
        // dialog that the choice brings up.
        Dialog before = StoreRun.dialog();
        Intent choose = AppRun.nextStarted(s);
        ChooseOrderActivity c = AppRun.launch(ChooseOrderActivity.class, new Intent(choose));
        RecyclerView list = c.findViewById(R.id.choose_view);
        // The button becomes enabled once the orders have loaded; rows are clicked only after that
        // and a further idle.
        AppRun.idleUntil(() -> c.findViewById(R.id.choose_btn).isEnabled());
        StoreRun.idle();
        for (int row : rows)
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.choose_order_row_layout).performClick();
        c.findViewById(R.id.choose_btn).performClick();
        AppRun.idleUntil(() -> StoreRun.dialog() != before);
        assertTrue(AppRun.texts(StoreRun.dialog().getWindow().getDecorView()).contains(dialogText));
        StoreRun.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        // The choice screen's result code and intent are sent back to s against the intent that
        // requested them, which continues the send.
        shadowOf(s).receiveResult(choose, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    private static JsonObject lastDocument() {
        List<JsonObject> docs = AppRun.held("purchases");
        // The newest held document is the one this receipt just sent.
        return docs.get(docs.size() - 1);
    }

    @Test
    public void receiptAgainstAPickedOrderWithAReason() {
        receive(s, "8650000000011", R.id.store_num_2, R.id.store_num_box);     // 2 boxes of 12
        receive(s, "8650000000066", R.id.store_num_7, R.id.store_num_save);    // 7 where 5 were ordered
        // 7 received against 5 ordered is 140%, more than 30% over the order, so sending first
        // shows the excess warning.
        s.findViewById(R.id.store_send_btn).performClick();
        Dialog warning = StoreRun.dialog();
        assertTrue(AppRun.texts(warning.getWindow().getDecorView()).contains(
                "Орлогод авах бараа захиалсан тооноос 30%-р хэтэрсэн байна. Та хадгалахдаа итгэлтэй байна уу?"));
        warning.findViewById(R.id.alert_dialog_yes).performClick();
        chooseOrders(s, "Орлогод авж байгаа бараа захиалсан тооноос 30%-р хэтэрсэн байна. Та илгээхдээ итгэлтэй байна уу? (Эрхлэгчээр баталгаажуулагдах болно)", 0);

        // Because of the excess, the reasons screen is started after the order choice. It lists
        // one SKU and the send button.
        Intent reasons = AppRun.nextStarted(s);
        SubmitReasonActivity r = AppRun.launch(SubmitReasonActivity.class, new Intent(reasons));
        assertEquals(List.of("SKU : 1", "Илгээх"), AppRun.texts(r.getWindow().getDecorView()));
        ((EditText) r.findViewById(R.id.submit_reason_moreqty_edit)).setText("Урамшуулал");
        r.findViewById(R.id.submit_reason_btn).performClick();
        shadowOf(s).receiveResult(reasons, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        AppRun.idleUntil(() -> "Амжилттай хадгаллаа".equals(AppRun.lastToast()));

        JsonObject doc = lastDocument();
        // Order row 0 gives key 501. The document is stored as "PreRequest" with the typed reason
        // under qtyMore, it has both lines, and the list is emptied.
        assertEquals("[501]", doc.get("orderKeys").toString());
        assertEquals("PreRequest", doc.get("status").getAsString());
        assertEquals("Урамшуулал", doc.getAsJsonObject("reasons").get("qtyMore").getAsString());
        assertEquals(2, doc.getAsJsonArray("lines").size());
        assertEquals(0, s.itemList.size());
    }

    @Test
    public void anExactReceiptGoesStraightToTheOrderChoiceAndNeedsNoReason() {
        // 24 single units of the first item and exactly 5 of the second stay within the ordered
        // amounts.
        receive(s, "8650000000011", R.id.store_num_2, R.id.store_num_4, R.id.store_num_save);
        receive(s, "8650000000066", R.id.store_num_5, R.id.store_num_save);
        s.findViewById(R.id.store_send_btn).performClick();                    // within 30%: no warning
        chooseOrders(s, "Худалдан авалтын хүсэлт илгээх гэж байна. Үргэлжлүүлэх үү ?", 0);
        AppRun.idleUntil(() -> "Амжилттай бүртгэгдлээ !!!".equals(AppRun.lastToast()));
        // With nothing over the order, no reasons screen comes up and the status is "Request".
        assertEquals("Request", lastDocument().get("status").getAsString());
    }

    @Test
    public void onlyTheChosenSuppliersItemsGoAndUnorderedOnesAskForAReason() {
        ((EditText) s.findViewById(R.id.store_edit)).setText("999\n");
        AppRun.idleUntil(() -> "Баркодтой харгалзах бараа олдсонгүй !!!".equals(AppRun.lastToast()));
        receive(s, "8650000000028", R.id.store_num_save);                      // another supplier's milk
        receive(s, "8650000000073", R.id.store_num_3, R.id.store_num_save);    // eggs: no open order
        // The two received items belong to two suppliers, so the spinner has two entries.
        assertEquals(2, ((Spinner) s.findViewById(R.id.store_spinner)).getCount());
        s.findViewById(R.id.store_send_btn).performClick();
        StoreRun.dialog().findViewById(R.id.alert_dialog_yes).performClick();  // more than ordered (none)
        // No rows are picked, so the confirmation asks about sending without an order.
        chooseOrders(s, "Захиалга сонгохгүй илгээхдээ итгэлтэй байна уу? (Эрхлэгчээр баталгаажуулагдах болно)");
        SubmitReasonActivity r = AppRun.launch(SubmitReasonActivity.class, new Intent(AppRun.nextStarted(s)));
        assertTrue(AppRun.texts(r.findViewById(R.id.submit_reason_purchase)).contains("SKU : 1"));
        // The document has no order keys and one line, because only the chosen supplier's item
        // went; the other supplier's item stays in itemList.
        assertEquals("[]", lastDocument().get("orderKeys").toString());
        assertEquals(1, lastDocument().getAsJsonArray("lines").size());
        assertEquals(1, s.itemList.size());                                     // the milk waits for its own receipt
    }

    @Test
    public void aThousandReceivedIsEditedOnThePad() {
        // Keys 1, 0, 0, 0 enter 1000.
        receive(s, "8650000000066", R.id.store_num_1, R.id.store_num_0, R.id.store_num_0, R.id.store_num_0, R.id.store_num_save);
        // The swipe option on row 0 reopens the pad, and saving without new keys must keep the
        // quantity at exactly 1000.0.
        PosRun.swipeOption(s.findViewById(R.id.store_view), 0, R.id.edit_task);
        StoreRun.click(s, R.id.store_num_save);
        assertEquals(1000.0, s.itemList.get(0).getQty(), 0);
    }
}
