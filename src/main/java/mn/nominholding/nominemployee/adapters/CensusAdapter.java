/*
 * Shows counted stock items in a RecyclerView, with the name, barcode, customer key and quantity
 * in each row, and colours each row's background. Only the first row can be highlighted, and only
 * when its customer name is exactly "old". Every other case resets the background to white, so
 * recycled rows lose earlier highlighting. The item list is public, so callers can change it
 * directly and then notify the adapter.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.models.store.ItemInfo;

public class CensusAdapter extends RecyclerView.Adapter<CensusAdapter.MyViewHolder> {

    public List<ItemInfo> itemList;
    private Context context;

    public CensusAdapter(Context context, List<ItemInfo> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.census_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ItemInfo item = itemList.get(position);
        holder.name.setText(item.getName());
        holder.barcode.setText(item.getBarcode());
        holder.customer.setText(item.getCustomerKey());
        // The quantity uses one decimal place in the device's default locale, so 3.25 becomes
        // "3.3" or "3,3" depending on the locale.
        holder.qty.setText(String.format("%.1f", item.getQty()));
        // Position 0 is the only row that can get the highlight colour. The null checks let an
        // item without a customer name fall through to white.
        if (position == 0) {
            if (item != null && item.getCustomerName() != null && item.getCustomerName().equals("old")) {
                holder.rowFG.setBackgroundColor(Color.parseColor("#BEF9FF"));
            } else {
                holder.rowFG.setBackgroundColor(Color.WHITE);
            }
        } else {
            holder.rowFG.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, barcode, customer, qty;
        public RelativeLayout row;
        public LinearLayout rowFG;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView)itemView.findViewById(R.id.census_row_name);
            barcode = (TextView)itemView.findViewById(R.id.census_row_barcode);
            customer = (TextView)itemView.findViewById(R.id.census_row_customer);
            qty = (TextView)itemView.findViewById(R.id.census_row_qty);
            rowFG = (LinearLayout) itemView.findViewById(R.id.census_rowFG);
        }
    }
}
