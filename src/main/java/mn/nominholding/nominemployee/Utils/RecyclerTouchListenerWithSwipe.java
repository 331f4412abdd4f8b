package mn.nominholding.nominemployee.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Row touch handling for lists whose rows hide option buttons behind their foreground: a tap on a
 * row reports the row; a leftward swipe slides the row's foreground view (fgId) over its
 * background (bgId) far enough to uncover the option views, and a tap on an uncovered option
 * reports the option's id and the row. Any touch elsewhere, or on the open row outside its options,
 * slides the row shut again, so at most one row is open. The row is shut before an option is
 * reported, so a row the callback removes or rebinds is not left slid.
 */
public class RecyclerTouchListenerWithSwipe implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final int touchSlop;
    private final long animationTime;

    private OnRowClickListener rowClickListener;
    private OnSwipeOptionsClickListener swipeOptionsClickListener;
    private List<Integer> optionViews = new ArrayList<>();
    private boolean swipeable = false;
    private int fgId, bgId;

    // The gesture in progress.
    private float downX, downY, startTranslation;
    private int touchedPosition = RecyclerView.NO_POSITION;
    private View touchedRow, fgView, bgView;
    private boolean swiping, ignoreGesture;
    // The open row, if any.
    private View openFg;
    private int openPosition = RecyclerView.NO_POSITION;

    public RecyclerTouchListenerWithSwipe(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.animationTime = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public RecyclerTouchListenerWithSwipe setClickable(OnRowClickListener listener) {
        this.rowClickListener = listener;
        return this;
    }

    public RecyclerTouchListenerWithSwipe setSwipeOptionViews(Integer... viewIds) {
        this.optionViews = new ArrayList<>(Arrays.asList(viewIds));
        return this;
    }

    public RecyclerTouchListenerWithSwipe setSwipeable(int foregroundId, int backgroundId, OnSwipeOptionsClickListener listener) {
        this.swipeable = true;
        this.fgId = foregroundId;
        this.bgId = backgroundId;
        this.swipeOptionsClickListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                swiping = false;
                ignoreGesture = false;
                touchedRow = rv.findChildViewUnder(x, y);
                touchedPosition = touchedRow != null ? rv.getChildAdapterPosition(touchedRow) : RecyclerView.NO_POSITION;
                fgView = touchedRow != null && swipeable ? touchedRow.findViewById(fgId) : null;
                bgView = touchedRow != null && swipeable ? touchedRow.findViewById(bgId) : null;
                if (openFg != null && touchedPosition != openPosition) {
                    // A touch outside the open row only shuts it.
                    closeOpenRow();
                    ignoreGesture = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX, dy = y - downY;
                if (!swiping && fgView != null && bgView != null && touchedPosition != RecyclerView.NO_POSITION
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && (dx < 0 || fgView.getTranslationX() < 0)) {
                    swiping = true;
                    startTranslation = fgView.getTranslationX();
                    bgView.setVisibility(View.VISIBLE);
                    if (rv.getParent() != null) rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                if (!swiping && openFg != null && Math.abs(dy) > touchSlop) {
                    closeOpenRow();
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (!swiping && touchedPosition != RecyclerView.NO_POSITION) {
                    onTap(x, y);
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (ignoreGesture || !swiping) return;
        int distance = openDistance(bgView);
        float translation = Math.max(-distance, Math.min(0, startTranslation + e.getX() - downX));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                fgView.setTranslationX(translation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                if (translation < -distance / 2f) {
                    fgView.animate().translationX(-distance).setDuration(animationTime);
                    openFg = fgView;
                    openPosition = touchedPosition;
                } else {
                    fgView.animate().translationX(0).setDuration(animationTime);
                    if (openFg == fgView) {
                        openFg = null;
                        openPosition = RecyclerView.NO_POSITION;
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void onTap(float x, float y) {
        if (openFg != null && touchedPosition == openPosition) {
            int option = optionUnder(x, y);
            int position = openPosition;
            closeOpenRow();
            if (option != 0 && swipeOptionsClickListener != null) {
                swipeOptionsClickListener.onSwipeOptionClicked(option, position);
            }
        } else if (rowClickListener != null) {
            rowClickListener.onRowClicked(touchedPosition);
        }
    }

    /** The id of the touched row's option view under (x, y) in list coordinates, or 0. */
    private int optionUnder(float x, float y) {
        if (bgView == null) return 0;
        for (Integer id : optionViews) {
            View option = bgView.findViewById(id);
            if (option != null && option.getVisibility() == View.VISIBLE
                    && boundsIn(recyclerView, option).contains((int) x, (int) y)) {
                return id;
            }
        }
        return 0;
    }

    /**
     * How far the foreground slides: from the leftmost option view to the background's right
     * edge, or the whole background when it holds no option view.
     */
    private int openDistance(View bg) {
        int left = bg.getWidth();
        if (bg instanceof ViewGroup) {
            for (Integer id : optionViews) {
                View option = bg.findViewById(id);
                if (option != null && option.getVisibility() == View.VISIBLE) {
                    left = Math.min(left, boundsIn((ViewGroup) bg, option).left);
                }
            }
        }
        return left > 0 && left < bg.getWidth() ? bg.getWidth() - left : bg.getWidth();
    }

    private static Rect boundsIn(ViewGroup ancestor, View view) {
        Rect r = new Rect();
        view.getDrawingRect(r);
        ancestor.offsetDescendantRectToMyCoords(view, r);
        return r;
    }

    private void closeOpenRow() {
        if (openFg != null) {
            openFg.animate().translationX(0).setDuration(animationTime);
        }
        openFg = null;
        openPosition = RecyclerView.NO_POSITION;
    }

    public interface OnRowClickListener {
        void onRowClicked(int position);

        void onIndependentViewClicked(int independentViewID, int position);
    }

    public interface OnSwipeOptionsClickListener {
        void onSwipeOptionClicked(int viewID, int position);
    }
}
