/*
 * Lists ItemInterrupted records whose row icon and controls depend on two numeric codes from the
 * model, getItemStatus and getDecisionStatus. Only the combination of status 3 and decision 1
 * turns the icon into a selectable check and shows the quantity box, with minus and add buttons
 * only when getBarCodeBox is "N". Taps reach the listener as a position plus a code: 3 for minus,
 * 4 for add, 5 for the quantity, -7 for the icon on certain statuses. Each bind also sends -1 for
 * the last row or -2 otherwise, so the listener must be set before binding starts.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.ItemInterrupted;

public class ItemInterruptedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ItemInterrupted> itemList;
    private LayoutInflater inflater;
    private OnRecyclerViewItemClickListener listener;
    private Context context;

    public ItemInterruptedAdapter(Context context, List<ItemInterrupted> itemList) {
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_interrupted_recycler_row, parent, false);
        RecyclerView.ViewHolder vh = new MyViewHolderChild(v);
        return vh;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vaultHolder, final int position) {
        final MyViewHolderChild vaultItemHolder = (MyViewHolderChild) vaultHolder;
        final ItemInterrupted item = itemList.get(position);

        vaultItemHolder.item.setText(item.getItemId() + " - " + item.getItemName());
        vaultItemHolder.barCode.setText("Баркод: " + item.getItemBarCodeId());
        vaultItemHolder.note.setText("Тайлбар: " + item.getNote());
        vaultItemHolder.vendor.setText("Харилцагч: " + item.getVendor());

        vaultItemHolder.boxQty.setText("Хайрцагны тоо: " + item.getBoxQty());
        vaultItemHolder.qtyInBox.setText("Хайрцаг дахь тоо: " + item.getBoxInQty());


        // The conditions are tried left to right and the first match wins, so the decision code
        // matters only for status 3. Example: status 3 with decision 2 gives time_red; status 4
        // gives time_green whatever the decision; status 3 with decision 1 fails every test and
        // falls through to the checked or unchecked icon.
        vaultItemHolder.checkBtn.setImageResource((item.getDecisionStatus() == 2 && item.getItemStatus() == 3) ? R.drawable.time_red :  (item.getDecisionStatus() == 3 && item.getItemStatus() == 3) ? R.drawable.no_3_3 : (item.getItemStatus() == 5) ? R.drawable.add_nm : (item.getItemStatus() == 1) ? R.drawable.sent_bm : (item.getItemStatus() == 2) ? R.drawable.monitor_zb : (item.getItemStatus() == 4) ? R.drawable.time_green : item.isSelected() ? R.drawable.checked : R.drawable.unchecked);



        // Groups thousands and keeps at most two fraction digits, dropping trailing zeros. With a
        // US-style default locale, 1234.5 prints as 1,234.5 and 12.0 prints as 12.
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        String price = decimalFormat.format(item.getQty());
        vaultItemHolder.qty.setText(price);

        // All three containers are hidden first because holders are recycled; otherwise a row that
        // once qualified would keep its quantity controls.
        vaultItemHolder.lt_minus.setVisibility(View.GONE);
        vaultItemHolder.lt_add.setVisibility(View.GONE);
        vaultItemHolder.lt_qty.setVisibility(View.GONE);

        if (item.getDecisionStatus() == 1 && item.getItemStatus() == 3) {
            vaultItemHolder.lt_qty.setVisibility(View.VISIBLE);
            // Needs a non-null getBarCodeBox for status-3, decision-1 items; any value other than
            // "N" keeps the minus and add buttons hidden.
            if (item.getBarCodeBox().equals("N")) {
                vaultItemHolder.lt_minus.setVisibility(View.VISIBLE);
                vaultItemHolder.lt_add.setVisibility(View.VISIBLE);
            }
        }


        vaultItemHolder.checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Matches the icon rules: only status-3, decision-1 rows, the ones showing a
                // check, toggle selection locally. Status 3 with decision 2, or any status 5, is
                // handed to the listener, and every other combination ignores the tap.
                if (item.getItemStatus() == 3 && item.getDecisionStatus() == 1) {
                    item.setSelected(!item.isSelected());

                    vaultItemHolder.checkBtn.setImageResource(item.isSelected() ? R.drawable.checked : R.drawable.unchecked);

                } else if ((item.getItemStatus() == 3 && item.getDecisionStatus() == 2) || item.getItemStatus() == 5) {
                    // Uses getAdapterPosition, the holder's current position, whereas the minus,
                    // add and quantity handlers report the position fixed at bind time.
                    listener.onRecyclerViewItemClicked(vaultHolder.getAdapterPosition(), -7);
                }
            }
        });

        vaultItemHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter only reports the tap; any change to the quantity and any rebinding
                // happen outside this class.
                listener.onRecyclerViewItemClicked(position, 3);
            }
        });

        vaultItemHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRecyclerViewItemClicked(position, 4);
            }
        });

        vaultItemHolder.qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRecyclerViewItemClicked(position, 5);
            }
        });

        // For 4 items, position 3 sends -1 and positions 0 to 2 send -2 as they bind.
        if (itemList != null && itemList.size() > 0 && itemList.size() - 1 == position) {
            listener.onRecyclerViewItemClicked(position, -1);
            Log.wtf("recyler view position ------------------>", "" + position);
        }

        if (itemList != null && itemList.size() > 0 && itemList.size() - 1 != position) {
            listener.onRecyclerViewItemClicked(position, -2);
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public Context getContext() {
        return context;
    }

    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public MyViewHolderHeader(View view) {
            super(view);
        }
    }

    public class MyViewHolderChild extends RecyclerView.ViewHolder {
        public TextView item;
        public TextView barCode;
        public TextView vendor;
        public TextView note;

        public ImageView checkBtn;
        public ImageView minus;
        public ImageView add;

        /**
         * qty reports code 5 when tapped; in this adapter boxQty and qtyInBox only display text.
         */
        public TextView qty;
        public TextView boxQty;
        public TextView qtyInBox;

        public LinearLayout lt_minus;
        public LinearLayout lt_add;
        public LinearLayout lt_qty;
        public LinearLayout lt_check;

        public MyViewHolderChild(View view) {
            super(view);
            item = view.findViewById(R.id.item_interrupted_row_item);
            barCode = view.findViewById(R.id.item_interrupted_row_barcode);
            vendor = view.findViewById(R.id.item_interrupted_row_vendor);
            note = view.findViewById(R.id.item_interrupted_row_note);

            checkBtn = view.findViewById(R.id.item_interrupted_row_check);
            minus = view.findViewById(R.id.item_interrupted_row_minus);
            add = view.findViewById(R.id.item_interrupted_row_add);

            qty = view.findViewById(R.id.item_interrupted_row_qty);
            boxQty = view.findViewById(R.id.item_interrupted_row_boxQty);
            qtyInBox = view.findViewById(R.id.item_interrupted_row_qtyInBox);

            lt_minus = view.findViewById(R.id.item_interrupted_lt_minus);
            lt_add = view.findViewById(R.id.item_interrupted_lt_add);
            lt_qty = view.findViewById(R.id.item_interrupted_lt_qty);

            lt_check = view.findViewById(R.id.item_interrupted_row_check_lg);
        }
    }
}
