/*
 * Shows refund items mixed with group header rows in a RecyclerView, and each item's header value
 * picks the layout for its row. Item rows show name, code, barcode, balance, quantity and a reason
 * button, whose placeholder depends on the control string given to the constructor. Tapping the
 * picker toggles the item's picked flag in place and raises a zero quantity to 1. The minus, add,
 * quantity and reason controls only report the row position to the listener with codes -1, -2, -3
 * and -4, and the listener makes the change. Binding the last item row also sends -5, so the
 * listener must be set before the list is shown.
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

public class RefundAddItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the caller: picker taps change these objects directly, and
     * getItemCount reads the list's current size.
     */
    private List<RefundItem> itemList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Chooses the reason button's placeholder: "1" (also used when null is passed) selects the
     * first prompt text, and any other value selects the second.
     */
    private String control;
    private OnRecyclerViewItemClickListener listener;

    public class MyViewHolderChild extends RecyclerView.ViewHolder {
        public LinearLayout row_item,row_image,row_qty;
        public ImageView picker,minus,add;
        public Button reason;
        public TextView name,code,barcode,endQty,qty,client;


        public MyViewHolderChild(View view) {
            super(view);
            row_item = (LinearLayout) view.findViewById(R.id.refund_item_row_xml);
            picker = (ImageView) view.findViewById(R.id.refund_item_picked);
            name = (TextView)  view.findViewById(R.id.refund_item_name);
            code = (TextView)  view.findViewById(R.id.refund_item_code);
            barcode = (TextView)  view.findViewById(R.id.refund_item_barcode);
            endQty = (TextView)  view.findViewById(R.id.refund_item_bal);
            qty = (TextView)  view.findViewById(R.id.refund_item_qty);
            minus = (ImageView) view.findViewById(R.id.refund_item_minus);
            add = (ImageView) view.findViewById(R.id.refund_item_add);
            reason=  view.findViewById(R.id.refund_item_reason);
            client=  view.findViewById(R.id.refund_item_client);
            // The client label is hidden in every item row this adapter creates.
            client.setVisibility(View.GONE);
            row_image = (LinearLayout) view.findViewById(R.id.refund_item_layout_image);
            row_qty = (LinearLayout) view.findViewById(R.id.refund_item_qty_layout);
        }

    }

    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView header,reg;

        public MyViewHolderHeader(View view) {
            super(view);
            header = (TextView) view.findViewById(R.id.order_item_header_text);
            reg = (TextView) view.findViewById(R.id.order_item_header_reg);
            // INVISIBLE keeps the register label's space in the header layout, unlike GONE.
            reg.setVisibility(View.INVISIBLE);
        }
    }

    public RefundAddItemAdapter(Context context, List<RefundItem> itemList,String control){
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
        this.context = context;
        if(control !=null){
            this.control = control;
        } else {
            this.control = "1";
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vaultItemHolder;

        // view type 1 is a group header row
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.order_item_row_header, parent, false);
            vaultItemHolder = new MyViewHolderHeader(view);
        } else {
            // Any view type other than 1, including 0, gets the item row layout.
            View view = inflater.inflate(R.layout.refund_item_row, parent, false);
            vaultItemHolder = new MyViewHolderChild(view);
        }
        return vaultItemHolder;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
            MyViewHolderHeader vaultItemHeaderHolder = (MyViewHolderHeader) holder;
            vaultItemHeaderHolder.header.setText(itemList.get(position).getGroupName());
        } else {
            final MyViewHolderChild vaultItemHolder = (MyViewHolderChild) holder;
            final RefundItem refund = itemList.get(position);
            Log.wtf("position ----------------->",position+"");
            vaultItemHolder.name.setText(refund.getName());
            vaultItemHolder.code.setText("ДКод: "+refund.getItemId());
            vaultItemHolder.barcode.setText("Баркод: "+refund.getBarcode());
            // A non-empty reason is shown with the picked background. Otherwise the placeholder
            // and plain background are set again, which is needed because recycled holders may
            // still show another row's reason.
            if(refund.getReason() != null && !refund.getReason().isEmpty()){
                vaultItemHolder.reason.setText(""+refund.getReason());
                vaultItemHolder.reason.setBackgroundResource(R.drawable.border_btn_blue_rect_picked);

            } else {

                if(control.equals("1")) vaultItemHolder.reason.setText("Шалтгаан оруулах");
                else  vaultItemHolder.reason.setText("Хугацаа оруулах");
                vaultItemHolder.reason.setBackgroundResource(R.drawable.border_btn_blue_rect);

            }
            vaultItemHolder.qty.setText(""+refund.getQty());
            vaultItemHolder.endQty.setText("Үлдэгдэл: "+refund.getEndQty());
            if(refund.getPicked())  vaultItemHolder.picker.setImageResource(R.drawable.checked);
            else vaultItemHolder.picker.setImageResource(R.drawable.unchecked);
            // Toggles the bound item directly instead of going through the listener, and only the
            // picker icon and qty text are updated; no notify call is made.
            vaultItemHolder.picker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(refund.getPicked()) {
                        refund.setPicked(false);
                        vaultItemHolder.picker.setImageResource(R.drawable.unchecked);
                    }
                    else {
                        refund.setPicked(true);
                        // Picking an item whose quantity is 0 starts it at 1: the model holds 1.0
                        // while the text shows "1".
                        if(refund.getQty()==0) {
                            refund.setQty(1.0);
                            vaultItemHolder.qty.setText("1");
                        }
                        vaultItemHolder.picker.setImageResource(R.drawable.checked);
                    }
            }
            });
            // The position captured at bind time is sent with code -1, and the listener does the
            // decrement itself.
            vaultItemHolder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRecyclerViewItemClicked(position,-1);
                }
            });
            vaultItemHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRecyclerViewItemClicked(position,-2);
                }
            });
            vaultItemHolder.qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRecyclerViewItemClicked(position,-3);
                }
            });

            // tells the listener that the last row has been bound
            if(itemList != null && itemList.size()>0) {
                // For a list of 5 rows, binding position 4 sends (4, -5). This fires again every
                // time that row is rebound, for example when it scrolls back into view.
                if(itemList.size()-1 == position)  listener.onRecyclerViewItemClicked(position,-5);
            }

            vaultItemHolder.reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRecyclerViewItemClicked(position,-4);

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
        // The item's header value is used as the view type: 1 selects the header layout, and any
        // other value the item row.
        return itemList.get(position).getHeader();
    }



}
