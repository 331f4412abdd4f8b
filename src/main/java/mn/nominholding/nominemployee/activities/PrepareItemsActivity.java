/*
 * Shows the order lines passed in through the launching intent, grouped under customer heading
 * rows, and lets the user delete lines, search them and submit them as one order with a receive
 * date and the device location. onCreate reads the items extra and calls prepareData, which
 * rebuilds the shared itemList from that array. The adapter, the totals (SumQty, SumSku) and the
 * submit code all read that one list. Submitting runs a quantity check on the button, then the
 * overOrder confirmation if needed, then showDialog to pick a date, then SendItems, which posts a
 * Retrofit request after a one-second delay. A successful reply empties the list and swaps the
 * main panel for the success panel.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.PrepareAdapter;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderCreateItem;
import mn.nominholding.nominemployee.models.OrderCreateRequest;
import mn.nominholding.nominemployee.models.OrderHome2;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen hosting the recycler of order rows; it receives row clicks from the adapter through
 * OnRecyclerViewItemClickListener and implements the connectivity listener interface, whose
 * callback here is empty.
 */
public class PrepareItemsActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {
    private RecyclerView recyclerView;
    private PrepareAdapter mAdapter;
    /**
     * Flat list shown by the adapter, where rows with header 1 are customer headings and rows with
     * header 0 are order lines; totals, deletion and the submitted request count only header-0
     * rows. The same instance is handed to PrepareAdapter, so it is cleared and refilled in place,
     * never replaced.
     */
    private List<OrderHome2> itemList = new ArrayList<>();
    /**
     * main holds the order list and submit button; success is shown in its place after the server
     * accepts the order.
     */
    private LinearLayout main, success;
    private Button home, btn;
    private Toolbar toolbar;
    private TextView sku, qty;
    /**
     * Raw rows from the launching intent, each cast to OrderHome2; kept so that search always
     * filters the full original set, and set to null after a successful submit.
     */
    private Object[] items;
    /**
     * Customer key of the most recent heading added while rebuilding itemList; a new heading is
     * inserted whenever a line's customer key differs from it.
     */
    private String header;
    /**
     * Created on the first submit and used for the delayed send; its pending callbacks are dropped
     * in onDestroy.
     */
    private Handler handler;
    /**
     * Replaced with a new tracker on each call to SendItems.
     */
    GPSTracker gps;
    private String _latitude = "0.0";
    private String _longitude = "0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_items);

        Bundle getExtra = getIntent().getExtras();
        if (getExtra != null) {
            // The extra is read as an array of OrderHome2; if there are no extras, items stays
            // null and the list starts empty.
            items = (Object[]) getExtra.get("items");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbarPrepare);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        main = (LinearLayout) findViewById(R.id.prepare_main);
        success = (LinearLayout) findViewById(R.id.prepare_success);
        sku = (TextView) findViewById(R.id.prepare_sku);
        qty = (TextView) findViewById(R.id.prepare_qty);

