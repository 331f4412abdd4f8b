/*
 * Lists selectable locations, each showing division and location ids, the location name, and a
 * checked or unchecked icon taken from isPicked(). A tap on the icon or anywhere on the row goes
 * to the listener with code -1 and the row position. The adapter never changes the picked flag
 * itself, so the listener has to update the LocationModel and notify the adapter before the icon
 * changes.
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
import mn.nominholding.nominemployee.models.setting.LocationModel;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView id,name;
        public ImageView img;
        public LinearLayout rowLayout;
        public MyViewHolder(View view) {
            super(view);
            id = (TextView) view.findViewById(R.id.location_row_id);
            name = (TextView) view.findViewById(R.id.location_row_name);
            img = (ImageView)view.findViewById(R.id.location_row_picked);
            rowLayout = (LinearLayout)view.findViewById(R.id.location_row_xml);

        }
    }

    private List<LocationModel> itemList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only the list is stored; rows are inflated from the parent's context in onCreateViewHolder.
     */
    public SettingAdapter(List<LocationModel> itemList) {
        this.itemList = itemList;
    }
    private OnRecyclerViewItemClickListener listener;
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_row, parent, false);

        return new MyViewHolder(view);
    }

    public void setOnItemClickListener(final OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LocationModel order = itemList.get(position);
        // Division and location ids are joined with a slash, e.g. division 3 and location 12 show
        // "3/12".
        holder.id.setText(order.getDivisionId()+"/"+order.getLocationId());
        holder.name.setText(order.getLocationName());
        // Both branches set the icon because recycled holders would otherwise show the previous
        // location's state.
        if(order.isPicked()){
            holder.img.setImageResource(R.drawable.checked);
        }else {
            holder.img.setImageResource(R.drawable.unchecked);
        }
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRecyclerViewItemClicked(position, -1);
            }
        });
        // A row tap sends the same code and position as an icon tap, so the listener receives
        // identical calls for both.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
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
}
