/*
 * Shows a flat list of RefundDraftModel rows in which getHeader() picks the row kind: 1 for a
 * group header from order_draft_row_header, anything else for an item row from refund_draft_row.
 * Rows are grouped by pkey, and each header shows totals that getSumSku and getSumQty compute on
 * bind over all item rows with the same pkey. The list is held as passed in, not copied. Tapping
 * an item's remove icon sends that row's position and -1 to the listener from
 * setOnItemClickListener, which must be set before that.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.Item;
import mn.nominholding.nominemployee.models.RefundDraftModel;

public class TimeDraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<RefundDraftModel> itemList;
    private int deleteditemId;
    private Item deletedItem;
    private OnRecyclerViewItemClickListener listener;

    public TimeDraftAdapter(Context context, List<RefundDraftModel> itemList){
        this.itemList=itemList;
        this.inflater= LayoutInflater.from(context);
        this.context=context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // view type 1 marks a header row
        if (viewType == 1) {
            View view = this.inflater.inflate(R.layout.order_draft_row_header, parent, false);
            holder = new TimeDraftAdapter.MyViewHolderHeader(view);
        } else {
            View view = this.inflater.inflate(R.layout.refund_draft_row, parent, false);
            holder = new TimeDraftAdapter.MyViewHolderChild(view);
        }
        return holder;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The holder's type comes from getItemViewType, i.e. the row's header value, so it matches
        // the holder class chosen in onCreateViewHolder.
        if(holder.getItemViewType() == 1)
        {
            MyViewHolderHeader holderHeader = (MyViewHolderHeader) holder;
            holderHeader.name.setText(""+this.itemList.get(position).getName());
            // Both totals rescan the whole list on each header bind. Example: a header with pkey
            // "A" and item rows of qty "2" and "3" shows "SKU: 2" and "Нийт: 5".
            holderHeader.sku.setText("SKU: "+getSumSku(this.itemList.get(position).getPkey()));
            holderHeader.reg.setText("РД: "+this.itemList.get(position).getReg());
            holderHeader.qty.setText("Нийт: "+getSumQty(this.itemList.get(position).getPkey()));
        }
        else {

            MyViewHolderChild holderChild = (MyViewHolderChild) holder;
            RefundDraftModel model = itemList.get(position);

            Log.wtf("position ----------------->",""+position);


            holderChild.name.setText(""+model.getItemName());
            holderChild.qty.setText(""+model.getItemQty());
            holderChild.id.setText("Д/Код: "+model.getItemId());
            holderChild.barcode.setText("Баркод: "+model.getItemBarcode());

            holderChild.endqty.setText("Үлдэгдэл: "+model.getItemEndQty());

            holderChild.qty.setText(model.getItemQty());
            holderChild.reason.setText("Дуусах хугацаа: "+model.getItemReason());

            // The remove listener is replaced on every bind and reports the position from this
            // bind.
            holderChild.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRecyclerViewItemClicked(position,-1);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Counts item rows (header 0) whose pkey equals the given one. Any exception, such as one from
     * a row with a null pkey, is swallowed and the count reached so far is returned.
     */
    public String getSumSku(String pkey){

        int length=0;
        try {
            if(this.itemList!=null && this.itemList.size()>0) {
                for (int i = 0; i < this.itemList.size(); i++) {
                    if (this.itemList.get(i).getPkey().equals(pkey) && this.itemList.get(i).getHeader()==0)
                        length++;
                }
            }
        }
        catch (Exception e)
        {

        }
        return ""+length;
    }

    /**
     * Adds up the parsed quantities of item rows with the given pkey, skipping null quantities. A
     * quantity that is not an integer makes Integer.parseInt throw, and the catch then returns the
     * partial sum; rows "2", "x", "3" give 2.
     */
    public String getSumQty(String pkey){

        int length=0;
        try {
            if(this.itemList!=null && this.itemList.size()>0) {
                for (int i = 0; i < this.itemList.size(); i++) {
                    if (this.itemList.get(i).getPkey().equals(pkey) && this.itemList.get(i).getItemQty()!=null && this.itemList.get(i).getHeader()==0)
                        length+=Integer.parseInt(this.itemList.get(i).getItemQty());
                }
            }
        }
        catch (Exception e)
        {

        }

        return ""+length;
    }

    /**
     * Item row views; remove is the tap target whose click handler is set in onBindViewHolder.
     */
    public class MyViewHolderChild extends RecyclerView.ViewHolder {

        public TextView name,qty,id,reason,barcode,endqty;
        public ImageView remove;

        public MyViewHolderChild(View view) {
            super(view);
            name=view.findViewById(R.id.refund_draft_row_name);
            id=view.findViewById(R.id.refund_draft_row_id);
            barcode=view.findViewById(R.id.refund_draft_row_barcode);
            qty=view.findViewById(R.id.refund_draft_row_qty);
            endqty=view.findViewById(R.id.refund_draft_row_endQty);
            reason=view.findViewById(R.id.refund_draft_row_reason);

            remove=view.findViewById(R.id.refund_draft_row_image);

        }
    }

    /**
     * Header row views, filled from the header model and the per-pkey totals.
     */
    public class MyViewHolderHeader extends RecyclerView.ViewHolder {

        public TextView name,sku,reg,qty;

        public MyViewHolderHeader(View view) {
            super(view);
            name=view.findViewById(R.id.draft_header_name);
            sku=view.findViewById(R.id.draft_header_sku);
            reg=view.findViewById(R.id.draft_header_reg);
            qty=view.findViewById(R.id.draft_header_qty);
        }
    }

    /**
     * The header flag is used directly as the view type, so only a value of 1 selects the header
     * layout and every other value binds as an item row.
     */
    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).getHeader();
    }


    public Context getContext() {
        return this.context;
    }

}
