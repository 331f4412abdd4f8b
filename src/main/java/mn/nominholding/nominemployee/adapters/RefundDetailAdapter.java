/*
 * Shows the lines of a refund as read-only rows, each with name, quantity to two decimals, id,
 * barcode and a reason field. The type string passed to the constructor decides the reason field's
 * label: "2" uses one label, and any other value, including null, uses the other. No click
 * listeners are attached, so the rows react to no taps.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.models.RefundDetailItem;

public class RefundDetailAdapter extends RecyclerView.Adapter<RefundDetailAdapter.MyViewHolder> {

    private List<RefundDetailItem> itemList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Always overwritten by the constructor, so the "0" default does not survive construction, and
     * passing null leaves it null.
     */
    private String type = "0";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, id,box,qty,barcode;
        public LinearLayout bin;
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.order_draft_row_name);
            id = (TextView) view.findViewById(R.id.order_draft_row_id);
            barcode = (TextView) view.findViewById(R.id.order_draft_row_barcode);
            qty = (TextView) view.findViewById(R.id.order_draft_row_qty);
            box = (TextView) view.findViewById(R.id.order_draft_row_box);
            image = (ImageView) view.findViewById(R.id.order_draft_row_image);
            bin = (LinearLayout) view.findViewById(R.id.order_draft_row_layout);
            // The row layout's bin area is hidden in every row but keeps its space.
            bin.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public RefundDetailAdapter(List<RefundDetailItem> itemList,String type) {
        this.itemList = itemList;
        this.type = type;
    }
    @Override
    public RefundDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_draft_row_child, parent, false);
        return new RefundDetailAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RefundDetailAdapter.MyViewHolder holder, int position) {
        final RefundDetailItem off = itemList.get(position);
        holder.name.setText("" + off.getName());
        // Formats with two decimals in the default locale, so a quantity of 2.5 shows as "2.50"
        // and the decimal separator follows the device locale.
        holder.qty.setText("" + String.format("%.2f", off.getQty()));
        holder.id.setText("Д/Код: "+off.getId());
        holder.barcode.setText("Баркод: "+off.getBarcode());
        // The null check comes first so that a null type falls to the else branch instead of
        // throwing.
        if(type != null && type.equals("2")){
            holder.box.setText("Д/хугацаа: "+off.getReason());
        } else {
            holder.box.setText("Шалтгаан: "+off.getReason());
        }
    }
}
