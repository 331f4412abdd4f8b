/*
 * Tests the screen for adding to the interrupted-items basket. open() reaches it from the
 * interrupted list's plus item and waits until both the item and offer lists are loaded. pick()
 * ticks rows in one tab and confirms putting them into the basket, and badge() and count() read
 * the basket size from the toolbar. The tests cover a send that clears the basket and is recorded
 * in the held interrupted and offer entries, refusals for empty or duplicate input, and an empty
 * offer search.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;

/** Interrupted basket: items and offers picked into the basket, which is sent and cleared. */
@RunWith(RobolectricTestRunner.class)
public class ItemInterruptAddActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    static ItemInterruptAddActivity open() {
        ItemInterruptedActivity interrupted = ItemInterruptedActivityTest.open();
        // onOptionsItemSelected is called directly with a RoboMenuItem, as the plus menu item
        // would call it.
        interrupted.onOptionsItemSelected(new RoboMenuItem(R.id.menu_plus));
        Intent intent = AppRun.nextStarted(interrupted);
        ItemInterruptAddActivity screen = AppRun.launch(ItemInterruptAddActivity.class, intent);
        RecyclerView items = screen.findViewById(R.id.interrupt_item_recyclerview);
        RecyclerView offers = screen.findViewById(R.id.interrupt_offer_recyclerview);
        // Both lists load separately, and tests index into either, so the wait needs both
        // non-empty.
        AppRun.idleUntil(() -> items.getAdapter().getItemCount() > 0 && offers.getAdapter().getItemCount() > 0);
        return screen;
    }

    static View badge(ItemInterruptAddActivity screen) {
        Toolbar toolbar = screen.findViewById(R.id.interrupt_add_toolbar);
        return toolbar.getMenu().findItem(R.id.menu_draft).getActionView();
    }

    static String count(ItemInterruptAddActivity screen) {
        return ((TextView) badge(screen).findViewById(R.id.draft_layout_text)).getText().toString();
    }

    /** Ticks the rows of the list and puts them into the basket with the tab's button. */
    static void pick(ItemInterruptAddActivity screen, int list, int button, int check, int... positions) {
        RecyclerView rows = screen.findViewById(list);
        for (int p : positions)
            ItemInterruptedActivityTest.row(rows, p).findViewById(check).performClick();
        // The tab's button opens a confirmation, and its yes button does the adding.
        screen.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
    }

    @Test
    public void pickedItemsAndOffersAreSentAndTheBasketCleared() {
        ItemInterruptAddActivity screen = open();
        assertEquals("0", count(screen));
        // Rows 0 and 3 of the items tab give a count of 2, and one offer makes it 3.
        pick(screen, R.id.interrupt_item_recyclerview, R.id.interrupt_item_draftBtn, R.id.interrupt_item_check, 0, 3);
        assertEquals("2", count(screen));
        pick(screen, R.id.interrupt_offer_recyclerview, R.id.interrupt_offer_draftBtn, R.id.interrupt_offer_check, 1);
        assertEquals("3", count(screen));

        badge(screen).performClick();
        Dialog basket = ShadowDialog.getLatestDialog();
        RecyclerView rows = basket.findViewById(R.id.interrupt_draft_recycler);
        assertEquals(3, rows.getAdapter().getItemCount());
        View first = ItemInterruptedActivityTest.row(rows, 0);
        assertEquals("100101 - Талх цагаан 500гр", ((TextView) first.findViewById(R.id.draft_interrupt_row_item)).getText().toString());
        // Deleting a row inside the basket dialog updates the toolbar badge straight away, from 3
        // to 2.
        first.findViewById(R.id.draft_interrupt_delete).performClick();
        assertEquals("2", count(screen));
        basket.findViewById(R.id.interrupt_draft_send).performClick();
        AppRun.idleUntil(() -> "Амжилттай хадгаллаа".equals(AppRun.lastToast()));

        // A successful send empties the basket, so the badge returns to 0.
        assertEquals("0", count(screen));
        List<JsonObject> held = AppRun.held("interrupted");
        assertEquals(6, held.size());
        // The last two held interrupted entries are the ones this send added; they are checked by
        // item key and status 1.
        assertEquals(1004, held.get(4).get("itemKey").getAsLong());
        assertEquals(1, held.get(4).get("itemStatus").getAsInt());
        assertEquals(1006, held.get(5).get("itemKey").getAsLong());
        assertEquals(1, AppRun.held("offers").size());
    }

    @Test
    public void scannedItemGoesInOnceAndAnEmptyBasketIsNotSent() {
        ItemInterruptAddActivity screen = open();
        screen.findViewById(R.id.interrupt_item_draftBtn).performClick();
        // With nothing ticked, the button only shows a toast and adds nothing.
        assertEquals("Дор хаяж нэг бараа сонгоно уу", AppRun.lastToast());
        badge(screen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.interrupt_draft_send).performClick();
        // Sending an empty basket is refused with a toast.
        assertEquals("Хадгалах өгөгдөл байхгүй байна", AppRun.lastToast());

        screen.findViewById(R.id.interrupt_item_camera).performClick();
        Intent scan = AppRun.nextStarted(screen);
        Barcode box = new Barcode();
        box.rawValue = "18650000000018";
        // The camera's result returns a box barcode, and the items list narrows to the one
        // matching item, shown by its own code and name.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, box));
        RecyclerView items = screen.findViewById(R.id.interrupt_item_recyclerview);
        AppRun.idleUntil(() -> items.getAdapter().getItemCount() == 1);
        assertEquals("100101 - Талх цагаан 500гр", ((TextView) ItemInterruptedActivityTest.row(items, 0)
                .findViewById(R.id.interrupt_item_row_item)).getText().toString());
        pick(screen, R.id.interrupt_item_recyclerview, R.id.interrupt_item_draftBtn, R.id.interrupt_item_check, 0);
        assertEquals("1", count(screen));
        screen.findViewById(R.id.interrupt_item_draftBtn).performClick();
        // Adding the same item a second time is refused, and the count stays at 1.
        assertEquals("Сагсанд нэмэгдсэн бараа байна", AppRun.lastToast());
        assertEquals("1", count(screen));
    }

    @Test
    public void anEmptyOfferSearchWithNoFilterLeavesTheTabIdle() {
        ItemInterruptAddActivity screen = open();
        ((EditText) screen.findViewById(R.id.interrupt_offer_search_txt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StoreRun.idle();
        // With no text and no filter, no search starts, so the loading view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.interrupt_offer_loading).getVisibility());
    }
}
