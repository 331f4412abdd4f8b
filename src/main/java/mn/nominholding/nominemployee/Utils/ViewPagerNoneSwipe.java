/*
 * Both touch hooks return false while paging is off, so the pager neither takes swipes away from
 * its children nor handles them itself, and its children still get their touches.
 */
package mn.nominholding.nominemployee.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose paging by swipe can be turned off; the page then changes only from code.
 */
public class ViewPagerNoneSwipe extends ViewPager {
    private boolean pagingEnabled = true;

    public ViewPagerNoneSwipe(Context context) {
        super(context);
    }

    public ViewPagerNoneSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, the short-circuit never calls the ViewPager handler, so a drag that is
        // under way is not carried on.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
