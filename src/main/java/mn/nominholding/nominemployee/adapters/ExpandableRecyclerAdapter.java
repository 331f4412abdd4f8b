/*
 * Keeps two structures in step: parents, one ParentRow per given item in the given order holding
 * its expanded flag, and rows, the flattened list the RecyclerView shows. buildRows rebuilds rows
 * wholesale at construction and on restore. Expand and collapse edit rows in place, with matching
 * notify calls, so adapter positions stay correct. Subclasses only create and bind holders, and
 * the view type follows from whether a row is a ParentRow.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mn.nominholding.nominemployee.ViewHolder.ChildViewHolder;
import mn.nominholding.nominemployee.ViewHolder.ParentViewHolder;
import mn.nominholding.nominemployee.models.report.ParentListItem;

/**
 * A two-level list: each parent row is followed by its children while it is expanded. Parents
 * start expanded when isInitiallyExpanded() says so; a tap on a parent row expands or collapses
 * it. Which parents are expanded survives activity recreation through onSaveInstanceState and
 * onRestoreInstanceState.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ParentViewHolder.ParentListItemExpandCollapseListener {

    /**
     * Bundle key for the saved list of expanded indexes; written and read only by this adapter.
     */
    private static final String EXPANDED_PARENTS = "ExpandableRecyclerAdapter.ExpandedParents";
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    protected Context mContext;
    /**
     * Fixed after construction; its indexes are what save, restore and ExpandCollapseListener use,
     * unlike the adapter positions in rows.
     */
    private final List<ParentRow> parents = new ArrayList<>();
    /** The shown rows: ParentRow for a parent, the child object itself for a child. */
    private final List<Object> rows = new ArrayList<>();
    private ExpandCollapseListener expandCollapseListener;

    public ExpandableRecyclerAdapter(Context context, List<? extends ParentListItem> parentItemList) {
        this.mContext = context;
        for (ParentListItem item : parentItemList) {
            // isInitiallyExpanded is read once, here; later changes on the item are not seen.
            parents.add(new ParentRow(item, item.isInitiallyExpanded()));
        }
        buildRows();
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    public void setExpandCollapseListener(ExpandCollapseListener listener) {
        this.expandCollapseListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof ParentRow ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup);
            // Only parent holders get this adapter as their listener; the holder reports taps as
            // expand or collapse with its adapter position.
            holder.setParentListItemExpandCollapseListener(this);
            return holder;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof ParentRow) {
            PVH parentHolder = (PVH) holder;
            // The expanded state is pushed into the holder before the subclass binds, so a
            // recycled holder does not keep another parent's state.
            parentHolder.setExpanded(((ParentRow) row).expanded);
            onBindParentViewHolder(parentHolder, position, ((ParentRow) row).item);
        } else {
            onBindChildViewHolder((CVH) holder, position, row);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /** Inserts the children below the parent row at this adapter position. */
    @Override
    public void onParentListItemExpanded(int position) {
        // The cast requires a parent row at this position. A repeat call on an expanded parent
        // does nothing. Example: parent A at 0, collapsed with 2 children, and B at 1; expanding A
        // puts its children at 1 and 2 and moves B to 3.
        ParentRow parent = (ParentRow) rows.get(position);
        if (parent.expanded) return;
        parent.expanded = true;
        List<?> children = childrenOf(parent);
        rows.addAll(position + 1, children);
        notifyItemRangeInserted(position + 1, children.size());
        if (expandCollapseListener != null) {
            // indexOf compares by identity, since ParentRow does not override equals; the second
            // parent reports 1 whatever its adapter position.
            expandCollapseListener.onListItemExpanded(parents.indexOf(parent));
        }
    }

    /** Removes the children below the parent row at this adapter position. */
    @Override
    public void onParentListItemCollapsed(int position) {
        ParentRow parent = (ParentRow) rows.get(position);
        if (!parent.expanded) return;
        parent.expanded = false;
        // Removes as many rows as the child list holds now, which matches the inserted rows only
        // if the list size has not changed since the expand.
        int count = childrenOf(parent).size();
        // e.g. a parent at 0 with 2 children clears rows 1 and 2 in one step.
        rows.subList(position + 1, position + 1 + count).clear();
        notifyItemRangeRemoved(position + 1, count);
        if (expandCollapseListener != null) {
            expandCollapseListener.onListItemCollapsed(parents.indexOf(parent));
        }
    }

    /** Stores the indexes (in the parent list) of the expanded parents. */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        ArrayList<Integer> expanded = new ArrayList<>();
        for (int i = 0; i < parents.size(); i++) {
            if (parents.get(i).expanded) expanded.add(i);
        }
        // e.g. with parents 0 and 2 expanded, [0, 2] is stored.
        savedInstanceState.putIntegerArrayList(EXPANDED_PARENTS, expanded);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle or a missing key keeps the current state; otherwise every parent not in
        // the list is collapsed, including ones expanded at construction.
        if (savedInstanceState == null) return;
        ArrayList<Integer> expanded = savedInstanceState.getIntegerArrayList(EXPANDED_PARENTS);
        if (expanded == null) return;
        // Indexes are matched against the current parents, so the list must be in the same order
        // as when it was saved.
        for (int i = 0; i < parents.size(); i++) {
            parents.get(i).expanded = expanded.contains(i);
        }
        buildRows();
        // A full refresh, because any number of rows may have moved.
        notifyDataSetChanged();
    }

    private void buildRows() {
        rows.clear();
        for (ParentRow parent : parents) {
            rows.add(parent);
            if (parent.expanded) rows.addAll(childrenOf(parent));
        }
    }

    private static List<?> childrenOf(ParentRow parent) {
        List<?> children = parent.item.getChildItemList();
        // A null child list counts as no children, so expanding that parent inserts nothing.
        return children != null ? children : new ArrayList<>();
    }

    private static class ParentRow {
        final ParentListItem item;
        boolean expanded;

        ParentRow(ParentListItem item, boolean expanded) {
            this.item = item;
            this.expanded = expanded;
        }
    }

    /**
     * Told after a parent is expanded or collapsed by a tap, with the parent's index in the list
     * given to the adapter.
     */
    public interface ExpandCollapseListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }
}
