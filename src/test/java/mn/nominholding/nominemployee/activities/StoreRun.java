package mn.nominholding.nominemployee.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import mn.nominholding.nominemployee.AppRun;

/** What the store jobs' tests do as a user: tap a home tile, press buttons, answer a dialog. */
final class StoreRun {
    private StoreRun() {
    }

    /** Taps the home tile that shows the text and returns the intent it starts. */
    static Intent openTile(Activity home, String text) {
        PosRun.tapText(home.getWindow().getDecorView(), text);
        return AppRun.nextStarted(home);
    }

    static void click(Activity a, int... ids) {
        for (int id : ids)
            a.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** The dialog shown last, after the looper has run. */
    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }
}
