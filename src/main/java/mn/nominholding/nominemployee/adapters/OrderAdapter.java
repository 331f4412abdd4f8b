/*
 * Lists orders in a RecyclerView, grouped under date header rows. The backing list mixes header
 * entries and order entries, and each entry's header value is its view type, which picks the
 * layout and holder class to inflate. AddOrderItem appends orders one at a time and puts a header
 * entry before an order whose date differs from the last entry's date. Orders must therefore
 * arrive in date order for each date to get exactly one header. Binding also reports every bound
 * position to the listener, so the listener has to be set before the list is shown.
 */
package mn.nominholding.nominemployee.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderHome;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderHome> itemList;
    private LayoutInflater inflater;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    /**
     * Holder for an order row showing the reference, name, SKU, quantity, a status icon and the
     * order time.
     */
    public class MyViewHolderChild extends RecyclerView.ViewHolder {
        public TextView id;
        public TextView name;
        public TextView sku;
        public TextView date;
        public TextView qty;

        public ImageView image;
        public ImageView time_img;
        public TextView time_txt;

        public MyViewHolderChild(View view) {
            super(view);

            id = (TextView) view.findViewById(R.id.order_recycler_row_id);
            name = (TextView) view.findViewById(R.id.order_recycler_row_name);
            sku = (TextView) view.findViewById(R.id.order_recycler_row_sku);
            qty = (TextView) view.findViewById(R.id.order_recycler_row_qty);
            image = (ImageView) view.findViewById(R.id.order_recycler_row_image);
            time_img = (ImageView) view.findViewById(R.id.order_recycler_row_img);
            time_txt = (TextView) view.findViewById(R.id.order_recycler_row_time);
        }
    }

    /**
     * Holder for a date header row. The reg text is made invisible once here, so every header
     * keeps its space but shows no registration value.
     */
    public class MyViewHolderHeader extends RecyclerView.ViewHolder {

        public TextView header;
        public TextView reg;

        public MyViewHolderHeader(View view) {
            super(view);
            header = (TextView) view.findViewById(R.id.order_item_header_text);
            reg = (TextView) view.findViewById(R.id.order_item_header_reg);
            reg.setVisibility(View.INVISIBLE);

        }
    }

    public OrderAdapter(Context context, List<OrderHome> itemList) {
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Null orders are ignored. For example, if the last entry is dated A and an order dated B
     * arrives, a header B and then the order are appended; a second order dated B appends only the
     * order. An empty list always gets a header first, while a last entry with a null date gets
     * none. The whole list is redrawn afterwards.
     */
    public void AddOrderItem(OrderHome oh) {

        if (oh != null) {
            OrderHome header = new OrderHome();
            // Insert a date header row whenever the order date changes
            if (itemList != null && itemList.size() > 0) {
                String timestamp  = itemList.get(itemList.size() - 1).getOrderDate();
                if (timestamp != null) if (!timestamp.equals(oh.getOrderDate())) {
                    header = new OrderHome();
                    header.setOrderDate(oh.getOrderDate());
                    header.setHeader(1);

                    itemList.add(header);
                }
            } else {
                header.setOrderDate(oh.getOrderDate());
                header.setHeader(1);
                itemList.add(header);
            }

            // Setting header to 0 makes the order bind as an order row, even if it arrived with
            // another value.
            oh.setHeader(0);
            itemList.add(oh);

            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Type 1 is a header; every other header value is treated as an order row.
        if (viewType == 1) {
            View row = inflater.inflate(R.layout.order_item_row_header, parent, false);
            holder = new MyViewHolderHeader(row);
        } else {
            View row = inflater.inflate(R.layout.order_recycler_row, parent, false);
            holder = new MyViewHolderChild(row);
        }

        return holder;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 1) {
            ((MyViewHolderHeader) holder).header.setText(itemList.get(position).getOrderDate());
        } else {
            MyViewHolderChild child = (MyViewHolderChild) holder;

            OrderHome oh = itemList.get(position);
            child.id.setText("#" + oh.getOrderRef());
            child.name.setText("" + oh.getName());
            child.sku.setText("SKU: " + oh.getSku());
            // Quantity always shows two decimals in the default locale, so 3 becomes 3.00.
            child.qty.setText("З/Тоо: " + String.format("%.2f",oh.getQty()));
            child.image.setImageResource(R.drawable.right_blue);


            // Status 0, 1 and 2 set the status icon. Any other status shows no icon.
            if (oh.getStatus() == 0) {
                child.time_img.setImageResource(R.drawable.list_blue);
            } else if (oh.getStatus() == 1) {
                child.time_img.setImageResource(R.drawable.time_red);
            } else if (oh.getStatus() == 2) {
                child.time_img.setImageResource(R.drawable.time_green);
            } else {
                child.time_img.setImageDrawable(null);
            }

            // A missing order time is shown as 00:00, so a recycled row never keeps the previous
            // order's time.
            if (oh.getOrderTime() != null)
                child.time_txt.setText(oh.getOrderTime());
            else
                child.time_txt.setText("00:00");

            child.image.setImageResource(R.drawable.right_blue);
        }

        // Notify the listener whether the last row (-1) or another row (-2) was bound
        if (itemList!= null && itemList.size() > 0)
            if (itemList.size() - 1 == position) {
                // Binding, not tapping, triggers these calls, so the last row reports -1 again
                // each time it is rebound. With five entries, binding position 4 sends (4, -1),
                // while positions 0 to 3 send -2.
                listener.onRecyclerViewItemClicked(position, -1);
                Log.wtf("recyler view position ------------------>", "" + position);
            }

        if (itemList!= null && itemList.size() > 0)
            if (itemList.size() - 1 != position) {
                listener.onRecyclerViewItemClicked(position, -2);
            }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored header flag doubles as the view type that onCreateViewHolder switches on.
        return itemList.get(position).getHeader();
    }

    public Context getContext() {
        return context;
    }
}
