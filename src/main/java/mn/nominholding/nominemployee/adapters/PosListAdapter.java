/*
 * Binds SalesListItem rows into a list that mixes date header rows and sale rows. getItemViewType
 * passes each item's getHeader() value through as the view type, and onCreateViewHolder and
 * onBindViewHolder both branch on it: 1 means a header row, any other value a sale row. Every bind
 * also calls the listener, with -1 when the last position is bound and -2 for any other position.
 * The listener is used without a null check, so setOnItemClickListener must run before the list is
 * first bound.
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
import mn.nominholding.nominemployee.models.pos.SalesListItem;

public class PosListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SalesListItem> itemList;
    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater inflater;
    private Context context;

    public PosListAdapter(Context context, List<SalesListItem> itemList) {
        this.itemList=itemList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only a view type of exactly 1 gets the header layout, so 0, 2 or any other value all get
        // the sale row layout.
        if(viewType==1)
        {
            View view = inflater.inflate(R.layout.order_item_row_header,parent,false);
            holder = new MyViewHolderHeader(view);
        } else   {
            View view = inflater.inflate(R.layout.mobile_sales_row,parent,false);
            holder = new MyViewHolderChild(view);
        }
        return holder;
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder's view type is the one it was created with, so this cast matches the holder
        // class built in onCreateViewHolder.
        if(holder.getItemViewType()==1) {
            MyViewHolderHeader myolderheader = (MyViewHolderHeader) holder;
            myolderheader.header.setText(itemList.get(position).getDate());

        } else  {
            MyViewHolderChild myolderChild = (MyViewHolderChild) holder;
            SalesListItem item = itemList.get(position);

            // The texts are built by string concatenation, so a ref of 42 shows as "#42" and the
            // quantity and amount appear after their labels exactly as the model returns them.
            myolderChild.ref.setText("#"+item.getRef());
            myolderChild.qty.setText("Нийт тоо:"+item.getQty());
            myolderChild.amount.setText("Нийт дүн: "+item.getAmount());
            myolderChild.customer.setText(item.getCustomer());
            myolderChild.image.setImageResource(R.drawable.right_blue);

        }


        // With 5 items, binding position 4 sends -1 and positions 0 to 3 send -2. This runs on
        // every bind, including rebinds while scrolling, so the same position can be reported many
        // times.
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

        // The returned value must be 1 for header rows, because onCreateViewHolder and
        // onBindViewHolder test for exactly that value.
        return itemList.get(position).getHeader();
    }


    public class MyViewHolderChild  extends RecyclerView.ViewHolder {
        public TextView ref;
        public TextView qty;
        public TextView amount;
        public TextView customer;
        public ImageView image;


        public MyViewHolderChild(View view) {
            super(view);
            ref = (TextView) view.findViewById(R.id.sales_row_ref);
            customer = (TextView) view.findViewById(R.id.sales_row_customer);
            amount = (TextView) view.findViewById(R.id.sales_row_amount);
            qty = (TextView) view.findViewById(R.id.sales_row_qty);
            image = (ImageView) view.findViewById(R.id.sale_row_img);


        }
    }
    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView header;
        public TextView reg;


        public MyViewHolderHeader(View view) {
            super(view);
            header = (TextView) view.findViewById(R.id.order_item_header_text);
            reg  = (TextView) view.findViewById(R.id.order_item_header_reg);
            // INVISIBLE hides the registration text but keeps its space in the header layout,
            // which GONE would remove.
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
