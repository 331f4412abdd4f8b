/*
 * Click callback receiving a list position and an int click code.
 */
package mn.nominholding.nominemployee.interfaces;

public interface OnRecyclerViewItemClickListener {

    void onRecyclerViewItemClicked(int position, int clickCode);

}
