/*
 * Tests the supplier contact dialog shared by the order detail, add-item, refund item and refund
 * detail screens, covering listing, adding, editing, deleting and calling. setUp signs in before
 * each test. The contacts, shown and save helpers each wait for a newly shown dialog holding the
 * contact list with a given row count. Contacts are kept in AppRun.held("contacts"), so a contact
 * saved on one screen is listed on another for the same supplier, and a test can add records there
 * directly.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Supplier contacts: the contact dialog of the order and refund screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Before
    public void setUp() throws Exception {
        // Every test needs a signed-in session before it launches a screen.
        AppRun.signIn("bat", "bat123", 0);
    }

    /** Taps the supplier's name and waits for the contact dialog after the given one. */
    private static Dialog contacts(Activity screen, int nameId, Dialog before, int rows) {
        // Passing the previous dialog as before makes the wait skip it and return only a newly
        // shown one.
        screen.findViewById(nameId).performClick();
        return shown(before, rows);
    }

    private static Dialog shown(Dialog before, int rows) {
        // Waits for a dialog other than before that holds the contact list, then for that list to
        // reach the given row count. Saving or deleting shows a new dialog, so callers pass the
        // old one here.
        Dialog d = OrderSteps.nextDialog(before, R.id.customer_info_main_view);
        OrderSteps.rows(d.findViewById(R.id.customer_info_main_view), rows);
        return d;
    }

    /**
     * Fills in name and phone, saves, and returns the dialog shown afterwards. The caller's old
     * dialog reference must be replaced with the returned one.
     */
    private static Dialog save(Dialog d, String name, String phone, int rows) {
        OrderSteps.type(d, R.id.customer_info_add_name, name);
        OrderSteps.type(d, R.id.customer_info_add_number, phone);
        d.findViewById(R.id.customer_info_add_btn1).performClick();
        return shown(d, rows);
    }

    @Test
    public void contactsOfAnOrdersSupplierAreListedAddedEditedDeletedAndCalled() {
        Intent open = new Intent().putExtra("name", "Сүү Трейд ХХК").putExtra("customerKey", "202").putExtra("ref", "ZH-502")
                .putExtra("key", "502").putExtra("orderStatus", "0");
        OrderDetailActivity detail = AppRun.launch(OrderDetailActivity.class, open);
        // The supplier of order 502 starts with one contact.
        Dialog d = contacts(detail, R.id.detail_cust_name, null, 1);
        assertTrue(OrderSteps.texts(d).containsAll(List.of("Оюун", "88114455")));

        // Saving with only a name filled is refused by a message inside the dialog, not by a
        // toast. A full save then gives two rows.
        d.findViewById(R.id.customer_info_main_add).performClick();
        OrderSteps.type(d, R.id.customer_info_add_name, "Туяа");
        d.findViewById(R.id.customer_info_add_btn1).performClick();
        assertTrue(OrderSteps.texts(d).contains("Талбаруудыг бөглөнө үү "));
        d = save(d, "Туяа", "99001122", 2);

        // A long press picks row 0, and btn2 opens the edit form. Saving a new phone keeps two
        // rows, with both contacts listed.
        OrderSteps.longPress(d.findViewById(R.id.customer_info_main_view), 0);
        d.findViewById(R.id.customer_info_main_btn2).performClick();
        d = save(d, "Оюун", "88000000", 2);
        assertTrue(OrderSteps.texts(d).containsAll(List.of("Оюун", "88000000", "Туяа", "99001122")));

        // Picking row 1, pressing btn1 and confirming the delete leaves one row, holding the
        // edited contact.
        OrderSteps.longPress(d.findViewById(R.id.customer_info_main_view), 1);
        d.findViewById(R.id.customer_info_main_btn1).performClick();
        d.findViewById(R.id.customer_info_q2_del).performClick();
        d = shown(d, 1);
        assertTrue(OrderSteps.texts(d).containsAll(List.of("Оюун", "88000000")));

        RecyclerView list = d.findViewById(R.id.customer_info_main_view);
        // Without CALL_PHONE the first tap only starts the permission request. After the
        // permission is granted, the same tap starts ACTION_CALL with the contact's number.
        OrderSteps.tap(list, 0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        OrderSteps.tap(list, 0);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:88000000", call.getDataString());
    }

    @Test
    public void theItemAndRefundScreensKeepTheSameSuppliersContacts() {
        Intent items = new Intent().putExtra("name", "Говь Хүнс ХХК").putExtra("reg", "2011111").putExtra("pkey", "201");
        OrderAddItemActivity add = AppRun.launch(OrderAddItemActivity.class, items);
        // A contact is added from the add-item screen for supplier 201, and that dialog is
        // dismissed. The refund item screen for the same pkey then lists two contacts.
        Dialog d = contacts(add, R.id.order_add_item_name, null, 1);
        d.findViewById(R.id.customer_info_main_add).performClick();
        save(d, "Дулмаа", "99887766", 2).dismiss();

        Intent refundItems = new Intent().putExtra("name", "Говь Хүнс ХХК").putExtra("reg", "2011111").putExtra("pkey", "201").putExtra("control", "refund");
        RefundItemActivity pick = AppRun.launch(RefundItemActivity.class, refundItems);
        // The dismissed dialog is passed as before, so the wait skips it.
        d = contacts(pick, R.id.refund_add_name, d, 2);
        OrderSteps.longPress(d.findViewById(R.id.customer_info_main_view), 1);
        d.findViewById(R.id.customer_info_main_btn2).performClick();
        save(d, "Дулмаа", "99887700", 2).dismiss();

        Intent refund = new Intent().putExtra("name", "Говь Хүнс ХХК").putExtra("customerKey", "201").putExtra("ref", "BT-902")
                .putExtra("key", "902").putExtra("control", "1");
        RefundDetailActivity detail = AppRun.launch(RefundDetailActivity.class, refund);
        // The refund detail screen, keyed by customerKey 201, shows both contacts and the edited
        // phone. Deleting row 0 leaves only the contact added in this test.
        d = contacts(detail, R.id.refund_detail_name, d, 2);
        assertTrue(OrderSteps.texts(d).containsAll(List.of("Болд", "Дулмаа", "99887700")));
        OrderSteps.longPress(d.findViewById(R.id.customer_info_main_view), 0);
        d.findViewById(R.id.customer_info_main_btn1).performClick();
        d.findViewById(R.id.customer_info_q2_del).performClick();
        d = shown(d, 1);
        assertTrue(OrderSteps.texts(d).contains("Дулмаа"));
    }

    /** Adds a second contact, picks both and opens the edit form. */
    private static Dialog editBothPicked(Dialog d) {
        d.findViewById(R.id.customer_info_main_add).performClick();
        d = save(d, "Туяа", "99001122", 2);
        // Picks row 0 and then row 1. The callers check which pick the form loads.
        OrderSteps.longPress(d.findViewById(R.id.customer_info_main_view), 0);
        OrderSteps.longPress(d.findViewById(R.id.customer_info_main_view), 1);
        d.findViewById(R.id.customer_info_main_btn2).performClick();
        return d;
    }

    @Test
    public void editingTwoPickedContactsListsEachOnce() {
        Intent open = new Intent().putExtra("name", "Сүү Трейд ХХК").putExtra("customerKey", "202").putExtra("ref", "ZH-502")
                .putExtra("key", "502").putExtra("orderStatus", "0");
        OrderDetailActivity detail = AppRun.launch(OrderDetailActivity.class, open);
        Dialog d = contacts(detail, R.id.detail_cust_name, null, 1);
        d = editBothPicked(d);
        // The form holds the first pick, and only that contact takes the edit.
        assertTrue(OrderSteps.texts(save(d, "Оюун", "88000000", 2)).containsAll(List.of("Оюун", "88000000", "Туяа", "99001122")));
    }

    @Test
    public void refundItemsEditOfTwoPickedContactsChangesOnlyTheOneInTheForm() {
        Intent refundItems = new Intent().putExtra("name", "Сүү Трейд ХХК").putExtra("reg", "2022222").putExtra("pkey", "202").putExtra("control", "refund");
        RefundItemActivity pick = AppRun.launch(RefundItemActivity.class, refundItems);
        Dialog d = contacts(pick, R.id.refund_add_name, null, 1);
        d = editBothPicked(d);
        // The form holds the first pick's name. The save below therefore changes only that contact
        // and leaves the second one's number as it was.
        assertEquals("Оюун", ((TextView) d.findViewById(R.id.customer_info_add_name)).getText().toString());
        assertTrue(OrderSteps.texts(save(d, "Оюун", "88000000", 2)).containsAll(List.of("Оюун", "88000000", "Туяа", "99001122")));
    }

    @Test
    public void deletingTwoPickedContactsLeavesOnlyTheNewList() {
        // Adds two contacts for customer 202, with pkeys 415 and 416, straight into the held
        // records, so the dialog opens with three rows.
        for (int i = 0; i < 2; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("pkey", 415 + i);
            c.addProperty("customerKey", "202");
            c.addProperty("name", "Туяа " + i);
            c.addProperty("phone", "9900113" + i);
            AppRun.held("contacts").add(c);
        }
        Intent open = new Intent().putExtra("name", "Сүү Трейд ХХК").putExtra("customerKey", "202").putExtra("ref", "ZH-502")
                .putExtra("key", "502").putExtra("orderStatus", "0");
        OrderDetailActivity detail = AppRun.launch(OrderDetailActivity.class, open);
        Dialog d = contacts(detail, R.id.detail_cust_name, null, 3);
        // Picks both added rows and deletes them with a single confirm.
        OrderSteps.longPress(d.findViewById(R.id.customer_info_main_view), 1);
        OrderSteps.longPress(d.findViewById(R.id.customer_info_main_view), 2);
        d.findViewById(R.id.customer_info_main_btn1).performClick();
        d.findViewById(R.id.customer_info_q2_del).performClick();
        Dialog after = shown(d, 1);
        // After the list shows one row, the looper idles for 3 seconds so that a late reply could
        // still open a dialog. Exactly one dialog may be showing then, and it must be the one
        // already found.
        long settled = System.currentTimeMillis() + 3000;
        AppRun.idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertEquals(after, ShadowDialog.getLatestDialog());
    }
}
