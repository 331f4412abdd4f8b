/*
 * Lists OrderInfo entries to choose from, each row showing a date, a reference and a picked check
 * icon. Tapping a row only sends its position to the listener with code -1. The adapter never
 * changes the picked flag itself, so the icon changes only after the caller updates the OrderInfo
 * and the adapter is notified.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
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
import mn.nominholding.nominemployee.models.store.OrderInfo;

public class OrderChooseAdapter extends RecyclerView.Adapter<OrderChooseAdapter.MyViewHolder>
{
    private OnRecyclerViewItemClickListener listener;
    /**
     * Public and read live on every bind and count, so edits made through it show only after a
     * notify call.
     */
    public List<OrderInfo> itemList;
    private Context context;

    public OrderChooseAdapter(List<OrderInfo> data)
    {
        this.context = this.context;
        this.itemList = data;
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        this.listener = listener;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_row, parent, false);

        return new MyViewHolder(row);
    }

    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        final OrderInfo info = this.itemList.get(position);
        holder.date.setText(info.getDate());
        holder.invRef.setText(info.getInvRef());
        // Both branches set the image, because recycled holders keep the previous row's icon.
        if(info.isIspicked())
        {
            holder.img.setImageResource(R.drawable.checked);
        }
        else
        {
            holder.img.setImageResource(R.drawable.unchecked);
        }
        // position is captured at bind time; the listener must be set before any row is tapped.
        holder.row.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                OrderChooseAdapter.this.listener.onRecyclerViewItemClicked(position, -1);
            }
        });
    }

    public int getItemCount()
    {
        return this.itemList.size();
    }

    /**
     * Holds a row's views; the whole row layout, not just the icon, receives the click.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView date;
        public TextView invRef;

        public LinearLayout row;
        public ImageView img;

        public MyViewHolder(View target)
        {
            super(target);
            this.invRef = ((TextView)target.findViewById(R.id.invoice_row_ref));
            this.date = ((TextView)target.findViewById(R.id.invoice_row_date));
            this.row = ((LinearLayout)target.findViewById(R.id.invoice_row_xml));
            this.img = ((ImageView)target.findViewById(R.id.invoice_row_picked));
            // Moves the row layout to the top of its parent's drawing order, so it is drawn above
            // any overlapping siblings.
            this.row.bringToFront();
        }
    }
}
