/*
 * Tests the order draft. Items picked per supplier on the order screens are written to the local
 * draft table through DBHelper, and the count appears on a badge in the toolbar. openOrderAdd
 * builds OrderAddActivity with a kept controller so a test can pause and resume it. The
 * DraftActivity opened from the badge lists the draft grouped by supplier, deletes lines and sends
 * it, and sending clears the table. Other tests check box-only barcodes, deleting lines one by one
 * with a warning on sending, and a grouped quantity surviving a re-save on the keypad.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.models.OrderDraftModel;
import mn.nominholding.nominemployee.services.DBHelper;

/** Order draft: items per supplier into the local draft, the badge, the draft sent and cleared. */
@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {
    /**
     * Built on the application context in setUp so the tests can read and seed the same draft
     * table the activities write.
     */
    private DBHelper db;

    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Before
    public void setUp() throws Exception {
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    /** OrderAddActivity as OrderActivity's plus item opens it, with its controller (the badge updates on resume). */
    private static ActivityController<OrderAddActivity> openOrderAdd() {
        OrderActivity orders = OrderSteps.fromTile("bat", "bat123", 7, OrderActivity.class);
        shadowOf(orders).clickMenuItem(R.id.menu_plus);
        // The started intent is made explicit for OrderAddActivity and built through
        // Robolectric.buildActivity, so the test keeps the controller instead of only the
        // activity.
        Intent add = AppRun.nextStarted(orders).setClassName(orders, OrderAddActivity.class.getName());
        return Robolectric.buildActivity(OrderAddActivity.class, add).setup();
    }

    private static View badge(OrderAddActivity add) {
        return ((Toolbar) add.findViewById(R.id.act_order_add_toolbar)).getMenu().findItem(R.id.menu_draft).getActionView();
    }

    @Test
    public void itemsOfTwoSuppliersAreDraftedAndSentWithTheirSuggestedQuantities() {
        ActivityController<OrderAddActivity> controller = openOrderAdd();
        OrderAddActivity add = controller.get();
        RecyclerView suppliers = add.findViewById(R.id.orderadd_new_view);
        // Three supplier rows must be laid out before row 1 can be tapped.
        OrderSteps.rows(suppliers, 3);
        OrderSteps.tap(suppliers, 1);
        OrderAddItemActivity items = AppRun.launch(OrderAddItemActivity.class, AppRun.nextStarted(add));
        RecyclerView list = items.findViewById(R.id.order_add_item_view);
        OrderSteps.rows(list, 4);
        OrderSteps.row(list, 1).findViewById(R.id.order_item_picked).performClick();
        // The add button on row 1 changes the quantity of an item already ticked; row 2 is ticked
        // as it stands.
        OrderSteps.row(list, 1).findViewById(R.id.order_item_add).performClick();
        OrderSteps.row(list, 2).findViewById(R.id.order_item_picked).performClick();
        items.findViewById(R.id.order_add_item_btn).performClick();
        OrderSteps.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        assertTrue(items.isFinishing());
        // Pausing and resuming stands in for returning from the finished item screen, which is
        // when the badge rereads the draft count.
        controller.pause().resume();
        // Two lines were drafted from this supplier, so the badge reads 2.
        assertEquals("2", ((TextView) badge(add).findViewById(R.id.draft_layout_text)).getText().toString());

        ((ViewPager) add.findViewById(R.id.act_order_add_pager)).setCurrentItem(1);
        RecyclerView all = add.findViewById(R.id.orderadd_new_item_view);
        AppRun.idleUntil(() -> all.getAdapter().getItemCount() > 2);
        OrderSteps.row(all, 1).findViewById(R.id.order_item_picked).performClick();
        add.findViewById(R.id.orderadd_new_item_btn).performClick();
        OrderSteps.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        // The all-items page updates the badge at once, without a resume, giving 2 + 1 = 3.
        assertEquals("3", ((TextView) badge(add).findViewById(R.id.draft_layout_text)).getText().toString());

        badge(add).performClick();
        DraftActivity draft = AppRun.launch(DraftActivity.class, AppRun.nextStarted(add));
        List<String> screen = AppRun.texts(draft.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.containsAll(List.of("SKU: 3", "Нийт: 15.0", "Говь Хүнс ХХК", "Сүү Трейд ХХК")));
        draft.findViewById(R.id.act_draft_btn).performClick();
        OrderSteps.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        // A second dialog follows the confirmation, and its receive button is what completes the
        // send.
        OrderSteps.dialog().findViewById(R.id.order_receive_btn).performClick();
        AppRun.idleUntil(() -> draft.findViewById(R.id.act_draft_success).getVisibility() == View.VISIBLE);
        // Once the success view shows, the draft table is empty.
        assertEquals(0, db.numberOfRows());

        OrderActivity orders = AppRun.launch(OrderActivity.class, new Intent());
        RecyclerView placed = orders.findViewById(R.id.order_home1_recyclerview);
        // Nine orders are listed after sending, and the one at position 1 opens with two detail
        // rows.
        OrderSteps.rows(placed, 9);
        OrderSteps.tap(placed, 1);
        OrderDetailActivity detail = AppRun.launch(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity());
        OrderSteps.rows(detail.findViewById(R.id.detail_recycler), 2);
        screen = AppRun.texts(detail.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.containsAll(List.of("Сүү Трейд ХХК", "Нийт: 14", "Санал болгосон тоо : 12.0")));
    }

    @Test
    public void aBoxBarcodeIsDraftedOnlyInBoxes() {
        OrderAddActivity add = openOrderAdd().get();
        ((ViewPager) add.findViewById(R.id.act_order_add_pager)).setCurrentItem(1);
        RecyclerView all = add.findViewById(R.id.orderadd_new_item_view);
        AppRun.idleUntil(() -> all.getAdapter().getItemCount() > 2);
        add.findViewById(R.id.orderadd_new_item_camera).performClick();
        // Scanning a box barcode filters the all-items list so only position 1 holds an item row.
        OrderSteps.scan(add, "18650000000025");
        OrderSteps.rows(all, 2);
        OrderSteps.row(all, 1).findViewById(R.id.order_item_picked).performClick();
        add.findViewById(R.id.orderadd_new_item_btn).performClick();
        // Drafting a box-barcode item with no box count is refused with this toast.
        assertEquals("18650000000025 баркодтой бараа хайрцагны баркодтой тул хайрцагны тоо оруулна уу !!!", AppRun.lastToast());

        OrderSteps.row(all, 1).findViewById(R.id.order_item_qty).performClick();
        Dialog pad = OrderSteps.dialog();
        // For a box item the pad hides its plain save, so only the box button can store the
        // quantity.
        assertEquals(View.GONE, pad.findViewById(R.id.pop_save).getVisibility());
        pad.findViewById(R.id.pop_ce).performClick();
        pad.findViewById(R.id.pop_two).performClick();
        pad.findViewById(R.id.pop_boxBtn).performClick();
        add.findViewById(R.id.orderadd_new_item_btn).performClick();
        OrderSteps.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        OrderDraftModel row = db.getAllOrder().get(0);
        // Two boxes are stored as an item quantity of 24.0, that is 2 × 12 per box, with boxQty 2.
        assertEquals("24.0", row.getItemQty());
        assertEquals(2, row.getBoxQty());
    }

    @Test
    public void linesAreDeletedOneByOneAndAMissingSuggestionIsWarnedNotCrashed() {
        // Rows as the item screens write them: quantities as Double text, "null" for no suggestion.
        db.InsertOrUpdate("201", "Говь Хүнс ХХК", "", "1001", "11001", "Талх цагаан 500гр", "100101", "8650000000011", "0", "5.0", "null", "0", "12");
        db.InsertOrUpdate("202", "Сүү Трейд ХХК", "", "1002", "11003", "Сүү 1л", "200201", "8650000000028", "0", "12.0", "12.0", "0", "12");
        db.InsertOrUpdate("202", "Сүү Трейд ХХК", "", "1003", "11005", "Тараг 500гр", "200202", "8650000000035", "0", "12.0", "12.0", "0", "6");
        DraftActivity draft = AppRun.launch(DraftActivity.class, new Intent());
        RecyclerView list = draft.findViewById(R.id.act_draft_view);
        // Five rows: one header for each of the two suppliers plus the three lines.
        OrderSteps.rows(list, 5);

        OrderSteps.row(list, 4).findViewById(R.id.order_draft_row_image).performClick();
        OrderSteps.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        // The last line is removed, and its supplier header stays because another line remains
        // under it.
        OrderSteps.rows(list, 4);
        draft.findViewById(R.id.act_draft_btn).performClick();
        Dialog warn = OrderSteps.dialog();
        // Sending with a line whose suggestion is "null" shows this warning dialog instead of
        // crashing, and no is chosen so nothing is sent.
        assertTrue(OrderSteps.texts(warn).toString().contains("30%-р хэтэрсэн"));
        warn.findViewById(R.id.alert_dialog_no).performClick();

        OrderSteps.row(list, 1).findViewById(R.id.order_draft_row_image).performClick();
        OrderSteps.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        // Deleting the only line of the first supplier also removes its header, so 4 rows become
        // 2.
        OrderSteps.rows(list, 2);
        OrderSteps.row(list, 1).findViewById(R.id.order_draft_row_image).performClick();
        OrderSteps.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        OrderSteps.rows(list, 0);
        assertEquals(0, db.numberOfRows());
        // Deleting the last line leaves an empty list, an empty table and an SKU count of 0.
        assertTrue(AppRun.texts(draft.getWindow().getDecorView()).contains("SKU: 0"));
    }

    @Test
    public void aThousandOnTheItemPadStaysWhenThePadIsSavedAgain() {
        OrderAddActivity add = openOrderAdd().get();
        ((ViewPager) add.findViewById(R.id.act_order_add_pager)).setCurrentItem(1);
        RecyclerView all = add.findViewById(R.id.orderadd_new_item_view);
        AppRun.idleUntil(() -> all.getAdapter().getItemCount() > 2);
        // The first pass clears the pad, enters 1000 and saves. The second reopens the pad on the
        // same row and saves at once.
        for (int[] keys : new int[][]{{R.id.pop_ce, R.id.pop_one, R.id.pop_zero, R.id.pop_zero, R.id.pop_zero, R.id.pop_save}, {R.id.pop_save}}) {
            OrderSteps.row(all, 1).findViewById(R.id.order_item_qty).performClick();
            Dialog pad = OrderSteps.dialog();
            for (int key : keys)
                pad.findViewById(key).performClick();
        }
        // The quantity is shown grouped as "1,000", and saving again unchanged must keep it 1000
        // instead of reading it back as 1.
        assertEquals("1,000", ((TextView) OrderSteps.row(all, 1).findViewById(R.id.order_item_qty)).getText().toString());
    }
}
