/*
 * Shows question groups as expandable header rows, with their questions as child rows, on top of
 * ExpandableRecyclerAdapter, which decides when each kind of holder is created and bound. Headers
 * are bound from QuestionGroup and children from Child, so every parent item passed in must be a
 * QuestionGroup and every child a Child, or the casts fail. Tapping a child row asks the hosting
 * AccountingActivity to show a dialog with that child's key and name. Header arrows are set to a
 * fixed angle when the state is set and animated when it is toggled.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.ViewHolder.ChildViewHolder;
import mn.nominholding.nominemployee.ViewHolder.ParentViewHolder;
import mn.nominholding.nominemployee.activities.AccountingActivity;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.report.Child;
import mn.nominholding.nominemployee.models.report.ParentListItem;
import mn.nominholding.nominemployee.models.report.QuestionGroup;

public class AccountingAdapter extends ExpandableRecyclerAdapter<AccountingAdapter.QuestionHeaderViewHolder, AccountingAdapter.QuestionViewHolder> {
    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater mInflator;
    private Context mContext;

    /**
     * The context is kept for the click handler, which checks whether it is an AccountingActivity;
     * the inflater is created once and reused for every row.
     */
    public AccountingAdapter(Context context, List<? extends ParentListItem> itemList) {
        super(context, itemList);
        this.mContext = context;
        mInflator = LayoutInflater.from(context);
    }

    @Override
    public QuestionHeaderViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View view = mInflator.inflate(R.layout.question_row, viewGroup, false);
        return new QuestionHeaderViewHolder(view);
    }

    @Override
    public QuestionViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = mInflator.inflate(R.layout.question_child, viewGroup, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(QuestionHeaderViewHolder holder, int position, ParentListItem parentItem) {
        // The cast assumes that the list given to the constructor holds only QuestionGroup
        // parents.
        QuestionGroup group = (QuestionGroup) parentItem;
        holder.bind(group);
    }

    @Override
    public void onBindChildViewHolder(QuestionViewHolder holder, int position, Object childListItem) {
        final Child child = (Child) childListItem;
        holder.bind(child);
        // A new listener is set on every bind and replaces the one from the row's previous child,
        // so a recycled row opens the dialog for the child it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the adapter was built with a context that is not an AccountingActivity, the
                // tap is ignored.
                if (mContext instanceof AccountingActivity) {
                    AccountingActivity activity = (AccountingActivity)mContext;
                    activity.ShowDialog(child.getKey(), child.getName());
                }
            }
        });
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }


    public class QuestionViewHolder extends ChildViewHolder {
        private TextView name, percent;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.question_row_child_title);
            percent = (TextView)itemView.findViewById(R.id.question_row_child_percent);
        }

        public void bind(Child child) {
            name.setText(child.getName());
            // The percent is shown only when getDaily() equals 1, so a percent of 75 gives "75%".
            // Any other value clears the text, so a recycled row does not keep the previous
            // child's percent.
            if (child.getDaily() == 1) {
                percent.setText(child.getPercent() + "%");
            } else {
                percent.setText("");
            }
        }
    }

    public class QuestionHeaderViewHolder extends ParentViewHolder {
        /**
         * Arrow angles in degrees: 0 when collapsed and 180 when expanded.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;
        private TextView name;
        private final ImageView img;

        public QuestionHeaderViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.question_row_title);
            img = (ImageView)itemView.findViewById(R.id.question_row_img);
        }

        public void bind(QuestionGroup parentItem) {
            name.setText(parentItem.getName());
        }

        @Override
        public void setExpanded(boolean expanded) {
            // Sets the arrow angle to match the given state at once, with no animation.
            super.setExpanded(expanded);
            if (expanded) {
                img.setRotation(ROTATED_POSITION);
            } else {
                img.setRotation(INITIAL_POSITION);
            }
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);
            RotateAnimation rotateAnimation;
            // Both animations end at 0 degrees and pivot on the image centre (0.5 of its own width
            // and height). They start at 180 when expanded is true and at -180 otherwise, so the
            // two directions spin opposite ways.
            if (expanded) {
                rotateAnimation = new RotateAnimation(ROTATED_POSITION, INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION, INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
            }

            // Runs for 200 ms. Fill-after keeps the last frame applied once the animation stops,
            // so the arrow does not snap back.
            rotateAnimation.setDuration(200L);
            rotateAnimation.setFillAfter(true);
            img.startAnimation(rotateAnimation);
        }
    }
}
