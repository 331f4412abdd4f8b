/*
 * Shows draft order lines grouped by customer. Header rows (getHeader() == 1) show the customer's
 * name, registration number, item-row count and total quantity. Child rows show an item's name,
 * code, barcode, quantity and box figures. The header totals come from getSumSku and getSumQty,
 * which scan the whole list for rows with the same getCustPkey each time a header is bound.
 * Tapping a child's remove icon sends its position with code -1 to the listener from
 * setOnItemClickListener.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.graphics.Color;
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
import mn.nominholding.nominemployee.models.OrderHome2;

public class PrepareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OrderHome2> itemList;
    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater inflater;
    private Context context;

    public PrepareAdapter(Context context, List<OrderHome2> itemList) {
        this.itemList=itemList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only view type 1 gets the header layout; every other value gets the child row.
        if(viewType==1)
        {
            View view = inflater.inflate(R.layout.order_draft_row_header,parent,false);
            holder = new MyViewHolderHeader(view);
        } else   {
            View view = inflater.inflate(R.layout.order_draft_row_child,parent,false);
            holder = new MyViewHolderChild(view);
        }
        return holder;
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder.getItemViewType()==1) {
            MyViewHolderHeader myolderheader = (MyViewHolderHeader) holder;
            // Concatenating with "" means a null customer name shows as the text "null" instead of
            // throwing.
            myolderheader.name.setText(""+itemList.get(position).getCustName());

            // The totals count only rows with this header's customer key. For key K with two item
            // rows of quantity 3 and 5, the header shows "SKU: 2" and a total of 8.
            myolderheader.sku.setText("SKU: " + getSumSku(itemList.get(position).getCustPkey()));
            myolderheader.reg.setText("РД: " + itemList.get(position).getCustReg());
            myolderheader.qty.setText("Нийт: " + getSumQty(itemList.get(position).getCustPkey()));
        } else  {
            MyViewHolderChild myolderChild = (MyViewHolderChild) holder;
            OrderHome2 item = itemList.get(position);
            Log.wtf("position ----------------->", ""+position);

            myolderChild.name.setText(""+item.getItemName());  //name
            myolderChild.qty.setText(""+item.getItemQty());  //qty
            myolderChild.id.setText("Д/Код: " +item.getItemId());      //id
            myolderChild.barcode.setText("Баркод: "+item.getItemBarcode());  //barcode
            // The "#,###.##" pattern groups thousands with the default locale's symbols and keeps
            // up to two decimals: 1234.5 shows as "1,234.5" and 12 as "12".
            myolderChild.boxInQty.setText("Хайрцаг дахь тоо: "+new DecimalFormat("#,###.##").format(item.getBoxInQty()));
            myolderChild.box.setText("Хайрцагны тоо: "+new DecimalFormat("#,###.##").format(item.getBoxQty()));

            // Rows whose box holds more than one unit get a green tint. The else branch resets
            // other rows to white so that a recycled holder does not keep the tint.
            if(item.getBoxInQty()>1){
                myolderChild.rowBg.setBackgroundColor(Color.parseColor("#e8f7c8"));
            }else{
                myolderChild.rowBg.setBackgroundColor(Color.WHITE);
            }


            // A new click listener is attached on each bind. It reports the position captured when
            // the row was bound.
            myolderChild.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRecyclerViewItemClicked(position, -1);
                }
            });

        }

    }


    @Override
    public int getItemCount() {

        return itemList.size();
    }
    /**
     * Counts item rows (getHeader() 0) whose customer key equals custPkey. A null or empty list
     * gives "0". Rows with a null key are passed over. The catch sits outside the loop, so an
     * exception ends the scan and returns the count so far. Example: rows A-header, A-item,
     * A-item, B-item give "2" for "A".
     */
    public String getSumSku(String custPkey){
        int count = 0;
        if(itemList!=null && itemList.size()>0){
            try{
                for(int i = 0;i< itemList.size();i++){
                    // The row's key is checked for null before equals is called on it, so a null
                    // custPkey argument matches no row and gives "0".
                    if(itemList.get(i).getCustPkey()!=null && itemList.get(i).getCustPkey().equals(custPkey)){
                        if(itemList.get(i).getHeader() == 0){
                            ++count;
                        }
                    }
                }
            }catch(Exception e){
                count += 0;
            }
            return ""+count;
        }else{
            return "0";
        }
    }
    /**
     * Sums getItemQty over the item rows (getHeader() 0) that carry custPkey and returns the total
     * as text. A null or empty list gives "0". Unlike getSumSku, the try sits inside the loop. For
     * rows A-header, A-item qty 4, A-item qty 6 and B-item qty 9, the result for "A" is "10".
     */
    public String getSumQty(String custPkey){
        int count = 0;
        if(itemList!=null && itemList.size()>0){
            for(int i = 0;i< itemList.size();i++){
                if(itemList.get(i).getCustPkey()!=null && itemList.get(i).getCustPkey().equals(custPkey)){
                    // a failing item is skipped, the rest still count
                    try{
                        if(itemList.get(i).getHeader() == 0){
                            count += itemList.get(i).getItemQty();
                        }
                    }catch(Exception e){
                        count += 0;
                    }
                }
            }
            return "" + count;
        }else{
            return "0";
        }
    }
    @Override
    public int getItemViewType(int position) {

        // The view type is the item's header flag, which both onCreateViewHolder and
        // onBindViewHolder test against 1.
        return itemList.get(position).getHeader();
    }


    public class MyViewHolderChild  extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView id;
        public TextView barcode;
        public TextView qty;
        public TextView box;
        public TextView boxInQty;
        public ImageView remove;
        /**
         * This field is private, but the enclosing adapter can still reach it in onBindViewHolder
         * because Java lets an outer class read its inner classes' private members.
         */
        private LinearLayout rowBg;


        public MyViewHolderChild(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.order_draft_row_name);  //name
            id  = (TextView) view.findViewById(R.id.order_draft_row_id);  //id
            barcode = (TextView) view.findViewById(R.id.order_draft_row_barcode);  //barcode
            qty = (TextView) view.findViewById(R.id.order_draft_row_qty);            //qty
            box = (TextView) view.findViewById(R.id.order_draft_row_box);
            boxInQty = (TextView) view.findViewById(R.id.order_draft_row_boxInQty);
            rowBg = (LinearLayout) view.findViewById(R.id.order_draft_rowFg);//row bg
            remove = (ImageView) view.findViewById(R.id.order_draft_row_image);
        }
    }
    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView sku;
        public TextView reg;
        public TextView qty;


        public MyViewHolderHeader(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.draft_header_name);
            sku  = (TextView) view.findViewById(R.id.draft_header_sku);
            reg = (TextView) view.findViewById(R.id.draft_header_reg);
            qty = (TextView) view.findViewById(R.id.draft_header_qty);

        }
    }
    /**
     * Returns the context given to the constructor.
     */
    public Context getContext() {
        return context;
    }

}
