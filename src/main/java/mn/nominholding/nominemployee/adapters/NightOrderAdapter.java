/*
 * Shows NightOrder entries as a mix of header rows and order rows, chosen by each entry's header
 * value: 1 gives a header and any other value gives an order row. A header shows the entry's date
 * and a confirmation label whose text and colour follow getIsConfirmed; tapping that label sends
 * code 5 to the listener. Order rows show customer, SKU, quantity and date. Every bind also sends
 * -1 for the last position or -2 for any other, so the listener must be registered before binding
 * starts.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.NightOrder;

public class NightOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NightOrder> itemList;
    private LayoutInflater inflater;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    public class MyViewHolderChild extends RecyclerView.ViewHolder {
        public TextView name, sku, qty, date,inv_date;
        public ImageView image;

        public MyViewHolderChild(View view) {
            super(view);
            inv_date = (TextView) view.findViewById(R.id.night_recycler_row_date);
            name = (TextView) view.findViewById(R.id.night_recycler_row_name);
            sku = (TextView) view.findViewById(R.id.night_recycler_row_sku);
            qty = (TextView) view.findViewById(R.id.night_recycler_row_qty);
            image = (ImageView) view.findViewById(R.id.night_recycler_row_image);
        }
    }

    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView confirm, orderDate;

        public MyViewHolderHeader(View view) {
            super(view);
            confirm = (TextView) view.findViewById(R.id.night_item_header_text);
            orderDate = (TextView) view.findViewById(R.id.night_item_header_date);
        }
    }

    public NightOrderAdapter(Context context, List<NightOrder> itemList) {
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // viewType is the value from getItemViewType; only 1 inflates night_item_row_header.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.night_item_row_header,
                    parent, false);
            vh = new MyViewHolderHeader(view);
        } else {
            View view = inflater.inflate(R.layout.night_recycler_row,
                    parent, false);
            vh = new MyViewHolderChild(view);
        }
        return vh;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 1) {
            final NightOrder model=itemList.get(position);
            MyViewHolderHeader myholder = (MyViewHolderHeader) holder;
            myholder.orderDate.setText("Захиалгын огноо : " + itemList.get(position).getInvDate());
            // Only an isConfirmed value of exactly 1 selects the confirmed text and colour; 0 or
            // any other value gets the other text and colour.
            myholder.confirm.setText(model.getIsConfirmed() == 1? "Баталгаажуулсан":"Баталгаажуулах");
            if(model.getIsConfirmed()==1)
            {
                myholder.confirm.setTextColor(Color.rgb(131, 158, 46));
            }
            else {
                myholder.confirm.setTextColor(Color.rgb(22, 96, 171));
            }
            // The handler reports the position passed to this bind, not getAdapterPosition, and is
            // replaced each time the header is rebound.
            myholder.confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                listener.onRecyclerViewItemClicked(
                        position,
                        5);
                }
            });
        } else {
            MyViewHolderChild myholder = (MyViewHolderChild) holder;
            NightOrder model = itemList.get(position);
            myholder.name.setText("" + model.getCustomerName());
            myholder.sku.setText("SKU: " + model.getSku());
            // For example, a quantity of 1500 shows as 1,500 after the label.
            myholder.qty.setText("З/Тоо: " + new DecimalFormat("#,###.##").format(model.getQty()));
           // This view shows getOrderDate, while the header's orderDate view shows getInvDate.
           myholder.inv_date.setText("Хүргэх огноо :" + model.getOrderDate());

            myholder.image.setImageResource(R.drawable.right_blue);

        }
        // Example with 2 entries: position 0 sends -2 and position 1 sends -1, whether the entry
        // is a header or an order row.
        if (itemList != null && itemList.size() > 0 && itemList.size() - 1 == position) {
            listener.onRecyclerViewItemClicked(
                    position,
                    -1);
            Log.wtf("recyler view position ------------------>", "" + position);
        }
        if (itemList != null && itemList.size() > 0 && itemList.size() - 1 != position) {
            listener.onRecyclerViewItemClicked(
                    position,
                    -2);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The entry's header value is used directly as the view type, so onCreateViewHolder and
     * onBindViewHolder both branch on it.
     */
    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).getHeader();
    }
}
