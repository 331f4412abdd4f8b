/*
 * Binds PosAdapterItem rows for a printable sale: each row shows section, name, quantity, price
 * and amount. Rows whose getHeader() is 1 also show a header block inside the same layout, and its
 * column caption depends on getVat(). getItemViewType returns getHeader(), but onCreateViewHolder
 * ignores the type and always inflates pos_print_row. The separate types still give header and
 * plain rows their own recycling pools.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.pos.PosAdapterItem;

public class PosPrintAdapter extends RecyclerView.Adapter<PosPrintAdapter.MyViewHolder> {

    private List<PosAdapterItem> itemList;
    private OnRecyclerViewItemClickListener listener;

    private LayoutInflater inflater;
    private Context context;

    public PosPrintAdapter(Context context, List<PosAdapterItem> itemList) {
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This inflates with the parent's context, not with the inflater built in the constructor.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.pos_print_row,parent,false);
        return new MyViewHolder(view);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;

    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        PosAdapterItem item = itemList.get(position);
        holder.section.setText(item.getSectionName());
        holder.name.setText(item.getName());
        // Quantity, price and amount are passed on as the model returns them; no formatting is
        // done here.
        holder.qty.setText(item.getQty());
        holder.price.setText(item.getPrice());
        holder.amount.setText(item.getAmount());
        // Both branches set the header's visibility because holders are recycled. Without the GONE
        // branch, a holder reused from a header row would keep showing the header block.
        if(item.getHeader() == 1) {
            holder.header.setVisibility(View.VISIBLE);
            // A VAT value of 1 picks the first caption and any other value the second; the "\n"
            // splits each caption over two lines.
            if(item.getVat() == 1){
                holder.txt.setText("НӨАТгүй \n үнэ/төг/");
            }else{
                holder.txt.setText("Нэгж үнэ \n /төг/");
            }
        }else{
            holder.header.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
    @Override
    public int getItemViewType(int position) {

        // The view type equals the item's header flag, which keeps header and plain holders apart
        // when they are recycled.
        return itemList.get(position).getHeader();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView section;
        public TextView qty;
        public TextView price;
        public TextView amount;
        public TextView txt;
        public LinearLayout header;
        public LinearLayout body;


        public MyViewHolder(View view) {
            super(view);
            section = (TextView) view.findViewById(R.id.pos_print_row_section);
            name  = (TextView) view.findViewById(R.id.pos_print_row_name);  //name
            qty = (TextView) view.findViewById(R.id.pos_print_row_qty);
            price = (TextView) view.findViewById(R.id.pos_print_row_price);
            amount = (TextView) view.findViewById(R.id.pos_print_row_amount);
            txt = (TextView) view.findViewById(R.id.pos_print_row_col);
            header = (LinearLayout) view.findViewById(R.id.pos_print_row_header);
            body = (LinearLayout) view.findViewById(R.id.pos_print_row_item);

        }
    }

}
