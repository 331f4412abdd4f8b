/*
 * Shows refund records in a RecyclerView. Date header rows (getHeader() of 1) are mixed with
 * refund rows showing reference, name, quantity, reason, a status clock and a time. There are no
 * click handlers. Instead, every bind reports to the listener whether the last position (-1) or
 * any other position (-2) was bound, which lets a caller detect that the list end is on screen.
 * The listener has to be set before binding starts.
 */
package mn.nominholding.nominemployee.adapters;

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
import mn.nominholding.nominemployee.models.RefundListItem;

public class RefundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public class MyViewHolderChild extends RecyclerView.ViewHolder {
        public TextView id, name, qty, sku, date,time_txt;
        public ImageView image,time_img;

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

    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView header, reg;

        public MyViewHolderHeader(View view) {
            super(view);
            header = (TextView) view.findViewById(R.id.order_item_header_text);
            reg = (TextView) view.findViewById(R.id.order_item_header_reg);
            // INVISIBLE rather than GONE keeps the reg text's space in the layout while hiding it.
            reg.setVisibility(View.INVISIBLE);
        }
    }

    private List<RefundListItem> itemList;
    private LayoutInflater inflater;
    private Context context;

    public RefundListAdapter(Context context, List<RefundListItem> itemList) {
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder ;
        // Type 1 inflates the header layout; any other value inflates the refund row layout.
        if(viewType == 1){
            View view = inflater.inflate(R.layout.order_item_row_header, parent, false);
            holder = new MyViewHolderHeader(view);
        }else {
            View view = inflater.inflate(R.layout.order_recycler_row, parent, false);
            holder = new MyViewHolderChild(view);
        }

        return holder;

    }
    private OnRecyclerViewItemClickListener listener;
    public void setOnItemClickListener(final OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            MyViewHolderHeader vaultItemHolder = (MyViewHolderHeader) holder;
            // Header rows show only the item's refund date as their text.
            String name = itemList.get(position).getRefundDate();
            vaultItemHolder.header.setText(name);
        } else {
            MyViewHolderChild vaultItemHolder = (MyViewHolderChild) holder;
            RefundListItem product = itemList.get(position);
            vaultItemHolder.id.setText("#" + product.getRefundRef());
            vaultItemHolder.name.setText(product.getName() + "");
            // Quantity is shown with two decimals using the default locale, e.g. 3 becomes "3.00".
            vaultItemHolder.sku.setText("Н/Тоо: " + String.format("%.2f", product.getQty()));

            // The reason is shown only when it is non-null, not the literal text "null", and not
            // empty; "null", "" and null all fall through to the fixed placeholder.
            if (product.getReason() != null && (product.getReason() == null || !product.getReason().equals("null")) && (product.getReason() == null || !product.getReason().isEmpty())                 ) {
                vaultItemHolder.qty.setText(product.getReason() + "");
            }else {

                vaultItemHolder.qty.setText("Шалтгаан оруулаагүй ");
            }
            vaultItemHolder.image.setImageResource(R.drawable.right_blue);
            // Status 1 gets the red clock and 2 the green one. Any other status shows no clock.
            if(product.getStatus() == 1){
                vaultItemHolder.time_img.setImageResource(R.drawable.time_red);
            }else if(product.getStatus() == 2){
                vaultItemHolder.time_img.setImageResource(R.drawable.time_green);
            }else {
                vaultItemHolder.time_img.setImageDrawable(null);
            }

            // A missing refund time shows "00:00" so the field never keeps text from a recycled
            // row.
            if(product.getRefundTime() != null){
                vaultItemHolder.time_txt.setText(product.getRefundTime());
            }else {
                vaultItemHolder.time_txt.setText("00:00");
            }
            vaultItemHolder.image.setImageResource(R.drawable.right_blue);
        }

        // This runs after either branch, for header and refund rows alike. With 5 items, binding
        // position 4 sends -1 and binding positions 0 to 3 sends -2; an empty list is never bound.
        if(itemList!=null && itemList.size()>0 && itemList.size() - 1 == position){
            listener.onRecyclerViewItemClicked(position, -1);
            Log.wtf("recyler view position ------------------>" , "" + position);
        }
        if(itemList!=null && itemList.size()>0 && itemList.size() - 1 != position){
            listener.onRecyclerViewItemClicked(position, -2);
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).getHeader();
    }

    public Context getContext() {
        return context;
    }
}
