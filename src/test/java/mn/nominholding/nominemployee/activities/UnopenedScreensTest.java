/*
 * Opens screens directly with Robolectric and checks that each inflates a layout whose root is a
 * LinearLayout. It then drives PosItemActivity's price and quantity fields through the pop-up
 * keypad and the plus and minus buttons. It also checks the order-draft fragment's total over rows
 * inserted through DBHelper. keypad opens the pad by clicking a field, presses the given key ids
 * in order and saves.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.fragments.FragmentOrderAddDraft;
import mn.nominholding.nominemployee.fragments.FragmentPricing;
import mn.nominholding.nominemployee.services.DBHelper;

/** Screens that nothing opens: each shows its layout; PosItemActivity's keypad sets price and quantity. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    /**
     * The first child of the content frame is the root view of the activity's own layout.
     */
    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Opens the keypad from the field, presses the keys (ids) and saves. */
    static void keypad(TextView field, int... keys) {
        field.performClick();
        // The pad is the dialog that the click just opened.
        Dialog pad = ShadowDialog.getLatestDialog();
        for (int key : keys) pad.findViewById(key).performClick();
        pad.findViewById(R.id.pop_save).performClick();
    }

    @Test
    public void eachScreenShowsItsLayoutAndTheItemKeypadWorks() {
        for (Class<? extends Activity> type : java.util.Arrays.asList(LightActivity.class, PurchaseCustomActivity.class,
                PurchaseRefundActivity.class, RefundCustomActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // The class's simple name is the assertion message, so a failure names the screen.
            assertTrue(type.getSimpleName(), content(screen).getChildAt(0) instanceof LinearLayout);
        }
        LightActivity host = Robolectric.buildActivity(LightActivity.class).setup().get();
        FragmentPricing pricing = new FragmentPricing();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pricing).commitNow();
        assertTrue(pricing.getView() instanceof LinearLayout);

        PosItemActivity item = Robolectric.buildActivity(PosItemActivity.class).setup().get();
        TextView qty = item.findViewById(R.id.pos_item_qty);
        TextView price = item.findViewById(R.id.pos_item_price);
        // CE clears the field first, then keys 1, 2, 5, 0, point and 5 build "1250.5".
        keypad(price, R.id.pop_ce, R.id.pop_one, R.id.pop_two, R.id.pop_five, R.id.pop_zero, R.id.pop_point, R.id.pop_five);
        assertEquals("1250.5", price.getText().toString());
        // The last keypad dialog is still the latest one, and its header names the field being
        // edited.
        assertEquals("Үнэ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_header_text)).getText().toString());
        item.findViewById(R.id.pos_item_qty_add).performClick();
        item.findViewById(R.id.pos_item_qty_add).performClick();
        // Two presses of plus bring the quantity to 3.
        assertEquals("3", qty.getText().toString());
        // Quantity takes at most 6 characters; plus and minus count whole numbers and stop at 0.
        keypad(qty, R.id.pop_ce, R.id.pop_nine, R.id.pop_nine, R.id.pop_nine, R.id.pop_nine, R.id.pop_nine, R.id.pop_nine, R.id.pop_nine);
        // Seven nines were pressed but only six are kept.
        assertEquals("999999", qty.getText().toString());
        keypad(qty, R.id.pop_ce, R.id.pop_two, R.id.pop_point, R.id.pop_five);
        item.findViewById(R.id.pos_item_qty_add).performClick();
        // After 2.5, plus leaves the value as it is.
        assertEquals("2.5", qty.getText().toString());
        keypad(qty, R.id.pop_ce, R.id.pop_one);
        item.findViewById(R.id.pos_item_qty_minus).performClick();
        item.findViewById(R.id.pos_item_qty_minus).performClick();
        // From 1, the first minus reaches 0 and the second stays at 0.
        assertEquals("0", qty.getText().toString());
    }

    @Test
    public void theOrderDraftTotalAddsDecimalQuantities() {
        LightActivity host = Robolectric.buildActivity(LightActivity.class).setup().get();
        DBHelper db = new DBHelper(host);
        // The tenth argument is the quantity: 2.5 here and 3 in the next row.
        db.insertOrder("7", "Сүү Трейд ХХК", "", "1002", "11003", "Сүү 1л", "100201", "8650000000028", "12", "2.5", "0", "0", "0");
        db.insertOrder("7", "Сүү Трейд ХХК", "", "1004", "11006", "Ус 1л", "100401", "8650000000042", "12", "3", "0", "0", "0");
        FragmentOrderAddDraft draft = new FragmentOrderAddDraft();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, draft).commitNow();
        // The total is read only after the fragment is marked visible, and it comes to 2.5 + 3 =
        // 5.5.
        draft.setUserVisibleHint(true);
        assertEquals("Нийт: 5.5", ((TextView) draft.getView().findViewById(R.id.orderadd_draft_qty)).getText().toString());
    }
}
