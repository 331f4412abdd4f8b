/*
 * Shows a list of ItemInfo records as request rows. onCreateViewHolder inflates request_list_row,
 * MyViewHolder looks up its text views once, and onBindViewHolder fills them from itemList at the
 * given position. The int number passed to the constructor decides, for every row alike, whether
 * the ordered-quantity line is hidden. Each bind also picks a background colour from the item's
 * box-inner quantity and, for the first row only, from its customer name. itemList is public and
 * is read directly on each bind and count, so changes to it show on the next bind.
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

public class MobileRequestAdapter extends RecyclerView.Adapter<MobileRequestAdapter.MyViewHolder> {

    public List<ItemInfo> itemList;
    private Context context;
    /**
     * Fixed at construction; only the value 5 leaves the orderQty line untouched.
     */
    private int number;



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout row;
        public TextView name, qty, barcode, customer, info,orderQty,qtyInBox,boxQty;
        public LinearLayout rowFG;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.request_row_name);
            barcode = (TextView) view.findViewById(R.id.request_row_barcode);
            customer = (TextView) view.findViewById(R.id.request_row_customer);
            qty = (TextView) view.findViewById(R.id.request_row_qty);
            rowFG = (LinearLayout) view.findViewById(R.id.request_rowFG);
            orderQty=(TextView)view.findViewById(R.id.request_row_orderQty);
            info=(TextView)view.findViewById(R.id.request_row_info);
            boxQty=(TextView)view.findViewById(R.id.request_row_boxQty);
            qtyInBox=(TextView)view.findViewById(R.id.request_row_boxInQty);
        }
    }

    public MobileRequestAdapter(Context context, List<ItemInfo> itemList, int number) {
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
        holder.info.setText(model.getInfo());
        // The pattern groups thousands with commas and keeps at most two decimals, so 1234.5 shows
        // as 1,234.5 and 3.0 as 3.
        holder.qty.setText(new DecimalFormat("#,###.##").format(model.getQty()));
        holder.orderQty.setText("Захиалсан тоо : "+model.getOrderQty());
        holder.boxQty.setText("хайрцагны тоо : "+new DecimalFormat("#,###.##").format(model.getBoxQty()));
        // A null box-inner quantity puts an empty string after the label instead of formatting
        // null.
        holder.qtyInBox.setText("хайрцаг дахь тоо : "+(model.getBoxInQty()!=null ? new DecimalFormat("#,###.##").format(model.getBoxInQty()) : ""));
        // Nothing here makes orderQty visible again; because number never changes, every row of
        // one adapter takes the same branch.
        if(number!=5){
            holder.orderQty.setVisibility(View.INVISIBLE);
        }
        // Every branch sets a colour, so a recycled row never keeps the colour of the item it
        // showed before. Only the first row checks the customer name: position 0 with name "old"
        // gets its own colour even when its box-inner quantity is above 1.
        if (position == 0)
        {
            if (model!= null && model.getCustomerName()!=null && model.getCustomerName().equals("old")){
                holder.rowFG.setBackgroundColor(Color.parseColor("#BEF9FF"));
            }
            else if (model.getBoxInQty()!=null && model.getBoxInQty()>1)
                holder.rowFG.setBackgroundColor(Color.parseColor("#e8f7c8"));
            else
                holder.rowFG.setBackgroundColor(Color.WHITE);
        }
        else
        {
            // Example: a box-inner quantity of 2 gets the highlight colour, while 1 or null gets
            // white.
            if (model.getBoxInQty()!=null && model.getBoxInQty()>1)
                holder.rowFG.setBackgroundColor(Color.parseColor("#e8f7c8"));
            else
                holder.rowFG.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
