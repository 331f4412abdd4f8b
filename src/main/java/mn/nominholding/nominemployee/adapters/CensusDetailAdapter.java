/*
 * Shows census entries in a RecyclerView, with the name, barcode, id and quantity in each row. The
 * data is read straight from the public list supplied by the caller. No colouring or click
 * handling is applied, so the rows only display data.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.models.store.CensusListItem;

public class CensusDetailAdapter extends RecyclerView.Adapter<CensusDetailAdapter.MyViewHolder> {
    public List<CensusListItem> itemList;
    private Context context;

    public CensusDetailAdapter(Context context, List<CensusListItem> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.census_detail_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CensusListItem item = itemList.get(position);
        holder.name.setText(item.getName());
        holder.barcode.setText(item.getBarcode());
        // The item's id fills the view named customer.
        holder.customer.setText(item.getId());
        // The quantity uses two decimal places in the default locale, so 4.5 shows as "4.50".
        holder.qty.setText(String.format("%.2f", item.getQty()));
    }

    @Override
    public int getItemCount() {
        // The row count follows the public list, so a caller who changes that list must notify the
        // adapter before the next layout.
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, barcode, customer, qty;
        public LinearLayout rowFG;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView)itemView.findViewById(R.id.census_detail_row_name);
            barcode = (TextView)itemView.findViewById(R.id.census_detail_row_barcode);
            customer = (TextView)itemView.findViewById(R.id.census_detail_row_customer);
            qty = (TextView)itemView.findViewById(R.id.census_detail_row_qty);
            rowFG = (LinearLayout)itemView.findViewById(R.id.census_detail_rowFG);
        }
    }
}
