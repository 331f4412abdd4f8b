/*
 * Checks what each home tile starts for two signed-in users. tapEveryTile taps tiles 1 to 16 in
 * turn, waits briefly for a started activity, and turns each intent into a string with describe().
 * The resulting list is compared with the expected one. The user "bat" gets module screens with
 * typed extras. The user "saraa" gets list screens, and tile 6 starts nothing.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Home: each tile of the signed-in user's menus opens its module with its extras. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    /** What each of the 16 tiles started: the screen and its extras with their types, or "-". */
    static List<String> tapEveryTile(MainActivity home) {
        List<String> out = new ArrayList<>();
        // Tiles are looked up by resource name, main_menu1 to main_menu16, through getIdentifier,
        // so a missing id yields 0 and findViewById returns null.
        for (int n = 1; n <= 16; n++) {
            home.findViewById(home.getResources().getIdentifier("main_menu" + n, "id", home.getPackageName())).performClick();
            // Some tiles start their screen only after posted work, so the loop advances the main
            // looper 50 ms at a time for up to two seconds of wall time; a tile that starts
            // nothing costs the full wait and records "-".
            long end = System.currentTimeMillis() + 2000;
            while (shadowOf(home).peekNextStartedActivity() == null && System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity consumes the intent, so the next tile's wait does not find
            // this one.
            Intent next = shadowOf(home).getNextStartedActivity();
            out.add(next == null ? "-" : describe(next));
        }
        return out;
    }

    static String describe(Intent intent) {
        // The short class name loses its ".activities." prefix, giving for example
        // "StoreKeeperActivity".
        StringBuilder sb = new StringBuilder(intent.getComponent().getShortClassName().replace(".activities.", ""));
        Bundle extras = intent.getExtras();
        // Keys are sorted through a TreeSet so the string is stable whatever order the Bundle
        // returns them in; null extras give an empty set, and only the class name is written.
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            Object v = extras.get(key);
            // An array extra is written as its length and its first element's class, e.g. "data=2
            // GroupModel"; any other value is written as value:type, e.g. "type=1:Integer".
            sb.append(' ').append(key).append('=').append(v instanceof Object[] ? ((Object[]) v).length + " " + ((Object[]) v)[0].getClass().getSimpleName()
                    : v + ":" + v.getClass().getSimpleName());
        }
        return sb.toString();
    }

    @Test
    public void fullTilesOpenTheirModules() {
        MainActivity home = AppRun.signIn("bat", "bat123", 0);
        assertEquals("Version: 1.1.1", ((TextView) home.findViewById(R.id.main_info)).getText().toString());
        // The action bar title and subtitle show the signed-in user's branch and name.
        assertEquals("Төв салбар", home.getSupportActionBar().getTitle().toString());
        assertEquals("Бат", home.getSupportActionBar().getSubtitle().toString());
        assertEquals(Arrays.asList(
                "StoreKeeperActivity name=Худалдан авалт:String type=1:Integer",
                "StoreKeeperActivity name=Худалдан авалтын буцаалт:String type=2:Integer",
                "MobileRequestActivity name=Хуваарилалт:String type=3:Integer",
                "MobileRequestActivity name=Үйлдвэрлэлээс буцаалт:String type=4:Integer",
                "MobileRequestActivity name=Хүргэлт:String type=5:Integer",
                "CensusActivity name=Тооллого:String type=6:Integer",
                "OrderActivity",
                "RefundActivity control=refund:String",
                "RefundActivity control=time:String",
                "PricingActivity permission=full:String",
                "SaleActivity",
                "AccountingActivity data=2 GroupModel",
                "KioskActivity",
                "TagActivity",
                "NightOrderActivity",
                "ItemInterruptedActivity"), tapEveryTile(home));
    }

    @Test
    public void customTilesOpenTheListScreensAndCensusNothing() {
        MainActivity home = AppRun.signIn("saraa", "saraa123", 0);
        // Only the first ten tiles are compared, through subList; entry 6 is "-" because that tile
        // starts no activity for this user.
        assertEquals(Arrays.asList(
                "PurchaseListActivity type=1:String",
                "PurchaseListActivity type=2:String",
                "MobileRequestListActivity type=3:String",
                "MobileRequestListActivity type=4:String",
                "MobileRequestListActivity type=5:String",
                "-",
                "OrderCustomActivity",
                "RefundListActivity control=1:String",
                "RefundListActivity control=2:String",
                "PricingActivity permission=custom:String"), tapEveryTile(home).subList(0, 10));
    }
}
