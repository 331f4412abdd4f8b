package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import standin.BackendStandIn;

/** Sales history: the branch's sales by date, one sale's lines. */
@RunWith(RobolectricTestRunner.class)
public class PosListActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    private static PosListActivity openFromPos() {
        AppRun.signIn("bat", "bat123", 0);
        // Opens the sale screen from an empty intent, chooses its list menu item and launches the
        // intent that the menu starts.
        PosActivity pos = AppRun.launch(PosActivity.class, new Intent());
        shadowOf(pos).clickMenuItem(R.id.menu_list);
        return AppRun.launch(PosListActivity.class, AppRun.nextStarted(pos));
    }

    @Test
    public void salesByDateAndOneSalesLines() {
        PosListActivity sales = openFromPos();
        RecyclerView list = sales.findViewById(R.id.mobile_sales_list_view);
        // With two dates and one sale each, position 3, tapped below, holds a sale row.
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 4);     // two dates, one sale each
        assertTrue(AppRun.texts(list).contains("#SL-1302"));

        // Uses PosRun.tap because these rows respond to touch events rather than click listeners.
        PosRun.tap(list, 3);
        PosDetailActivity detail = AppRun.launch(PosDetailActivity.class, AppRun.nextStarted(sales));
        RecyclerView lines = detail.findViewById(R.id.mobile_sales_detail_view);
        AppRun.idleUntil(() -> lines.getAdapter().getItemCount() == 2);
        assertEquals("#SL-1301", PosRun.text(detail, R.id.mobile_sales_detail_ref));
        assertEquals("9800.00", PosRun.text(detail, R.id.mobile_sales_detail_amount));  // 2 x 2500 + 6 x 800
        assertTrue(AppRun.texts(lines).contains("Талх цагаан 500гр"));
    }

    @Test
    public void nextPageAtTheEndAndSearch() throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        JsonArray more = data.getAsJsonArray("sales");
        // Adds 25 sales with refs SL-1500 to SL-1524, all on the same relative date and location
        // and with one line each.
        for (int i = 0; i < 25; i++) {
            more.add(JsonParser.parseString("{\"pkey\":" + (1500 + i) + ",\"ref\":\"SL-" + (1500 + i) + "\",\"date\":\"today-2\","
                    + "\"time\":\"12:00\",\"locationKey\":101,\"userKey\":\"11\",\"register\":\"\",\"customer\":\"\","
                    + "\"lines\":[{\"itemKey\":1005,\"barcodeKey\":\"11008\",\"qty\":1,\"price\":3500}]}"));
        }
        Path file = Files.createTempFile("sales", ".json");
        Files.writeString(file, data.toString());
        AppRun.server.stop();
        AppRun.server = BackendStandIn.start(0, file);
        System.setProperty("nomin.server", AppRun.server.baseUrl());

        PosListActivity sales = openFromPos();
        RecyclerView list = sales.findViewById(R.id.mobile_sales_list_view);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 23);    // 20 sales under 3 dates
        // Scrolling to the last row asks for the next page. The 25 added sales plus the 2 existing
        // ones make 27; the first page showed 20, which leaves 7.
        list.scrollToPosition(22);
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 30);    // the last 7, same date

        ((EditText) sales.findViewById(R.id.mobile_sales_list_search)).setText("Тэнгэр");
        sales.findViewById(R.id.mobile_sales_list_search_layout).performClick();
        // Searching by the customer's name leaves one date row and one sale.
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(AppRun.texts(list).contains("#SL-1302"));

        ((EditText) sales.findViewById(R.id.mobile_sales_list_search)).setText("SL-9999");
        sales.findViewById(R.id.mobile_sales_list_search_layout).performClick();
        // A ref that matches nothing shows the not-found view instead of rows.
        AppRun.idleUntil(() -> sales.findViewById(R.id.mobile_sales_list_notfound).getVisibility() == View.VISIBLE);
    }

    @Test
    public void saleDetailHeaderSumsTheQuantities() {
        PosListActivity sales = openFromPos();
        RecyclerView list = sales.findViewById(R.id.mobile_sales_list_view);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        PosRun.tap(list, 3);
        PosDetailActivity detail = AppRun.launch(PosDetailActivity.class, AppRun.nextStarted(sales));
        AppRun.idleUntil(() -> PosRun.text(detail, R.id.mobile_sales_detail_amount).equals("9800.00"));
        assertEquals("8.0", PosRun.text(detail, R.id.mobile_sales_detail_qty));   // 2 + 6
    }

    @Test
    public void saleDetailLoadsOnceLocationIsAllowed() {
        PosListActivity sales = openFromPos();
        RecyclerView list = sales.findViewById(R.id.mobile_sales_list_view);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        // Location is denied before the detail opens and allowed on the detail screen. The wait
        // then checks that the detail loads after the grant and hides its loading view.
        AppRun.denyLocation();
        PosRun.tap(list, 3);
        PosDetailActivity detail = AppRun.launch(PosDetailActivity.class, AppRun.nextStarted(sales));
        AppRun.allowLocation(detail);
        AppRun.idleUntil(() -> PosRun.text(detail, R.id.mobile_sales_detail_amount).equals("9800.00"));
        assertEquals(View.GONE, detail.findViewById(R.id.mobile_sales_detail_load).getVisibility());
    }
}
