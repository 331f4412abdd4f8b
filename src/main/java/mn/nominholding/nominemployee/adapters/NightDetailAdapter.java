/*
 * Shows NightDetail entries, one per night_detail_row, with quantities, box figures, balance,
 * weekly quantity and a note. onBindViewHolder highlights rows whose status is not UnChanged. It
 * reports events to the single registered listener using negative codes: -1 or -2 when the last or
 * another row is bound, -3 when the row's image is tapped and -4 when the weekly quantity is
 * tapped. The listener must be set before rows are bound, because binding calls it for every
 * position.
 */
package mn.nominholding.nominemployee.adapters;

import android.graphics.Color;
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
import mn.nominholding.nominemployee.models.NightDetail;

public class NightDetailAdapter extends RecyclerView.Adapter<NightDetailAdapter.MyViewHolder> {

    private List<NightDetail> itemList;
    private OnRecyclerViewItemClickListener listener;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, qty,id,barcode,boxQty, qtyInBox,
                quotationNote, endQty, weekQty;
        public ImageView image;
        public LinearLayout rowBack;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.night_detail_name);
            id = (TextView) view.findViewById(R.id.night_detail_id);
            barcode=(TextView)view.findViewById(R.id.night_detail_barcode);
            qty=(TextView)view.findViewById(R.id.night_detail_row_qty);
            boxQty=(TextView)view.findViewById(R.id.night_detail_box_qty);
            qtyInBox=(TextView)view.findViewById(R.id.night_detail_qtyInBox);
            quotationNote = (TextView) view.findViewById(R.id.night_detail_quotNote);
            endQty = (TextView) view.findViewById(R.id.night_detail_endQty);
            weekQty = (TextView) view.findViewById(R.id.night_detail_weekQty);
            image = (ImageView) view.findViewById(R.id.night_detail_row_image);
            rowBack = (LinearLayout) view.findViewById(R.id.night_detail_rowId);
        }
    }

    public NightDetailAdapter( List<NightDetail> itemList) {
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.night_detail_row, parent, false);

        return new MyViewHolder(itemView);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        NightDetail model = itemList.get(position);
        holder.name.setText("" + model.getItemName());
        // Quantities pass through the comma-grouped pattern with at most two decimals, so 12500.75
        // shows as 12,500.75; qtyInBox is printed as is, unformatted.
        holder.qty.setText(""+new DecimalFormat("#,###.##").format(model.getQuotationQty()));
        holder.id.setText("Д/Код: "+model.getItemId());;
        holder.barcode.setText("Баркод: "+model.getBarCode());;
        holder.boxQty.setText("Хайрцагны тоо : "+new DecimalFormat("#,###.##").format(model.getQuotationBoxQty()));
        holder.qtyInBox.setText("Хайрцаг дахь тоо : "+model.getQtyInBox());
        holder.endQty.setText("Үлдэгдэл : "+new DecimalFormat("#,###.##").format(model.getEndQty()));
        holder.weekQty.setText("Дундаж борлуулалт : "+new DecimalFormat("#,###.##").format(model.getWeekQty()));
        holder.quotationNote.setText("Тайлбар : "+model.getQuotationNote());

        // Only the exact status text UnChanged gives white; any other status is highlighted. Both
        // branches set a colour, so recycled rows are reset.
        if (!model.getStatus().equals("UnChanged"))
        {
            holder.rowBack.setBackgroundColor(Color.parseColor("#e8f7c8"));
        }
        else
            holder.rowBack.setBackgroundColor(Color.WHITE);

        // With 4 items, positions 0 to 2 send -2 and position 3 sends -1; this repeats each time a
        // row is rebound.
        if (itemList != null && itemList.size() > 0 && itemList.size()-1 == position) {
            listener.onRecyclerViewItemClicked(
                    position,
                    -1);
        }
        if (itemList != null && itemList.size() > 0 && itemList.size()-1 != position) {
            listener.onRecyclerViewItemClicked(
                    position,
                    -2);
        }

        // The click handlers are replaced on every bind and read getAdapterPosition when tapped,
        // so they report the row's current position rather than the one it was bound at.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecyclerViewItemClicked(
                        holder.getAdapterPosition(),
                        -3);
            }
        });
        // Tapping the weekly quantity text sends -4 for the same row.
        holder.weekQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecyclerViewItemClicked(
                        holder.getAdapterPosition(),
                        -4);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
