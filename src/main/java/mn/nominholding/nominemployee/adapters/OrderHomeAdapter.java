/*
 * Shows a mixed list of customer header rows and item rows built from OrderHome2 records, where
 * each record's header value doubles as its view type. AddItem appends records and inserts a
 * header record carrying the customer fields whenever the customer key differs from the previous
 * record. onCreateViewHolder and onBindViewHolder pick the header or item layout from that type.
 * Item rows show quantity, stock and box counts and toggle a picked flag on the model in place.
 * They report minus, add and quantity taps, plus the binding of the last row, to the listener set
 * through setOnItemClickListener.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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
import mn.nominholding.nominemployee.models.OrderHome2;
import mn.nominholding.nominemployee.models.RoleInfo;

public class OrderHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * The caller's list, held by reference and grown in place by AddItem, so the caller sees the
     * inserted header records too.
     */
    private List<OrderHome2> itemList;
    private List<RoleInfo> multiRole;
    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater inflater;
    /**
     * Kept only so getContext can hand it back. Inflation uses the inflater built from the same
     * context.
     */
    private Context context;

    public OrderHomeAdapter(Context ctx, List<OrderHome2> data){
        this.itemList = data;
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }

    public class MyViewHolderChild extends RecyclerView.ViewHolder {
        public TextView name, code, barcode, date, qty, whEndQty, endQty, boxQty, boxInQty, client, header;
        public ImageView row_image, add, minus, picker;
        /**
         * row_image and picker both resolve order_item_picked, so they are the same ImageView: the
         * click listener set on row_image and the icon changes made through picker act on one
         * view.
         */
        public LinearLayout row_item,row_qty, lt_minus, lt_add, newLayout;

        public MyViewHolderChild(View itemView){
            super(itemView);
            row_item = (LinearLayout) itemView.findViewById(R.id.order_item_row_xml);
            newLayout = (LinearLayout) itemView.findViewById(R.id.order_item_layout_new);
            picker = (ImageView) itemView.findViewById(R.id.order_item_picked);
            name = (TextView) itemView.findViewById(R.id.order_item_name);
            code = (TextView) itemView.findViewById(R.id.order_item_code);
            barcode = (TextView) itemView.findViewById(R.id.order_item_barcode);
            date = (TextView) itemView.findViewById(R.id.order_item_date);
            boxInQty = (TextView) itemView.findViewById(R.id.order_item_boxInQty);
            boxQty = (TextView) itemView.findViewById(R.id.order_item_boxQty);
            qty = (TextView) itemView.findViewById(R.id.order_item_qty);
            minus = (ImageView) itemView.findViewById(R.id.order_item_minus);
            add = (ImageView) itemView.findViewById(R.id.order_item_add);
            endQty = (TextView) itemView.findViewById(R.id.order_item_endQty);
            whEndQty = (TextView) itemView.findViewById(R.id.order_wh_endQty);
            row_image = (ImageView) itemView.findViewById(R.id.order_item_picked);
            row_qty = (LinearLayout) itemView.findViewById(R.id.order_item_qty_layout);
            lt_minus = (LinearLayout) itemView.findViewById(R.id.lt_order_minus);
            lt_add = (LinearLayout) itemView.findViewById(R.id.lt_order_add);
            client = (TextView) itemView.findViewById(R.id.order_item_client);

            // Hidden for every item row. Binding never makes it visible again.
            client.setVisibility(View.GONE);
        }
    }

    public class MyViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView name,reg;

        public MyViewHolderHeader(View itemView){
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.order_item_header_text);
            reg = (TextView) itemView.findViewById(R.id.order_item_header_reg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Only type 1 gets the header layout. Type 0 and any other value get the item layout.
        if(viewType == 1) {
            View v = inflater.inflate(R.layout.order_item_row_header, parent, false);;
            viewHolder = new OrderHomeAdapter.MyViewHolderHeader(v);
        } else {
            View v = inflater.inflate(R.layout.order_item_row, parent, false);;
            viewHolder = new OrderHomeAdapter.MyViewHolderChild(v);
        }

        return viewHolder;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }

    // Adds a customer header row before the item whenever the customer changes
    public void AddItem(OrderHome2 newRow){
        if(newRow != null) {
            // Only a placeholder; each branch below either replaces it or leaves it unused.
            OrderHome2 newClient = new OrderHome2();

            if(itemList != null && itemList.size() > 0) {
                // Compares with the last record in the list, header or item. Both carry the
                // customer key because headers copy it. Grouping follows arrival order: adding
                // customers A, A, B, A gives a header before the first A, one before B and another
                // before the last A.
                newClient = itemList.get(itemList.size() - 1);
                String clientCode = newClient.getCustPkey();

                // When the last record's key is null, no header is added. Because equals is called
                // on the old key, a new row with a null key after a non-null key does get a
                // header.
                if(clientCode != null && !clientCode.equals(newRow.getCustPkey())) {
                    newClient = new OrderHome2();

                    newClient.setCustPkey(newRow.getCustPkey());
                    newClient.setCustName(newRow.getCustName());
                    newClient.setCustLastDate(newRow.getCustLastDate());
                    newClient.setCustReg(newRow.getCustReg());

                    newClient.setHeader(1);

                    itemList.add(newClient);
                }
            } else {
                // An empty list always starts with a header for the first record's customer.
                newClient = new OrderHome2();

                newClient.setCustPkey(newRow.getCustPkey());
                newClient.setCustName(newRow.getCustName());
                newClient.setCustLastDate(newRow.getCustLastDate());
                newClient.setCustReg(newRow.getCustReg());

                newClient.setHeader(1);

                itemList.add(newClient);
            }

            // Forces the record to render as an item row, whatever header value the caller left in
            // it.
            newRow.setHeader(0);

            itemList.add(newRow);
            // Rebinds every row, so the -5 last-row callback fires again after each addition.
            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder's type is the one getItemViewType returned when it was created, so the cast
        // below matches the holder class built in onCreateViewHolder.
        if(holder.getItemViewType() == 1) {
            MyViewHolderHeader myHolder = (MyViewHolderHeader) holder;
            OrderHome2 _item = itemList.get(position);
            myHolder.name.setText(_item.getCustName());
            myHolder.reg.setText(_item.getCustReg());

        } else {
            final MyViewHolderChild vaultItemHolder = (MyViewHolderChild) holder;

            final OrderHome2 order = itemList.get(position);

            Log.wtf("position ----------------->",""+position);
            vaultItemHolder.name.setText(order.getItemName());
            vaultItemHolder.code.setText("ДКод: " + order.getItemId());
            vaultItemHolder.barcode.setText("Баркод: " + order.getItemBarcode());
            vaultItemHolder.date.setText("Огноо: " + order.getCustLastDate());
            // The pattern groups thousands and keeps at most two decimals, dropping trailing
            // zeros: 1234.5 shows as 1,234.5 and 3.0 shows as 3. Separators follow the default
            // locale.
            DecimalFormat formatter = new DecimalFormat("#,###.##");
            vaultItemHolder.qty.setText(formatter.format(order.getItemQty()));
            vaultItemHolder.endQty.setText("Үлдэгдэл: " + formatter.format(order.getEndQty()));
            // The warehouse balance comes already formatted from the model, so it bypasses the
            // formatter used for the other quantities.
            vaultItemHolder.whEndQty.setText("Агуулах үлд: " + order.getBalanceStr());
            vaultItemHolder.boxInQty.setText("Хайрцаг дахь тоо: " + order.getBoxInQty());
            vaultItemHolder.boxQty.setText("Хайрцагны тоо: " + order.getBoxQty());

            vaultItemHolder.newLayout.setVisibility(order.getIsNew()==1 ? View.VISIBLE :  View.GONE);

            // When the box-barcode flag is "Y", both the minus and add buttons are hidden. equals
            // is called on the returned value, so the model must not return null here.
            if(order.getBarCodeBox().equals("Y")) {
                vaultItemHolder.lt_minus.setVisibility(View.GONE);
                vaultItemHolder.lt_add.setVisibility(View.GONE);
            } else {
                vaultItemHolder.lt_minus.setVisibility(View.VISIBLE);
                vaultItemHolder.lt_add.setVisibility(View.VISIBLE);
            }

            // A box pack size above 1 tints the row. Both branches set a colour so a recycled
            // holder never keeps the previous row's background.
            if(order.getBoxInQty() > 1) {
                vaultItemHolder.row_item.setBackgroundColor(Color.parseColor("#e8f7c8"));
            } else {
                vaultItemHolder.row_item.setBackgroundColor(Color. WHITE);
            }

            // Set on every bind from the model's flag, because recycled holders would otherwise
            // show another row's icon.
            vaultItemHolder.picker.setImageResource(order.getPicked() ? R.drawable.checked : R.drawable.unchecked);

            // Tell the listener that the last row has been bound
            if(itemList != null && itemList.size() > 0 && itemList.size() - 1 == position) {
                listener.onRecyclerViewItemClicked(position,-5);
            }

            // The toggle writes the picked flag into the shared record without notifying the
            // adapter. The next bind reads the same flag, so the icon stays consistent. Picking a
            // record whose quantity is 0 also sets it to 1.0, so a picked item never carries a
            // zero quantity.
            vaultItemHolder.row_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(order.getPicked()) {
                        order.setPicked(false);
                        vaultItemHolder.picker.setImageResource(R.drawable.unchecked);
                    } else {
                        order.setPicked(true);
                        if(order.getItemQty() == 0) {
                            order.setItemQty(1.0);
                            vaultItemHolder.qty.setText("1.0");
                        }
                        vaultItemHolder.picker.setImageResource(R.drawable.checked);
                    }
                }
            });


            // Position is captured at bind time and refreshed on each rebind. Codes are -1 for
            // minus, -2 for add and -3 for a quantity tap. The adapter changes no quantity itself,
            // so the listener has to update the record and refresh the list.
            vaultItemHolder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRecyclerViewItemClicked(position,-1);
                }
            });

            vaultItemHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRecyclerViewItemClicked(position,-2);
                }
            });

            vaultItemHolder.qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRecyclerViewItemClicked(position,-3);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The record's header value is used directly as the view type, which is why AddItem stores
        // 1 for headers and 0 for items.
        return itemList.get(position).getHeader();
    }

    public Context getContext(){
        return context;
    }
}
