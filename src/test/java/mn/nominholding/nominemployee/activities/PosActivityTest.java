package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.PrinterUtils;
import mn.nominholding.nominemployee.Utils.QrCodeCreator;
import mn.nominholding.nominemployee.models.pos.BillInfo;

/** POS sale: the cart, pos/createSales and the bill printed over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class PosActivityTest {
    private static final String BREAD = "8650000000011", WATER = "8650000000042", EGGS = "8650000000073";

    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    /**
     * Clicks each id in the given order, so a keypad sequence such as CE, 1, 2 builds 12 before
     * save.
     */
    private static void keys(PosActivity pos, int... ids) {
        for (int id : ids) pos.findViewById(id).performClick();
    }

    /** Signs in, opens the POS and puts one of the code in the cart. */
    private static PosActivity oneInCart(String code) {
        AppRun.signIn("bat", "bat123", 0);
        PosActivity pos = Robolectric.buildActivity(PosActivity.class).setup().get();
        PosRun.typeBarcode(pos.findViewById(R.id.pos_add_num), code);
        // The item lookup finishes asynchronously. Waiting for the row count keeps the save press
        // from reaching the keypad before the item has arrived.
        AppRun.idleUntil(() -> PosRun.text(pos, R.id.pos_count).equals("1"));
        keys(pos, R.id.pos_num_save);
        return pos;
    }

    @Test
    public void saleFromTheNotificationIsSentAndItsBillPrinted() throws Exception {
        // Reaches the sale screen through the notification list rather than a home tile, so this
        // path is exercised end to end.
        MainActivity home = AppRun.signIn("bat", "bat123", 0);
        home.findViewById(R.id.main_notification).performClick();
        NotificationActivity notes = AppRun.launch(NotificationActivity.class, AppRun.nextStarted(home));
        RecyclerView notesList = notes.findViewById(R.id.notif_recyclerview);
        // Waits until the notifications have loaded before searching their rows by text.
        AppRun.idleUntil(() -> notesList.getAdapter().getItemCount() > 0);
        PosRun.row(notesList, "Борлуулалт").findViewById(R.id.notif_row_text).performClick();
        PosActivity pos = AppRun.launch(PosActivity.class, AppRun.nextStarted(notes));

        PosRun.typeBarcode(pos.findViewById(R.id.pos_add_num), BREAD);
        AppRun.idleUntil(() -> PosRun.text(pos, R.id.pos_count).equals("1"));
        keys(pos, R.id.pos_num_save);                          // the keypad opened at 0: quantity 1
        PosRun.typeBarcode(pos.findViewById(R.id.pos_add_num), WATER);
        AppRun.idleUntil(() -> PosRun.text(pos, R.id.pos_count).equals("2"));
        keys(pos, R.id.pos_num_save);
        // Scans through the camera layout instead of typing, so the reader result path adds the
        // third item.
        PosRun.scan(pos, pos.findViewById(R.id.pos_camera_layout), EGGS);
        AppRun.idleUntil(() -> PosRun.text(pos, R.id.pos_count).equals("3"));
        keys(pos, R.id.pos_num_save);
        // pos_qty sums the quantities: 1 bread + 1 water + 2 eggs = 4.0.
        PosRun.scan(pos, pos.findViewById(R.id.pos_camera_layout), EGGS);   // in the cart: one more
        assertEquals("4.0", PosRun.text(pos, R.id.pos_qty));

        RecyclerView cart = pos.findViewById(R.id.pos_view);                // eggs, water, bread
        // Deleting position 1 removes the water. Bread then moves to position 1, so the edit opens
        // the keypad at bread's quantity 1.0.
        PosRun.swipeOption(cart, 1, R.id.census_delete_task);
        PosRun.swipeOption(cart, 1, R.id.census_edit_task);
        assertEquals("1.0", PosRun.text(pos, R.id.pos_num_text));
        keys(pos, R.id.pos_num_ce, R.id.pos_num_1, R.id.pos_num_2, R.id.pos_num_save);
        // 12 loaves reach the wholesale quantity 10 (2400 each), 2 x 5200 eggs
        assertEquals("2", PosRun.text(pos, R.id.pos_count));
        assertEquals("14.0", PosRun.text(pos, R.id.pos_qty));
        // 12 x 2400 = 28800 plus 2 x 5200 = 10400 gives 39200, over 12 + 2 = 14 units.
        assertEquals("39200", PosRun.text(pos, R.id.pos_amount));

        // Sending asks for confirmation first; yes answers it, and the bill screen's intent is
        // then taken from the started activities.
        pos.findViewById(R.id.pos_send_btn).performClick();
        PosRun.yes();
        Intent billIntent = AppRun.nextStarted(pos);
        // The cart is emptied once the sale is accepted.
        assertEquals("0", PosRun.text(pos, R.id.pos_count));
        // The bill travels as JSON under the "bill" extra and is read back with Gson.
        BillInfo bill = new Gson().fromJson(billIntent.getStringExtra("bill"), BillInfo.class);
        assertEquals("39200.00", bill.getAmount());

        // The print screen finds its printer from JSON saved under PrinterName. commit writes the
        // value synchronously, before the screen is launched.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putString("PrinterName", "{\"name\":\"PT-210\",\"address\":\"00:11:22:33:44:55\"}").commit();
        // A second device is bonded ahead of the saved one in the set's order, so the saved
        // printer is not the only device bonded.
        PosRun.bond("RPP02", "66:77:88:99:AA:BB", "PT-210", "00:11:22:33:44:55");
        PosPrintActivity print = AppRun.launch(PosPrintActivity.class, billIntent);
        assertEquals("39200.00", PosRun.text(print, R.id.pos_print_amount));
        print.findViewById(R.id.pos_print_btn).performClick();
        PosRun.yes();
        // Collects everything the print run writes to the screen's socket until its progress
        // dialog closes.
        byte[] paper = PosRun.printed(() -> print.socket);

        // Item names are matched in the byte form stringConvertByte produces, while amounts are
        // matched as ASCII digits.
        assertTrue(PosRun.contains(paper, print.stringConvertByte("Талх цагаан 500")));
        assertTrue(PosRun.contains(paper, print.stringConvertByte("Өндөг 10ш")));
        assertTrue(PosRun.contains(paper, "2400.00".getBytes(StandardCharsets.US_ASCII)));
        assertTrue(PosRun.contains(paper, "39200.00".getBytes(StandardCharsets.US_ASCII)));
        // The QR image is rebuilt from the bill's qrCode with the same generator and bitmap
        // conversion, then searched for as one byte run.
        assertTrue(PosRun.contains(paper, PrinterUtils.decodeBitmap(QrCodeCreator.generateQrCode(bill.getQrCode()))));
    }

    @Test
    public void unknownCodeCompanyByRegisterZeroQuantityAndTurningTheScreen() {
        AppRun.signIn("bat", "bat123", 0);
        ActivityController<PosActivity> screen = Robolectric.buildActivity(PosActivity.class).setup();
        PosActivity pos = screen.get();

        PosRun.typeBarcode(pos.findViewById(R.id.pos_add_num), "123");
        AppRun.idleUntil(() -> "Баркодтой харгалзах бараа олдсонгүй !!!".equals(AppRun.lastToast()));
        assertEquals("0", PosRun.text(pos, R.id.pos_count));

        // "0." on the keypad is a quantity of 0, which the server refuses
        PosRun.typeBarcode(pos.findViewById(R.id.pos_add_num), BREAD);
        AppRun.idleUntil(() -> PosRun.text(pos, R.id.pos_count).equals("1"));
        // The b key followed by save sets the quantity described above.
        keys(pos, R.id.pos_num_b, R.id.pos_num_save);
        pos.findViewById(R.id.pos_send_btn).performClick();
        PosRun.yes();
        AppRun.idleUntil(() -> AppRun.lastToast().startsWith("Үнэ эсвэл тоо буруу"));
        // After the refusal nothing was started, so no bill screen opened.
        assertNull(shadowOf(pos).getNextStartedActivity());

        pos.findViewById(R.id.pos_customer_txt).performClick();
        Dialog company = ShadowDialog.getLatestDialog();
        ((EditText) company.findViewById(R.id.search_customer_edit)).setText("999");
        company.findViewById(R.id.search_customer_back).performClick();
        AppRun.idleUntil(() -> "Харгалзах регистерээр байгууллага олдсонгүй !".equals(AppRun.lastToast()));
        pos.findViewById(R.id.pos_customer_txt).performClick();
        company = ShadowDialog.getLatestDialog();
        ((EditText) company.findViewById(R.id.search_customer_edit)).setText("5123456");
        company.findViewById(R.id.search_customer_back).performClick();
        // A known register fills the customer line with the company's name.
        AppRun.idleUntil(() -> PosRun.text(pos, R.id.pos_customer_txt).equals("Тэнгэр Трейд ХХК"));

        // the keypad's "0" means quantity 1
        PosRun.swipeOption(pos.findViewById(R.id.pos_view), 0, R.id.census_edit_task);
        keys(pos, R.id.pos_num_ce, R.id.pos_num_save);
        // One bread at its regular price of 2500.
        assertEquals("2500", PosRun.text(pos, R.id.pos_amount));

        // recreate destroys and rebuilds the activity as a configuration change would. The asserts
        // that follow check that the cart and its amount survive.
        PosActivity turned = screen.recreate().get();
        assertEquals("1", PosRun.text(turned, R.id.pos_count));
        assertEquals("2500", PosRun.text(turned, R.id.pos_amount));
        turned.findViewById(R.id.pos_send_btn).performClick();
        PosRun.yes();
        BillInfo bill = new Gson().fromJson(AppRun.nextStarted(turned).getStringExtra("bill"), BillInfo.class);
        // The company chosen before the rebuild still reaches the bill as its register number.
        assertEquals("5123456", bill.getRegisterNo());
        assertFalse(bill.getBills().isEmpty());
    }

    @Test
    public void itemWithoutWholesaleShowsItsRegularPriceInTheCart() {
        // Patches the held item data in place before the screen asks for the item.
        for (JsonObject i : AppRun.held("items"))
            if (i.get("barcode").getAsString().equals(EGGS)) i.addProperty("wholePrice", 0);
        PosActivity pos = oneInCart(EGGS);
        assertEquals("5200", PosRun.text(pos, R.id.pos_amount));
        // row throws an AssertionError when no row shows the text, so this line is itself the
        // assertion.
        PosRun.row(pos.findViewById(R.id.pos_view), "Дүн: 5200");
    }

    @Test
    public void aDecimalPriceTotalsToAMoneyAmount() {
        for (JsonObject i : AppRun.held("items"))
            if (i.get("barcode").getAsString().equals(BREAD)) i.addProperty("price", 1999.9);
        PosActivity pos = oneInCart(BREAD);
        // The total keeps the decimal price as 1999.9.
        assertEquals("1999.9", PosRun.text(pos, R.id.pos_amount));
    }

    @Test
    public void editingARowOnACommaDecimalDevice() {
        Locale before = Locale.getDefault();
        // The German locale formats decimals with a comma. The finally block restores the previous
        // default so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            PosActivity pos = oneInCart(BREAD);
            PosRun.swipeOption(pos.findViewById(R.id.pos_view), 0, R.id.census_edit_task);
            keys(pos, R.id.pos_num_save);
            // Saving the edited row at 1 still totals 2500 under the comma locale.
            assertEquals("2500", PosRun.text(pos, R.id.pos_amount));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void companyFoundByTheKeyboardSearchIsKeptOnSave() {
        AppRun.signIn("bat", "bat123", 0);
        PosActivity pos = Robolectric.buildActivity(PosActivity.class).setup().get();
        pos.findViewById(R.id.pos_customer_txt).performClick();
        Dialog company = ShadowDialog.getLatestDialog();
        EditText register = company.findViewById(R.id.search_customer_edit);
        register.setText("5123456");
        // Runs the search through the keyboard's search action instead of a button.
        register.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idleUntil(() -> PosRun.text(pos, R.id.pos_customer_txt).equals("Тэнгэр Трейд ХХК"));
        // Saving the dialog must keep the company the search filled in.
        company.findViewById(R.id.search_customer_save).performClick();
        assertEquals("Тэнгэр Трейд ХХК", PosRun.text(pos, R.id.pos_customer_txt));
    }

    @Test
    public void aBillPaidPartlyByCardPrintsItsBankAmountAndChange() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putString("PrinterName", "{\"name\":\"PT-210\",\"address\":\"00:11:22:33:44:55\"}").commit();
        PosRun.bond("PT-210", "00:11:22:33:44:55");
        // The bill is given directly as JSON, so no sale is sent. Bank 14000 plus cash 7000 is
        // 21000 against an amount of 20000, which leaves response 1000.
        PosPrintActivity print = AppRun.launch(PosPrintActivity.class, new Intent().putExtra("bill",
                "{\"name\":\"Номин\",\"ttd\":\"5123456\",\"date\":\"2024-05-01\",\"time\":\"10:00\",\"posCode\":\"B-1\",\"posName\":\"Бат\","
                        + "\"posId\":\"POS-101\",\"count\":\"1\",\"vatAmount\":\"1818.18\",\"amount\":\"20000.00\",\"pay\":\"20000.00\","
                        + "\"bank\":\"14000.00\",\"cash\":\"7000.00\",\"response\":\"1000.00\",\"billNo\":\"123\",\"lottery\":\"AB 12\","
                        + "\"lotteryAmount\":\"20000.00\",\"qrCode\":\"123\"}"));
        assertEquals("14000.00", PosRun.text(print, R.id.pos_print_bank));
        print.findViewById(R.id.pos_print_btn).performClick();
        PosRun.yes();
        byte[] paper = PosRun.printed(() -> print.socket);
        assertTrue(PosRun.contains(paper, "14000.00".getBytes(StandardCharsets.US_ASCII)));
        // The change amount appears in the printed bytes as well as the bank amount.
        assertTrue(PosRun.contains(paper, "1000.00".getBytes(StandardCharsets.US_ASCII)));
    }
}
