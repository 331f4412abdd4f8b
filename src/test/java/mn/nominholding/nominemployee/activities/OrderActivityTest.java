/*
 * Tests the order list, an order's detail and the custom order list under two accounts. For one
 * account the detail button confirms a new order, and for the other it only goes back. Lists are
 * checked through OrderSteps waits on row counts, and each next screen is launched by hand from
 * the intent the previous one queued. The paging test adds orders straight through the server's
 * HTTP API before it opens the list.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Orders: the placed orders, one order's lines, the StoreChief's confirm. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Test
    public void storeChiefOpensANewOrderAndConfirmsIt() {
        // Home tile 7 opens OrderActivity for this account. Its six rows include the three orders
        // checked by number.
        OrderActivity orders = OrderSteps.fromTile("bat", "bat123", 7, OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.order_home1_recyclerview);
        OrderSteps.rows(list, 6);
        assertTrue(OrderSteps.texts(list).containsAll(List.of("#ZH-502", "#ZH-501", "#ZH-503")));

        // The intent from row 1 carries orderStatus "0", and the detail then shows the confirm
        // label among its texts.
        OrderSteps.tap(list, 1);
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals("0", open.getStringExtra("orderStatus"));
        OrderDetailActivity detail = AppRun.launch(OrderDetailActivity.class, open);
        OrderSteps.rows(detail.findViewById(R.id.detail_recycler), 2);
        List<String> screen = AppRun.texts(detail.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.containsAll(List.of("#ZH-502", "SKU: 2", "Нийт: 48", "Сүү 1л", "Тараг 500гр", "Батлах")));

        // Confirming shows a success toast and starts OrderCustomActivity. Row 1 of that list now
        // carries orderStatus "1".
        detail.findViewById(R.id.detail_btn).performClick();
        Intent after = AppRun.nextStarted(detail);
        assertEquals("Амжилттай баталгаажууллаа", AppRun.lastToast());
        OrderCustomActivity custom = AppRun.launch(OrderCustomActivity.class, after);
        RecyclerView customList = custom.findViewById(R.id.order_custom_recyclerview);
        OrderSteps.rows(customList, 6);
        OrderSteps.tap(customList, 1);
        assertEquals("1", shadowOf(custom).getNextStartedActivity().getStringExtra("orderStatus"));
    }

    @Test
    public void sellerSearchesTheListAndCanOnlyGoBack() {
        // For this account the same tile 7 lands on OrderCustomActivity.
        OrderCustomActivity custom = OrderSteps.fromTile("saraa", "saraa123", 7, OrderCustomActivity.class);
        RecyclerView list = custom.findViewById(R.id.order_custom_recyclerview);
        OrderSteps.rows(list, 6);
        ((EditText) custom.findViewById(R.id.order_custom_edit)).setText("говь");
        // The search runs on a click of the search layout, not the field, and filters the list to
        // two rows.
        custom.findViewById(R.id.order_custom_search_layout).performClick();
        OrderSteps.rows(list, 2);
        assertTrue(OrderSteps.texts(list).contains("#ZH-501"));

        ((EditText) custom.findViewById(R.id.order_custom_edit)).setText("");
        // Clearing the text and searching again restores all six rows.
        custom.findViewById(R.id.order_custom_search_layout).performClick();
        OrderSteps.rows(list, 6);
        OrderSteps.tap(list, 1);
        OrderDetailActivity detail = AppRun.launch(OrderDetailActivity.class, shadowOf(custom).getNextStartedActivity());
        // For this account the detail button is the back label, and clicking it only finishes the
        // screen.
        Button btn = detail.findViewById(R.id.detail_btn);
        assertEquals("Буцах", btn.getText().toString());
        btn.performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theListPagesOnAtItsEnd() throws Exception {
        AppRun.signIn("bat", "bat123", 0);
        // Adds 21 orders before the list opens. Reaching row 20, the last of the first load, asks
        // for more rows, and the list must then reach 28 (24 + 4), including an order from the
        // start.
        seedOrders(21);
        OrderActivity orders = AppRun.launch(OrderActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.order_home1_recyclerview);
        OrderSteps.rows(list, 21);
        OrderSteps.row(list, 20);
        OrderSteps.rows(list, 24 + 4);
        OrderSteps.row(list, 24 + 3);
        assertTrue(OrderSteps.texts(list).contains("#ZH-503"));
    }

    /** New orders of today at branch 101, one per receive date, posted as the app posts them. */
    private static void seedOrders(int n) throws Exception {
        // Reads the JWT that sign-in stored in shared preferences. The empty default would send a
        // bare bearer header.
        String jwt = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("JWT", "");
        StringBuilder lines = new StringBuilder();
        // Builds n lines of one item each for customer 201, with the receive day set to i and
        // zero-padded by %02d. An n above 31 would give day numbers that no month has.
        for (int i = 1; i <= n; i++)
            lines.append(i > 1 ? "," : "").append("{\"itemKey\":\"1001\",\"barcodeKey\":\"11001\",\"customerKey\":\"201\",\"orderQty\":1,\"receive\":\"2030-01-")
                    .append(String.format("%02d", i)).append("\"}");
        // Posts the lines for location 101 to order/createOrder at the test server's base URL. The
        // response body must be exactly isSuccess.
        Request post = new Request.Builder().url(AppRun.server.baseUrl() + "order/createOrder").header("Authorization", "Bearer " + jwt)
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"locationKey\":\"101\",\"data\":[" + lines + "]}")).build();
        assertEquals("isSuccess", new OkHttpClient().newCall(post).execute().body().string());
    }
}
