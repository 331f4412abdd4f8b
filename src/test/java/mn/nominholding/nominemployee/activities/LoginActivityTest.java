/*
 * Checks sign-in through the AppRun helpers. A full sign-in must leave a JWT and a non-zero
 * LocationKey in the "preferences" shared preferences and reach a home screen with tiles. An empty
 * password and a wrong password each stay on LoginActivity with no activity started.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Sign-in: from LoginActivity through the branch choice to the home tiles. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Test
    public void signInReachesHomeWithTheUsersTiles() {
        MainActivity home = AppRun.signIn("bat", "bat123", 0);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // The default values make a missing key fail as well: "" for the token and "0" for the
        // location.
        assertFalse(prefs.getString("JWT", "").isEmpty());
        assertFalse(prefs.getString("LocationKey", "0").equals("0"));
        // Only the version prefix is fixed here, so any 1.1.x build passes.
        assertTrue(((TextView) home.findViewById(R.id.main_info)).getText().toString().startsWith("Version: 1.1."));
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_menu16).getVisibility());
        assertFalse(((TextView) home.findViewById(R.id.menu1_txt)).getText().toString().isEmpty());
    }

    @Test
    public void emptyPasswordIsMarkedAndNothingIsSent() {
        LoginActivity login = AppRun.typeLogin("bat", "");
        // Idling the main looper lets any posted validation run before the error marker is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_valid_pass).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheCodesMessage() {
        LoginActivity login = AppRun.typeLogin("bat", "nope");
        // The wrong-password reply arrives asynchronously, so the test waits for its toast rather
        // than checking at once.
        AppRun.idleUntil(() -> "Нэвтрэх нэр эсвэл нууц үг буруу.".equals(AppRun.lastToast()));
        // The login button is enabled again afterwards, so the user can retry.
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
