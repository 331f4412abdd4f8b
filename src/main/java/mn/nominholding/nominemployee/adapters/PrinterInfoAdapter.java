/*
 * Lists PrinterInfo entries, each showing a name and a checked or unchecked icon chosen from
 * getIsPicked(). A tap on the row layout sends the position with -1 and a tap on the icon sends it
 * with -2, through the listener from setOnItemClickListener. That listener is used without a null
 * check, so it must be set before any tap. The adapter never changes the picked state itself; the
 * icon changes when the caller updates the list and the row is bound again.
 */
package mn.nominholding.nominemployee.adapters;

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
import mn.nominholding.nominemployee.models.pos.PrinterInfo;

public class PrinterInfoAdapter extends RecyclerView.Adapter<PrinterInfoAdapter.MyViewHolder> {
    private List<PrinterInfo> list;
    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater inflater;

    public PrinterInfoAdapter(List<PrinterInfo> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the parent's context because this adapter is built without a
        // context.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.printer_row,parent,false);
        return new MyViewHolder(view);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        PrinterInfo printer = list.get(position);
        holder.name.setText(printer.getName());

        // The icon is set in both branches, so a recycled holder always shows the state of the
        // printer it is bound to.
        if(printer.getIsPicked()){
            holder.img.setImageResource(R.drawable.checked);
        }else{
            holder.img.setImageResource(R.drawable.unchecked);
        }
        // bringToFront lifts the row layout above its siblings in the parent. It is called in the
        // constructor and again on each bind.
        holder.layout.bringToFront();
        // The two codes, -1 for the row and -2 for the icon, let one listener tell the two kinds
        // of tap apart for the same position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecyclerViewItemClicked(position, -1);
            }
        });
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecyclerViewItemClicked(position, -2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView id;
        public LinearLayout layout;
        public ImageView img;


        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.printer_row_name);
            img = (ImageView) view.findViewById(R.id.printer_row_picked);
            layout = (LinearLayout) view.findViewById(R.id.printer_row_xml);
            layout.bringToFront();


        }
    }

}
