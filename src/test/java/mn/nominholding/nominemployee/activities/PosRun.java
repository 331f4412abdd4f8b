/*
 * Robolectric helpers shared by the sale screen tests. They type a barcode into the field dialog,
 * hand a scan back from the reader, answer confirmation dialogs, find rows by text, and send raw
 * touch sequences for taps and swipe menus. bond sets up a Bluetooth adapter with bonded devices.
 * printed captures what a print run writes to its socket by draining the socket's output sink on a
 * background thread until the run's progress dialog closes.
 */
package mn.nominholding.nominemployee.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;

/** Test support for the sale screens: typed and scanned codes, row gestures, the receipt printer. */
final class PosRun {
    private PosRun() {
    }

    /** Taps opener, types code in the barcode field it brings up and taps the field's search icon. */
    static void typeBarcode(View opener, String code) {
        opener.performClick();
        // The latest dialog is taken to be the one the opener's click just showed.
        Dialog field = ShadowDialog.getLatestDialog();
        ((EditText) field.findViewById(R.id.edit_field_text)).setText(code);
        field.findViewById(R.id.edit_field_search).performClick();
    }

    /** Taps camera and hands the reader's scan of value back to the activity that opened it. */
    static void scan(Activity activity, View camera, String value) {
        camera.performClick();
        // The started intent is needed so that receiveResult can deliver RESULT_OK, with the
        // Barcode parcelled under the reader's key, to that request.
        Intent reader = AppRun.nextStarted(activity);
        Barcode barcode = new Barcode();
        barcode.rawValue = value;
        shadowOf(activity).receiveResult(reader, Activity.RESULT_OK,
                new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, barcode));
    }

    /** Answers yes in the confirmation dialog on screen. */
    static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
    }

    static String text(Activity activity, int id) {
        // The view must be a TextView or a subclass of it; otherwise the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row (scrolled into view) that shows text. */
    static View row(RecyclerView list, String text) {
        // Scrolls to each position in turn and idles so that its holder is bound.
        // findViewHolderForAdapterPosition gives null for a position that is not laid out. If no
        // row matches, an AssertionError names the text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (AppRun.texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    static void touch(RecyclerView list, int action, float x, float y) {
        // Each call builds one event whose down and event times are both now, and recycles it
        // after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger tap on the row at position (lists whose rows answer touch listeners). */
    static void tap(RecyclerView list, int position) {
        // A short idle after the scroll lets the list lay the row out before its position is read.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        // Touches at x = 20, near the left edge, at the row's vertical centre.
        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        touch(list, MotionEvent.ACTION_UP, 20, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the row at position to the left and taps the option it uncovers. */
    static void swipeOption(RecyclerView list, int position, int optionId) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Drags from 2 px inside the right edge through the middle to 2 px from the left. For a
        // 1080-pixel list that is 1078, then 539, then 2.
        float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() - 2;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_MOVE, right / 2, y);
        touch(list, MotionEvent.ACTION_MOVE, 2, y);
        touch(list, MotionEvent.ACTION_UP, 2, y);
        // The one-second idle lets the swipe settle so the uncovered option is in place before its
        // bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View option = row.findViewById(optionId);
        android.graphics.Rect r = new android.graphics.Rect();
        option.getDrawingRect(r);
        // Converts the option's bounds into list coordinates, so the tap reaches it through the
        // list's touch handling rather than performClick.
        list.offsetDescendantRectToMyCoords(option, r);
        touch(list, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(list, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Bluetooth on, with these devices bonded (name, address pairs). */
    static void bond(String... nameAddress) {
        // The arguments are name, address pairs, and the LinkedHashSet keeps them in the given
        // order. An odd count makes the last name read past the array.
        Set<BluetoothDevice> devices = new LinkedHashSet<>();
        for (int i = 0; i < nameAddress.length; i += 2) {
            BluetoothDevice d = ShadowBluetoothDevice.newInstance(nameAddress[i + 1]);
            shadowOf(d).setName(nameAddress[i]);
            devices.add(d);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on and given exactly these devices as its bonded set.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(devices);
    }

    static String pref(String key) {
        // Reads the same preferences file the tests write the printer into; a missing key gives an
        // empty string.
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The bytes a print run writes to the printer's socket: read while the run writes, up to the
     * moment its progress dialog closes.
     */
    static byte[] printed(Supplier<BluetoothSocket> socket) throws Exception {
        // Waits until the print run has opened its socket.
        AppRun.idleUntil(() -> socket.get() != null);
        // The latest dialog at this point is treated as the print run's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        InputStream sink = shadowOf(socket.get()).getOutputStreamSink();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads on a separate thread, because reading the sink blocks until bytes arrive, while
        // the main looper must keep running for the print run. A read of -1 or an IOException ends
        // the loop.
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                for (int n; (n = sink.read(buf)) >= 0; ) {
                    // out is shared with the main thread, which copies it after join even if the
                    // reader is still running.
                    synchronized (out) {
                        out.write(buf, 0, n);
                    }
                }
            } catch (IOException writerDone) {
                // the writing thread has ended
            }
        });
        reader.start();
        AppRun.idleUntil(() -> !progress.isShowing());
        // Waits at most ten seconds for the reader; if it is still blocked, the bytes read so far
        // are returned.
        reader.join(10000);
        synchronized (out) {
            return out.toByteArray();
        }
    }

    static boolean contains(byte[] data, byte[] part) {
        // Tries each start index where part fits: for data of length 5 and part of length 2, i
        // runs from 0 to 3. An empty part matches at once.
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    /** Taps the clickable tile or button that shows text. */
    static void tapText(View root, String text) {
        // Climbs from the matching TextView to the nearest ancestor that has a click listener. No
        // match returns null, and the listener check then throws a NullPointerException.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Depth-first search that returns the first TextView in child order whose whole text equals
     * text.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
