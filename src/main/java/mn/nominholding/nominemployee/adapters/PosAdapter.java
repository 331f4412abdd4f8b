/*
 * Displays SalesItemInfo sales lines as census_list_row rows with name, barcode, customer,
 * quantity, chosen unit price and line amount. onBindViewHolder picks the unit price from the
 * discount, discounted wholesale, wholesale or regular price by comparing thresholds with the
 * quantity. It then multiplies that price by the quantity and shows the amount as a whole number.
 * Only the first row can be highlighted, and only when its customer name is exactly "old".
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

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.models.pos.SalesItemInfo;

public class PosAdapter extends RecyclerView.Adapter<PosAdapter.MyViewHolder> {
    /**
     * Public and shared by reference; callers may edit it and must notify the adapter.
     */
    public List<SalesItemInfo> itemList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, barcode, customer, qty, price, amount;
        public RelativeLayout row;
        public LinearLayout priceInfo, rowFG;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.census_row_name);
            barcode = (TextView) view.findViewById(R.id.census_row_barcode);
            customer = (TextView) view.findViewById(R.id.census_row_customer);
            qty = (TextView) view.findViewById(R.id.census_row_qty);

            rowFG = (LinearLayout) view.findViewById(R.id.census_rowFG);

            priceInfo = (LinearLayout) view.findViewById(R.id.census_row_price_layout);
            price = (TextView) view.findViewById(R.id.census_row_price);
            amount = (TextView) view.findViewById(R.id.census_row_amount);

            // The price block is made visible once per holder, and binding never hides it.
            priceInfo.setVisibility(View.VISIBLE);
        }
    }


    public PosAdapter(Context ctx, List<SalesItemInfo> data) {
        this.context = ctx;
        this.itemList = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.census_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final SalesItemInfo c = itemList.get(position);

        holder.name.setText(c.getName());
        holder.barcode.setText(c.getBarcode());
        holder.customer.setText(c.getCustomerName());
        // One decimal is shown, so a quantity of 2.0 appears as 2.0 in the default locale's
        // format.
        holder.qty.setText(String.format("%.1f", c.getQty()));

        // Discount price first, then wholesale price once the quantity threshold is reached
        Double amount = 0.00;
        // A positive discount price wins. Its wholesale variant applies only when a positive
        // threshold is set and the quantity reaches it. Without a discount, the wholesale price
        // applies only when a positive threshold is set and qty >= wholeQty. Example: price
        // 1000, wholesale 900, threshold 10, qty 12 gives 900 and an amount of 10800.
        if (c.getDisPrice() > 0) {
            // A discounted wholesale threshold of zero or less means there is no such tier, so the
            // plain discount price applies at any quantity. For example, discount price 800,
            // threshold 0 and qty 50 gives 800.
            if (c.getDisWholeQty() > 0) {
                if (c.getDisWholeQty() <= c.getQty()) {
                    holder.price.setText("Үнэ: " + String.format("%.1f", c.getDisWholePrice()));
                    amount = c.getDisWholePrice() * c.getQty();
                } else {
                    holder.price.setText("Үнэ: " + String.format("%.1f", c.getDisPrice()));
                    amount = c.getDisPrice() * c.getQty();
                }
            } else {
                holder.price.setText("Үнэ: " + String.format("%.1f", c.getDisPrice()));
                amount = c.getDisPrice() * c.getQty();
            }
        }
        else {
            // The positive check keeps a zero threshold from matching every quantity. With
            // threshold 10, qty 9 falls back to the regular price.
            if (c.getWholeQty() > 0 && c.getWholeQty() <= c.getQty()) {
                holder.price.setText("Үнэ: " + String.format("%.1f", c.getWholePrice()));
                amount = c.getWholePrice() * c.getQty();
            } else {
                holder.price.setText("Үнэ: " + String.format("%.1f", c.getPrice()));
                amount = c.getPrice() * c.getQty();
            }
        }

        // intValue truncates rather than rounds, so an amount of 10799.9 shows as 10799.
        holder.amount.setText("Дүн: " + amount.intValue());

        // Only position 0 is checked for the highlight. Every other branch resets the colour to
        // white so a recycled holder never carries the highlight to another row.
        if(position == 0) {
            if(c != null && c.getCustomerName() != null && c.getCustomerName().equals("old")) {
                holder.rowFG.setBackgroundColor(Color.parseColor("#BEF9FF"));
            } else {
                holder.rowFG.setBackgroundColor(Color.WHITE);
            }
        } else {
            holder.rowFG.setBackgroundColor(Color.WHITE);
        }


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
