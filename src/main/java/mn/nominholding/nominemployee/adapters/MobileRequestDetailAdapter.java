/*
 * Binds ItemInfo rows into the same request_list_row layout used for request rows. MyViewHolder
 * caches the row's views, and onBindViewHolder writes the item's name, barcode, customer,
 * quantities and box counts into them. The background depends only on the box-inner quantity, and
 * the String number from the constructor decides whether the ordered-quantity line is hidden.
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
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.models.store.ItemInfo;

public class MobileRequestDetailAdapter extends RecyclerView.Adapter<MobileRequestDetailAdapter.MyViewHolder> {

    private RelativeLayout row;
    public List<ItemInfo> itemList;
    private Context context;
    /**
     * Compared as text with "5" on every bind; any other value hides orderQty.
     */
    private String number;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name, qty, barcode, customer,orderQty,qtyInBox,boxQty;
        public LinearLayout rowFG;

        public MyViewHolder(View view) {
            super(view);
            // row is the adapter's field rather than the holder's, so it ends up pointing at the
            // row of the last holder created.
            row = (RelativeLayout) view.findViewById(R.id.request_row);
            name = (TextView) view.findViewById(R.id.request_row_name);
            barcode = (TextView) view.findViewById(R.id.request_row_barcode);
            customer = (TextView) view.findViewById(R.id.request_row_customer);
            qty = (TextView) view.findViewById(R.id.request_row_qty);
            orderQty=(TextView)view.findViewById(R.id.request_row_orderQty);
            boxQty=(TextView)view.findViewById(R.id.request_row_boxQty);
            qtyInBox=(TextView)view.findViewById(R.id.request_row_boxInQty);
            rowFG = (LinearLayout) view.findViewById(R.id.request_rowFG);
        }
    }

    public MobileRequestDetailAdapter(Context context, List<ItemInfo> itemList, String number) {
        this.context = context;
        this.itemList = itemList;
        this.number = number;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.request_list_row, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemInfo model = itemList.get(position);
        holder.name.setText(model.getName());
        holder.barcode.setText("Баркод : " + model.getBarcode());
        holder.customer.setText(model.getCustomerName());
        holder.boxQty.setText("хайрцагны тоо : " + new DecimalFormat("#,###.##").format(model.getBoxQty()));
        // A null box-inner quantity prints nothing after the label; other values use the same
        // comma-grouped, two-decimal pattern as boxQty.
        holder.qtyInBox.setText("хайрцаг дахь тоо : " + (model.getBoxInQty() != null ? new DecimalFormat("#,###.##").format(model.getBoxInQty()) : ""));
        holder.qty.setText(new DecimalFormat("#,###.##").format(model.getQty()));
        holder.orderQty.setText("Захиалсан тоо : " +model.getOrderQty());

        // Both branches set a colour, so recycled rows are reset; for example, a box-inner
        // quantity of 6 is highlighted, while 1 or null stays white.
        if (model.getBoxInQty()!=null && model.getBoxInQty()>1)
            holder.rowFG.setBackgroundColor(Color.parseColor("#e8f7c8"));
        else
            holder.rowFG.setBackgroundColor(Color.WHITE);

        // Runs after the texts are set and never makes the line visible again; with number fixed,
        // all rows behave alike.
        if(!number.equals("5")){
            holder.orderQty.setVisibility(View.INVISIBLE);}
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
