/*
 * Moves one tracker through three states of the shadow LocationManager: both providers off,
 * network on without a fix, then network on with a simulated fix. canGetLocation and the
 * coordinates are checked after each change without rebuilding the tracker, which proves the
 * values are read at call time.
 */
package mn.nominholding.nominemployee.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * SuperActivity builds its tracker before the activity has a context (a null context): the
 * location must still be read, through the activity, when it is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class GPSTrackerTest {

    @Test
    public void trackerBuiltBeforeContextReadsProvidersAndFixWhenAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built the way SuperActivity builds it, with null first and the activity second, before
        // any provider state is set.
        GPSTracker gps = new GPSTracker(null, activity);
        ShadowLocationManager lm = shadowOf(activity.getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(gps.canGetLocation());
        // With no provider on, latitude reads 0, the same value callers see for an unknown
        // position.
        assertEquals(0, gps.getLatitude(), 0);

        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider alone is enough for canGetLocation to turn true.
        assertTrue(gps.canGetLocation());
        assertEquals(0, gps.getLongitude(), 0);          // no fix yet: the callers' 0,0 case

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(47.9185);
        fix.setLongitude(106.9176);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation gives the shadow manager a last known fix, which the next reads must
        // pick up.
        lm.simulateLocation(fix);
        // Reads the public field rather than the method, so the field itself must have been
        // refreshed by the earlier calls.
        assertTrue(gps.canGetLocation);
        // The 1e-9 tolerance requires the coordinates to come back unchanged.
        assertEquals(47.9185, gps.getLatitude(), 1e-9);
        assertEquals(106.9176, gps.getLongitude(), 1e-9);
    }
}
