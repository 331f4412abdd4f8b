/*
 * Lists customers for a new order, one row for each OrderCust, showing its register number, name,
 * SKU text and last order date. Binding the last position calls the listener with code -1, so a
 * listener must be set before the list is shown.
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

public class OrderAddNewAdapter extends RecyclerView.Adapter<OrderAddNewAdapter.MyViewHolder>
{
    /**
     * Stored as passed in; getItemCount and bind read it live, so changes need a notify call to
     * show.
     */
    private List<OrderCust> itemList;
    private OnRecyclerViewItemClickListener listener;

    public OrderAddNewAdapter(List<OrderCust> itemList)
    {
        this.itemList = itemList;
    }

    public OrderAddNewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_client_row, parent, false);

        return new OrderAddNewAdapter.MyViewHolder(row);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Rows get no click handlers here. Code -1 only signals that the last row was bound, whereas
     * in the order item adapters -1 means a minus tap.
     */
    public void onBindViewHolder(OrderAddNewAdapter.MyViewHolder holder, final int position)
    {
        OrderCust customer = this.itemList.get(position);
        holder.reg.setText("РД: " + customer.getRegister());
        holder.name.setText(customer.getName() + "");
        holder.sku.setText("SKU:" + customer.getQtyText());
        // A missing order date shows placeholder text. The else branch also replaces a date left
        // on a recycled row.
        if(customer.getOrderDate() != null)
        {
            holder.date.setText("Сүүлд: " + customer.getOrderDate());
        }else{
            holder.date.setText("Захиалж байгаагүй");
        }

        // Notify the listener once the last row has been bound
        if((itemList != null) && (itemList.size() > 0))
            if((itemList.size() - 1) == position)
                listener.onRecyclerViewItemClicked(position,-1);
    }

    public int getItemCount()
    {
        return this.itemList.size();
    }

    /**
     * Holds a customer row's views, found once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout layout;
        public TextView sku;
        public TextView date;
        public TextView name;
        public TextView reg;

        public MyViewHolder(View target)
        {
            super(target);
            this.layout = ((LinearLayout)target.findViewById(R.id.order_new_recycler_row_layout));
            this.reg = ((TextView)target.findViewById(R.id.order_new_recycler_row_reg));
            this.name = ((TextView)target.findViewById(R.id.order_new_recycler_row_name));
            this.sku = ((TextView)target.findViewById(R.id.order_new_recycler_row_sku));
            this.date = ((TextView)target.findViewById(R.id.order_new_recycler_row_date));
        }
    }
}
