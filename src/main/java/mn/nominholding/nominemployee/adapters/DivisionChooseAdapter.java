/*
 * Shows divisions as a checklist, with an id, a name and a checked or unchecked icon in each row.
 * The icon comes from the item's isIspicked flag. Tapping a row passes its position and -1 to the
 * registered listener. The adapter changes no state itself, so the caller updates the flag on the
 * matching DivisionItem and refreshes the list. The list is public and is read directly.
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
import mn.nominholding.nominemployee.models.store.DivisionItem;

public class DivisionChooseAdapter extends RecyclerView.Adapter<DivisionChooseAdapter.MyViewHolder> {
    private Context context;
    public List<DivisionItem> itemList;
    private OnRecyclerViewItemClickListener listener;

    public DivisionChooseAdapter(List<DivisionItem> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        DivisionItem item = itemList.get(position);
        holder.name.setText(item.getName());
        holder.id.setText(item.getId());
        // The icon is set in both branches, so a recycled row always shows the current item's
        // state.
        if (item.isIspicked()) {
            holder.img.setImageResource(R.drawable.checked);
        } else {
            holder.img.setImageResource(R.drawable.unchecked);
        }

        // The whole row is the tap target, and it reports the position given to this bind. The
        // listener must be set before rows are tapped.
        holder.row.setOnClickListener(new View.OnClickListener() {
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
        public TextView id, name;
        public LinearLayout row;
        public ImageView img;

        public MyViewHolder(View view) {
            super(view);

            id = (TextView)itemView.findViewById(R.id.location_row_id);
            name = (TextView)itemView.findViewById(R.id.location_row_name);
            row = (LinearLayout)itemView.findViewById(R.id.location_row_xml);
            img = (ImageView)itemView.findViewById(R.id.location_row_picked);
            // Raises the row layout above its siblings so that it receives the drawing order on
            // top.
            row.bringToFront();
        }
    }
}
