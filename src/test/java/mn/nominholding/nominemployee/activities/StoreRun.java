package mn.nominholding.nominemployee.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.AppRun;
import standin.BackendStandIn;

/** What the store jobs' tests do as a user: tap a home tile, swipe a row, answer a dialog, read the stand-in. */
final class StoreRun {
    private StoreRun() {
    }

    /** Taps the home tile that shows the text and returns the intent it starts. */
    static Intent openTile(Activity home, String text) {
        View label = find(home.getWindow().getDecorView(), text);
        View tile = label;
        while (!tile.hasOnClickListeners())
            tile = (View) tile.getParent();
        tile.performClick();
        return AppRun.nextStarted(home);
    }

    /** The visible TextView with exactly this text, or null. */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void click(Activity a, int... ids) {
        for (int id : ids)
            a.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Swipes the row at position open and taps its option view, as a finger would. */
    static void swipeOption(RecyclerView list, int position, int optionId) {
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        float w = list.getWidth();
        touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, w / 2, y);
        touch(list, MotionEvent.ACTION_MOVE, 10, y);
        touch(list, MotionEvent.ACTION_UP, 10, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View option = row.findViewById(optionId);
        int[] at = new int[2];
        int[] base = new int[2];
        option.getLocationInWindow(at);
        list.getLocationInWindow(base);
        float x = at[0] - base[0] + option.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the row at position with a finger (for lists whose rows are found under the touch). */
    static void tapRow(RecyclerView list, int position) {
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        touch(list, MotionEvent.ACTION_UP, 20, y);
        idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The dialog shown last, after the looper has run. */
    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The stand-in's rows of a collection (its state in memory). */
    @SuppressWarnings("unchecked")
    static List<JsonObject> held(String collection) {
        try {
            Field db = BackendStandIn.class.getDeclaredField("db");
            db.setAccessible(true);
            return ((Map<String, List<JsonObject>>) db.get(AppRun.server)).get(collection);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
