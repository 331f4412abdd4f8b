/*
 * Drives the night-order screens under Robolectric: the date list, where confirming a date changes
 * its header, and the detail of order 601, where lines are changed, added by search or scan, and
 * saved. Each test signs in first, through openDetail, OrderSteps.fromTile or AppRun.signIn. It
 * then launches an activity by hand, waits on RecyclerView row counts with OrderSteps.rows, and
 * reads results from row texts, toasts and started intents. ORDER_601 is the shared launch intent,
 * and tests that open the detail directly launch a copy of it, so each launch starts from the same
 * extras.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Night orders: a date's orders confirmed, one order's lines changed and added, saved. */
@RunWith(RobolectricTestRunner.class)
public class NightOrderActivityTest {
    /**
     * Extras for the order the detail tests open: supplier name, order key 601, its order date and
     * customer key 202. The first test asserts that the date list hands the detail this same key.
     */
    private static final Intent ORDER_601 = new Intent().putExtra("name", "Сүү Трейд ХХК").putExtra("key", "601")
            .putExtra("orderDate", "2030-01-01").putExtra("customerKey", "202");

    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    /**
     * Signs in, launches the detail from a copy of ORDER_601 and blocks until the line list shows
     * two rows. Tests that change lines count up from these two.
     */
    private static NightOrderDetailActivity openDetail() {
        AppRun.signIn("bat", "bat123", 0);
        NightOrderDetailActivity detail = AppRun.launch(NightOrderDetailActivity.class, new Intent(ORDER_601));
        OrderSteps.rows(detail.findViewById(R.id.detail_recycler), 2);
        return detail;
    }

    /** Opens the add dialog, searches the supplier's items and waits for the found item. */
    private static Dialog addBySearch(NightOrderDetailActivity detail, String text) {
        detail.findViewById(R.id.night_detail_addItem).performClick();
        Dialog d = OrderSteps.dialog();
        OrderSteps.type(d, R.id.night_dlg_searchTxt, text);
        d.findViewById(R.id.night_dlg_searchBtn).performClick();
        // The search result arrives asynchronously, so the dialog is returned only once the item
        // name field has text. Callers then type a quantity and press add.
        AppRun.idleUntil(() -> ((TextView) d.findViewById(R.id.night_dlg_itemName)).length() > 0);
        return d;
    }

    @Test
    public void aDatesOrdersAreConfirmedAndOneOrderIsChangedAndSaved() {
        // Opens NightOrderActivity from home tile 15. Its five rows mix headers and orders, with
        // one header at position 0 and the other at position 3, as the assertion below checks.
        NightOrderActivity night = OrderSteps.fromTile("bat", "bat123", 15, NightOrderActivity.class);
        RecyclerView list = night.findViewById(R.id.order_custom_recyclerview);
        OrderSteps.rows(list, 5);
        assertEquals(List.of("Баталгаажуулах", "Баталгаажуулсан"), List.of(header(list, 0), header(list, 3)));
        // Tapping the first header asks for confirmation. After yes, the list reloads with the
        // same five rows but with a new header text, so the wait checks both the count and the
        // text.
        OrderSteps.row(list, 0).findViewById(R.id.night_item_header_text).performClick();
        OrderSteps.dialog().findViewById(R.id.alert_dialog_yes).performClick();
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 5 && "Баталгаажуулсан".equals(header(list, 0)));

