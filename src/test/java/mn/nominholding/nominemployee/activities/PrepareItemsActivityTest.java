/*
 * Robolectric tests of the suggested-items tab of the order screen and of PrepareItemsActivity,
 * which reviews the picked items and sends them as orders. setUp opens the order screen from home
 * tile 7, switches its pager to the second tab and waits for five suggestion rows. Each test then
 * picks rows, sets quantities on the keypad dialog or scans a code, and follows the intent that
 * the order button starts into the review screen. OrderSteps performs the layout, row lookup,
 * dialog and scan steps.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Suggested items: OrderActivity's second tab, the picked items reviewed and ordered. */
@RunWith(RobolectricTestRunner.class)
public class PrepareItemsActivityTest {
    private OrderActivity orders;
    private RecyclerView list;

    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Before
    public void setUp() throws Exception {
        orders = OrderSteps.fromTile("bat", "bat123", 7, OrderActivity.class);
        ((ViewPager) orders.findViewById(R.id.act_order_pager)).setCurrentItem(1);
        list = orders.findViewById(R.id.order_home2_recyclerview);
        // Waits for exactly five suggestion rows before any test touches them.
        OrderSteps.rows(list, 5);
    }

    @Test
    public void pickedSuggestionsBecomeOrdersForTheChosenDay() {
        orders.findViewById(R.id.order_home2_btn).performClick();
        // Pressing order with nothing picked only shows this toast and starts no screen.
        assertEquals("Бараа сонгогдоогүй байна !!!", AppRun.lastToast());
        // Picks rows 1, 2 and 4; add on row 1 then raises that row's quantity.
        for (int position : new int[]{1, 2, 4})
            OrderSteps.row(list, position).findViewById(R.id.order_item_picked).performClick();
        OrderSteps.row(list, 1).findViewById(R.id.order_item_add).performClick();
        orders.findViewById(R.id.order_home2_btn).performClick();

        PrepareItemsActivity prepare = AppRun.launch(PrepareItemsActivity.class, AppRun.nextStarted(orders));
        List<String> screen = AppRun.texts(prepare.getWindow().getDecorView());
        // The message lists every screen text, so a failure shows what was actually rendered.
        assertTrue(screen.toString(), screen.containsAll(List.of("SKU: 3.00", "Нийт: 47.0", "Сүү Трейд ХХК", "13.0")));
        prepare.findViewById(R.id.prepare_btn).performClick();
        Dialog date = OrderSteps.dialog();
        // Confirms the receive-date dialog after pressing its add button, and then waits for the
        // success view.
        date.findViewById(R.id.order_receive_add).performClick();
        date.findViewById(R.id.order_receive_btn).performClick();
        AppRun.idleUntil(() -> prepare.findViewById(R.id.prepare_success).getVisibility() == View.VISIBLE);

        prepare.findViewById(R.id.prepare_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(prepare).getNextStartedActivity().getComponent().getClassName());
        // A new order screen from an empty intent lists the placed orders on its first tab, and
        // the test waits for nine rows.
        OrderActivity again = AppRun.launch(OrderActivity.class, new Intent());
        RecyclerView placed = again.findViewById(R.id.order_home1_recyclerview);
        OrderSteps.rows(placed, 9);
        assertTrue(OrderSteps.texts(placed).containsAll(List.of("Сүү Трейд ХХК", "З/Тоо: 23.00", "Ундаа Түгээлт ХХК", "З/Тоо: 24.00")));
    }

    @Test
    public void aScannedItemSetInBoxesIsWarnedUnderTheSuggestionAndCanBeDropped() {
        orders.findViewById(R.id.order_home2_camera).performClick();
        // The scanned code replaces the suggestions, so the list then holds two rows.
        OrderSteps.scan(orders, "8650000000059");
        OrderSteps.rows(list, 2);
        OrderSteps.row(list, 1).findViewById(R.id.order_item_qty).performClick();
        Dialog pad = OrderSteps.dialog();
        // CE clears the keypad, 2 is typed, and the box button applies the value as a box count.
        pad.findViewById(R.id.pop_ce).performClick();
        pad.findViewById(R.id.pop_two).performClick();
        pad.findViewById(R.id.pop_boxBtn).performClick();
        OrderSteps.row(list, 1).findViewById(R.id.order_item_picked).performClick();
        assertTrue(OrderSteps.texts(list).containsAll(List.of("Кола 1.5л", "Хайрцагны тоо: 2", "12")));
        orders.findViewById(R.id.order_home2_btn).performClick();

        PrepareItemsActivity prepare = AppRun.launch(PrepareItemsActivity.class, AppRun.nextStarted(orders));
        prepare.findViewById(R.id.prepare_btn).performClick();
        Dialog warn = OrderSteps.dialog();
        // Sending shows a warning dialog. Answering no keeps the review screen open so the line
        // can still be dropped.
        assertTrue(OrderSteps.texts(warn).toString().contains("30%-р бага"));
        warn.findViewById(R.id.alert_dialog_no).performClick();
        RecyclerView lines = prepare.findViewById(R.id.prepare_recycler);
        OrderSteps.row(lines, 1).findViewById(R.id.order_draft_row_image).performClick();
        // Confirming the removal empties the review list and drops the SKU count to 0.
        OrderSteps.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        assertEquals(0, lines.getAdapter().getItemCount());
        assertTrue(AppRun.texts(prepare.getWindow().getDecorView()).contains("SKU: 0"));
    }

    @Test
    public void aDigitTypedOnTheKeypadExtendsTheWholeQuantity() {
        OrderSteps.row(list, 1).findViewById(R.id.order_item_qty).performClick();
        Dialog pad = OrderSteps.dialog();
        pad.findViewById(R.id.pop_five).performClick();
        pad.findViewById(R.id.pop_save).performClick();
        // The keypad starts from the row's current quantity and appends digits: 12 followed by 5
        // gives 125.
        assertEquals("125", ((TextView) OrderSteps.row(list, 1).findViewById(R.id.order_item_qty)).getText().toString());
    }
}
