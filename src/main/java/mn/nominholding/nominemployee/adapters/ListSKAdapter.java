/*
 * Shows each TypeList entry's name as a single text row, with no click handling or listener.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.models.store.TypeList;

public class ListSKAdapter extends RecyclerView.Adapter<ListSKAdapter.MyViewHolder> {

    private Context context;
    /**
     * Public and held by reference; because getItemCount and each bind read it directly, a caller
     * that changes it must notify the adapter.
     */
    public List<TypeList> itemList;

    public ListSKAdapter(Context context, List<TypeList> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context rather than the stored one, so rows pick up the
        // parent's theme.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sk_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final TypeList list = itemList.get(position);

        holder.name.setText(list.getName());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public LinearLayout row;

        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.list_sk_row_name);

            row = view.findViewById(R.id.list_sk_row_layout);

        }
    }

}
