/*
 * Shows order history entries as selectable rows, each with its reference number and date. The
 * selection state is stored on each OrderHistory and only shown here: a picked order gets a green
 * marker with a white check, and an unpicked one gets the plain background and no image. Taps are
 * passed to the listener registered through setOnItemClickListener. The adapter changes no state
 * itself, so the caller updates isPicked and refreshes the list for the marker to change.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.store.OrderHistory;

public class ChooseOrderAdapter extends RecyclerView.Adapter<ChooseOrderAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnRecyclerViewItemClickListener listener;
    private List<OrderHistory> itemList;

    public ChooseOrderAdapter(List<OrderHistory> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_order_row, parent, false);
        return new MyViewHolder(itemView);
    }
    public void setOnItemClickListener (OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        OrderHistory item = itemList.get(position);
        // The reference is shown with a leading "#", so a ref of 1052 becomes "#1052".
        holder.id.setText("#" + item.getRef());
        holder.date.setText(item.getDate() + "");

        if (item.isPicked()) {
            holder.picker.setBackgroundResource(R.color.nomin_green);
            holder.img.setImageResource(R.drawable.checked_white);
        } else {
            holder.picker.setBackgroundResource(R.color.main_background);
            // Resource id 0 clears the image, so a recycled row does not keep the check mark of an
            // order that was picked earlier.
            holder.img.setImageResource(0);
        }

        // The listener receives the position captured at bind time and -1 as its second argument.
        // It must be registered before the first tap.
        holder.layout.setOnClickListener(new View.OnClickListener() {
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
        public TextView id, date;
        public ImageView img;
        public LinearLayout layout, picker, layout_id, layout_date;

        public MyViewHolder(View view) {
            super(view);

            id = (TextView)itemView.findViewById(R.id.choose_order_row_id);
            date = (TextView)itemView.findViewById(R.id.choose_order_row_date);

            img = (ImageView)itemView.findViewById(R.id.choose_order_row_img);

            layout = (LinearLayout)itemView.findViewById(R.id.choose_order_row_layout);
            // bringToFront raises each layout above its siblings within its parent. When views
            // share a parent, the later calls end on top, so the order of these calls decides the
            // final stacking.
            layout.bringToFront();

            picker = (LinearLayout)itemView.findViewById(R.id.choose_order_row_picker);
            picker.bringToFront();

            layout_id = (LinearLayout)itemView.findViewById(R.id.choose_order_row_id_l);
            layout_id.bringToFront();

            layout_date = (LinearLayout)itemView.findViewById(R.id.choose_order_row_date_l);
            layout_date.bringToFront();
        }
    }
}
