/*
 * Shows the items of a new order in a RecyclerView, with title rows, where each OrderItem's header
 * flag (1 for a title) selects the view type and layout. AddItem appends an item, adding a title
 * row first when the group changes, then refreshes the whole list. Binding an item row fills its
 * labels, including the client name and formatted stock, and sets its picked, control and
 * background state. Tapping the picked icon toggles the flag on the item itself. Minus, plus and
 * quantity taps go to the listener with codes -1, -2 and -3, and binding the last position as an
 * item row sends -5.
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

import java.text.DecimalFormat;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderItem;
import mn.nominholding.nominemployee.models.RoleInfo;

public class OrderAddNewItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Holds title and item rows in display order; it is stored as given, so rows that AddItem
     * appends also land in the caller's list.
     */
    private List<OrderItem> itemList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Must be set before any item row is bound, because bind calls it for the -5 code without
     * waiting for a tap.
     */
    private OnRecyclerViewItemClickListener listener;

    public OrderAddNewItemAdapter(Context context, List<OrderItem> itemList, String userRole, List<RoleInfo> multiRole)
    {
        this.inflater = LayoutInflater.from(context);
        this.itemList = itemList;
        this.context = context;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        // viewType is the row's header flag from getItemViewType; 1 inflates the title layout, and
        // any other value the item layout.
        if(viewType == 1)
        {
            View row = this.inflater.inflate(R.layout.order_item_row_header, parent, false);
            holder = new MyViewHolderHeader(row);
        }
        else
        {
            View row = this.inflater.inflate(R.layout.order_item_row, parent, false);
            holder = new MyViewHolderChild(row);
        }

        return holder;
    }

    /**
     * Inserts a title row before dataItem when its group differs from the last row's group, or
     * when the list is empty. Example: the rows end with a C item. Adding a D item adds title D
     * and then the item, and adding another D item adds only the item. If the last row's group
     * name is null, no title is added. A null dataItem is ignored.
     */
    public void AddItem(OrderItem dataItem)
    {
        if(dataItem != null)
        {
            OrderItem orderItem = new OrderItem();
            if((itemList != null) && (itemList.size() > 0))
            {
                String curGroupName = itemList.get(itemList.size() - 1).getGroupName();
                if(curGroupName != null)
                    if(!curGroupName.equals(dataItem.getGroupName()))
                    {
                        orderItem = new OrderItem();
                        orderItem.setGroupName(dataItem.getGroupName());
                        orderItem.setHeader(1);
                        itemList.add(orderItem);
                    }
            }
            else
            {
                orderItem = new OrderItem();
                orderItem.setGroupName(dataItem.getGroupName());
                orderItem.setHeader(1);
                itemList.add(orderItem);
            }
            // The caller's object is added as it is, with its header flag reset to 0 so it always
            // binds as an item row.
            orderItem = dataItem;
            orderItem.setHeader(0);
            itemList.add(orderItem);

            // A full refresh, since one or two rows may have been appended.
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        this.listener = listener;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder.getItemViewType() == 1)
        {
            OrderAddNewItemAdapter.MyViewHolderHeader header = (OrderAddNewItemAdapter.MyViewHolderHeader)holder;
            OrderItem item = this.itemList.get(position);
            // Title rows show only their group name.
            header.name.setText(item.getGroupName());
        }
        else
        {
            final OrderAddNewItemAdapter.MyViewHolderChild vaultItemHolder = (OrderAddNewItemAdapter.MyViewHolderChild)holder;
            final OrderItem order = this.itemList.get(position);
            vaultItemHolder.name.setText(order.getName());
            vaultItemHolder.code.setText("ДКод: " + order.getItemId());
            vaultItemHolder.barcode.setText("Баркод: " + order.getBarcode());
            vaultItemHolder.date.setText("Огноо: " + order.getOrderDate());
            vaultItemHolder.qty.setText(new DecimalFormat("#,###.##").format(order.getQty()));
            // Stock uses the same pattern as the quantity, with at most two decimals rounded
            // half-even; in an English locale 10.0 shows as 10 and 0.125 as 0.12.
            vaultItemHolder.endQty.setText("Үлдэгдэл: " + new DecimalFormat("#,###.##").format(order.getEndQty()));
            vaultItemHolder.whEndQty.setText("Агуулах үлд: " + order.getBalanceStr());
            vaultItemHolder.box.setText("Хайрцагны тоо: " + order.getBoxQty());
            vaultItemHolder.boxInQty.setText("Хайрцаг дахь тоо: " + order.getBoxInQty());
            // Unlike the other item list, the client label stays visible here and shows the item's
            // client name.
            vaultItemHolder.client.setText(order.getClientName());

            // Both branches set the icon, because recycled holders keep the previous row's image.
            if(order.getPicked())
                vaultItemHolder.picker.setImageResource(R.drawable.checked);
            else
                vaultItemHolder.picker.setImageResource(R.drawable.unchecked);

            // Items whose barcode-box value is "Y" hide the minus and plus containers; the
            // quantity label stays tappable either way.
            if(order.getBarCodeBox().equals("Y")) {
                vaultItemHolder.lt_minus.setVisibility(View.GONE);
                vaultItemHolder.lt_add.setVisibility(View.GONE);
            } else {
                vaultItemHolder.lt_minus.setVisibility(View.VISIBLE);
                vaultItemHolder.lt_add.setVisibility(View.VISIBLE);
            }

            // Rows holding more than one unit per box get a tinted background; every other row is
            // reset to white.
            if(order.getBoxInQty() > 1)
                vaultItemHolder.row_item.setBackgroundColor(Color.parseColor("#e8f7c8"));
            else
                vaultItemHolder.row_item.setBackgroundColor(Color.WHITE);

            // Notify the listener once the last row has been bound
            if((itemList != null) && (itemList.size() > 0))
                if((itemList.size() - 1) == position)
                    listener.onRecyclerViewItemClicked(position, -5);

            // row_image is the same view as picker (both use order_item_picked), so tapping the
            // icon toggles the picked flag and image in place, without involving the listener.
            vaultItemHolder.row_image.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if(order.getPicked())
                    {
                        order.setPicked(false);
                        vaultItemHolder.picker.setImageResource(R.drawable.unchecked);
                    }
                    else
                    {
                        order.setPicked(true);
                        vaultItemHolder.picker.setImageResource(R.drawable.checked);
                        // Only a zero quantity becomes 1 when the item is picked; an existing
                        // quantity is kept, and unpicking never changes it.
                        if(order.getQty() == 0)
                        {
                            order.setQty(1.0D);
                            vaultItemHolder.qty.setText("1");
                        }
                    }
                }
            });
            // The three tap handlers send the bind-time position with -1 for minus, -2 for plus
            // and -3 for the quantity label; the listener applies the change.
            vaultItemHolder.minus.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    listener.onRecyclerViewItemClicked(position, -1);
                }
            });
            vaultItemHolder.add.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    listener.onRecyclerViewItemClicked(position, -2);
                }
            });
            vaultItemHolder.qty.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    listener.onRecyclerViewItemClicked(position, -3);
                }
            });
        }
    }

    /**
     * Counts title and item rows together.
     */
    public int getItemCount()
    {
        return this.itemList.size();
    }

    public int getItemViewType(int position)
    {
        // Only a header flag of 1 gives the title layout; any other value is treated as an item
        // row.
        return this.itemList.get(position).getHeader();
    }

    /**
     * Returns the context passed to the constructor.
     */
    public Context getContext()
    {
        return this.context;
    }

    /**
     * Holds an item row's views, looked up once when the row is inflated; picker and row_image
     * refer to the same ImageView.
     */
    public class MyViewHolderChild extends RecyclerView.ViewHolder {
        public LinearLayout row_item;
        public ImageView picker;
        public TextView name;
        public TextView code;
        public TextView barcode;
        public TextView date;
        public TextView box;
        public TextView boxInQty;
        public TextView endQty;
        public TextView whEndQty;
        public TextView qty;
        public TextView client;

        public ImageView minus;
        public ImageView add;
        public ImageView row_image;
        public LinearLayout row_qty;
        public LinearLayout lt_minus;
        public LinearLayout lt_add;

        public TextView header;
        public MyViewHolderChild(View row) {
            super(row);
            row_item = ((LinearLayout)row.findViewById(R.id.order_item_row_xml));
            this.picker = ((ImageView)row.findViewById(R.id.order_item_picked));
            this.name = ((TextView)row.findViewById(R.id.order_item_name));
            this.code = ((TextView)row.findViewById(R.id.order_item_code));
            this.barcode = ((TextView)row.findViewById(R.id.order_item_barcode));
            this.date = ((TextView)row.findViewById(R.id.order_item_date));
            this.box = ((TextView)row.findViewById(R.id.order_item_boxQty));
            this.boxInQty = ((TextView)row.findViewById(R.id.order_item_boxInQty));
            this.endQty = ((TextView)row.findViewById(R.id.order_item_endQty));
            this.whEndQty = ((TextView)row.findViewById(R.id.order_wh_endQty));
            this.qty = ((TextView)row.findViewById(R.id.order_item_qty));
            this.minus = ((ImageView)row.findViewById(R.id.order_item_minus));
            this.add = ((ImageView)row.findViewById(R.id.order_item_add));
            this.row_image = ((ImageView)row.findViewById(R.id.order_item_picked));
            this.row_qty = ((LinearLayout)row.findViewById(R.id.order_item_qty_layout));
            this.lt_minus = ((LinearLayout)row.findViewById(R.id.lt_order_minus));
            this.lt_add = ((LinearLayout)row.findViewById(R.id.lt_order_add));
            client = ((TextView)row.findViewById(R.id.order_item_client));
        }
    }

    /**
     * Holds a title row's views; reg is made INVISIBLE, so it keeps its space but is never shown.
     */
    public class MyViewHolderHeader extends RecyclerView.ViewHolder
    {
        public TextView name;
        public TextView reg;

        public MyViewHolderHeader(View target)
        {
            super(target);
            this.name = ((TextView)target.findViewById(R.id.order_item_header_text));
            this.reg = ((TextView)target.findViewById(R.id.order_item_header_reg));
            this.reg.setVisibility(View.INVISIBLE);
        }
    }
}
