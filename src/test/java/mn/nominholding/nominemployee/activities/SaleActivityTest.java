/*
 * Tests for the sale screen opened from the home screen's labelled tile. Codes typed into the
 * entry field, or scanned through the camera button, are looked up among the held "items". Each
 * match is added to the goods list, and the amount text shows the running sum. A code that is
 * already in the list raises that line instead of adding a row. Further tests cover a decimal
 * price, a scanned code with a symbology prefix, an unknown code and the number pad dialog.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Sale screen: typed and scanned codes into the list with the running total. */
@RunWith(RobolectricTestRunner.class)
public class SaleActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    private static SaleActivity openFromHome() {
        MainActivity home = AppRun.signIn("bat", "bat123", 0);
        PosRun.tapText(home.getWindow().getDecorView(), "Борлуулалт");
        // The screen is built from the intent that home started after its tile text was tapped.
        return AppRun.launch(SaleActivity.class, AppRun.nextStarted(home));
    }

    @Test
    public void typedAndScannedCodesFillTheListAndTotal() {
        SaleActivity sale = openFromHome();
        RecyclerView goods = sale.findViewById(R.id.goods_view);

        PosRun.typeBarcode(sale.findViewById(R.id.goods_add_txt), "8650000000011");
        AppRun.idleUntil(() -> goods.getAdapter().getItemCount() == 1);
        assertEquals("2500", PosRun.text(sale, R.id.sales_amount));
        PosRun.scan(sale, sale.findViewById(R.id.goods_add_camera), "8650000000028");   // milk at its discount price
        AppRun.idleUntil(() -> goods.getAdapter().getItemCount() == 2);
        // The second item adds 2900, so 2500 + 2900 = 5400.
        assertEquals("5400", PosRun.text(sale, R.id.sales_amount));
        PosRun.scan(sale, sale.findViewById(R.id.goods_add_camera), "8650000000011");   // in the list: one more
        assertEquals(2, goods.getAdapter().getItemCount());
        // The repeated code adds another 2500 (5400 + 2500 = 7900) while the row count stays at 2.
        assertEquals("7900", PosRun.text(sale, R.id.sales_amount));
        assertTrue(AppRun.texts(goods).contains("Сүү 1л"));
    }

    @Test
    public void aDecimalPriceTotalsToAMoneyAmount() {
        // The held item's price is changed before the screen opens, so the lookup sees 1999.9; the
        // total is shown as "1999.9", with no rounding or fixed decimal places.
        for (JsonObject i : AppRun.held("items"))
            if (i.get("barcode").getAsString().equals("8650000000011")) i.addProperty("price", 1999.9);
        SaleActivity sale = openFromHome();
        RecyclerView goods = sale.findViewById(R.id.goods_view);
        PosRun.typeBarcode(sale.findViewById(R.id.goods_add_txt), "8650000000011");
        AppRun.idleUntil(() -> goods.getAdapter().getItemCount() == 1);
        assertEquals("1999.9", PosRun.text(sale, R.id.sales_amount));
    }

    @Test
    public void gs1PrefixUnknownCodeAndKeypad() {
        SaleActivity sale = openFromHome();
        RecyclerView goods = sale.findViewById(R.id.goods_view);

        // Scanned with the "]C1" symbology identifier in front, the code still finds its item and
        // adds 2800.
        PosRun.scan(sale, sale.findViewById(R.id.goods_add_camera), "]C18650000000035");
        AppRun.idleUntil(() -> goods.getAdapter().getItemCount() == 1);
        assertEquals("2800", PosRun.text(sale, R.id.sales_amount));

        PosRun.typeBarcode(sale.findViewById(R.id.goods_add_txt), "000");
        // An unknown code only raises the not-found toast, and the list keeps its one row.
        AppRun.idleUntil(() -> "Баркодтой харгалзах бараа олдсонгүй !!!".equals(AppRun.lastToast()));
        assertEquals(1, goods.getAdapter().getItemCount());

        sale.findViewById(R.id.goods_add_num).performClick();
        Dialog pad = ShadowDialog.getLatestDialog();
        pad.findViewById(R.id.number_1).performClick();
        pad.findViewById(R.id.number_2).performClick();
        // Keys 1 and 2 build "12" in the pad's display, and C clears it so that no text in the pad
        // equals "12".
        assertTrue(AppRun.texts(pad.getWindow().getDecorView()).contains("12"));
        pad.findViewById(R.id.number_c).performClick();
        assertTrue(AppRun.texts(pad.getWindow().getDecorView()).stream().noneMatch("12"::equals));
    }
}
