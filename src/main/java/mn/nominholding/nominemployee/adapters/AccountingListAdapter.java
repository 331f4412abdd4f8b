/*
 * Lists report items in a RecyclerView, one row per entry showing its name, date and time. The
 * rows are read from the list passed to the constructor. The adapter reads that list directly, so
 * changes to it appear only after the adapter is notified.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.report.ReportListItem;

public class AccountingListAdapter extends RecyclerView.Adapter<AccountingListAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    private List<ReportListItem> itemList;

    public AccountingListAdapter(Context context, List<ReportListItem> reportList) {
        this.context = context;
        this.itemList = reportList;
    }

    public void setOnItemClickListener (OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ReportListItem item = itemList.get(position);
        // Appending "" turns each getter's value into a string. A null shows as the text "null",
        // and a numeric value is shown as digits instead of being taken by setText as a string
        // resource id.
        holder.name.setText(item.getName() + "");
        holder.date.setText(item.getDate() + "");
        holder.time.setText(item.getTime() + "");
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return itemList.size();
    }

    public Context getContext() {
        return context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView date, time, name;

        public MyViewHolder(View view) {
            super(view);
            date = (TextView)itemView.findViewById(R.id.question_list_date);
            time = (TextView)itemView.findViewById(R.id.question_list_time);
            name = (TextView)itemView.findViewById(R.id.question_list_name);
        }
    }
}
