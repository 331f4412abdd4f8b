package mn.nominholding.nominemployee.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for a parent item of ExpandableRecyclerAdapter. A tap on the row expands or
 * collapses its children. Subclasses show the state in setExpanded (also called on every bind)
 * and may animate the change in onExpansionToggled, which gets the state before the tap.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ParentListItemExpandCollapseListener listener;
    private boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Called after a tap changed the state; expanded is the state before the tap.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    public void setParentListItemExpandCollapseListener(ParentListItemExpandCollapseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        boolean wasExpanded = expanded;
        setExpanded(!wasExpanded);
        onExpansionToggled(wasExpanded);
        if (listener != null) {
            if (wasExpanded) listener.onParentListItemCollapsed(position);
            else listener.onParentListItemExpanded(position);
        }
    }

    public interface ParentListItemExpandCollapseListener {
        void onParentListItemExpanded(int position);

        void onParentListItemCollapsed(int position);
    }
}
