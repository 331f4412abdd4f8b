/*
 * Binds the ItemInfo entries of a purchase to store_keeper_list_row. Each row shows name, barcode,
 * quantity and ordered quantity, each number with one decimal. Items packed more than one per box
 * also get a green tint and a visible box count. There are no view types and no click handling.
 * The list field is public, so code that changes it must notify the adapter itself.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.models.store.ItemInfo;

public class PurchaseDetailAdapter extends RecyclerView.Adapter<PurchaseDetailAdapter.MyViewHolder> {
    public List<ItemInfo> itemList;
    private Context context;

    public PurchaseDetailAdapter(Context context, List<ItemInfo> itemList){
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public PurchaseDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_keeper_list_row, parent, false);
        return new PurchaseDetailAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder( PurchaseDetailAdapter.MyViewHolder holder, final int position) {
        ItemInfo info = itemList.get(position);
        holder.name.setText(info.getName());
        holder.barcode.setText(info.getBarcode());
        // "%.1f" rounds to one decimal with the default locale's separator, so 12.46 shows as
        // "12.5" and 3 as "3.0".
        holder.qty.setText(String.format("%.1f",info.getQty()));
        holder.order.setText(String.format("Захиалсан тоо : %.1f", info.getOrderQty()));
        // getBoxInQty is compared with null, so it returns a boxed number, and the null check
        // keeps the comparison with 1 from unboxing null. A null value or one at most 1 gives a
        // white row.
        if(info.getBoxInQty() != null && info.getBoxInQty()>1){
            holder.rowFG.setBackgroundColor(Color.parseColor("#e8f7c8"));
        }else{
            holder.rowFG.setBackgroundColor(Color.WHITE);
        }
        // The box count is shown only under the same condition as the tint and is hidden
        // otherwise, so a recycled holder does not keep a count from an earlier item.
        if(info.getBoxInQty() != null && info.getBoxInQty()>1){
            holder.boxQty.setVisibility(View.VISIBLE);
            holder.boxQty.setText("Х/Тоо : "+info.getBoxQty());
        }else{
            holder.boxQty.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    //this is my view holder class
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView barcode;
        public TextView qty;
        public TextView order;
        public TextView boxQty;
        public LinearLayout rowFG;


        /**
         * The view ids are looked up once here; onBindViewHolder only sets values on these fields.
         */
        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.store_row_name);
            barcode  = (TextView) view.findViewById(R.id.store_row_barcode);
            qty = (TextView) view.findViewById(R.id.store_row_qty);
            order = (TextView) view.findViewById(R.id.store_row_info);
            boxQty = (TextView) view.findViewById(R.id.store_row_boxQty);
            rowFG = (LinearLayout) view.findViewById(R.id.rowFG);
        }
    }

}
