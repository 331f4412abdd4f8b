/*
 * Shows a list of ItemInterrupted records as text rows with a delete icon, tinting the rows whose
 * item reports a warning. The caller passes in the list and must call setOnItemClickListener
 * before the RecyclerView binds any row, because every bind and every delete tap goes through the
 * listener. The listener receives a position plus a code: -3 for a delete tap, -1 when the final
 * row is bound and -2 when any other row is bound.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import mn.nominholding.nominemployee.models.ItemInterrupted;

public class InterruptDraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, so getItemCount and each bind read the caller's list directly
     * and see its changes after a notify call.
     */
    private List<ItemInterrupted> itemList;
    private LayoutInflater inflater;
    private OnRecyclerViewItemClickListener listener;
    private Context context;

    public InterruptDraftAdapter(Context context, List<ItemInterrupted> itemList) {
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView attaches the row itself, and the parent is
        // passed only to resolve layout params.
        View v = inflater.inflate(R.layout.draft_interrupted_recycler_row, parent, false);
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
        vaultItemHolder.barCode.setText("Баркод: " + item.getItemBarCodeId());
        vaultItemHolder.category.setText("Ангилал: " + item.getItemCategory());
        vaultItemHolder.vendor.setText("Харилцагч: " + item.getVendor());

        // Both branches set the background because holders are reused; without the else branch, a
        // recycled row that once showed a warning would keep the tint.
        if (item.isWarning()) {
            //#FFB2A1
            vaultItemHolder.linearLayout.setBackground(new ColorDrawable(Color.parseColor("#FFB2A1")));
        } else {
            vaultItemHolder.linearLayout.setBackground(vaultItemHolder.defaultBackground);
        }

        vaultItemHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time with code -3; the listener decides
                // what the delete means.
                listener.onRecyclerViewItemClicked(position, -3);
            }
        });

        // Example: with 5 items, binding position 4 sends -1 and positions 0 to 3 send -2; an
        // empty list binds nothing, so neither call fires.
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
        public TextView vendor;

        public ImageView deleteBtn;

        public LinearLayout linearLayout;

        /**
         * Read from the layout when the holder is built, before any tint, so a bind can restore
         * the original background on rows without a warning.
         */
        private Drawable defaultBackground;

        public MyViewHolderChild(View view) {
            super(view);
            item = view.findViewById(R.id.draft_interrupt_row_item);
            barCode = view.findViewById(R.id.draft_interrupt_row_barcode);
            category = view.findViewById(R.id.draft_interrupt_row_category);
            vendor = view.findViewById(R.id.draft_interrupt_row_vendor);

            deleteBtn = view.findViewById(R.id.draft_interrupt_delete);

            linearLayout = view.findViewById(R.id.interrupt_layout_id);
            defaultBackground = linearLayout.getBackground();
        }
    }
}
