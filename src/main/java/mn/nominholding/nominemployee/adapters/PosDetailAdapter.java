/*
 * Displays SalesDetailItem records as census_detail_list_row rows, copying name, barcode,
 * quantity, customer, price and amount into text views as the model returns them. Unlike the sales
 * list adapter, nothing is computed here: no price tier is chosen and no amount is multiplied or
 * formatted.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.models.pos.SalesDetailItem;

public class PosDetailAdapter extends RecyclerView.Adapter<PosDetailAdapter.MyViewHolder> {
    /**
     * Public and shared by reference; the adapter only reads it.
     */
    public List<SalesDetailItem> itemList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, barcode, customer, qty, price, amount;
        public LinearLayout priceInfo;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.census_detail_row_name);
            barcode = (TextView) view.findViewById(R.id.census_detail_row_barcode);
            customer = (TextView) view.findViewById(R.id.census_detail_row_customer);
            qty = (TextView) view.findViewById(R.id.census_detail_row_qty);

            priceInfo = (LinearLayout) view.findViewById(R.id.census_detail_row_price_layout);
            price = (TextView) view.findViewById(R.id.census_detail_row_price);
            amount = (TextView) view.findViewById(R.id.census_detail_row_amount);

            // The price block is shown once per holder and never hidden, so every row displays
            // price and amount.
            priceInfo.setVisibility(View.VISIBLE);
        }
    }


    public PosDetailAdapter(Context ctx, List<SalesDetailItem> data) {
        this.context = ctx;
        this.itemList = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.census_detail_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The position indexes straight into itemList, so the list must cover every position
        // RecyclerView asks for.
        final SalesDetailItem c = itemList.get(position);

        holder.name.setText(c.getName());
        holder.barcode.setText(c.getBarcode());
        holder.qty.setText(c.getQty());
        holder.customer.setText(c.getCustomer());
        // Price and amount are joined to their labels in their default string form, so decimals
        // appear exactly as the model's values print, with no rounding or thousands grouping.
        holder.price.setText("үнэ: "+c.getPrice());
        holder.amount.setText("дүн: "+c.getAmount());
    }

    @Override
    public int getItemCount() {
        // The row count always equals the list size, because there are no header or extra rows.
        return itemList.size();
    }
}