        // Row 2 is an order row. Tapping it only records an intent with the shadow, so the test
        // reads that intent and launches the detail itself.
        OrderSteps.tap(list, 2);
        Intent open = shadowOf(night).getNextStartedActivity();
        assertEquals("601", open.getStringExtra("key"));
        NightOrderDetailActivity detail = AppRun.launch(NightOrderDetailActivity.class, open);
        RecyclerView lines = detail.findViewById(R.id.detail_recycler);
        OrderSteps.rows(lines, 2);
        OrderSteps.row(lines, 0).findViewById(R.id.night_detail_row_image).performClick();
        Dialog change = OrderSteps.dialog();
        OrderSteps.type(change, R.id.night_detail_orderQty, "30");
        OrderSteps.type(change, R.id.detail_change_note, "Борлуулалт өссөн");
        change.findViewById(R.id.night_item_save).performClick();
        // The item found by search is added by a box count of 2. Afterwards the lines must show
        // its name and 40, the changed quantity 30 and the note line.
        Dialog add = addBySearch(detail, "цөцгий");
        OrderSteps.type(add, R.id.night_dlg_orderBoxQty, "2");
        add.findViewById(R.id.night_dlg_add).performClick();
        assertTrue(OrderSteps.texts(lines).containsAll(List.of("Цөцгийн тос 200гр", "40", "30", "Тайлбар : Борлуулалт өссөн")));

