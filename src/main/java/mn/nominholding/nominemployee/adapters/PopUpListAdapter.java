/*
 * Lists QuestionListItem entries as one-line text rows, inflating a spinner_item layout for each
 * entry and showing its value. The list is public and read by reference, so entries a caller adds
 * show up once the caller notifies the adapter.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.report.QuestionListItem;

public class PopUpListAdapter extends RecyclerView.Adapter<PopUpListAdapter.MyViewHolder> {
    public List<QuestionListItem> itemList;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView value;

        public MyViewHolder(View view) {
            super(view);
            value = (TextView) view.findViewById(R.id.spinner_item_value);
        }
    }

    public PopUpListAdapter(List<QuestionListItem> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes straight into the public list, so its size must not shrink without
        // a notify call.
        QuestionListItem c = itemList.get(position);
        holder.value.setText(c.getValue());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
