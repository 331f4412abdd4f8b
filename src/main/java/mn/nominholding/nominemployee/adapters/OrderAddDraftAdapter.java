/*
 * Shows a draft order as groups in a RecyclerView: header rows for a grouping key (pkey) and child
 * rows for the items under it. Both kinds are held in one list, and each entry's header value is
 * its view type. A header row summarizes its group by scanning the whole list for child entries
 * with the same pkey. It counts them for the SKU line and sums their quantities for the total.
 * Child rows show item details, are colored by warning and box size, and report taps on their
 * remove icon to the listener.
 */
package mn.nominholding.nominemployee.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import mn.nominholding.nominemployee.models.OrderDraftModel;

public class OrderAddDraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderDraftModel> itemList;
    private LayoutInflater inflater;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    /**
     * Holder for a group header showing the name, SKU count, registration and total quantity.
     */
    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView sku;
        public TextView reg;
        public TextView qty;

        public MyViewHolderHeader(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.draft_header_name);
            sku = (TextView) view.findViewById(R.id.draft_header_sku);
            reg = (TextView) view.findViewById(R.id.draft_header_reg);
            qty = (TextView) view.findViewById(R.id.draft_header_qty);
        }
    }

    /**
     * Holder for one draft item row. rowBg is the layout whose color marks the row's state.
     */
    public class MyViewHolderChild extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView id;
        public TextView barcode;
        public TextView qty;
        public TextView box;
        public TextView boxInQty;
        public TextView quotation;
        public ImageView remove;
        private LinearLayout rowBg;

        public MyViewHolderChild(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.order_draft_row_name);
            id = (TextView) view.findViewById(R.id.order_draft_row_id);
            barcode = (TextView) view.findViewById(R.id.order_draft_row_barcode);
            qty = (TextView) view.findViewById(R.id.order_draft_row_qty);
            box = (TextView) view.findViewById(R.id.order_draft_row_box);
            boxInQty = (TextView) view.findViewById(R.id.order_draft_row_boxInQty);
            quotation = (TextView) view.findViewById(R.id.order_draft_row_quotation);
            remove = (ImageView) view.findViewById(R.id.order_draft_row_image);

            rowBg = (LinearLayout) view.findViewById(R.id.order_draft_rowFg);
        }
    }

    public OrderAddDraftAdapter(Context context, List<OrderDraftModel> itemList) {
        inflater = LayoutInflater.from(context);
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == 1) {
            View row = inflater.inflate(R.layout.order_draft_row_header, parent, false);
            holder = new MyViewHolderHeader(row);
        } else {
            View row = inflater.inflate(R.layout.order_draft_row_child, parent, false);
            holder = new MyViewHolderChild(row);
        }

        return holder;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 1) {
            MyViewHolderHeader h = (MyViewHolderHeader) holder;
            h.name.setText("" + itemList.get(position).getName());
            // Both sums rescan the full list on every header bind, so the cost grows with the list
            // length times the number of headers shown.
            h.sku.setText("SKU: " + getSumSku(itemList.get(position).getPkey()));
            h.reg.setText("РД: " + itemList.get(position).getReg());
            h.qty.setText("Нийт: " + getSumQty(itemList.get(position).getPkey()));
        } else {
            MyViewHolderChild child = (MyViewHolderChild) holder;
            OrderDraftModel odm = itemList.get(position);
            child.name.setText("" + odm.getItemName());
            child.qty.setText("" + odm.getItemQty());
            child.id.setText("Д/Код: " + odm.getItemId());
            child.barcode.setText("Баркод: " + odm.getItemBarcode());
            child.boxInQty.setText("Хайрцаг дахь тоо: " + odm.getBoxInQty());
            child.box.setText("Хайрцагны тоо: " + odm.getBoxQty());
            child.quotation.setText("Санал болгосон тоо : " +  odm.getQuatationQty());

            // Warning wins over box size. A warned row is red-orange whatever its boxInQty, an
            // unwarned row with more than one item per box is light green, and the rest are white.
            // Setting a color in every branch resets recycled rows.
            if (odm.isWarning()) {
                child.rowBg.setBackgroundColor(Color.parseColor("#FA9781"));
            }  else if (odm.getBoxInQty() > 1) {
                child.rowBg.setBackgroundColor(Color.parseColor("#e8f7c8"));
            } else  {
                child.rowBg.setBackgroundColor(Color.WHITE);
            }

            // Code -1 reports a tap on the remove icon at the position captured at bind time.
            // Header rows get no click handler.
            child.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRecyclerViewItemClicked(position, -1);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Counts child entries (header 0) with the given pkey and returns the count as text. For
     * example, with entries header P1, child P1, child P1, header P2, child P2, the result for P1
     * is 2. An exception, such as a null pkey on an entry, stops the scan and returns the count so
     * far. An empty list gives 0.
     */
    public String getSumSku(String s_pkey) {
        if (itemList != null && itemList.size() > 0) {
            int countSku = 0;
            try {
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getPkey().equals(s_pkey))
                        if (itemList.get(i).getHeader() == 0)
                            countSku++;
                }
            } catch (Exception e) {
                countSku += 0;
            }
            return "" + countSku;
        }
        return "0";
    }

    /**
     * Adds up the parsed quantity strings of child entries with the given pkey and returns the
     * Double sum as text, so quantities 2 and 3.5 give 5.5 and a single 4 gives 4.0. Entries with
     * a null quantity are skipped. A string that does not parse as a number stops the scan and
     * keeps the partial sum. An empty list gives 0 without a decimal.
     */
    public String getSumQty(String s_pkey) {
        Double qty = 0.0;
        if (itemList != null && itemList.size() > 0) {

            try {
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getPkey().equals(s_pkey))
                        if (itemList.get(i).getItemQty() != null)
                            if (itemList.get(i).getHeader() == 0)
                                qty = qty + Double.parseDouble(itemList.get(i).getItemQty());
                }
            } catch (Exception e) {
                qty = qty + 0.0;
            }

            return "" + qty;
        }
        return "0";
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the entry's header flag, which onCreateViewHolder treats as a header when it is
        // 1 and as an item otherwise.
        return itemList.get(position).getHeader();
    }

    public Context getContext() {
        return context;
    }
}
