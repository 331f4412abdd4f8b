/*
 * Shows a list of MobileRequestList entries that mixes date header rows and request rows.
 * getItemViewType returns each entry's header value. Both onCreateViewHolder and onBindViewHolder
 * treat 1 as a header and every other value as a request row, so the two must stay in step.
 * Request rows show the reference, name, counts, a status icon and a time. After each bind, the
 * registered listener is called with the position and -1 for the last entry or -2 for any other,
 * so the caller learns when the last entry has been bound.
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
import mn.nominholding.nominemployee.models.store.MobileRequestList;

public class MobileRequestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MobileRequestList> itemList;
    private LayoutInflater inflater;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    public class MyViewHolderChild extends RecyclerView.ViewHolder {
        public TextView name, sku, qty, id, date, time_txt;

        public ImageView image, time_img;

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
            // The registration text is hidden on every header this adapter creates.
            reg.setVisibility(View.INVISIBLE);
        }
    }

    public MobileRequestListAdapter(List<MobileRequestList> itemList, Context context) {
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, that is, the entry's header value; only 1 inflates
        // the header layout.
        RecyclerView.ViewHolder vh;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.order_item_row_header,
                    parent, false);
            vh = new MyViewHolderHeader(view);
        } else {
            View view = inflater.inflate(R.layout.order_recycler_row,
                    parent, false);
            vh = new MyViewHolderChild(view);
        }
        return vh;
    }

    /**
     * Must be set before the first bind, since onBindViewHolder calls the listener for every
     * position of a non-empty list.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 1) {
            MyViewHolderHeader myholder = (MyViewHolderHeader) holder;
            // Header rows show only the entry's date; no other field of the entry is read.
            myholder.header.setText(itemList.get(position).getDate());
        } else {
            MyViewHolderChild myholder = (MyViewHolderChild) holder;
            MobileRequestList model = itemList.get(position);
            myholder.id.setText("#" + model.getRef());
            myholder.name.setText("" + model.getName());
            myholder.sku.setText("Н/Тоо: " + model.getItemCount());
            myholder.qty.setText("Н/Дүн: " + model.getTotalQty());
            myholder.image.setImageResource(R.drawable.right_blue);
            // Only "Request" and "Confirm" set the time icon. For any other status, including
            // null, the icon is cleared.
            if (model.getStatus() != null && model.getStatus().equals("Request")) {
                myholder.time_img.setImageResource(R.drawable.time_red);
            } else if (model.getStatus() != null && model.getStatus().equals("Confirm")) {
                myholder.time_img.setImageResource(R.drawable.time_green);
            } else {
                myholder.time_img.setImageDrawable(null);
            }
            // A null time shows as 00:00, so a recycled row never keeps an earlier item's time.
            if (model.getTime() != null) {
                myholder.time_txt.setText(model.getTime());
            } else
                myholder.time_txt.setText("00:00");

            myholder.image.setImageResource(R.drawable.right_blue);
        }
        // Example with 3 entries: binding positions 0 and 1 sends -2, and binding position 2 sends
        // -1. The callback fires on each bind, so scrolling back to the last row sends -1 again.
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
     * Whatever getHeader returns becomes the view type; values other than 1 all map to the
     * request-row layout.
     */
    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).getHeader();
    }
}
