/*
 * Lists customers with their name and phone, and shades the rows whose item is picked. The
 * selection is read from each CustomerInfo. The shading therefore changes only after the caller
 * updates isPicked and refreshes the adapter.
 */
package mn.nominholding.nominemployee.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.customer.CustomerInfo;

public class CustomerInfoAdapter extends RecyclerView.Adapter<CustomerInfoAdapter.MyViewHolder> {
    private OnRecyclerViewItemClickListener listener;

    private List<CustomerInfo> itemList;

    public CustomerInfoAdapter(List<CustomerInfo> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_info_row, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener (OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CustomerInfo item = itemList.get(position);
        holder.name.setText(item.getName());
        holder.phone.setText(item.getPhone());

        // Both branches set the background, so a recycled row never keeps the iron shade of a
        // customer that was picked earlier.
        if (item.isPicked()) {
            holder.main.setBackgroundResource(R.color.iron);
        } else {
            holder.main.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor, which the adapter reads
        // without copying it.
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout main, edit;
        public TextView name, phone;

        public MyViewHolder(View view) {
            super(view);

            main = (LinearLayout)itemView.findViewById(R.id.customer_info_row_main);
            // Raises the main layout above its siblings in the row so that it draws on top.
            main.bringToFront();

            name = (TextView)itemView.findViewById(R.id.customer_info_row_name);
            phone = (TextView)itemView.findViewById(R.id.customer_info_row_phone);
        }
    }
}