        btn = (Button) findViewById(R.id.prepare_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before submitting, each order line is compared with its suggested quantity using
                // a 30% margin, and the first line outside it stops the scan. With a suggested 10
                // the margin is 3, so 14 gives flag 1 (14 > 13), 6 gives flag 2 (6 + 3 < 10), and
                // 7 through 13 pass.
                if (itemList != null && itemList.size() > 0) {
                    int overInt = 0;
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i) != null) {
                            if (itemList.get(i).getHeader() == 0) {
                                OrderHome2 items = itemList.get(i);
                                Double overDbl = items.getQuantationQty() * 0.3;
                                // The branch is chosen on the integer part of the ordered
                                // quantity, so 10.5 against a suggested 10 takes the lower-bound
                                // branch, where it still passes.
                                if (items.getItemQty().intValue() > items.getQuantationQty()) {
                                    if (items.getItemQty() > (items.getQuantationQty() + overDbl)) {
                                        overInt = 1;
                                        break;
                                    }
                                } else {
                                    if ((items.getItemQty() + overDbl) < items.getQuantationQty()) {
                                        overInt = 2;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Any flag routes through the confirmation dialog first; otherwise the date
                    // dialog opens directly. An empty list makes the button do nothing.
                    if (overInt > 0) {
                        overOrder(overInt);
                    } else {
                        showDialog();
                    }
                }
            }
        });
        home = (Button) findViewById(R.id.prepare_home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity by removing the activities above
                // it, and finish drops this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.prepare_recycler);
        // The adapter shares itemList, so later changes to the list only need
        // notifyDataSetChanged.
        mAdapter = new PrepareAdapter(this, itemList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(PrepareItemsActivity.this);
        // prepareData also writes the total labels, so sku and qty must be looked up before this
        // call.
        prepareData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes a send still waiting on its one-second delay so it does not run after the
        // activity is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onRecyclerViewItemClicked(int position, int view_id) {
        switch (view_id) {
            // The adapter reports -1 for its delete control; other view ids are ignored.
            case -1:
                removeItem(position);
                break;

        }
    }

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Rebuilds itemList from the intent array as headings followed by copies of the lines, adding
     * a heading each time the customer key differs from the previous heading. Grouping depends on
     * input order: keys A, A, B give heading A, two lines, heading B, one line, while A, B, A give
     * three headings. A line with a null customer key never starts a heading and stays under the
     * previous one.
     */
    public void prepareData() {
        itemList.clear();
        if (items != null && items.length > 0) {
            // The first heading always comes from the first element; because header then equals
            // its key, the loop adds no duplicate heading for the first line.
            OrderHome2 item = (OrderHome2) items[0];
            OrderHome2 items2 = new OrderHome2();
            items2.setCustPkey(item.getCustPkey());
            items2.setCustName(item.getCustName());
            items2.setCustReg(item.getCustReg());
            items2.setCustLastDate(item.getCustLastDate());
            items2.setHeader(1);
            header = items2.getCustPkey();
            itemList.add(items2);
            // Lines are copied into new objects, so changes to itemList rows do not reach the
            // array entries that search reads.
            for (int i = 0; i < items.length; i++) {
                OrderHome2 items3 = (OrderHome2) items[i];
                if (items3 != null) {
                    OrderHome2 items4 = new OrderHome2();
                    items4.setCustPkey(items3.getCustPkey());
                    items4.setCustName(items3.getCustName());
                    items4.setCustReg(items3.getCustReg());
                    items4.setCustLastDate(items3.getCustLastDate());
                    items4.setItemPkey(items3.getItemPkey());
                    items4.setItemBkey(items3.getItemBkey());
                    items4.setItemName(items3.getItemName());
                    items4.setItemQty(items3.getItemQty());
                    items4.setQuantationQty(items3.getQuantationQty());
                    items4.setItemBarcode(items3.getItemBarcode());
                    items4.setItemId(items3.getItemId());
                    items4.setBoxQty(items3.getBoxQty());
                    items4.setBoxInQty(items3.getBoxInQty());
                    items4.setBarCodeBox(items3.getBarCodeBox());
                    if (items4.getCustPkey() != null) {
                        if (!items4.getCustPkey().equals(header)) {
                            OrderHome2 items5 = (OrderHome2) items[i];
                            OrderHome2 items6 = new OrderHome2();
                            items6.setCustPkey(items5.getCustPkey());
                            items6.setCustName(items5.getCustName());
                            items6.setCustReg(items5.getCustReg());
                            items6.setCustLastDate(items5.getCustLastDate());
                            items6.setHeader(1);
                            header = items6.getCustPkey();
                            itemList.add(items6);
                        }
                    }
                    items4.setHeader(0);
                    itemList.add(items4);
                }
            }
        }

        // Ends by refreshing both totals and the adapter; the list overload below leaves that to
        // its caller.
        SumQty();
        SumSku();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same grouping as prepareData but over a given list, used for search results. It neither
     * updates totals nor notifies the adapter; searchData does both after calling it.
     */
    public void prepareData(List<OrderHome2> items1) {
        itemList.clear();
        if (items1 != null && items1.size() > 0) {
            OrderHome2 item = items1.get(0);
            OrderHome2 items2 = new OrderHome2();
            items2.setCustPkey(item.getCustPkey());
            items2.setCustName(item.getCustName());
            items2.setCustReg(item.getCustReg());
            items2.setCustLastDate(item.getCustLastDate());
            items2.setHeader(1);
            header = items2.getCustPkey();
            itemList.add(items2);
            for (int i = 0; i < items1.size(); i++) {
                OrderHome2 items3 = items1.get(i);
                if (items3 != null) {
                    OrderHome2 items4 = new OrderHome2();
                    items4.setCustPkey(items3.getCustPkey());
                    items4.setCustName(items3.getCustName());
                    items4.setCustReg(items3.getCustReg());
                    items4.setCustLastDate(items3.getCustLastDate());
                    items4.setItemPkey(items3.getItemPkey());
                    items4.setItemBkey(items3.getItemBkey());
                    items4.setItemName(items3.getItemName());
                    items4.setItemQty(items3.getItemQty());
                    items4.setQuantationQty(items3.getQuantationQty());
                    items4.setItemBarcode(items3.getItemBarcode());
                    items4.setItemId(items3.getItemId());
                    items4.setBoxQty(items3.getBoxQty());
                    items4.setBoxInQty(items3.getBoxInQty());
                    items4.setBarCodeBox(items3.getBarCodeBox());
                    if (items4.getCustPkey() != null) {
                        if (!items4.getCustPkey().equals(header)) {
                            OrderHome2 items5 = items1.get(i);
                            OrderHome2 items6 = new OrderHome2();
                            items6.setCustPkey(items5.getCustPkey());
                            items6.setCustName(items5.getCustName());
                            items6.setCustReg(items5.getCustReg());
                            items6.setCustLastDate(items5.getCustLastDate());
                            items6.setHeader(1);
                            header = items6.getCustPkey();
                            itemList.add(items6);
                        }
                    }
                    items4.setHeader(0);
                    itemList.add(items4);
                }
            }
        }
    }

    /**
     * Filters the full intent array rather than the current itemList, so lines deleted on screen
     * reappear when a search matches them. Matching is a case-sensitive substring test on customer
     * name, customer registration, item name, item id and item barcode. An empty search text
     * matches every row with at least one of these fields non-null.
     */
    public List<OrderHome2> prepareDataForSearch(String searchText) {
        List<OrderHome2> pp = new ArrayList<>();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                OrderHome2 items1 = (OrderHome2) items[i];
                if (items1 != null) {
                    if ((items1.getCustName() != null && items1.getCustName().contains(searchText)) ||
                            (items1.getCustReg() != null && items1.getCustReg().contains(searchText)) ||
                            (items1.getItemName() != null && items1.getItemName().contains(searchText)) ||
                            (items1.getItemId() != null && items1.getItemId().contains(searchText)) ||
                            (items1.getItemBarcode() != null && items1.getItemBarcode().contains(searchText))) {
                        // The copies also carry the box quantity, box-in quantity and box barcode,
                        // so rows rebuilt from search results keep them.
                        OrderHome2 items2 = new OrderHome2();
                        items2.setCustPkey(items1.getCustPkey());
                        items2.setCustName(items1.getCustName());
                        items2.setCustReg(items1.getCustReg());
                        items2.setCustLastDate(items1.getCustLastDate());
                        items2.setItemPkey(items1.getItemPkey());
                        items2.setItemBkey(items1.getItemBkey());
                        items2.setItemName(items1.getItemName());
                        items2.setItemQty(items1.getItemQty());
                        items2.setQuantationQty(items1.getQuantationQty());
                        items2.setItemBarcode(items1.getItemBarcode());
                        items2.setItemId(items1.getItemId());
                        items2.setBoxQty(items1.getBoxQty());
                        items2.setBoxInQty(items1.getBoxInQty());
                        items2.setBarCodeBox(items1.getBarCodeBox());
                        pp.add(items2);
                    }
                }
            }
        }
        return pp;
    }

