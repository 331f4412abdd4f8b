/*
 * Lists ItemInterrupted records with a check icon that toggles each item's selected flag in place
 * on the model object. Selection lives in the items themselves, so a recycled row shows the right
 * icon because every bind re-reads isSelected. setOnItemClickListener must be called before rows
 * are bound, because each bind reports its position to the listener: -1 for the final row and -2
 * for every other row.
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
import mn.nominholding.nominemployee.models.ItemInterrupted;

public class InterruptItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ItemInterrupted> itemList;
    private LayoutInflater inflater;
    private OnRecyclerViewItemClickListener listener;
    private Context context;

    public InterruptItemAdapter(Context context, List<ItemInterrupted> itemList) {
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView attaches the row and the parent only supplies
        // layout params.
        View v = inflater.inflate(R.layout.interrupt_item_recycler_row, parent, false);
        RecyclerView.ViewHolder vh = new MyViewHolderChild(v);
        return vh;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vaultHolder, final int position) {
        final MyViewHolderChild vaultItemHolder = (MyViewHolderChild) vaultHolder;
        final ItemInterrupted item = itemList.get(position);


        vaultItemHolder.item.setText(item.getItemId() + " - " + item.getItemName());
        vaultItemHolder.barCode.setText("Баркод : " + item.getItemBarCodeId());
        vaultItemHolder.category.setText("Ангилал : " + item.getItemCategory());
        vaultItemHolder.customer.setText("Харилцагч : " + item.getVendor());

        // Set on every bind, not only on click, so a reused holder never shows the previous item's
        // state.
        vaultItemHolder.checkBtn.setImageResource(item.isSelected() ? R.drawable.checked : R.drawable.unchecked);
        vaultItemHolder.checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on the model object and redraws only this icon, without notifying
                // the adapter; the caller can read the selections back from its own list, which
                // this adapter shares.
                item.setSelected(!item.isSelected());
                vaultItemHolder.checkBtn.setImageResource(item.isSelected() ? R.drawable.checked : R.drawable.unchecked);
            }
        });

        // For a list of 3, position 2 sends -1 and positions 0 and 1 send -2. The -1 call repeats
        // whenever the last row is bound again, for example after scrolling.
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
        public TextView category;
        /**
         * Filled from getVendor, whatever the field name suggests.
         */
        public TextView customer;

        public ImageView checkBtn;

        public MyViewHolderChild(View view) {
            super(view);
            item = view.findViewById(R.id.interrupt_item_row_item);
            barCode = view.findViewById(R.id.interrupt_item_row_barCode);
            category = view.findViewById(R.id.interrupt_item_row_category);
            customer = view.findViewById(R.id.interrupt_item_row_customer);

            checkBtn = view.findViewById(R.id.interrupt_item_check);
        }
    }
}
