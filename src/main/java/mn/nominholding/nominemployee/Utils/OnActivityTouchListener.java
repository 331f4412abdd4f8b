/*
 * Callback that hands a raw MotionEvent to a listener.
 */
package mn.nominholding.nominemployee.Utils;

import android.view.MotionEvent;

public interface OnActivityTouchListener {
    void getTouchCoordinates(MotionEvent ev);
}
