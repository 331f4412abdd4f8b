/*
 * Renders stock lines with name, barcode, formatted quantities, an optional delivery date and a
 * background colour chosen from status and quantities. The type given to the constructor decides
 * whether ordered quantity and delivery date can appear; only type 1 shows them. There are no
 * click handlers. The public itemList is read by reference, so callers change rows by editing that
 * list and notifying the adapter.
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

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.models.store.ItemInfo;

public class StoreKeeperAdapter extends RecyclerView.Adapter<StoreKeeperAdapter.MyViewHolder> {
    public List<ItemInfo> itemList;
    private Context context;
    /**
     * Fixed per adapter instance: 1 shows the order and delivery fields, and any other value hides
     * them.
     */
    private int type;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, barcode, qty, info,boxQty,boxInQty,orderQty,receiveDate;
        public LinearLayout rowFG;

        public MyViewHolder(View view) {
            super(view);
            row = (RelativeLayout)view.findViewById(R.id.store_row);
            name = (TextView) view.findViewById(R.id.store_row_name);
            barcode = (TextView) view.findViewById(R.id.store_row_barcode);
            qty = (TextView) view.findViewById(R.id.store_row_qty);
            info = (TextView) view.findViewById(R.id.store_row_info);
            rowFG =(LinearLayout)view.findViewById(R.id.rowFG);
            boxQty = (TextView)view.findViewById(R.id.store_row_boxQty);
            boxInQty = (TextView)view.findViewById(R.id.store_row_boxInQty);
            orderQty =(TextView)view.findViewById(R.id.store_row_orderQty);
            receiveDate = (TextView)view.findViewById(R.id.store_row_receiveDate);
        }
    }
    private RelativeLayout row;
    public StoreKeeperAdapter(Context context,List<ItemInfo> itemList, int type) {
        this.context = context;
        this.itemList = itemList;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.store_keeper_list_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemInfo info = itemList.get(position);
        holder.name.setText(info.getName());
        holder.barcode.setText(info.getBarcode());
        // "#,###.##" groups thousands and drops unneeded decimals, e.g. 1234.5 becomes "1,234.5"
        // and 3.0 becomes "3"; separators follow the default locale.
        holder.qty.setText(""+ new DecimalFormat("#,###.##").format(info.getQty()));
        holder.info.setText(info.getInfo());
        holder.boxQty.setText("Хайрцагны тоо : " + new DecimalFormat("#,###.##").format(info.getBoxQty()));
        // A null box-inner quantity leaves the value after the label empty.
        holder.boxInQty.setText("Хайрцаг дахь тоо : " + (info.getBoxInQty() != null ? new DecimalFormat("#,###.##").format(info.getBoxInQty()) : ""));
        holder.orderQty.setText("Захиалсан тоо : " + new DecimalFormat("#,###.##").format(info.getOrderQty()));
        holder.receiveDate.setText("Хүргэх огноо : " + info.getReceiveDate());
        // Visibility is reset first because a recycled holder may have been hidden for an earlier
        // item; the checks below can only hide the date.
        holder.receiveDate.setVisibility(View.VISIBLE);

        // orderQty is never set back to visible, which holds because the type cannot change for
        // this adapter.
        if(type != 1){
            holder.orderQty.setVisibility(View.GONE);
            holder.receiveDate.setVisibility(View.GONE);
        }

        if(info.getReceiveDate() == null || info.getReceiveDate().equals("")){
            holder.receiveDate.setVisibility(View.GONE);
            holder.receiveDate.setText("");
        }
        // The date is also hidden when it equals today formatted as yyyy-MM-dd. Only an exact
        // string match counts, so a date stored in another format stays visible.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String formattedDate = dateFormat.format(date);
        if(formattedDate.equals(info.getReceiveDate())){
            holder.receiveDate.setVisibility(View.GONE);
        }
        // Only position 0 with status "old" gets the first colour. Otherwise a box-inner quantity
        // above 1 gets a second colour and everything else gets white. Every path sets a
        // background, so recycled rows drop their old colour.
        if(position == 0 && info != null && info.getStatus() != null && info.getStatus().equals("old")){
            holder.rowFG.setBackgroundColor(Color.parseColor("#BEF9FF"));
        }else {
            if(info.getBoxInQty() != null && info.getBoxInQty() > 1){
                holder.rowFG.setBackgroundColor(Color.parseColor("#e8f7c8"));
            }else {
                holder.rowFG.setBackgroundColor(Color.WHITE);
            }

        }
        // A zero ordered quantity overrides every colour above. For example, boxInQty 6 with
        // orderQty 0 shows the zero-order colour.
        if(info.getOrderQty() == 0){
            holder.rowFG.setBackgroundColor(Color.parseColor("#FA9781"));
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
