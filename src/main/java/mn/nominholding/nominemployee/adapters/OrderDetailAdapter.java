/*
 * Shows a list of OrderDetail records in a RecyclerView, with one order_draft_row_child row per
 * entry. Each holder looks up its text, image and layout views once. onBindViewHolder fills them
 * from the entry at that position and picks a status icon. Each bind also calls the listener
 * registered through setOnItemClickListener, with code -1 for the last row or -2 for any other
 * row, so the listener has to be set before the list is first laid out.
 */
package mn.nominholding.nominemployee.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderDetail;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.MyViewHolder> {
    /**
     * Held by reference and only read here. getItemCount reports its size, so a caller that
     * changes it must notify the adapter.
     */
    private List<OrderDetail> itemList;
    private OnRecyclerViewItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, id, barcode, qty, box, quotation;
        public LinearLayout bin;
        public ImageView image;

        /**
         * Runs once per recycled holder, so the view lookups and the white background are paid for
         * once, not on every bind.
         */
        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.order_draft_row_name);
            id = (TextView) view.findViewById(R.id.order_draft_row_id);
            barcode = (TextView) view.findViewById(R.id.order_draft_row_barcode);
            qty = (TextView) view.findViewById(R.id.order_draft_row_qty);
            box = (TextView) view.findViewById(R.id.order_draft_row_box);
            quotation = (TextView) view.findViewById(R.id.order_draft_row_quotation);

            image = (ImageView) view.findViewById(R.id.order_draft_row_image);

            bin = (LinearLayout) view.findViewById(R.id.order_draft_row_layout);
            // Set only at creation. Binding never changes the background, so every row stays
            // white.
            bin.setBackgroundColor(Color.WHITE);
        }
    }
    public OrderDetailAdapter(List<OrderDetail> itemList) {
        this.itemList = itemList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_draft_row_child, parent, false);
        return new MyViewHolder(itemView);

    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The position indexes straight into itemList, so the list must hold at least position + 1
        // entries when the row is bound.
        final OrderDetail c = itemList.get(position);

        holder.name.setText("" + c.getName());
        // Two decimals are always shown, so a quantity of 3.5 appears as 3.50 and 12 as 12.00,
        // using the default locale's decimal separator.
        holder.qty.setText("" + String.format("%.2f",c.getQty()));
        holder.id.setText("Д/Код: " + c.getId());
        holder.barcode.setText("Баркод: " + c.getBarcode());
        holder.box.setText("Хайрцагны тоо хэмжээ: " + c.getBoxQty());
        holder.quotation.setText("Санал болгосон тоо : " + c.getQuotationQty());

        // Order of checks matters: a non-empty source item name wins over any status. For example,
        // status 2 with a source name still shows the refresh icon. Status 0 gives list_blue,
        // status 2 gives checked, and every other status, such as 1, gives closepop.
        if(c.getSourceItemName() != null && !c.getSourceItemName().equals("")) {
            holder.image.setImageResource(R.drawable.refresh);
        } else if(c.getStatus() == 0) {
            holder.image.setImageResource(R.drawable.list_blue);
        } else if(c.getStatus() == 2){
            holder.image.setImageResource(R.drawable.checked);
        } else {
            holder.image.setImageResource(R.drawable.closepop);
        }

        // Tell the listener whether the last row (-1) or another row (-2) was bound
        if(itemList != null && itemList.size() > 0 && itemList.size() - 1 == position) {
            listener.onRecyclerViewItemClicked(position,-1);
        }

        // The two conditions exclude each other, so a non-empty list produces exactly one callback
        // per bind. This repeats every time a row is rebound, for example when it scrolls back
        // into view.
        if(itemList != null && itemList.size() > 0 && itemList.size() - 1 != position) {
            listener.onRecyclerViewItemClicked(position,-2);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
