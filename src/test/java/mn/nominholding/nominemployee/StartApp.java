/*
 * Drives one sign-in path end to end on a fixed 360x640 dp xhdpi screen, with native graphics so
 * views really draw. start brings up the backend and location through AppRun, submits the login
 * and handles the branch-choice screen only if the login opens it. It then launches home. show
 * captures each screen it reaches, and the finally block stops the backend even when a step
 * throws.
 */
package mn.nominholding.nominemployee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mn.nominholding.nominemployee.activities.MainActivity;
import mn.nominholding.nominemployee.activities.SettingActivity;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): the server stand-in, then LoginActivity
 * under Robolectric signed in as a sample user; prints each screen reached and saves screenshots
 * in target/screenshots. Not part of the test suite (its name is not *Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The -Duser and -Dpassword system properties override the built-in sample account.
        String user = System.getProperty("user", "bat");
        String password = System.getProperty("password", "bat123");
        AppRun.start();
        try {
            System.out.println("Stand-in at " + AppRun.server.baseUrl() + "; signing in as " + user);
            // typeLogin taps sign-in. nextStarted then idles the looper for up to 15 s until the
            // login activity starts another activity, and returns that intent.
            Intent next = AppRun.nextStarted(AppRun.typeLogin(user, password));
            // The login may lead to either the branch choice or home, so the choice screen is
            // driven only when the intent names SettingActivity.
            if (SettingActivity.class.getName().equals(next.getComponent().getClassName())) {
                SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
                RecyclerView list = setting.findViewById(R.id.setting_recyclerview);
                // The branch list fills from an HTTP reply on another thread; picking before at
                // least one row exists would select nothing.
                AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0);
                show(setting, "branch-choice");
                // Always the first branch, unlike AppRun.signIn, which takes the row as an
                // argument.
                setting.ChangeData(0);
                setting.findViewById(R.id.setting_btn).performClick();
                next = AppRun.nextStarted(setting);
            }
            // launch sets MainActivity as the intent's class, whichever screen produced the
            // intent.
            MainActivity home = AppRun.launch(MainActivity.class, next);
            shadowOf(Looper.getMainLooper()).idle();
            show(home, "home");
        } finally {
            AppRun.stop();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        // Runs pending main-thread work first, so the printed texts and the drawing show the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppRun.texts(decor));
        // The decor size comes from layout at the configured qualifiers; createBitmap throws for a
        // zero width or height, so show needs an activity that has already been set up.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots on first use, and a directory that already exists is left as
        // is.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }
}
