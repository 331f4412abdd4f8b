/*
 * Drives the movement-request screen by hand-running each picker it starts. pickType chooses a
 * direction in a dialog. pickDivision launches the branch picker itself, taps a row and feeds its
 * result back with receiveResult. takeBranchOrder does the same for the orders picker, which the
 * screen opens only after a branch is chosen for the send type. scan types a barcode followed by a
 * newline, waits for itemList to grow and presses keypad buttons. send confirms and waits for the
 * success toast. The tests then read the JSON of the last held request.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

/** Movement request: direction and branch picked, items scanned or taken from the branch's order, sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MobileRequestActivityTest {
    /**
     * Set fresh in setUp before each test, so every test starts from a signed-in home screen.
     */
    private MainActivity home;

    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Before
    public void setUp() throws Exception {
        home = AppRun.signIn("bat", "bat123", 0);
    }

    /** Picks "Илгээх" (row 1) or "Хүлээн авах" (row 2) in the type dialog. */
    static void pickType(MobileRequestActivity m, int row) {
        // The type dialog reuses the refund-reason layout ids, and both a row tap and the button
        // tap are needed to commit the choice.
        m.findViewById(R.id.mobile_request_type).performClick();
        Dialog d = StoreRun.dialog();
        d.findViewById(row == 1 ? R.id.refund_reason_1_layout : R.id.refund_reason_2_layout).performClick();
        d.findViewById(R.id.refund_reason_btn).performClick();
    }

    /** Picks the branch at the row of the branch list. */
    static void pickDivision(MobileRequestActivity m, int row) {
        m.findViewById(R.id.mobile_request_division).performClick();
        // The screen only asks for the picker; the test launches it with a copy of that intent and
        // later answers the same request.
        Intent asked = AppRun.nextStarted(m);
        MobileRequestDivisionsActivity d = AppRun.launch(MobileRequestDivisionsActivity.class, new Intent(asked));
        RecyclerView list = d.findViewById(R.id.mobile_request_divisions_recyclerview);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Once the adapter has items, a further idle lets the row views be laid out, so the holder
        // lookup on the next line finds them.
        StoreRun.idle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.location_row_xml).performClick();
        d.findViewById(R.id.mobile_request_divisions_btn).performClick();
        // The picker's own result code and intent are replayed into the request screen as if the
        // picker had finished.
        shadowOf(m).receiveResult(asked, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
    }

    /** Sends to the branch at row 0 and takes the first line of its order that opens. */
    static void takeBranchOrder(MobileRequestActivity m) {
        pickType(m, 1);
        pickDivision(m, 0);
        // The orders picker is started by the screen itself after the branch result arrives, so
        // this works only after pickType(m, 1) and then pickDivision.
        Intent asked = AppRun.nextStarted(m);
        MobileRequestOrdersActivity o = AppRun.launch(MobileRequestOrdersActivity.class, new Intent(asked));
        RecyclerView orders = o.findViewById(R.id.mobile_request_orders_recyclerview);
        AppRun.idleUntil(() -> orders.getAdapter().getItemCount() > 0);
        StoreRun.idle();
        orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.invoice_row_xml).performClick();
        o.findViewById(R.id.mobile_request_orders_btn).performClick();
        shadowOf(m).receiveResult(asked, shadowOf(o).getResultCode(), shadowOf(o).getResultIntent());
        // Taking the first order adds exactly one line, and waiting for it keeps later assertions
        // from racing the load.
        AppRun.idleUntil(() -> m.itemList.size() == 1);
    }

    static void scan(MobileRequestActivity m, String code, int... keys) {
        // The count is captured first so the wait below ends only when this scan has added a row.
        int before = m.itemList.size();
        ((EditText) m.findViewById(R.id.mobile_request_edit)).setText(code + "\n");
        AppRun.idleUntil(() -> m.itemList.size() > before);
        // The keypad buttons are pressed after the row exists, so they apply to the row just
        // scanned.
        StoreRun.click(m, keys);
    }

    static void send(MobileRequestActivity m) {
        m.findViewById(R.id.mobile_request_send_btn).performClick();
        StoreRun.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        // The request is saved only after the confirm dialog's yes button and the server reply, so
        // the test waits for the success toast.
        AppRun.idleUntil(() -> "Амжилттай хадгаллаа !!!".equals(AppRun.lastToast()));
    }

    static JsonObject lastRequest() {
        List<JsonObject> all = AppRun.held("requests");
        // The held list grows by append, so its last entry is the request just sent.
        return all.get(all.size() - 1);
    }

    private static String text(MobileRequestActivity m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    @Test
    public void shipmentTakesTheBranchOrdersLinesAndAScannedBox() {
        MobileRequestActivity m = AppRun.launch(MobileRequestActivity.class, StoreRun.openTile(home, "Хүргэлт"));
        takeBranchOrder(m);                                              // Зайсан салбар: its order opens
        StoreRun.idle();
        assertEquals(List.of("Сүү 1л", "Баркод : 8650000000028", "Сүү Трейд ХХК", "24", "Захиалсан тоо : 24.0", "хайрцагны тоо : 2", "хайрцаг дахь тоо : 12"),
                AppRun.texts(m.findViewById(R.id.mobile_request_view)));
        // The edit option behind row 0's swipe reopens the keypad for the milk line taken from the
        // order.
        PosRun.swipeOption(m.findViewById(R.id.mobile_request_view), 0, R.id.request_edit_task);
        StoreRun.click(m, R.id.mobile_request_num_ce, R.id.mobile_request_num_3, R.id.request_num_box);   // 3 boxes, not 2
        scan(m, "8650000000042", R.id.request_num_box);                       // one box of water
        // The total is 36 + 24 = 60.0: three boxes of 12 milk give 36, and one box of water gives
        // 24.
        assertEquals("60.0", text(m, R.id.mobile_request_qty));

        send(m);
        JsonObject sent = lastRequest();
        assertEquals("ConsignmentSend", sent.get("invType").getAsString());
        assertEquals(102, sent.get("divisionKey").getAsInt());
        // The scanned water line comes first, with an empty orderHdrKey and an orderQty of 0. The
        // order line keeps its header key "504" and its ordered 24 while its qty becomes 36.
        assertEquals("[{\"itemKey\":1004,\"barcodeKey\":\"11006\",\"qty\":24,\"orderHdrKey\":\"\",\"orderQty\":0,\"boxQty\":1,\"price\":0},"
                + "{\"itemKey\":1002,\"barcodeKey\":\"11003\",\"qty\":36,\"orderHdrKey\":\"504\",\"orderQty\":24,\"boxQty\":3,\"price\":0}]", sent.get("lines").toString());
        // After sending, the branch label resets to its prompt and the item list empties, ready
        // for a new request.
        assertEquals("Салбар сонгох", text(m, R.id.mobile_request_division));
        assertEquals(0, m.itemList.size());
    }

    @Test
    public void aRescannedRowGetsItsOwnKeypadButtons() {
        MobileRequestActivity m = AppRun.launch(MobileRequestActivity.class, StoreRun.openTile(home, "Хүргэлт"));
        pickType(m, 1);
        pickDivision(m, 0);
        scan(m, "8650000000073", R.id.mobile_request_num_save);          // eggs: pieces only
        scan(m, "18650000000018", R.id.request_num_box);                  // a box of bread
        ((EditText) m.findViewById(R.id.mobile_request_edit)).setText("8650000000073\n");
        StoreRun.idle();
        assertEquals(View.VISIBLE, m.findViewById(R.id.mobile_request_num_save).getVisibility());
        // The keypad shows the rescanned egg row's buttons (save only), not the box button left
        // from the bread scan.
        assertEquals(View.GONE, m.findViewById(R.id.request_num_box).getVisibility());
    }

    @Test
    public void typeAndBranchComeFirstAndTheOrderPickerWantsAPick() {
        MobileRequestActivity m = AppRun.launch(MobileRequestActivity.class, StoreRun.openTile(home, "Хүргэлт"));
        ((EditText) m.findViewById(R.id.mobile_request_edit)).setText("8650000000042\n");
        assertEquals("Бараа нэмхээс өмнө илгээх төрлөө сонгоно уу !!!", AppRun.lastToast());
        pickType(m, 1);
        scan(m, "8650000000042", R.id.mobile_request_num_save);
        // With a type and a row but no branch, sending stops at a toast.
        m.findViewById(R.id.mobile_request_send_btn).performClick();
        assertEquals("Салбар сонгоно уу !!!", AppRun.lastToast());

        pickDivision(m, 0);
        // Picking a branch for a send opens the orders picker, which is launched here directly.
        MobileRequestOrdersActivity o = AppRun.launch(MobileRequestOrdersActivity.class, new Intent(AppRun.nextStarted(m)));
        AppRun.idleUntil(() -> ((RecyclerView) o.findViewById(R.id.mobile_request_orders_recyclerview)).getAdapter().getItemCount() > 0);
        o.findViewById(R.id.mobile_request_orders_btn).performClick();       // nothing picked
        assertEquals("Ямар нэгэн захиалга сонгоно уу !!!", AppRun.lastToast());
        // The picker stays open when its button is pressed with no order chosen.
        assertFalse(o.isFinishing());
    }

    @Test
    public void aVendorReturnHoldsOneSuppliersItemsOnly() {
        MobileRequestActivity m = AppRun.launch(MobileRequestActivity.class, StoreRun.openTile(home, "Үйлдвэрлэлээс буцаалт"));
        // Type row 2 with branch row 1 on the vendor-return tile; the request is saved as
        // VendorRefundReceive.
        pickType(m, 2);
        pickDivision(m, 1);
        // Five pieces of milk set the supplier of this request.
        scan(m, "8650000000028", R.id.mobile_request_num_5, R.id.mobile_request_num_save);
        ((EditText) m.findViewById(R.id.mobile_request_edit)).setText("8650000000042\n");
        // A water code from another supplier is refused with a toast, and no row is added.
        AppRun.idleUntil(() -> "Өөр харилцагчийн бараа байна !!!".equals(AppRun.lastToast()));
        // A third item from the milk's supplier is accepted, so the request ends with two lines.
        scan(m, "8650000000035", R.id.mobile_request_num_2, R.id.mobile_request_num_save);
        send(m);
        assertEquals("VendorRefundReceive", lastRequest().get("invType").getAsString());
        assertEquals(2, lastRequest().getAsJsonArray("lines").size());
    }

    @Test
    public void anOrdersLinesAreCountedAndAThousandBoxesCanBeEditedAgain() {
        MobileRequestActivity m = AppRun.launch(MobileRequestActivity.class, StoreRun.openTile(home, "Хүргэлт"));
        takeBranchOrder(m);
        // One line from the order gives a count of 1 and a quantity of 24.0.
        assertEquals(List.of("1", "24.0"), List.of(text(m, R.id.mobile_request_count), text(m, R.id.mobile_request_qty)));

        RecyclerView rows = m.findViewById(R.id.mobile_request_view);
        PosRun.swipeOption(rows, 0, R.id.request_edit_task);
        // Clear, 1, 0, 0, 0, then the box button sets 1000 boxes on the order line.
        StoreRun.click(m, R.id.mobile_request_num_ce, R.id.mobile_request_num_1, R.id.mobile_request_num_0,
                R.id.mobile_request_num_0, R.id.mobile_request_num_0, R.id.request_num_box);
        PosRun.swipeOption(rows, 0, R.id.request_edit_task);
        StoreRun.click(m, R.id.request_num_box);                          // the 1000 boxes kept as they were
        // 1000 boxes of 12 give 12000.0, and pressing the box button on the reopened pad leaves
        // that unchanged.
        assertEquals("12000.0", text(m, R.id.mobile_request_qty));
    }

    @Test
    public void theBranchListLoadsOnceLocationIsAllowed() {
        MobileRequestActivity m = AppRun.launch(MobileRequestActivity.class, StoreRun.openTile(home, "Хүргэлт"));
        m.findViewById(R.id.mobile_request_division).performClick();
        // Location is denied before the picker starts, so its first load cannot proceed until
        // allowLocation grants it inside the picker.
        AppRun.denyLocation();
        MobileRequestDivisionsActivity d = AppRun.launch(MobileRequestDivisionsActivity.class, new Intent(AppRun.nextStarted(m)));
        AppRun.allowLocation(d);
        RecyclerView list = d.findViewById(R.id.mobile_request_divisions_recyclerview);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Once rows arrive after the grant, the loader is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.mobile_request_divisions_loader).getVisibility());
    }
}
