/*
 * Shows purchase requests under date headers. Items with getHeader() == 1 become header rows
 * showing a date. Other rows show reference, name, quantity, amount, a status icon and a time. As
 * with the sales list, each bind also calls the listener with -1 for the last position and -2 for
 * every other position. Because of that, setOnItemClickListener must be called before the first
 * bind, since the listener is used without a null check.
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
import mn.nominholding.nominemployee.models.store.PurchaseList;

public class PurchaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PurchaseList> itemList;
    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater inflater;
    private Context context;

    public PurchaseListAdapter(Context context, List<PurchaseList> itemList) {
        this.itemList=itemList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only view type 1 gets the header layout; every other value gets order_recycler_row.
        if(viewType==1)
        {
            View view = inflater.inflate(R.layout.order_item_row_header,parent,false);
            holder = new MyViewHolderHeader(view);
        } else   {
            View view = inflater.inflate(R.layout.order_recycler_row,parent,false);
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
            myolderheader.header.setText(itemList.get(position).getDate());

        } else  {
            MyViewHolderChild myolderChild = (MyViewHolderChild) holder;
            PurchaseList item = itemList.get(position);
            // The reference is shown after "#", so a ref of 7 shows as "#7".
            myolderChild.id.setText("#"+item.getRef());

            // Concatenating with "" means a null name shows as "null" instead of throwing.
            myolderChild.name.setText(""+item.getName());
            myolderChild.sku.setText("Н/Тоо: " + item.getQty());
            myolderChild.qty.setText("Н/Дүн: "+ item.getAmount() );

            myolderChild.image.setImageResource(R.drawable.right_blue);
            // Only "PreRequest", "Request" and "Confirm" set the status icon. With a null or other
            // status, time_img is cleared, so a recycled holder does not keep the icon from the
            // row it showed before.
            if(item.getStatus() != null && item.getStatus().equals("PreRequest")){
                myolderChild.time_img.setImageResource(R.drawable.list_blue);
            }else if(item.getStatus() != null && item.getStatus().equals("Request")){
                myolderChild.time_img.setImageResource(R.drawable.time_red);
            }else if(item.getStatus() != null && item.getStatus().equals("Confirm")){
                myolderChild.time_img.setImageResource(R.drawable.time_green);
            }else{
                myolderChild.time_img.setImageDrawable(null);
            }
            // A null time shows "00:00". Setting the text in both branches also keeps a recycled
            // holder from showing the previous row's time.
            if(item.getTime() != null){
                myolderChild.time_txt.setText(item.getTime());
            }else{
                myolderChild.time_txt.setText("00:00");
            }

            myolderChild.image.setImageResource(R.drawable.right_blue);

        }
        // With 10 items, binding position 9 sends -1 and positions 0 to 8 send -2. This happens on
        // every bind, including when a row scrolls back into view.
        if(itemList!=null && itemList.size()>0 && itemList.size()-1 == position) {
            listener.onRecyclerViewItemClicked(position, -1);
            Log.wtf("recyler view position ------------------>", "" + position);
        }
        if(itemList!=null && itemList.size()>0 && itemList.size()-1 != position) {
            listener.onRecyclerViewItemClicked(position, -2);
        }


    }


    @Override
    public int getItemCount() {

        return itemList.size();
    }
    @Override
    public int getItemViewType(int position) {

        // The view type is the item's header flag and must be 1 for date rows.
        return itemList.get(position).getHeader();
    }


    public class MyViewHolderChild  extends RecyclerView.ViewHolder {
        public TextView id;
        public TextView date;
        public TextView name;
        public TextView sku;
        public TextView qty;
        public ImageView image;
        public ImageView time_img;
        public TextView time_txt;


        public MyViewHolderChild(View view) {
            super(view);
            id = (TextView) view.findViewById(R.id.order_recycler_row_id);  //id
            name = (TextView) view.findViewById(R.id.order_recycler_row_name);  //name
            sku = (TextView) view.findViewById(R.id.order_recycler_row_sku);  //sku
            qty = (TextView) view.findViewById(R.id.order_recycler_row_qty);
            image = (ImageView) view.findViewById(R.id.order_recycler_row_image);
            time_img = (ImageView) view.findViewById(R.id.order_recycler_row_img);
            time_txt = (TextView) view.findViewById(R.id.order_recycler_row_time);
        }
    }
    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView header;
        public TextView reg;


        public MyViewHolderHeader(View view) {
            super(view);
            header = (TextView) view.findViewById(R.id.order_item_header_text);
            reg  = (TextView) view.findViewById(R.id.order_item_header_reg);
            // INVISIBLE hides the registration text while keeping its space in the shared header
            // layout.
            reg.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Returns the context given to the constructor.
     */
    public Context getContext() {
        return context;
    }


}
