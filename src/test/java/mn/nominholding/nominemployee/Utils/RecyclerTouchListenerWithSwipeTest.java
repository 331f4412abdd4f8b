/*
 * Tests RecyclerTouchListenerWithSwipe with hand-built MotionEvents on a three-row list. A tap
 * becomes a row click, and a long left swipe slides the foreground by the width of both options. A
 * tap on an uncovered option reports it and closes the row, while a short swipe snaps back. A
 * touch elsewhere while a row is open only closes it. events records the callbacks in order, so
 * each test compares the whole sequence.
 */
package mn.nominholding.nominemployee.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows 100 px high in a 480 px wide list; each row's background holds two 80 px option views at
 * its right end (x 320-400 and 400-480) under a full-width foreground.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RecyclerTouchListenerWithSwipeTest {
    /**
     * Ids are assigned by hand because the rows are built in code; the listener finds the
     * foreground, background and options by these ids.
     */
    private static final int FG = 101, BG = 102, DELETE = 103, EDIT = 104;
    private RecyclerView list;
    /**
     * Both callbacks append here, and JUnit makes a new instance for each test, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout row = new FrameLayout(parent.getContext());
                // Rows are 100 px high, and at mdpi a dp equals a px, so row n spans y 100n to
                // 100n+100; y 50, 150 and 250 hit rows 0, 1 and 2.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                LinearLayout bg = new LinearLayout(parent.getContext());
                bg.setId(BG);
                // END gravity packs the two 80 px options against the right edge: DELETE at x
                // 320-400 and EDIT at x 400-480.
                bg.setGravity(Gravity.END);
                for (int id : new int[]{DELETE, EDIT}) {
                    View option = new View(parent.getContext());
                    option.setId(id);
                    bg.addView(option, new LinearLayout.LayoutParams(80, 100));
                }
                row.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                // Added last, so it draws on top and covers both options until it is translated.
                View fg = new View(parent.getContext());
                fg.setId(FG);
                row.addView(fg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Three rows fill y 0 to 300, which leaves room to touch each one.
                return 3;
            }
        });
        activity.setContentView(list);
        // Lets the list lay out its rows before any touch, since hit tests and
        // findViewHolderForAdapterPosition need laid-out children.
        shadowOf(Looper.getMainLooper()).idle();

        // The option ids passed to setSwipeOptionViews, not their positions, decide which id
        // reaches the swipe callback: EDIT is recorded as edit and anything else as delete.
        RecyclerTouchListenerWithSwipe listener = new RecyclerTouchListenerWithSwipe(activity, list)
                .setClickable(new RecyclerTouchListenerWithSwipe.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                        events.add("row " + position);
                    }

                    // No independent views are registered, so nothing is recorded for them.
                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                })
                .setSwipeOptionViews(DELETE, EDIT)
                .setSwipeable(FG, BG, (viewID, position) -> events.add((viewID == EDIT ? "edit " : "delete ") + position));
        // Registered last, so every later dispatchTouchEvent passes through the listener before
        // the rows.
        list.addOnItemTouchListener(listener);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are the same, and the event is recycled right after the
        // synchronous dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Down and up are sent with no looper time between them, so the pair reads as a quick tap.
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void swipe(float fromX, float toX, float y) {
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        // The midpoint move gives two MOVE steps, so the drag crosses the touch slop before it
        // reaches its end.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
        touch(MotionEvent.ACTION_MOVE, toX, y);
        touch(MotionEvent.ACTION_UP, toX, y);
        // One second of looper time lets the settle animation finish before the translation is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private float fgTranslation(int position) {
        // The foreground's translationX is 0 when the row is closed and negative when it is slid
        // left.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(FG).getTranslationX();
    }

    @Test
    public void tapReportsRowAndSwipeUncoversOptions() {
        // No row is open yet, so the tap at y 50 is recorded as row 0.
        tap(100, 50);
        // A 200 px drag left on row 1 opens it, and the foreground settles at minus the options'
        // total width: 2 × 80 = -160.
        swipe(400, 200, 150);
        assertEquals(-160f, fgTranslation(1), 0.01);

        // x 440 falls in EDIT's span of 400 to 480, so edit 1 is reported and the row closes.
        tap(440, 150);                       // the uncovered option at the right end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, fgTranslation(1), 0.01);

        // Exactly two events are expected, because the swipe itself reports nothing.
        assertEquals(List.of("row 0", "edit 1"), events);
    }

    @Test
    public void shortSwipeSnapsBackAndTouchElsewhereOnlyClosesOpenRow() {
        // A 50 px drag on row 2 is too short to open it, so the row settles back to 0 and no click
        // fires.
        swipe(400, 350, 250);
        assertEquals(0f, fgTranslation(2), 0.01);

        // Reopens row 2 with a full 200 px drag, so the next tap hits an open row.
        swipe(400, 200, 250);
        tap(100, 50);                        // closes row 2, is not a click on row 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, fgTranslation(2), 0.01);
        // x 330 lies over DELETE's span of 320 to 400, but with row 2 shut the foreground covers
        // it, so only a row click fires.
        tap(330, 250);                       // row 2 is shut: a plain row click
        // Only one event is expected: neither swipe nor the closing tap reports anything.
        assertEquals(List.of("row 2"), events);
    }
}