        // Saving starts NightOrderActivity again and shows a success toast.
        detail.findViewById(R.id.night_save_btn).performClick();
        assertEquals(NightOrderActivity.class.getName(), AppRun.nextStarted(detail).getComponent().getClassName());
        assertEquals("Амжилттай хадгаллаа", AppRun.lastToast());
        // Relaunching with the same intent loads the order afresh. Three rows and the totals SKU 3
        // and 82 show that the change and the added line were stored, not only held on screen.
        NightOrderDetailActivity again = AppRun.launch(NightOrderDetailActivity.class, open);
        OrderSteps.rows(again.findViewById(R.id.detail_recycler), 3);
        assertTrue(AppRun.texts(again.getWindow().getDecorView()).containsAll(List.of("SKU: 3", "Нийт: 82")));
    }

    /**
     * Reads the header label of a list row, and is used only on header rows. On a row without this
     * view, findViewById gives null and getText throws.
     */
    private static String header(RecyclerView list, int position) {
        return ((TextView) OrderSteps.row(list, position).findViewById(R.id.night_item_header_text)).getText().toString();
    }

    @Test
    public void emptyChangesAreRefusedWithTheCodesMessages() {
        // Saving an order with nothing changed is refused with a toast.
        NightOrderDetailActivity detail = openDetail();
        detail.findViewById(R.id.night_save_btn).performClick();
        assertEquals("Хадгалах өөрчлөлт байхгүй байна", AppRun.lastToast());

        OrderSteps.row(detail.findViewById(R.id.detail_recycler), 1).findViewById(R.id.night_detail_row_image).performClick();
        Dialog change = OrderSteps.dialog();
        OrderSteps.type(change, R.id.night_detail_orderBoxQty, "3");
        change.findViewById(R.id.night_item_save).performClick();
        assertEquals("Тайлбар заавал оруулна уу !!!", AppRun.lastToast());
        change.dismiss();

        // Adding with no item chosen is refused first. An item is then found by search but added
        // with no quantity, which has its own message.
        detail.findViewById(R.id.night_detail_addItem).performClick();
        OrderSteps.dialog().findViewById(R.id.night_dlg_add).performClick();
        assertEquals("Бараа заавал сонгоно уу !!!", AppRun.lastToast());
        OrderSteps.dialog().dismiss();
        Dialog add = addBySearch(detail, "цөцгий");
        add.findViewById(R.id.night_dlg_add).performClick();
        assertEquals("Барааны тоо заавал оруулна уу !!!", AppRun.lastToast());
    }

    @Test
    public void aScannedItemIsAddedOnlyOnceAndOnlyFromTheOrdersSupplier() {
        // Scanning opens the add dialog filled with the found item's name and barcode. Passing
        // null to nextDialog means there is no earlier dialog to skip.
        NightOrderDetailActivity detail = openDetail();
        RecyclerView lines = detail.findViewById(R.id.detail_recycler);
        detail.findViewById(R.id.night_add_camera).performClick();
        OrderSteps.scan(detail, "8650000000080");
        Dialog add = OrderSteps.nextDialog(null, R.id.night_dlg_add);
        assertTrue(OrderSteps.texts(add).containsAll(List.of("Цөцгийн тос 200гр", "8650000000080")));
        OrderSteps.type(add, R.id.night_dlg_orderQty, "5");
        add.findViewById(R.id.night_dlg_add).performClick();
        // After a quantity of 5 the list grows to three rows, and the new line sits at position 0.
        OrderSteps.rows(lines, 3);
        assertEquals("Цөцгийн тос 200гр", ((TextView) OrderSteps.row(lines, 0).findViewById(R.id.night_detail_name)).getText().toString());

        detail.findViewById(R.id.night_add_camera).performClick();
        OrderSteps.scan(detail, "8650000000028");
        // The earlier add dialog is passed, so nextDialog waits for a new one. Adding this second
        // barcode is refused with a toast that names it.
        Dialog again = OrderSteps.nextDialog(add, R.id.night_dlg_add);
        OrderSteps.type(again, R.id.night_dlg_orderQty, "5");
        again.findViewById(R.id.night_dlg_add).performClick();
        assertEquals("8650000000028 дараах баркодтой бараа захиалагдсан тул нэмэх боломжгүй", AppRun.lastToast());

        detail.findViewById(R.id.night_add_camera).performClick();
        OrderSteps.scan(detail, "8650000000011");
        // The third barcode finds nothing. The lookup is asynchronous, so the test waits for the
        // toast's prefix, and the list still has three rows.
        AppRun.idleUntil(() -> AppRun.lastToast().startsWith("8650000000011 баркодтой барааны мэдээлэл олдсонгүй"));
        assertEquals(3, lines.getAdapter().getItemCount());
    }

    @Test
    public void linesComeBackOnTheScreenAfterAFailedLoad() {
        NightOrderDetailActivity detail = openDetail();
        // Swaps the nomin.server system property for a port nothing listens on. The search fails
        // with a toast naming the host, then the property is restored and a second search must
        // bring the two lines back.
        String server = System.getProperty("nomin.server");
        System.setProperty("nomin.server", "http://127.0.0.1:1/SCMMobilev3/rest/");
        detail.findViewById(R.id.night_detail_searchBtn).performClick();
        AppRun.idleUntil(() -> AppRun.lastToast() != null && AppRun.lastToast().contains("127.0.0.1"));
        System.setProperty("nomin.server", server);
        detail.findViewById(R.id.night_detail_searchBtn).performClick();
        OrderSteps.rows(detail.findViewById(R.id.detail_recycler), 2);
    }

    @Test
    public void aLineScannedAfterALoadWithoutLocationIsAddedAndCounted() {
        AppRun.signIn("bat", "bat123", 0);
        // Location permission is denied only while the detail launches and is granted right after.
        // The load therefore runs without location, and the scan later runs with it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NightOrderDetailActivity detail = AppRun.launch(NightOrderDetailActivity.class, new Intent(ORDER_601));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        detail.findViewById(R.id.night_add_camera).performClick();
        OrderSteps.scan(detail, "8650000000080");
        Dialog add = OrderSteps.nextDialog(null, R.id.night_dlg_add);
        OrderSteps.type(add, R.id.night_dlg_orderQty, "5");
        add.findViewById(R.id.night_dlg_add).performClick();
        // The totals read SKU 1 and 5, so only the scanned line is counted.
        assertEquals(List.of("SKU: 1", "Нийт: 5"), List.of(((TextView) detail.findViewById(R.id.night_item_sku)).getText().toString(),
                ((TextView) detail.findViewById(R.id.night_item_qty)).getText().toString()));
    }

    @Test
    public void anEmptySearchWithNoSearchActiveLeavesNoSpinner() {
        NightOrderActivity night = OrderSteps.fromTile("bat", "bat123", 15, NightOrderActivity.class);
        OrderSteps.rows(night.findViewById(R.id.order_custom_recyclerview), 5);
        ((TextView) night.findViewById(R.id.order_custom_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Firing the search action on an empty field, with no search running, must leave the
        // loading view GONE.
        assertEquals(View.GONE, night.findViewById(R.id.order_custom_loading).getVisibility());
    }
}
