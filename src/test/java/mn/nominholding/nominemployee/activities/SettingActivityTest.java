/*
 * Tests for the branch picker screen. SettingActivity is launched from the intent that home or
 * login starts, and that intent's "page" extra names the screen it came from. loaded() waits for
 * the branch rows before a test acts on them. Confirming a picked branch writes its location and
 * division values to the "preferences" file and finishes the screen. Confirming with nothing
 * picked shows an alert and leaves the stored LocationKey unchanged.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Branch choice: the user's branches listed, exactly one picked and saved to the prefs. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    /**
     * This is the preferences file that holds the chosen branch, read back by the assertions.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    static SettingActivity loaded(Intent intent) {
        SettingActivity setting = AppRun.launch(SettingActivity.class, intent);
        RecyclerView list = setting.findViewById(R.id.setting_recyclerview);
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return setting;
    }

    @Test
    public void fromHomeAnotherBranchIsSavedAndHomeComesBack() {
        MainActivity home = AppRun.signIn("bat", "bat123", 0);
        home.findViewById(R.id.main_setting).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("main", next.getStringExtra("page"));
        SettingActivity setting = loaded(next);
        RecyclerView list = setting.findViewById(R.id.setting_recyclerview);
        // Two branches are listed, each as a code row text followed by a name.
        assertEquals(Arrays.asList("D1/S01", "Төв салбар", "D1/S02", "Зайсан салбар"), AppRun.texts(list));
        // When opened from home, one branch is already picked.
        assertEquals(1, setting.GetPickedItems());

        // Clicking the second row and confirming saves that branch.
        list.getChildAt(1).performClick();
        setting.findViewById(R.id.setting_btn).performClick();
        assertTrue(setting.isFinishing());
        // From home the screen just finishes and starts nothing, so home comes back.
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertEquals("102", prefs().getString("LocationKey", ""));
        assertEquals("S02", prefs().getString("LocationId", ""));
        assertEquals("Зайсан салбар", prefs().getString("LocationName", ""));
        assertEquals("1", prefs().getString("DivisionKey", ""));
    }

    @Test
    public void fromLoginNothingPickedShowsTheMessageAndSavesNothing() {
        // After login, the started intent marks its origin as "login".
        Intent next = AppRun.nextStarted(AppRun.typeLogin("bat", "bat123"));
        assertEquals("login", next.getStringExtra("page"));
        SettingActivity setting = loaded(next);
        setting.findViewById(R.id.setting_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ямар нэгэн салбар сонгоно уу", ((TextView) dialog.findViewById(R.id.alert_dialog_text)).getText().toString());
        assertNull(shadowOf(setting).getNextStartedActivity());
        // LocationKey stays at its earlier value of "0", because nothing was saved.
        assertEquals("0", prefs().getString("LocationKey", ""));
    }
}
