/*
 * Shows an order's items in a RecyclerView, grouped under title rows. Each OrderItem's header flag
 * picks the row's view type and layout: 1 gives a title row, any other value an item row. AddItem
 * appends an item, inserting a title row first when the group changes, then redraws the whole
 * list. Binding an item row fills its labels, picked icon, quantity controls and background, and
 * toggles the picked flag in place when the icon is tapped. Minus, plus and quantity taps go to
 * the registered listener by position with negative codes, and binding the last row as an item row
 * sends -5, so setOnItemClickListener must be called before the list is shown.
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
import mn.nominholding.nominemployee.models.OrderItem;
import mn.nominholding.nominemployee.models.RoleInfo;

public class OrderAddItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Title and item rows share this list in display order; it is stored as passed in, so rows
     * added by AddItem also appear in the caller's list.
     */
    private List<OrderItem> itemList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Gets (position, code) events: -1 minus, -2 plus, -3 quantity tapped, -5 last row bound. The
     * bind code calls it directly, so it must be set before any item row is bound.
     */
    private OnRecyclerViewItemClickListener listener;
    private String userRole;
    private List<RoleInfo> multiRoleList;

    public OrderAddItemAdapter(Context context, List<OrderItem> itemList, String userRole2, List<RoleInfo> multiRole)
    {
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.userRole = userRole2;
        this.multiRoleList = multiRole;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        // viewType is the value getItemViewType returns, which is the row's stored header flag.
        if (viewType == 1)
        {
            View row = inflater.inflate(R.layout.order_item_row_header, parent, false);
            holder = new OrderAddItemAdapter.MyViewHolderHeader(row);
        }
        else
        {
            View row = inflater.inflate(R.layout.order_item_row, parent, false);
            holder = new OrderAddItemAdapter.MyViewHolderChild(row);
        }
        return holder;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Adds a title row before dataItem when dataItem starts a new group. On an empty list a title
     * row is always added first; otherwise one is added only when the last row's group name is
     * non-null and differs. Example: the rows end with an item in group A. Adding a B item appends
     * title B and then the item, two rows in all, and adding a second B item appends only the
     * item. A null dataItem changes nothing.
     */
    public void AddItem(OrderItem dataItem)
    {
        if (dataItem != null)
        {
            OrderItem orderItem = new OrderItem();
            if (this.itemList != null && this.itemList.size() > 0)
            {
                // Title rows also store the group name, so the last row gives the current group
                // whichever kind it is.
                String curGroupName = this.itemList.get(this.itemList.size() - 1).getGroupName();
                // When the last row's group name is null, no title row is inserted and the new
                // item joins the previous run.
                if (curGroupName != null)
                {
                    if (!curGroupName.equals(dataItem.getGroupName()))
                    {
                        orderItem = new OrderItem();
                        orderItem.setGroupName(dataItem.getGroupName());
                        orderItem.setHeader(1);
                        this.itemList.add(orderItem);
                    }
                }
            }
            else
            {
                orderItem = new OrderItem();
                orderItem.setGroupName(dataItem.getGroupName());
                orderItem.setHeader(1);
                this.itemList.add(orderItem);
            }
            // The passed object itself is added, with its header flag forced to 0 so that it binds
            // as an item row even if it arrived flagged as a title.
            orderItem = dataItem;
            orderItem.setHeader(0);
            this.itemList.add(orderItem);

            // A full refresh covers both the optional title row and the item.
            notifyDataSetChanged();
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // The cast matches onCreateViewHolder, which builds the header holder only for view type
        // 1.
        if (holder.getItemViewType() == 1)
        {
            ((OrderAddItemAdapter.MyViewHolderHeader) holder).header.setText(this.itemList.get(position).getGroupName());
        }
        else
        {
            final OrderAddItemAdapter.MyViewHolderChild vaultItemHolder = (OrderAddItemAdapter.MyViewHolderChild) holder;
            final OrderItem order = this.itemList.get(position);
            Log.wtf("position ----------------->", "" + position);
            vaultItemHolder.name.setText("" + order.getName());
            vaultItemHolder.code.setText("ДКод: " + order.getItemId());
            vaultItemHolder.barcode.setText("Баркод: " + order.getBarcode());
            vaultItemHolder.date.setText("Сүүлд: " + order.getOrderDate());
            // Formats with grouping and at most two decimals using the default locale's symbols;
            // in an English locale 1234.567 shows as 1,234.57 and 2.0 as 2.
            vaultItemHolder.qty.setText(new DecimalFormat("#,###.##").format(order.getQty()));
            vaultItemHolder.endQty.setText("Үлдэгдэл: " + order.getEndQty());
            vaultItemHolder.whEndQty.setText("Агуулах үлд: " + order.getBalanceStr());
            vaultItemHolder.box.setText("Хайрцагны тоо: " + order.getBoxQty());
            vaultItemHolder.boxInQty.setText("Хайрцаг дахь тоо: " + order.getBoxInQty());
            // Each visual state is set in both branches because a recycled holder keeps whatever
            // an earlier row set.
            if (order.getPicked())
                vaultItemHolder.picker.setImageResource(R.drawable.checked);
            else
                vaultItemHolder.picker.setImageResource(R.drawable.unchecked);
            // Items whose barcode-box value is "Y" hide the minus and plus containers; all other
            // items show them.
            if (order.getBarCodeBox().equals("Y")) {
                vaultItemHolder.lt_minus.setVisibility(View.GONE);
                vaultItemHolder.lt_add.setVisibility(View.GONE);
            } else {
                vaultItemHolder.lt_minus.setVisibility(View.VISIBLE);
                vaultItemHolder.lt_add.setVisibility(View.VISIBLE);
            }
            // Rows with more than one unit per box get a tinted background, and every other row
            // gets white.
            if (order.getBoxInQty() > 1)
                vaultItemHolder.row_item.setBackgroundColor(Color.parseColor("#e8f7c8"));
            else
                vaultItemHolder.row_item.setBackgroundColor(Color.WHITE);
            // Toggles the picked flag on the OrderItem itself, without calling the listener.
            // Picking an item whose quantity is 0 also sets the quantity to 1 and shows "1"; a
            // non-zero quantity is kept, and unpicking leaves the quantity unchanged.
            vaultItemHolder.picker.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (order.getPicked()) {
                        order.setPicked(Boolean.valueOf(false));
                        vaultItemHolder.picker.setImageResource(R.drawable.unchecked);
                    } else {
                        order.setPicked(Boolean.valueOf(true));
                        if (order.getQty().doubleValue() == 0.0D) {
                            order.setQty(Double.valueOf(1.0D));
                            vaultItemHolder.qty.setText("1");
                        }
                        vaultItemHolder.picker.setImageResource(R.drawable.checked);
                    }
                }
            });
            // position is the index captured at bind time; the listener uses it to find the row in
            // its own copy of the list.
            vaultItemHolder.minus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onRecyclerViewItemClicked(position, -1);
                }
            });
            vaultItemHolder.add.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onRecyclerViewItemClicked(position, -2);
                }
            });
            vaultItemHolder.qty.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onRecyclerViewItemClicked(position, -3);
                }
            });
            // Notify the listener once the last row has been bound
            if ((itemList != null) && (itemList.size() > 0))
                if ((itemList.size() - 1) == position)
                    listener.onRecyclerViewItemClicked(position, -5);
        }
    }

    /**
     * Counts title rows and item rows together.
     */
    public int getItemCount()
    {
        return this.itemList.size();
    }

    /**
     * The stored header flag becomes the view type, so only rows flagged 1 use the title layout.
     */
    public int getItemViewType(int position)
    {
        return this.itemList.get(position).getHeader();
    }

    /**
     * Holds the title row's views; reg is set to INVISIBLE (4), so it keeps its space in the
     * layout but shows nothing.
     */
    public class MyViewHolderHeader extends RecyclerView.ViewHolder
    {
        public TextView header;
        public TextView reg;

        public MyViewHolderHeader(View itemView)
        {
            super(itemView);
            this.header = (TextView)itemView.findViewById(R.id.order_item_header_text);
            this.reg = (TextView)itemView.findViewById(R.id.order_item_header_reg);
            this.reg.setVisibility(4);
        }
    }

    /**
     * Holds an item row's views, looked up once when the row is inflated and then reused for every
     * position bound to it.
     */
    public class MyViewHolderChild extends RecyclerView.ViewHolder
    {
        public TextView box;
        public TextView boxInQty;
        public TextView barcode;
        public TextView code;
        public TextView client;
        public TextView date;
        public TextView endQty;
        public TextView whEndQty;
        public TextView name;
        public TextView qty;
        public ImageView picker;
        public ImageView add;
        public ImageView minus;
        public LinearLayout lt_minus;
        public LinearLayout lt_add;
        public LinearLayout row_qty;
        public LinearLayout row_image;
        public TextView header;
        public LinearLayout row_item;

        public MyViewHolderChild(View itemView)
        {
            super(itemView);
            row_item = (LinearLayout)itemView.findViewById(R.id.order_item_row_xml);
            this.picker = (ImageView)itemView.findViewById(R.id.order_item_picked);
            this.name = (TextView)itemView.findViewById(R.id.order_item_name);
            this.code = (TextView)itemView.findViewById(R.id.order_item_code);
            this.barcode = (TextView)itemView.findViewById(R.id.order_item_barcode);
            this.date = (TextView)itemView.findViewById(R.id.order_item_date);
            this.box = (TextView)itemView.findViewById(R.id.order_item_boxQty);
            this.boxInQty = (TextView)itemView.findViewById(R.id.order_item_boxInQty);
            this.endQty = (TextView)itemView.findViewById(R.id.order_item_endQty);
            this.whEndQty = (TextView)itemView.findViewById(R.id.order_wh_endQty);
            this.qty = (TextView)itemView.findViewById(R.id.order_item_qty);
            this.minus = (ImageView)itemView.findViewById(R.id.order_item_minus);
            this.add = (ImageView)itemView.findViewById(R.id.order_item_add);
            this.lt_minus = (LinearLayout)itemView.findViewById(R.id.lt_order_minus);
            this.lt_add = (LinearLayout)itemView.findViewById(R.id.lt_order_add);
            this.row_image = (LinearLayout)itemView.findViewById(R.id.order_item_layout_image);
            this.row_qty = (LinearLayout)itemView.findViewById(R.id.order_item_qty_layout);
            this.client = (TextView)itemView.findViewById(R.id.order_item_client);
            // The client label is hidden in this list, and bind never fills it.
            this.client.setVisibility(android.view.View.GONE);
        }
    }
}
