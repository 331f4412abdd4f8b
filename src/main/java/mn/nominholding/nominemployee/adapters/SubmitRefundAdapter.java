/*
 * Shows a list of CreateRefund entries as rows built from submit_refund_row, each with the item
 * name, a prefixed barcode and a colored reason label. The adapter reads the list it was given on
 * every bind and count, so later edits to that list only appear after the caller notifies the
 * adapter. A tap on a row passes that row's position and -1 to the listener from
 * setOnItemClickListener, which has to be set before rows are clicked.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.store.CreateRefund;

public class SubmitRefundAdapter extends RecyclerView.Adapter<SubmitRefundAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list is kept as given, not copied, and is public, so other code reads and
     * changes the same entries the adapter shows.
     */
    public List<CreateRefund> itemList;
    private OnRecyclerViewItemClickListener listener;


    public SubmitRefundAdapter(Context context, List<CreateRefund> itemList) {
        this.context=context;
        this.itemList=itemList;
    }

    @NonNull
    @Override
    public SubmitRefundAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.submit_refund_row, parent, false);
        return new SubmitRefundAdapter.MyViewHolder(view);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SubmitRefundAdapter.MyViewHolder holder, final int position) {

        CreateRefund model = itemList.get(position);
        holder.name.setText(model.getItemName());
        holder.barcode.setText("Баркод: "+model.getBarcode());

        // Only three reason types get a label. A null or any other value clears the type text
        // in this bind.
        if(model.getReasonType()!=null && model.getReasonType().equals("Аваагүй"))
        {
            holder.type.setText(""+model.getReasonType());
            holder.type.setTextColor(Color.RED);
        }
        else if(model.getReasonType()!=null && model.getReasonType().equals("Илүү"))
        {
            // Extra quantity is shown after four spaces with a plus sign; for qty 3 the label
            // reads "Илүү    +3".
            holder.type.setText(model.getReasonType()
                    +"    +"+model.getQty());
            holder.type.setTextColor(Color.RED);
        }
        else if(model.getReasonType()!=null && model.getReasonType().equals("Дутуу"))
        {
            // Shortage uses a minus sign and a space, so qty 3 gives "Дутуу    - 3", in blue
            // instead of red.
            holder.type.setText(model.getReasonType()
                    +"    - "+model.getQty());
            holder.type.setTextColor(Color.BLUE);
        }
        else
        {
            holder.type.setText("");
        }
        // A fresh listener is set on every bind and captures this bind's position, so a reused row
        // view reports the position it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRecyclerViewItemClicked(position, -1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name,barcode,type;
        public LinearLayout row;

        public MyViewHolder(View view) {
            super(view);
            name=view.findViewById(R.id.submit_refund_name);
            barcode=view.findViewById(R.id.submit_refund_barcode);
            type=view.findViewById(R.id.submit_refund_type);
        }
    }
}
