/*
 * Tests ExpandableRecyclerAdapter with a minimal subclass that shows each parent's name and each
 * child indented by two spaces. Rows are tapped by adapter position, expanding or collapsing
 * parents. After every tap the flattened row list is rebuilt as a "|"-joined string. A listener
 * records every expand and collapse event. The expansion state is then saved to a Bundle and
 * restored into a second adapter built over the same groups.
 */
package mn.nominholding.nominemployee.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mn.nominholding.nominemployee.ViewHolder.ChildViewHolder;
import mn.nominholding.nominemployee.ViewHolder.ParentViewHolder;
import mn.nominholding.nominemployee.models.report.ParentListItem;

@RunWith(RobolectricTestRunner.class)
public class ExpandableRecyclerAdapterTest {
    /**
     * Expand and collapse callbacks are appended here in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * A parent whose child list is fixed at construction; expanded sets only the state the adapter
     * starts with.
     */
    static class Group implements ParentListItem {
        final String name;
        final boolean expanded;
        final List<String> children;

        Group(String name, boolean expanded, String... children) {
            this.name = name;
            this.expanded = expanded;
            this.children = Arrays.asList(children);
        }

        @Override
        public List<?> getChildItemList() {
            return children;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return expanded;
        }
    }

    /**
     * Both holder kinds wrap a bare TextView. A child's two leading spaces set it apart from a
     * parent in the rows string.
     */
    static class Adapter extends ExpandableRecyclerAdapter<ParentViewHolder, ChildViewHolder> {
        Adapter(Activity activity, List<Group> groups) {
            super(activity, groups);
        }

        @Override
        public ParentViewHolder onCreateParentViewHolder(ViewGroup parent) {
            return new ParentViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
            return new ChildViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindParentViewHolder(ParentViewHolder holder, int position, ParentListItem item) {
            ((TextView) holder.itemView).setText(((Group) item).name);
        }

        @Override
        public void onBindChildViewHolder(ChildViewHolder holder, int position, Object child) {
            ((TextView) holder.itemView).setText("  " + child);
        }
    }

    /**
     * Creates and binds a fresh holder for each flat position, rather than reading laid-out views.
     * The string therefore reflects the adapter's whole list, whatever is on screen. For example,
     * only C expanded gives "A|B|C|  c1|".
     */
    private static String rows(RecyclerView list, Adapter adapter) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            s.append(((TextView) holder.itemView).getText()).append('|');
        }
        return s.toString();
    }

    private static void tapRow(RecyclerView list, int position) {
        // Pending layout has to run first, because findViewHolderForAdapterPosition returns null
        // for rows that are not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void parentsExpandAndCollapseTheirChildrenAndStateIsRestored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Group> groups = Arrays.asList(new Group("A", false, "a1", "a2"), new Group("B", false, "b1"),
                new Group("C", true, "c1"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Adapter adapter = new Adapter(activity, groups);
        adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
                events.add("expanded " + position);
            }

            @Override
            public void onListItemCollapsed(int position) {
                events.add("collapsed " + position);
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        assertEquals("A|B|C|  c1|", rows(list, adapter));

        // Positions are flat rows. Expanding A inserts a1 and a2, which moves B to row 3 and C to
        // row 4 for the taps that follow.
        tapRow(list, 0);
        assertEquals("A|  a1|  a2|B|C|  c1|", rows(list, adapter));
        tapRow(list, 4);
        assertEquals("A|  a1|  a2|B|C|", rows(list, adapter));
        tapRow(list, 3);
        assertEquals("A|  a1|  a2|B|  b1|C|", rows(list, adapter));
        tapRow(list, 0);
        assertEquals("A|B|  b1|C|", rows(list, adapter));
        // The listener reports a parent's index among the parents, not its flat row. That is why
        // collapsing C at row 4 logs 2 and expanding B at row 3 logs 1.
        assertEquals(Arrays.asList("expanded 0", "collapsed 2", "expanded 1", "collapsed 0"), events);

        Bundle state = new Bundle();
        adapter.onSaveInstanceState(state);
        Adapter recreated = new Adapter(activity, groups);
        // The recreated adapter takes its expansion from the bundle, not from isInitiallyExpanded.
        // C starts expanded but comes back collapsed, and B starts collapsed but comes back
        // expanded.
        recreated.onRestoreInstanceState(state);
        assertEquals("A|B|  b1|C|", rows(list, recreated));
    }
}
