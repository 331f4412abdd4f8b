/*
 * Binds refund items to a RecyclerView. Items whose getHeader() is 1 get a header row, and all
 * others get an editable item row. Each item row shows the name, item code, barcode, client,
 * quantity, balance, a reason button and a picked checkbox. Its controls report to one
 * OnRecyclerViewItemClickListener, passing a negative action code with the position: -1 minus, -2
 * add, -3 quantity tap, -4 reason, and -5 when the last row is bound. Only the checkbox is handled
 * here, by changing the RefundItem in place; quantity and reason changes are left to the listener,
 * which has to be set before rows are bound.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.RefundItem;

public class RefundItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Item-row holder that looks up every view of refund_item_row once, so rebinding a recycled
     * row only sets values.
     */
    public class MyViewHolderChild extends RecyclerView.ViewHolder {
        public TextView name,code,barcode,endQty,qty,client;
        public ImageView minus,add,picker;
        public Button reason;
        public LinearLayout row_item,row_image,row_qty;


        public MyViewHolderChild(View view) {
            super(view);
            row_item = (LinearLayout)view.findViewById(R.id.refund_item_row_xml);
            picker = (ImageView)view.findViewById(R.id.refund_item_picked);
            name = (TextView) view.findViewById(R.id.refund_item_name);
            code = (TextView) view.findViewById(R.id.refund_item_code);
            barcode = (TextView) view.findViewById(R.id.refund_item_barcode);
            endQty = (TextView) view.findViewById(R.id.refund_item_bal);
            qty = (TextView) view.findViewById(R.id.refund_item_qty);
            minus = (ImageView)view.findViewById(R.id.refund_item_minus);
            add = (ImageView)view.findViewById(R.id.refund_item_add);
            reason = (Button) view.findViewById(R.id.refund_item_reason);
            client = (TextView) view.findViewById(R.id.refund_item_client);
            row_image = (LinearLayout)view.findViewById(R.id.refund_item_layout_image);
            row_qty = (LinearLayout)view.findViewById(R.id.refund_item_qty_layout);
        }
    }

    /**
     * Header holder with no views looked up; onBindViewHolder skips header rows, so they show only
     * what the header layout itself contains.
     */
    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView name, reg;
        public MyViewHolderHeader(View view) {
            super(view);
        }
    }

    /**
     * itemList is kept by reference, so picker taps change the caller's RefundItem objects
     * directly.
     */
    private List<RefundItem> itemList,pickedItems;
    private LayoutInflater inflater;
    private Context context;
    /**
     * A control of "1" picks the reason prompt for rows without a reason; any other value,
     * including null, picks the other prompt.
     */
    private String control;

    public RefundItemAdapter(Context context, List<RefundItem> itemList, String control) {
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.control = control;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder ;
        // viewType comes from getItemViewType, that is the item's header flag, so 1 means header
        // and every other value means an item row.
        if(viewType == 1){
            View view = inflater.inflate(R.layout.order_item_row_header, parent, false);
            holder = new RefundItemAdapter.MyViewHolderHeader(view);
        }else {
            View view = inflater.inflate(R.layout.refund_item_row, parent, false);
            holder = new RefundItemAdapter.MyViewHolderChild(view);
        }

        return holder;

    }
    private OnRecyclerViewItemClickListener listener;
    public void setOnItemClickListener(final OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header rows are left unbound; the cast below relies on getItemViewType and
        // onCreateViewHolder agreeing that only type 1 is a header.
        if(holder.getItemViewType() != 1) {
            final MyViewHolderChild vaultItemHolder = (MyViewHolderChild) holder;
            final RefundItem refund = itemList.get(position);
            Log.wtf("position ----------------->" , "" + position);
            vaultItemHolder.name.setText(refund.getName());
            vaultItemHolder.code.setText("ДКод: " + refund.getItemId());
            vaultItemHolder.barcode.setText("Баркод: " + refund.getBarcode());
            vaultItemHolder.qty.setText(""+refund.getQty());
            vaultItemHolder.client.setText(""+refund.getClientName());
            // A non-empty reason replaces the prompt and switches the button to the picked border,
            // so the row shows at a glance whether a reason was entered.
            if(refund.getReason() != null && !refund.getReason().isEmpty()){
                vaultItemHolder.reason.setText(""+refund.getReason());
                vaultItemHolder.reason.setBackgroundResource(R.drawable.border_btn_blue_rect_picked);
            }else {
                if(control != null && control.equals("1")){
                    vaultItemHolder.reason.setText("Шалтгаан оруулах");
                }else {
                    vaultItemHolder.reason.setText("Хугацаа оруулах");
                }

                vaultItemHolder.reason.setBackgroundResource(R.drawable.border_btn_blue_rect);
            }
            vaultItemHolder.qty.setText(""+refund.getQty());
            vaultItemHolder.endQty.setText("Үлдэгдэл: "+refund.getEndQty());

            // Both branches set the icon because holders are recycled and would otherwise keep the
            // previous item's state.
            if(refund.getPicked()){
                vaultItemHolder.picker.setImageResource(R.drawable.checked);
            }else {
                vaultItemHolder.picker.setImageResource(R.drawable.unchecked);
            }

            // notify the listener that the last row has been bound
            if(itemList!=null && itemList.size()>0 && itemList.size() - 1 == position){
                // This fires on every bind of the last position, not just the first. With 8 items,
                // position 7 triggers it again each time that row scrolls back into view.
                listener.onRecyclerViewItemClicked(position, -5);
            }


            // Toggles the model's picked flag and the icon without notifying the adapter or
            // listener. Picking an item with quantity 0 sets it to 1.0; unpicking leaves the
            // quantity unchanged. For example, qty 0 becomes 1.0 when picked and stays 1.0 when
            // unpicked.
            vaultItemHolder.picker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(refund.getPicked()){
                        refund.setPicked(false);
                        vaultItemHolder.picker.setImageResource(R.drawable.unchecked);
                    }else {
                        refund.setPicked(true);
                        vaultItemHolder.picker.setImageResource(R.drawable.checked);
                        if(refund.getQty() == 0){
                            refund.setQty(1.00);
                            vaultItemHolder.qty.setText("1.0");
                        }
                    }
                }
            });
            // This handler and the add, quantity and reason handlers only pass the position
            // captured at bind time with codes -1 to -4. The listener does the actual change and
            // has to refresh the row.
            vaultItemHolder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRecyclerViewItemClicked(position, -1);
                }
            });

            vaultItemHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRecyclerViewItemClicked(position, -2);
                }
            });

            vaultItemHolder.qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRecyclerViewItemClicked(position, -3);
                }
            });
            vaultItemHolder.reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRecyclerViewItemClicked(position, -4);
                }
            });
        }

    }
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header flag doubles as the view type, so it must be 1 for headers for
        // onCreateViewHolder and onBindViewHolder to match.
        return itemList.get(position).getHeader();
    }

    public Context getContext() {
        return context;
    }
}
