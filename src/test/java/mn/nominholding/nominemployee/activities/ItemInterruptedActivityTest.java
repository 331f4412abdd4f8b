/*
 * Drives the interrupted-items screen under Robolectric, from the home tile through row edits to
 * saving an order. open() signs in, taps home tile 16, launches the intent that tile started and
 * waits for laid-out rows, and row() scrolls one position into view. Each test then taps rows, the
 * quantity keypad dialog and the order button. It checks toasts, the next started intent and the
 * JSON records returned by AppRun.held. An order passes through three steps in a fixed sequence: a
 * selected row, the confirm dialog's yes button, then the receive-date dialog.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Interrupted items: rows decided "order" re-ordered with a quantity and a receive date. */
@RunWith(RobolectricTestRunner.class)
public class ItemInterruptedActivityTest {
    /**
     * JUnit applies this rule around each test method, and every test reaches the screen through
     * its own open() call, so tests share no screen state.
     */
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    static ItemInterruptedActivity open() {
        MainActivity home = AppRun.signIn("bat", "bat123", 0);
        home.findViewById(R.id.main_menu16).performClick();
        // The intent the tile started is handed to launch unchanged, so the screen sees exactly
        // the extras the home screen put in.
        Intent intent = AppRun.nextStarted(home);
        ItemInterruptedActivity screen = AppRun.launch(ItemInterruptedActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.item_interrupted_recyclerview);
        // Both counts are needed: adapter items alone do not mean row views exist, and row()
        // relies on findViewHolderForAdapterPosition finding a bound holder.
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return screen;
    }

