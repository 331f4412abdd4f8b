/*
 * Helpers that drive the order screens under Robolectric. fromTile signs in and follows the home
 * tile's intent into a launched screen. rows and row wait for a RecyclerView's data and force a
 * fixed-size layout so that row views exist. tap and longPress send touch events at a row's
 * centre. The dialog helpers read the latest dialog Robolectric tracked, and scan answers the
 * barcode reader request the screen started. Most steps idle the main looper so that posted work
 * finishes before the next check.
 */
package mn.nominholding.nominemployee.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;

/** Steps of the order jobs: a home tile, rows tapped or pressed as a finger does, dialogs, scans. */
final class OrderSteps {
    private OrderSteps() {
    }

    /** Signs in, taps the home tile and returns the screen it opens. */
    static <T extends Activity> T fromTile(String user, String pw, int tile, Class<T> screen) {
        MainActivity home = AppRun.signIn(user, pw, 0);
        // The tile's view id is looked up by name: tile 7 resolves the id named main_menu7. An
        // unknown name yields id 0, so no view is found.
        home.findViewById(home.getResources().getIdentifier("main_menu" + tile, "id", home.getPackageName())).performClick();
        Intent next = AppRun.nextStarted(home);
        // Checks the started intent's class before launching it, so a wrong tile fails here and
        // names the screen that opened instead.
        if (!screen.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("opened " + next.getComponent().getClassName());
        return AppRun.launch(screen, next);
    }

    /** Waits until the list holds n rows, then lays the screen out. */
    static void rows(RecyclerView list, int n) {
        // Checking the adapter for null first lets this poll while the screen is still setting its
        // adapter. The count must match n exactly, so a list that holds more rows never satisfies
        // the wait.
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        layout(list);
    }

    /**
     * Runs pending main-thread work, then measures and lays out the whole window at a fixed 1080
     * by 1920 pixels. RecyclerView only creates and places row views during a layout pass.
     */
    static void layout(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The view of the row at the adapter position, scrolled into sight. */
    static View row(RecyclerView list, int position) {
        // Laying out before scrolling gives the list a size to scroll in. Laying out after the
        // scroll binds the rows now in sight, so findViewByPosition can see the target.
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        // findViewByPosition gives null for a position that is not laid out, such as one past the
        // adapter's end.
        if (row == null)
            throw new AssertionError("row " + position + " not shown");
        return row;
    }

    static List<String> texts(RecyclerView list) {
        // Lays out first so that the rows exist when their texts are gathered.
        layout(list);
        return AppRun.texts(list);
    }

    /** Taps the row through the list's touch listeners. */
    static void tap(RecyclerView list, int position) {
        touch(list, position, false);
    }

    static void longPress(RecyclerView list, int position) {
        touch(list, position, true);
    }

    /**
     * Sends DOWN and UP through dispatchTouchEvent so item touch listeners and gesture detectors
     * see a finger. With hold, the looper clock is advanced past the long-press timeout plus 100
     * ms between the two events, so the long-press callback runs before the UP.
     */
    private static void touch(RecyclerView list, int position, boolean hold) {
        View row = row(list, position);
        // getLeft and getTop are relative to the list, which is the coordinate space
        // dispatchTouchEvent on the list expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The UP event reuses the DOWN's downTime t, so both events belong to one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // The most recently shown dialog, or null if none has been shown in this test.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a dialog other than before that holds the view id. */
    static Dialog nextDialog(Dialog before, int id) {
        // d != before skips the dialog that was on screen before the action. Requiring isShowing
        // and the view id separates the wanted dialog from any other that appears in between.
        AppRun.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Dialog d) {
        return AppRun.texts(d.getWindow().getDecorView());
    }

    /**
     * Sets the text directly, without key events or an IME action, so only text watchers react.
     */
    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** Hands a scanned code back to the screen that started the reader. */
    static void scan(Activity screen, String code) {
        // Takes the next pending start-for-result from the screen's shadow. If nothing was
        // started, the lookup of its intent fails here.
        Intent reader = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (!BarcodeReaderActivity.class.getName().equals(reader.getComponent().getClassName()))
            throw new AssertionError("started " + reader.getComponent());
        Barcode b = new Barcode();
        b.rawValue = code;
        // receiveResult delivers RESULT_OK to the start that matches this intent, with the Barcode
        // under the reader's extra key.
        shadowOf(screen).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, b));
    }
}
