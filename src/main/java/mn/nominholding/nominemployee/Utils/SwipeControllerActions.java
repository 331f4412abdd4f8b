/*
 * Swipe-button tap callbacks with empty defaults; subclasses override either one.
 */
package mn.nominholding.nominemployee.Utils;

public abstract class SwipeControllerActions {
    public void onLeftClicked(int position) {
    }

    public void onRightClicked(int position) {
    }
}