    /** The row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout; idling the main looper runs it, otherwise the
        // holder lookup can return null and itemView throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void decidedRowIsOrderedWithItsQuantityAndDate() {
        ItemInterruptedActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.item_interrupted_recyclerview);
        // The screen lists exactly four interrupted rows, and the cola row comes first.
        assertEquals(4, list.getAdapter().getItemCount());
        View cola = row(list, 0);
        assertEquals("300302 - Кола 1.5л", ((TextView) cola.findViewById(R.id.item_interrupted_row_item)).getText().toString());
        cola.findViewById(R.id.item_interrupted_row_add).performClick();
        // The row is fetched again after the add tap because the adapter may have rebound it, and
        // the old view could show stale text; one add tap leaves the quantity at 13.
        cola = row(list, 0);
        assertEquals("13", ((TextView) cola.findViewById(R.id.item_interrupted_row_qty)).getText().toString());
        cola.findViewById(R.id.item_interrupted_row_check).performClick();

        screen.findViewById(R.id.item_interrupted_order_btn).performClick();
        // The yes button of the confirm dialog opens a second dialog, so the latest dialog after
        // this click is the receive-date one.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        date.findViewById(R.id.order_receive_add).performClick();
        // The date is read after the add tap and before saving, so the stored receive value is
        // compared with exactly what the dialog showed.
        String receive = ((TextView) date.findViewById(R.id.order_receive_date)).getText().toString();
        date.findViewById(R.id.order_receive_btn).performClick();

        // After a successful save the screen starts itself again, which is why the next started
        // intent names ItemInterruptedActivity.
        Intent again = AppRun.nextStarted(screen);
        assertEquals("Амжилттай хадгаллаа", AppRun.lastToast());
        assertEquals(ItemInterruptedActivity.class.getName(), again.getComponent().getClassName());
        // The order just saved is the last entry of the held orders list.
        JsonObject order = AppRun.held("orders").get(AppRun.held("orders").size() - 1);
        assertEquals(receive, order.get("receive").getAsString());
        JsonObject line = order.getAsJsonArray("lines").get(0).getAsJsonObject();
        // Key 1005 belongs to the cola row, and the quantity 13 set by the add tap is carried into
        // the order line.
        assertEquals(1005, line.get("itemKey").getAsLong());
        assertEquals(13, line.get("orderQty").getAsDouble(), 0);
        // Ordering also changes the first held interrupted record, whose itemStatus becomes 4.
        assertEquals(4, AppRun.held("interrupted").get(0).get("itemStatus").getAsInt());
    }

    @Test
    public void rowWithAReplacementShowsTheSuggestedItems() {
        ItemInterruptedActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.item_interrupted_recyclerview);
        row(list, 1).findViewById(R.id.item_interrupted_row_check).performClick();
        // Checking this row opens its suggestion dialog only after asynchronous work, so the test
        // waits until a dialog exists and is showing before reading it.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("200203 - жагсаалт", ((TextView) dialog.findViewById(R.id.suggest_dialog_text)).getText().toString());
        ListView suggestions = dialog.findViewById(R.id.mobile_list);
        // Each suggestion adapter view is a TextView holding "code - name"; two suggestions are
        // listed.
        assertEquals(2, suggestions.getAdapter().getCount());
        assertEquals("200202 - Тараг 500гр", ((TextView) suggestions.getAdapter().getView(0, null, suggestions)).getText().toString());
    }

    @Test
    public void orderNeedsASelectedRowWithAQuantity() {
        ItemInterruptedActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.item_interrupted_recyclerview);
        screen.findViewById(R.id.item_interrupted_order_btn).performClick();
        // With no row selected, the order button only shows a toast and opens no dialog.
        assertEquals("Дор хаяж нэг бараа сонгоно уу!", AppRun.lastToast());

        // The keypad sets 1 unit, minus takes it to 0: a selected row at 0 is refused.
        row(list, 0).findViewById(R.id.item_interrupted_row_qty).performClick();
        Dialog pad = ShadowDialog.getLatestDialog();
        pad.findViewById(R.id.pop_ce).performClick();
        pad.findViewById(R.id.pop_one).performClick();
        pad.findViewById(R.id.pop_save).performClick();
        row(list, 0).findViewById(R.id.item_interrupted_row_minus).performClick();
        // The check tap selects the row while its quantity is 0.
        row(list, 0).findViewById(R.id.item_interrupted_row_check).performClick();
        // Confirming the zero first makes the later refusal come from the quantity, since the row
        // is now selected.
        assertEquals("0", ((TextView) row(list, 0).findViewById(R.id.item_interrupted_row_qty)).getText().toString());
        screen.findViewById(R.id.item_interrupted_order_btn).performClick();
        assertEquals("Захиалах тоо оруулна уу", AppRun.lastToast());
    }

    @Test
    public void keyboardSearchOnAnEmptyFieldLeavesNoLoaderShowing() {
        ItemInterruptedActivity screen = open();
        ((TextView) screen.findViewById(R.id.item_interrupted_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The loader must end up GONE, whether or not the empty search showed it.
        assertEquals(View.GONE, screen.findViewById(R.id.item_interrupted_loading).getVisibility());
    }

    @Test
    public void aThousandOnThePadStaysWhenThePadIsSavedAgain() {
        ItemInterruptedActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.item_interrupted_recyclerview);
        row(list, 0).findViewById(R.id.item_interrupted_row_qty).performClick();
        Dialog pad = ShadowDialog.getLatestDialog();
        pad.findViewById(R.id.pop_ce).performClick();
        pad.findViewById(R.id.pop_one).performClick();
        // The sequence clear, 1, 0, 0, 0 enters 1000 on the pad.
        for (int i = 0; i < 3; i++) pad.findViewById(R.id.pop_zero).performClick();
        pad.findViewById(R.id.pop_save).performClick();
        // The pad is reopened on a row already showing the grouped text "1,000" and saved without
        // edits.
        row(list, 0).findViewById(R.id.item_interrupted_row_qty).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_save).performClick();
        // The quantity still reads "1,000", so the comma-grouped text survives a second save as
        // 1000 and not as a truncated value.
        assertEquals("1,000", ((TextView) row(list, 0).findViewById(R.id.item_interrupted_row_qty)).getText().toString());
    }
}
