/*
 * Lists refund customers in a RecyclerView, one row per OrderCust showing register number, name,
 * SKU text and last order date. Rows do not respond to taps. The listener only receives the
 * position with code -1 when the last row is bound, so setOnItemClickListener must be called
 * before the adapter is attached.
 */
package mn.nominholding.nominemployee.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderCust;

public class RefundCustomerAdapter extends RecyclerView.Adapter<RefundCustomerAdapter.MyViewHolder> {

    /**
     * Held by reference from the caller, and getItemCount reads its current size.
     */
    private List<OrderCust> itemList;
    private OnRecyclerViewItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, date,sku,reg;
        public LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.order_new_recycler_row_layout);
            reg = (TextView) view.findViewById(R.id.order_new_recycler_row_reg);
            name = (TextView) view.findViewById(R.id.order_new_recycler_row_name);
            sku = (TextView) view.findViewById(R.id.order_new_recycler_row_sku);
            date = (TextView) view.findViewById(R.id.order_new_recycler_row_date);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public RefundCustomerAdapter(List<OrderCust> itemList) {
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Every row uses the same layout, and viewType is ignored.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_client_row, parent, false);

        return new RefundCustomerAdapter.MyViewHolder(view);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder( RefundCustomerAdapter.MyViewHolder holder, final int position) {

        final OrderCust cust = itemList.get(position);
        holder.reg.setText("РД: "+cust.getRegister());
        holder.name.setText(""+cust.getName());
        holder.sku.setText("SKU:"+cust.getQtyText());
        // A null order date shows a fixed text in place of a date.
        if(cust.getOrderDate() != null) holder.date.setText("Сүүлд: "+cust.getOrderDate());
        else holder.date.setText("Захиалж байгаагүй");
        // tells the listener that the last row has been bound
        if(itemList !=null && itemList.size()>0) {
            // With 3 customers, binding position 2 sends (2, -1). This repeats whenever that row
            // is rebound, so the listener can be called more than once for the same end of the
            // list.
            if(itemList.size()-1 == position) listener.onRecyclerViewItemClicked(position,-1);
        }
    }
}
