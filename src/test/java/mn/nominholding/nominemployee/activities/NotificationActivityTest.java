/*
 * Tests the notification inbox: reaching it from the home screen, marking picked rows seen, and
 * the screen each row's window name opens. The unread state is checked twice: on screen through
 * each row's icon, and in the JSON records that AppRun.held("notifications") returns, through
 * seenOf. The inbox helper is the only way a test enters the list.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Notifications: the inbox, picked ones marked seen, each one opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();


    /**
     * Scans the held notification records for pKey and returns that record's seen field as a
     * string. Returns null if no record has that key.
     */
    static String seenOf(long pKey) throws Exception {
        for (JsonObject n : AppRun.held("notifications"))
            if (n.get("pKey").getAsLong() == pKey) return n.get("seen").getAsString();
        return null;
    }

    /**
     * Clicks the home screen's notification button, launches the intent it queued, and waits until
     * the list has at least one row.
     */
    static NotificationActivity inbox(MainActivity home) {
        home.findViewById(R.id.main_notification).performClick();
        NotificationActivity inbox = AppRun.launch(NotificationActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView list = inbox.findViewById(R.id.notif_recyclerview);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return inbox;
    }

    @Test
    public void pickedOnesAreMarkedSeenAndOneOpensItsScreen() throws Exception {
        MainActivity home = AppRun.signIn("bat", "bat123", 0);
        // The home screen fills in the count asynchronously, so the test waits until the button
        // text shows 9 before opening the inbox.
        AppRun.idleUntil(() -> "Мэдэгдэл (9)".equals(((TextView) home.findViewById(R.id.main_notification)).getText().toString()));
        NotificationActivity inbox = inbox(home);
        RecyclerView list = inbox.findViewById(R.id.notif_recyclerview);
        assertEquals(Arrays.asList("Хүргэлт", "HS-1104 хүргэлт бэлтгэгдэж байна"), AppRun.texts(list).subList(0, 2));

        inbox.findViewById(R.id.read_btn).performClick();            // nothing picked: nothing sent
        // Picks rows 0 and 1 and sends them. The wait is on row 1's unread icon going GONE, then
        // row 0 must match it, and row 2, which was not picked, keeps its icon.
        list.getChildAt(0).findViewById(R.id.notif_row_picked).performClick();
        list.getChildAt(1).findViewById(R.id.notif_row_picked).performClick();
        inbox.findViewById(R.id.read_btn).performClick();
        AppRun.idleUntil(() -> list.getChildAt(1).findViewById(R.id.notif_lt_img).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.notif_lt_img).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.notif_lt_img).getVisibility());
        // The held records confirm the request: keys 1412 and 1402 are now seen, while 1401 stays
        // "0".
        assertEquals("1", seenOf(1412));
        assertEquals("1", seenOf(1402));
        assertEquals("0", seenOf(1401));

        list.scrollToPosition(3);                                     // the count notice
        // Idling the main looper lets the RecyclerView lay out position 3, so
        // findViewHolderForAdapterPosition returns a holder.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.notif_row_text).performClick();
        // Tapping this row both marks record 1403 seen and starts CensusActivity with type 6.
        Intent census = AppRun.nextStarted(inbox);
        assertEquals("1", seenOf(1403));
        CensusActivity opened = AppRun.launch(CensusActivity.class, census);
        assertEquals(6, census.getIntExtra("type", 0));
        assertEquals("Тооллого", ((TextView) opened.findViewById(R.id.census_title)).getText().toString());
    }

    @Test
    public void everyWindowNameOpensItsScreen() {
        NotificationActivity inbox = inbox(AppRun.signIn("bat", "bat123", 0));
        List<String> opened = new ArrayList<>();
        for (int row = 0; row < 12; row++) {
            // Calls the click callback directly for rows 0 to 11, with -2 as the second argument.
            // For each row it idles the looper in 50 ms steps, for up to 6 seconds, until an
            // activity starts, and records "-" if none does.
            inbox.onRecyclerViewItemClicked(row, -2);
            long end = System.currentTimeMillis() + 6000;
            while (shadowOf(inbox).peekNextStartedActivity() == null && System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(inbox).getNextStartedActivity();
            opened.add(next == null ? "-" : MainActivityTest.describe(next));
        }
        // Position 4 starts nothing, so its entry is "-". Every other row opens its own screen
        // with these extras.
        assertEquals(Arrays.asList(
                "MobileRequestActivity name=Ачилт:String type=5:Integer",
                "OrderActivity",
                "RefundActivity control=time:String",
                "CensusActivity name=Тооллого:String type=6:Integer",
                "-",
                "PricingActivity permission=full:String",
                "PosActivity",
                "StoreKeeperActivity name=Худалдан авалт:String type=1:Integer",
                "StoreKeeperActivity name=ХА Буцаалт:String type=2:Integer",
                "RefundActivity control=refund:String",
                "MobileRequestActivity name=ХА Буцаалт:String type=4:Integer",
                "MobileRequestActivity name=Бүс Хөдөлгөөн:String type=3:Integer"), opened);
        // No intent is left queued, so no click started more than one activity.
        assertNull(shadowOf(inbox).getNextStartedActivity());
    }
}
