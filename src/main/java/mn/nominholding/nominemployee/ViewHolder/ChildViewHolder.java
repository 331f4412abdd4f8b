/*
 * Holds the view of one child row for a RecyclerView and adds nothing to the base ViewHolder.
 */
package mn.nominholding.nominemployee.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }

}
