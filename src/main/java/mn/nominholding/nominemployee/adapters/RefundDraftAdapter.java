/*
 * Shows saved refund drafts as one flat list where customer header rows come before their item
 * rows, told apart by each model's header value. Header rows get their SKU count and quantity
 * total by scanning the whole list for item rows with the same pkey, so each header bind costs a
 * full pass over the list. Item rows show the item fields and a reason whose label depends on the
 * type string. The remove icon only reports the position to the listener with code -1, so the
 * listener must be set before the icon is tapped.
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
import mn.nominholding.nominemployee.models.Item;
import mn.nominholding.nominemployee.models.RefundDraftModel;

public class RefundDraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private List<RefundDraftModel> itemList;
    private LayoutInflater inflater;
    private Context context;
    private OnRecyclerViewItemClickListener listener;
    private Item deletedItem;
    private int deleteditemId;
    /**
     * Overwritten by the constructor. "2" selects one reason label, and any other value or null
     * selects the other.
     */
    private String type ="0";

    public class MyViewHolderChild extends RecyclerView.ViewHolder {
        public TextView name, id,qty,barcode,endqty,reason;
        public ImageView remove;

        public MyViewHolderChild(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.refund_draft_row_name);
            id = (TextView) view.findViewById(R.id.refund_draft_row_id);
            barcode = (TextView) view.findViewById(R.id.refund_draft_row_barcode);
            qty = (TextView) view.findViewById(R.id.refund_draft_row_qty);
            endqty = (TextView) view.findViewById(R.id.refund_draft_row_endQty);
            reason = (TextView) view.findViewById(R.id.refund_draft_row_reason);
            remove = (ImageView) view.findViewById(R.id.refund_draft_row_image);
        }
    }

    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView reg,name,sku,qty;

        public MyViewHolderHeader(View view) {
            super(view);
            name =  view.findViewById(R.id.draft_header_name);
            sku =  view.findViewById(R.id.draft_header_sku);
            reg = view.findViewById(R.id.draft_header_reg);
            qty =  view.findViewById(R.id.draft_header_qty);
        }
    }

    public RefundDraftAdapter(Context context, List<RefundDraftModel> itemList,String type){
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vaultItemHolder;

        // view type 1 is a customer header row
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.order_draft_row_header, parent, false);
            vaultItemHolder = new MyViewHolderHeader(view);
        } else {
            // Any view type other than 1 gets the item row layout.
            View view = inflater.inflate(R.layout.refund_draft_row, parent, false);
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
            final MyViewHolderHeader vaultItemHeaderHolder = (MyViewHolderHeader) holder;
            vaultItemHeaderHolder.name.setText(""+itemList.get(position).getName());
            // Both header sums scan for rows with this header's pkey. For example, 3 item rows
            // with quantities "2.0", "1.5" and "1" show SKU: 3 and a total of 4.5.
            vaultItemHeaderHolder.sku.setText("SKU: " + getSumSku(itemList.get(position).getPkey()));
            vaultItemHeaderHolder.reg.setText("РД: "+itemList.get(position).getReg());
            vaultItemHeaderHolder.qty.setText("Нийт: " + getSumQty(itemList.get(position).getPkey()));
        } else {
            final MyViewHolderChild vaultItemHolder = (MyViewHolderChild) holder;
            final RefundDraftModel item = itemList.get(position);
            Log.wtf("position ----------------->",position+"");
            vaultItemHolder.name.setText(""+item.getItemName());
            vaultItemHolder.qty.setText(""+item.getItemQty());
            vaultItemHolder.id.setText("Д/Код: "+item.getItemId());
            vaultItemHolder.barcode.setText("Баркод: "+item.getItemBarcode());
            vaultItemHolder.endqty.setText("Үлдэгдэл: "+item.getItemEndQty());
            // Sets qty again from the raw quantity string, replacing the text set above.
            vaultItemHolder.qty.setText(item.getItemQty());
            if(type != null && type.equals("2")){
                vaultItemHolder.reason.setText("Дуусах хугацаа: "+item.getItemReason());
            } else {
                vaultItemHolder.reason.setText("Буцаах шалтгаан: "+item.getItemReason());
            }


            vaultItemHolder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is sent with code -1, and the listener
                    // does the removal itself.
                    listener.onRecyclerViewItemClicked(position,-1);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    // counts the child rows that belong to the given header key
    public String getSumSku(String pkey){
        // Returns "0" for a null or empty list. Otherwise the result is the count of matching item
        // rows as text, for example "3".
        String sum ="0";
        int qty = 0;
        if(itemList != null && itemList.size()>0){
            // A row with a null pkey throws inside the loop, and the catch keeps the count reached
            // so far, so matches after that row are not counted.
            try {
                for(int x=0;x<itemList.size();x++){
                    if(itemList.get(x).getPkey().equals(pkey)) {
                        // Only header value 0 is counted, so a header row that shares the pkey is
                        // not included.
                        if(itemList.get(x).getHeader() == 0) qty = qty +1;
                    }
                }
            } catch (Exception e){
                qty = qty + 0;
            }
            sum = ""+qty;
        }
        return sum;
    }

    // sums the quantities of the child rows that belong to the given header key
    public String getSumQty(String pkey){
        String sum ="0";
        double qty = 0;
        if(itemList != null && itemList.size()>0){
            try {
                for(int x=0;x<itemList.size();x++){
                    // Quantities are stored as double text ("2.0"). Null quantities are skipped,
                    // not counted as zero.
                    if(itemList.get(x).getPkey().equals(pkey) && itemList.get(x).getItemQty() != null ) {
                        // A quantity that is not numeric throws NumberFormatException, and the
                        // catch below stops the sum at what has been added so far.
                        if(itemList.get(x).getHeader() == 0) qty = qty + Double.parseDouble(itemList.get(x).getItemQty());
                    }
                }
            } catch (Exception e){
                qty = qty + 0;
            }
            // Uses Java's default double-to-text conversion, so a total of 4 shows as "4.0" and
            // 4.5 as "4.5".
            sum = ""+qty;
        }
        return sum;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's header value is used as the view type: 1 selects the header layout, and any
        // other value the item row.
        return itemList.get(position).getHeader();
    }

    /**
     * Returns the context given to the constructor.
     */
    public Context getContext() {
        return context;
    }



}
