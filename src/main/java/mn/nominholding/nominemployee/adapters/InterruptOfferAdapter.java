/*
 * Lists ItemInterrupted records with order date and quantity, barcode, vendor and category, each
 * behind a fixed label prefix, plus a check icon that toggles the item's selected flag. The toggle
 * writes straight to the model object, so selections persist through scrolling and can be read
 * back from the caller's list. Every bind also calls the listener, so the listener must be set
 * before the RecyclerView lays out rows: the last position is reported with -1 and every other
 * position with -2.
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

public class InterruptOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ItemInterrupted> itemList;
    private LayoutInflater inflater;
    private OnRecyclerViewItemClickListener listener;
    private Context context;

    public InterruptOfferAdapter(Context context, List<ItemInterrupted> itemList) {
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView attaches rows itself, and the parent is used
        // only to resolve layout params.
        View v = inflater.inflate(R.layout.interrupt_offer_recycler_row, parent, false);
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

        // Values are joined with string concatenation, so a null getter result shows as the text
        // null instead of throwing.
        vaultItemHolder.item.setText(item.getItemId() + " - " + item.getItemName());
        vaultItemHolder.orderDate.setText("Захиалсан огноо: " + item.getOrderDate());
        vaultItemHolder.orderQty.setText("Захиалсан тоо: " + item.getOrderCount());
        vaultItemHolder.barcode.setText("Баркод: " + item.getItemBarCodeId());
        vaultItemHolder.vendor.setText("Харилцагч: " + item.getVendor());
        vaultItemHolder.category.setText("Ангилал: " + item.getItemCategory());

        // Derived from isSelected on each bind so that a recycled holder matches the item it now
        // shows.
        vaultItemHolder.checkBtn.setImageResource(item.isSelected() ? R.drawable.checked : R.drawable.unchecked);
        vaultItemHolder.checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler captured this bind's item, so the toggle changes that object; a
                // later bind of the same holder installs a new handler for its new item.
                item.setSelected(!item.isSelected());
                vaultItemHolder.checkBtn.setImageResource(item.isSelected() ? R.drawable.checked : R.drawable.unchecked);
            }
        });

        // Example: 10 items give one -1 call when position 9 binds and -2 calls as positions 0 to
        // 8 bind. getItemCount is the list size, so position never exceeds size minus one.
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
        public TextView orderDate;
        public TextView orderQty;
        public TextView barcode;
        public TextView vendor;
        public TextView category;

        /**
         * Switches between the checked and unchecked drawables and has no click handler until a
         * row is bound.
         */
        public ImageView checkBtn;

        public MyViewHolderChild(View view) {
            super(view);
            item = view.findViewById(R.id.interrupt_offer_row_item);
            orderDate = view.findViewById(R.id.interrupt_offer_row_orderDate);
            orderQty = view.findViewById(R.id.interrupt_offer_row_orderQty);
            barcode = view.findViewById(R.id.interrupt_offer_row_barcode);
            vendor = view.findViewById(R.id.interrupt_offer_row_vendor);
            category = view.findViewById(R.id.interrupt_offer_row_category);

            checkBtn = view.findViewById(R.id.interrupt_offer_check);
        }
    }
}
