package mn.nominholding.nominemployee;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mn.nominholding.nominemployee.activities.LoginActivity;
import mn.nominholding.nominemployee.activities.MainActivity;
import mn.nominholding.nominemployee.activities.SettingActivity;
import standin.BackendStandIn;

/**
 * Runs the app as its users do under Robolectric: the backend stand-in on 127.0.0.1 (the
 * nomin.server setting points the app at it), a granted location fix, and sign-in through
 * LoginActivity and the branch choice.
 */
public final class AppRun {
    public static BackendStandIn server;

    private AppRun() {
    }

    /** A fresh stand-in with the sample data, and a device whose location is on. */
    public static void start() throws Exception {
        server = BackendStandIn.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty("nomin.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.9185);
        fix.setLongitude(106.9176);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    public static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** A fresh stand-in for each test, stopped after it. */
    public static class StandIn extends ExternalResource {
        @Override
        protected void before() throws Exception {
            start();
        }

        @Override
        protected void after() {
            stop();
        }
    }

    /** Runs the main looper, moving its clock on, until done holds (HTTP replies come from another thread). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    /** Takes the location permission away, so that the next screen asks for it. */
    public static void denyLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Grants the location permission and answers the screen's last prompt with "granted", as the user does. */
    public static void allowLocation(Activity screen) {
        ShadowActivity.PermissionsRequest prompt = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    public static Intent nextStarted(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Types the user and password on LoginActivity and taps sign-in. */
    public static LoginActivity typeLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Signs in, picks the branch at the given row of the branch choice, and returns home. */
    public static MainActivity signIn(String user, String password, int branchRow) {
        Intent next = nextStarted(typeLogin(user, password));
        if (SettingActivity.class.getName().equals(next.getComponent().getClassName())) {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
            RecyclerView list = setting.findViewById(R.id.setting_recyclerview);
            idleUntil(() -> list.getAdapter().getItemCount() > 0);
            setting.ChangeData(branchRow);
            setting.findViewById(R.id.setting_btn).performClick();
            next = nextStarted(setting);
        }
        return launch(MainActivity.class, next);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClassName(RuntimeEnvironment.getApplication(), type.getName())).setup().get();
    }

    /** What the stand-in holds in one collection. */
    public static List<JsonObject> held(String collection) {
        return server.all(collection);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text on the screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
