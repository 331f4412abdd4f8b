/*
 * Checks the printer picker, PrinterInfoActivity, against the devices PosRun bonds. Printing a
 * bill with no saved printer leads, through two confirmations, to the picker, which lists the
 * bonded devices, refuses to save without a choice, reloads on refresh, prints a test slip to the
 * picked device and stores the choice as JSON under the PrinterName preference. The second test
 * shows that a device without a name is stored by address alone and that printing then uses it.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Printer choice: reached from printing a bill with no printer saved. */
@RunWith(RobolectricTestRunner.class)
public class PrinterInfoActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Test
    public void noSavedPrinterLeadsToTheChoiceTestSlipAndSave() throws Exception {
        AppRun.signIn("bat", "bat123", 0);
        // Two name/address pairs are bonded, so the picker's list is expected to hold two rows.
        PosRun.bond("PT-210", "00:11:22:33:44:55", "RPP02", "66:77:88:99:AA:BB");
        PosPrintActivity print = AppRun.launch(PosPrintActivity.class, new Intent().putExtra("bill", "{\"amount\":\"2500.00\"}"));
        print.findViewById(R.id.pos_print_btn).performClick();
        // The first yes confirms the print. With no printer saved, the next dialog carries the
        // not-found notice, and a yes there opens the picker.
        PosRun.yes();
        AppRun.idleUntil(() -> AppRun.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Принтер олдсонгүй. Тохиргоо хийх бол ТИЙМ дарна уу !"));
        PosRun.yes();
        PrinterInfoActivity choice = AppRun.launch(PrinterInfoActivity.class, AppRun.nextStarted(print));
        RecyclerView list = choice.findViewById(R.id.printer_info_view);
        // The list fills asynchronously; two rows match the two bonded devices.
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // Saving with nothing picked only shows a toast, and the screen stays open.
        choice.findViewById(R.id.printer_info_save).performClick();
        assertEquals("Принтер сонгоно уу !!!", AppRun.lastToast());

        // A third device is bonded, and the refresh button reads the list again, which now has
        // three rows.
        PosRun.bond("PT-210", "00:11:22:33:44:55", "RPP02", "66:77:88:99:AA:BB", "MPT-II", "12:34:56:78:9A:BC");
        choice.findViewById(R.id.printer_info_ref).performClick();
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 3);

        // Rows are found by their device name; the mark control inside the row selects it.
        View row = PosRun.row(list, "RPP02");
        row.findViewById(R.id.printer_row_picked).performClick();      // the row's mark
        choice.findViewById(R.id.printer_info_print).performClick();
        // The slip is read from the socket the screen opened to the picked device. The separator
        // is checked as ASCII bytes and the name line as cp866, the code page the Cyrillic text is
        // encoded in.
        byte[] slip = PosRun.printed(() -> choice.socket);
        assertTrue(PosRun.contains(slip, "********************************".getBytes("US-ASCII")));
        assertTrue(PosRun.contains(slip, "RPP02 \n нэртэй".getBytes("cp866")));

        choice.findViewById(R.id.printer_info_save).performClick();
        // The stored value holds the picked row's name and address, and a successful save finishes
        // the screen.
        assertEquals("{\"name\":\"RPP02\",\"address\":\"66:77:88:99:AA:BB\"}", PosRun.pref("PrinterName"));
        assertTrue(choice.isFinishing());
    }

    @Test
    public void aPrinterWithoutANameIsSavedAndPrintedTo() throws Exception {
        // The second device has a null name, so its row cannot be found by text.
        PosRun.bond("PT-210", "00:11:22:33:44:55", null, "66:77:88:99:AA:BB");
        PrinterInfoActivity choice = AppRun.launch(PrinterInfoActivity.class, new Intent());
        RecyclerView list = choice.findViewById(R.id.printer_info_view);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // With two rows at positions 0 and 1, 1 - named is the other one: if PT-210 sits at 0 the
        // nameless row is at 1, and the other way round.
        int named = list.getChildAdapterPosition(PosRun.row(list, "PT-210"));
        list.findViewHolderForAdapterPosition(1 - named).itemView.findViewById(R.id.printer_row_picked).performClick();
        choice.findViewById(R.id.printer_info_save).performClick();
        // With no name, only the address key is written.
        assertEquals("{\"address\":\"66:77:88:99:AA:BB\"}", PosRun.pref("PrinterName"));

        PosPrintActivity print = AppRun.launch(PosPrintActivity.class, new Intent().putExtra("bill", "{\"amount\":\"2500.00\"}"));
        print.findViewById(R.id.pos_print_btn).performClick();
        PosRun.yes();
        // PosPrintActivity now finds a saved printer, so a single yes prints, and bytes reach its
        // socket.
        assertTrue(PosRun.printed(() -> print.socket).length > 0);
    }
}