    /**
     * Replaces the shown list with the matching rows regrouped under headings, then refreshes
     * totals and the adapter.
     */
    public void searchData(String searchText) {
        List<OrderHome2> items = prepareDataForSearch(searchText);
        prepareData(items);
        SumQty();
        SumSku();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sums the ordered quantity of order lines only, skipping headings. If reading a line throws,
     * for example when a null quantity is unboxed, the loop stops and the label shows what was
     * added before it. The Double is printed with Java's default formatting, so lines of 3 and 4.5
     * show 7.5, and a total of 12 shows 12.0.
     */
    public void SumQty() {
        Double qtyDbl = 0.0;
        if (itemList != null && itemList.size() > 0) {
            try {
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getHeader() == 0) {
                        qtyDbl += itemList.get(i).getItemQty();
                    }
                }
            } catch (Exception e) {
                qtyDbl += 0.0;
            }
            qty.setText("Нийт: " + qtyDbl);
        } else {
            qty.setText("Нийт: 0");
        }
    }

    /**
     * Counts order lines, skipping headings, in a Double and prints the count with two decimals,
     * so three lines show 3.00 with the default locale's separator; an empty list shows a plain 0.
     */
    public void SumSku() {
        Double skuDbl = 0.0;
        if (itemList != null && itemList.size() > 0) {
            try {
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getHeader() == 0) {
                        skuDbl++;
                    }
                }
            } catch (Exception e) {
                skuDbl += 0.0;
            }
            sku.setText("SKU: " + String.format("%.2f", skuDbl));
        } else {
            sku.setText("SKU: 0");
        }
    }

    /**
     * Confirmation shown when the quantity check fails: flag 1, set for over-quantity lines,
     * selects the first message variant and any other value the second. Confirming needs a
     * connection and then opens the receive-date dialog; cancelling only closes it.
     */
    private void overOrder(int flag) {
        final Dialog dialog = new Dialog(PrepareItemsActivity.this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        final TextView title = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        title.setText("Таны захиалсан бараа санал болгосон тооноос " + (flag == 1 ? "30%-р хэтэрсэн" : "30%-р бага") + " байна. Та хадгалахдаа итгэлтэй байна уу?");
        final Button btnOk = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnection()) {
                    showDialog();
                    dialog.dismiss();
                } else {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });
        final Button btnCancel = (Button) dialog.findViewById(R.id.alert_dialog_no);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int height = metrics.heightPixels;
        final int widthMax = metrics.widthPixels;
        // The dialog width is 80% of the screen, computed with integer division first: 1080 pixels
        // gives 108 * 8 = 864, and 1085 also gives 864.
        final int width = (widthMax / 10) * 8;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void removeItem(final int position) {
        final Dialog dialog = new Dialog(PrepareItemsActivity.this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        final TextView title = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        // position indexes itemList directly, so it must be the adapter position of a row in the
        // current list.
        title.setText(itemList.get(position).getItemName() + " устгах уу ?");
        final Button btnOk = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only changes the local list, yet confirming still requires a
                // connection.
                if (checkConnection()) {
                    DeleteItem(position);
                    dialog.dismiss();
                } else {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });
        final Button btnCancel = (Button) dialog.findViewById(R.id.alert_dialog_no);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int height = metrics.heightPixels;
        final int widthMax = metrics.widthPixels;
        final int width = (widthMax / 10) * 8;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Removes the row at position and keeps headings consistent. A list of exactly two rows is
     * emptied as a whole, which covers one heading with its single line. Otherwise, if the row's
     * customer has only one order line left, the heading and that line are both removed through
     * removeFromList; with more lines only the row itself goes. A row with a null customer key is
     * left in place.
     */
    public void DeleteItem(int position) {
        if (itemList != null && itemList.size() > 0) {
            if (itemList.size() == 2) {
                itemList.clear();
            } else {
                if (itemList.get(position).getCustPkey() != null) {
                    if (findItem(itemList.get(position).getCustPkey()) == 1) {
                        removeFromList(itemList.get(position).getCustPkey());
                    } else {
                        itemList.remove(position);
                    }
                }
            }
        }
        // Totals and adapter are refreshed even when nothing was removed.
        SumQty();
        SumSku();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Counts order lines, not headings, whose customer key equals search; DeleteItem uses a count
     * of 1 to know the heading would otherwise be left empty.
     */
    public int findItem(String search) {
        int flag = 0;
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getHeader() == 0) {
                    if (itemList.get(i).getCustPkey().equals(search)) {
                        flag++;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Removes every row, heading or line, with the given customer key. After each removal it
     * recurses and restarts from the front, so index shifts never skip a row, and once the
     * recursive call returns no match remains. For example, removing B from heading A, A1, heading
     * B, B1 removes heading B at index 2, the recursive call removes B1, and the outer loop then
     * stops at the shortened size.
     */
    public void removeFromList(String custKey) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getCustPkey() != null) {
                if (itemList.get(i).getCustPkey().equals(custKey)) {
                    itemList.remove(i);
                    removeFromList(custKey);
                }
            }
        }
    }

    /**
     * Closes the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Lets the user pick the receive date, starting at today and stepping by whole days with the
     * add and minus images. Both handlers share one Calendar, so each click moves from the date
     * last shown.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(PrepareItemsActivity.this);
        dialog.setContentView(R.layout.order_receivedate);
        dialog.setTitle("");
        final TextView date = (TextView) dialog.findViewById(R.id.order_receive_date);
        final Calendar c = Calendar.getInstance();
        final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String minDate = dateformat.format(c.getTime());
        date.setText(minDate);

        final ImageView add = (ImageView) dialog.findViewById(R.id.order_receive_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c.add(Calendar.DATE, 1);
                String datePlus = dateformat.format(c.getTime());
                date.setText(datePlus);
            }
        });
        final ImageView minus = (ImageView) dialog.findViewById(R.id.order_receive_minus);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button compares the formatted current date with today's string and
                // does nothing when they match, so the date cannot go below today.
                String datePlus = dateformat.format(c.getTime());
                if (!minDate.equals(datePlus)) {
                    c.add(Calendar.DATE, -1);
                    String dateMinus1 = dateformat.format(c.getTime());
                    date.setText(dateMinus1);
                }
            }
        });
        final Button btn = (Button) dialog.findViewById(R.id.order_receive_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is sent as the yyyy-MM-dd text shown in the dialog.
                if (checkConnection()) {
                    SendItems("" + date.getText());
                    dialog.dismiss();
                } else {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });

        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int height = metrics.heightPixels;
        final int widthMax = metrics.widthPixels;
        final int width = (widthMax / 10) * 8;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends every order line in itemList as one order. It needs GrantLocation to pass and a
     * location fix; a reading of exactly 0,0 is treated as no fix and opens the settings prompt
     * instead of sending. Any exception thrown while setting this up is shown as a toast.
     */
    public void SendItems(String orderReceiveDate) {
        try {
            if (GrantLocation()) {
                gps = new GPSTracker(PrepareItemsActivity.this, PrepareItemsActivity.this);
                // check if GPS enabled
                if (gps.canGetLocation()) {
                    final double latitude = gps.getLatitude();
                    final double longitude = gps.getLongitude();
                    if (latitude == 0.000000 && longitude == 0.000000) {
                        gps.showSettingsAlert();
                    } else {
                        // A progress dialog is shown before the delay and closed with Hide on each
                        // reply and failure path below.
                        ShowCustomDialog("хадгалж байна ...");
                        if (handler == null) handler = new Handler();
                        // The request is built inside the delayed Runnable, so it reads itemList
                        // as it stands one second after the tap, while the coordinates were
                        // captured before the delay.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OrderCreateRequest request = new OrderCreateRequest();
                                request.setDivisionKey("0");
                                request.setLocationKey(GetPrefLocKey());
                                request.setUserKey(GetPrefKey());
                                request.setLatitude("" + latitude);
                                request.setLongitude("" + longitude);
                                request.setDeviceId(GetDeviceId());
                                List<OrderCreateItem> data = new ArrayList<>();
                                // Headings are skipped; each order line becomes one
                                // OrderCreateItem carrying customer, barcode and item keys, both
                                // quantities, the box quantity and the chosen receive date.
                                for (int i = 0; i < itemList.size(); i++) {
                                    if (itemList.get(i) != null) {
                                        if (itemList.get(i).getHeader() == 0) {
                                            OrderCreateItem items = new OrderCreateItem();
                                            items.setCustomerKey(itemList.get(i).getCustPkey());
                                            items.setBarcodeKey(itemList.get(i).getItemBkey());
                                            items.setItemKey(itemList.get(i).getItemPkey());
                                            items.setOrderQty(itemList.get(i).getItemQty());
                                            items.setQuatationQty(itemList.get(i).getQuantationQty());
                                            items.setBoxQty(itemList.get(i).getBoxQty());
                                            items.setReceive(orderReceiveDate);
                                            data.add(items);
                                        }
                                    }
                                }
                                IOrder iOrder = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
                                request.setData(data);
                                final Call<String> call = iOrder.createOrder(request);
                                Log.wtf("URL Called", "" + call.request().url());
                                call.enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        // An error body starting with ClientError passes the text
                                        // after its first semicolon to ShowLoginActivity. Such a
                                        // reply is also unsuccessful, so the check below still
                                        // runs and shows the failure toast as well.
                                        if (response.errorBody() != null) {
                                            try {
                                                String errorBody = response.errorBody().string();
                                                if (errorBody.startsWith("ClientError")) {
                                                    String[] errMessage = errorBody.split(";");
                                                    ShowLoginActivity(errMessage[1]);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (response != null && response.isSuccessful() && response.body() != null) {
                                            // The server answers with a plain string: isSuccess
                                            // clears the order, OutLocation gets a fixed toast,
                                            // and any other body is shown as is.
                                            if (response.body().equals("isSuccess")) {
                                                itemList.clear();
                                                // Nulling items before prepareData leaves both the
                                                // list and the search source empty, and prepareData
                                                // then resets both totals and the adapter.
                                                items = null;
                                                prepareData();
                                                // The list panel is hidden and the success panel
                                                // with the home button takes its place.
                                                main.setVisibility(View.GONE);
                                                success.setVisibility(View.VISIBLE);
                                                Hide();
                                            } else if (response.body().equals("OutLocation")) {
                                                Hide();
                                                ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                                            } else {
                                                Hide();
                                                ShowAlertToast("" + response.body());
                                            }
                                        } else {
                                            Hide();
                                            ShowAlertToast("Захиалга амжилтгүй боллоо");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        // Network failures show the exception message and also
                                        // close the progress dialog.
                                        Hide();
                                        ShowAlertToast("" + t.getMessage());
                                    }
                                });
                            }
                        }, 1000);

                    }
                } else {
                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();
                }
            }
        } catch (Exception ex) {
            ShowAlertToast("" + ex.getMessage());
        }
    }

}
