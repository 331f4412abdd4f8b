/*
 * Drives the refund and expiry-notice flows, which share their screens and are told apart by the
 * home tile, menu8 for refunds and menu9 for notices. RefundActivity lists suppliers; a supplier
 * row opens RefundItemActivity, where items are picked and given a reason or, for notices, a date,
 * and added to a basket whose size shows on the toolbar badge. RefundDraftActivity sends the
 * basket, and the sent records appear in AppRun.held("refunds"), refunds as type 1 and notices as
 * type 2. The basket lives in DBHelper, so a test can fill it directly and open the draft. Rows
 * come from ItemInterruptedActivityTest.row and are tapped with real touch events.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.services.DBHelper;

/** Refund basket: items of a supplier and of the item list into the basket, sent as refunds. */
@RunWith(RobolectricTestRunner.class)
public class RefundActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    /** Home's tile (menu8 refund, menu9 time) opens RefundActivity with its suppliers loaded. */
    static ActivityController<RefundActivity> open(int tile) {
        // The same user signs in for every flow, so only the tile differs between refund and
        // notice.
        MainActivity home = AppRun.signIn("bat", "bat123", 0);
        home.findViewById(tile).performClick();
        Intent intent = AppRun.nextStarted(home);
        // The screen is built through buildActivity, with its class set on the tile's Intent, so
        // the test keeps the ActivityController and can pause and resume the screen later to
        // refresh the badge.
        ActivityController<RefundActivity> screen = Robolectric.buildActivity(RefundActivity.class,
                intent.setClassName(home, RefundActivity.class.getName())).setup();
        RecyclerView suppliers = screen.get().findViewById(R.id.refund_customer_view);
        // Returns only once the supplier list has rows, so callers can tap one at once.
        AppRun.idleUntil(() -> suppliers.getAdapter().getItemCount() > 0);
        return screen;
    }

    static void tap(RecyclerView list, int position) {
        View row = ItemInterruptedActivityTest.row(list, position);
        // Touches go to the centre of the row, computed from its layout bounds.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A real down and up pair, 50 ms apart, goes through the RecyclerView's own touch
        // handling. Idling afterwards runs any work the click posted.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View badge(RefundActivity screen) {
        // The refund menu item uses an action view; its refund_layout_text shows the basket count.
        return ((Toolbar) screen.findViewById(R.id.toolbarRefund)).getMenu().findItem(R.id.menu_refund).getActionView();
    }

    static String count(RefundActivity screen) {
        return ((TextView) badge(screen).findViewById(R.id.refund_layout_text)).getText().toString();
    }

    /** The supplier's items in RefundItemActivity, opened by a tap on the supplier's row. */
    static RefundItemActivity supplier(RefundActivity screen, int row) {
        tap(screen.findViewById(R.id.refund_customer_view), row);
        // The row tap starts RefundItemActivity; the helper waits until its item list has rows
        // before returning it.
        RefundItemActivity items = AppRun.launch(RefundItemActivity.class, AppRun.nextStarted(screen));
        RecyclerView list = items.findViewById(R.id.refund_add_view);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return items;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void returnsOfASupplierAndOfTheItemListAreSentWithACommonReason() {
        ActivityController<RefundActivity> refund = open(R.id.main_menu8);
        RefundActivity screen = refund.get();
        assertEquals("0", count(screen));
        RefundItemActivity milk = supplier(screen, 1);
        assertEquals("Сүү Трейд ХХК", ((TextView) milk.findViewById(R.id.refund_add_name)).getText().toString());
        RecyclerView list = milk.findViewById(R.id.refund_add_view);
        // The group header, then the supplier's two items in stock.
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is the first item under the group header.
        View row = ItemInterruptedActivityTest.row(list, 1);
        assertEquals("Сүү 1л", text(row, R.id.refund_item_name));
        // Row 1 is picked and its add control tapped, then its reason is set through the dialog's
        // second checkbox.
        row.findViewById(R.id.refund_item_picked).performClick();
        row.findViewById(R.id.refund_item_add).performClick();
        ItemInterruptedActivityTest.row(list, 1).findViewById(R.id.refund_item_reason).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((CheckBox) reason.findViewById(R.id.refund_reason_2)).setChecked(true);
        reason.findViewById(R.id.refund_reason_btn).performClick();
        // Row 2 is picked too. The add button, once confirmed, finishes the item screen with both
        // lines in the basket.
        ItemInterruptedActivityTest.row(list, 2).findViewById(R.id.refund_item_picked).performClick();
        milk.findViewById(R.id.refund_add_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
        assertTrue(milk.isFinishing());
        // Pausing and resuming the controller refreshes the badge, which then counts the two milk
        // lines.
        refund.pause().resume();
        assertEquals("2", count(screen));

        // The item tab: any supplier's item.
        ((ViewPager) screen.findViewById(R.id.refund_viewpager)).setCurrentItem(1);
        RecyclerView all = screen.findViewById(R.id.refund_item_view);
        AppRun.idleUntil(() -> all.getAdapter().getItemCount() > 0);
        // Searches the item tab for the water row. Rows without refund_item_name, such as headers,
        // are skipped, and water stays -1 if none matches.
        int water = -1;
        for (int i = 0; i < all.getAdapter().getItemCount() && water < 0; i++) {
            View r = ItemInterruptedActivityTest.row(all, i);
            if (r.findViewById(R.id.refund_item_name) != null && text(r, R.id.refund_item_name).equals("Ус 0.5л"))
                water = i;
        }
        ItemInterruptedActivityTest.row(all, water).findViewById(R.id.refund_item_picked).performClick();
        // On the item tab the add button works straight from the list; after yes the basket holds
        // 3.
        screen.findViewById(R.id.refund_item_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
        assertEquals("3", count(screen));

        // The badge itself opens the draft.
        badge(screen).performClick();
        RefundDraftActivity draft = AppRun.launch(RefundDraftActivity.class, AppRun.nextStarted(screen));
        assertEquals("SKU: 3", ((TextView) draft.findViewById(R.id.act_refund_draft_sku)).getText().toString());
        View header = ItemInterruptedActivityTest.row(draft.findViewById(R.id.act_refund_draft_view), 0);
        assertEquals("Сүү Трейд ХХК", text(header, R.id.draft_header_name));
        // The first header is the milk supplier, with a total of 3.0 over its two lines.
        assertEquals("Нийт: 3.0", text(header, R.id.draft_header_qty));
        // Sending asks for a common reason; the first box is checked and confirmed.
        draft.findViewById(R.id.act_refund_draft_btn).performClick();
        reason = ShadowDialog.getLatestDialog();
        ((CheckBox) reason.findViewById(R.id.refund_reason_1)).setChecked(true);
        reason.findViewById(R.id.refund_reason_btn).performClick();
        // Two seconds of looper time let delayed work run before the test waits for the success
        // view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRun.idleUntil(() -> draft.findViewById(R.id.act_refund_draft_success).getVisibility() == View.VISIBLE);

        // Three refunds are held before any send, as the draft test shows, so entries 3 and 4 are
        // this basket's.
        List<JsonObject> refunds = AppRun.held("refunds");
        assertEquals(5, refunds.size());
        // The milk supplier's record is type 1, carries the common reason and holds both lines.
        JsonObject toMilk = refunds.get(3);
        assertEquals("202", toMilk.get("customerKey").getAsString());
        assertEquals(1, toMilk.get("type").getAsInt());
        assertEquals("Хугацаа", toMilk.get("reason").getAsString());
        assertEquals(2, toMilk.getAsJsonArray("lines").size());
        // The water item went out as a separate record for supplier 203.
        assertEquals("203", refunds.get(4).get("customerKey").getAsString());

        // The home button of the success view starts MainActivity.
        draft.findViewById(R.id.act_refund_draft_tohome).performClick();
        Intent home = AppRun.nextStarted(draft);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void expiryNoticeCarriesEachItemsDateAndIsSentAsType2() {
        ActivityController<RefundActivity> time = open(R.id.main_menu9);
        RefundActivity screen = time.get();
        // The notice tile gives the same screen a different title.
        assertEquals("Хугацааны мэдэгдэл", ((TextView) screen.findViewById(R.id.refund_title)).getText().toString());
        RefundItemActivity milk = supplier(screen, 1);
        RecyclerView list = milk.findViewById(R.id.refund_add_view);
        // In notice mode the reason control opens a date picker instead of the reason dialog.
        ItemInterruptedActivityTest.row(list, 2).findViewById(R.id.refund_item_picked).performClick();
        ItemInterruptedActivityTest.row(list, 2).findViewById(R.id.refund_item_reason).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().plusDays(5);
        // DatePicker months count from 0, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row shows the date as day/month/year without zero padding, for example 7/3/2025 for
        // day 7 of month 3.
        String date = day.getDayOfMonth() + "/" + day.getMonthValue() + "/" + day.getYear();
        assertEquals(date, text(ItemInterruptedActivityTest.row(list, 2), R.id.refund_item_reason));
        milk.findViewById(R.id.refund_add_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
        // As in the refund flow, the badge refreshes on pause and resume, and it now counts one
        // item.
        time.pause().resume();
        assertEquals("1", count(screen));

        // Every item has its date, so the basket is sent after a plain confirm.
        badge(screen).performClick();
        RefundDraftActivity draft = AppRun.launch(RefundDraftActivity.class, AppRun.nextStarted(screen));
        assertEquals("Мэдэгдлийн сагс", ((TextView) draft.findViewById(R.id.refund_draft_title)).getText().toString());
        // With every item dated, the draft sends after a plain yes rather than the reason dialog.
        draft.findViewById(R.id.act_refund_draft_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRun.idleUntil(() -> draft.findViewById(R.id.act_refund_draft_success).getVisibility() == View.VISIBLE);
        List<JsonObject> refunds = AppRun.held("refunds");
        // The last held refund is the notice, type 2, and its line's reason is the chosen date
        // string.
        JsonObject notice = refunds.get(refunds.size() - 1);
        assertEquals(2, notice.get("type").getAsInt());
        assertEquals(date, notice.getAsJsonArray("lines").get(0).getAsJsonObject().get("reason").getAsString());
    }

    @Test
    public void draftAsksBeforeDeletingAndWantsACommonReason() {
        // Two milk lines are written straight to the basket under control 1; the draft opened with
        // the same control lists them.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.InsertOrUpdateRefund("202", "Сүү Трейд ХХК", "2022222", "1002", "11003", "Сүү 1л", "200201", "8650000000028", "24", "2.0", "", "1");
        db.InsertOrUpdateRefund("202", "Сүү Трейд ХХК", "2022222", "1003", "11005", "Тараг 500гр", "200202", "8650000000035", "5", "1.0", "", "1");
        RefundDraftActivity draft = AppRun.launch(RefundDraftActivity.class, new Intent().putExtra("control", "1"));
        RecyclerView list = draft.findViewById(R.id.act_refund_draft_view);
        TextView sku = draft.findViewById(R.id.act_refund_draft_sku);
        assertEquals("SKU: 2", sku.getText().toString());

        // Row 0 is the supplier header, so row 1 is the first item; its image asks before
        // deleting.
        ItemInterruptedActivityTest.row(list, 1).findViewById(R.id.refund_draft_row_image).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Сүү 1л устгах уу ?", ((TextView) ask.findViewById(R.id.alert_dialog_text)).getText().toString());
        // Answering no keeps both lines.
        ask.findViewById(R.id.alert_dialog_no).performClick();
        assertEquals("SKU: 2", sku.getText().toString());
        ItemInterruptedActivityTest.row(list, 1).findViewById(R.id.refund_draft_row_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
        // After yes, one SKU is left on the screen and in the store.
        assertEquals("SKU: 1", sku.getText().toString());
        assertEquals(1, db.numberOfRefund("1"));

        // Sending without a common reason keeps the reason dialog open and sends nothing.
        draft.findViewById(R.id.act_refund_draft_btn).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.refund_reason_btn).performClick();
        // With no box checked the dialog stays open and its title shows the hint to choose a
        // reason.
        assertTrue(reason.isShowing());
        assertEquals("Буцаалтын нийтлэг шалтгаан сонгоно уу", ((TextView) reason.findViewById(R.id.refund_reason_title)).getText().toString());
        // The dialog is dismissed by hand so the next tap reaches the list.
        reason.dismiss();

        // The basket's last item takes the header with it.
        ItemInterruptedActivityTest.row(list, 1).findViewById(R.id.refund_draft_row_image).performClick();
        // Deleting the last item empties the list header included, and the store, without sending
        // anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, db.numberOfRefund("1"));
        // Nothing was sent, so the held refunds stay at the three there before the test.
        assertEquals(3, AppRun.held("refunds").size());
    }

    @Test
    public void aSearchWhileTheNextPageLoadsShowsOnlyItsOwnItems() {
        // 21 extra items for supplier 202, each with stock 5 at location 101, lengthen the
        // supplier's list.
        for (int i = 0; i < 21; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("itemKey", 9200 + i);
            item.addProperty("barcodeKey", 9300 + i);
            item.addProperty("barcode", "86500000092" + (10 + i));
            item.addProperty("itemId", "9200" + (10 + i));
            item.addProperty("name", "Ааруул " + (10 + i));
            item.addProperty("groupName", "Сүү");
            item.addProperty("customerKey", "202");
            JsonObject stock = new JsonObject();
            stock.addProperty("101", 5);
            item.add("stock", stock);
            AppRun.held("items").add(item);
        }
        // The refund tile's screen opens, and its first supplier row leads to these items.
        RefundItemActivity milk = supplier(open(R.id.main_menu8).get(), 1);
        RecyclerView list = milk.findViewById(R.id.refund_add_view);
        // Calls the screen's item-click callback directly with position 20, and the search below
        // is issued right after it.
        milk.onRecyclerViewItemClicked(20, -5);
        EditText box = milk.findViewById(R.id.refund_add_search);
        box.setText("Сүү 1л");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search result is a group header and the match, 2 items.
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // A further second of wall time passes, and the count must still be 2, so nothing that
        // arrived late was appended.
        long settled = System.currentTimeMillis() + 1000;
        AppRun.idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 of the settled list is the searched item itself.
        assertEquals("Сүү 1л", text(ItemInterruptedActivityTest.row(list, 1), R.id.refund_item_name));
    }
}
