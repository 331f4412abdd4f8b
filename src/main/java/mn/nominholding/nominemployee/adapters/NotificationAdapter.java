/*
 * Shows notification rows in a RecyclerView, binding each NotificationModel's title, body and
 * creation date into a row inflated from notification_row. Rows whose seen flag is 1 are drawn
 * grey with the check image hidden. Other rows are tinted blue and show a checked or unchecked
 * image taken from isPicked. Taps on the image or on the text area go to one shared
 * OnRecyclerViewItemClickListener, with the row position and a code telling which part was tapped.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.notification.NotificationModel;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private List<NotificationModel> itemList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    /**
     * Caches the row's views once per inflated row, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView body;
        public TextView date;
        public ImageView img;
        public LinearLayout rowlayout;
        public LinearLayout imglayout;
        public LinearLayout layouttxt;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.notif_msg_title);
            body = (TextView) view.findViewById(R.id.notif_msg_body);
            date = (TextView) view.findViewById(R.id.notif_msg_date);
            img = (ImageView) view.findViewById(R.id.notif_row_picked);
            rowlayout = view.findViewById(R.id.notif_row_xml);
            imglayout = view.findViewById(R.id.notif_lt_img);
            layouttxt = (LinearLayout) view.findViewById(R.id.notif_row_text);

        }
    }

    public NotificationAdapter(List<NotificationModel> itemList) {
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row,parent,false);
        return new MyViewHolder(row);
    }

    /**
     * The listener must be set before any row is tapped, because both click handlers call it
     * directly.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        NotificationModel model = itemList.get(position);

        holder.title.setText(model.getTitle());
        holder.body.setText(model.getBody());
        holder.date.setText(model.getCreatedDate());

        // Both branches set the visibility and the background, so a recycled row never keeps the
        // look of the notification it showed before. Only unseen rows update the image, since seen
        // rows hide it.
        if (model.getSeen() == 1){
            holder.imglayout.setVisibility(View.GONE);
            holder.rowlayout.setBackgroundColor(Color.rgb(245,245,245));
        } else {
            holder.imglayout.setVisibility(View.VISIBLE);
            holder.rowlayout.setBackgroundColor(Color.rgb(205,230,255));
            if (model.isPicked())
                holder.img.setImageResource(R.drawable.checked);
            else
                holder.img.setImageResource(R.drawable.unchecked);
        }

        // Code -1 marks a tap on the check image and -2 a tap on the text. The position sent is
        // the value captured when this row was last bound.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRecyclerViewItemClicked(position,-1);
            }
        });

        holder.layouttxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecyclerViewItemClicked(position,-2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
