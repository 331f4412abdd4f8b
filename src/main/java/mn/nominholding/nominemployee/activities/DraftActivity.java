/*
 * Shows the locally saved order draft, grouped by customer, and submits it to the order service.
 * prepareData reads every draft row from DBHelper into itemList and puts a header row before each
 * run of one customer's items; the adapter shares that same list, so each change ends with
 * notifyDataSetChanged. Saving goes from the save button, through an optional 30% quotation
 * warning (overOrder), to a receive-date picker (showDialog), and then to SendItems, which reads
 * GPS and posts all item rows after a one-second delay. A successful reply clears the database and
 * swaps the main panel for the success panel, while other replies raise toasts or flag items with
 * warnings.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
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
import mn.nominholding.nominemployee.Utils.CheckPermission;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.CustomDialog;
import mn.nominholding.nominemployee.Utils.CustomToast;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.OrderAddDraftAdapter;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderCreateItem;
import mn.nominholding.nominemployee.models.OrderCreateRequest;
import mn.nominholding.nominemployee.models.OrderDraftModel;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives delete requests from the adapter through onRecyclerViewItemClicked.
 */
public class DraftActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {

    /**
     * Rows shown by the list. Header rows (getHeader() == 1) carry only customer fields, and item
     * rows (0) carry the order line. The adapter is given this same instance, so it is cleared and
     * refilled in place rather than reassigned.
     */
    private List<OrderDraftModel> itemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private DBHelper mydb;
    private OrderAddDraftAdapter mAdapter;
    private Toolbar toolbar;
    private Button toHome,btn;
    /**
     * loader is hidden once prepareData finishes, main holds the list and buttons, and success
     * replaces main after the server accepts the order.
     */
    private LinearLayout loader,main,success;
    GPSTracker gps;
    /**
     * Created lazily by SendItems and emptied in onDestroy, so a delayed send does not run after
     * the activity is gone.
     */
    private Handler handler;
    /**
     * Summary labels filled by SumSku.
     */
    TextView sku,qty;
    private CustomToast toast;
    /**
     * Built during field initialisation with this activity; SendItems asks it for location
     * permission before reading GPS.
     */
    private CheckPermission checkPermission = new CheckPermission(this);
    private CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);

        gps = new GPSTracker(DraftActivity.this,DraftActivity.this);
        toast = new CustomToast(DraftActivity.this,DraftActivity.this);
        customDialog = new CustomDialog(DraftActivity.this);

        toolbar = (Toolbar) findViewById(R.id.draft_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls SuperActivity's onBackPressed directly, so any onBackPressed override in
                // this class is skipped.
                DraftActivity.super.onBackPressed();
            }
        });

        mydb = new DBHelper(DraftActivity.this);
        loader = (LinearLayout) findViewById(R.id.progress_act_draft);
        main = (LinearLayout) findViewById(R.id.act_draft_main);
        success = (LinearLayout) findViewById(R.id.act_draft_success);

        sku = (TextView) findViewById(R.id.act_draft_sku);
        qty = (TextView) findViewById(R.id.act_draft_qty);
        btn = (Button) findViewById(R.id.act_draft_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty draft ignores the click, so no dialog opens.
                if (itemList != null && itemList.size() > 0)
                {
                    // 0 means every item is within tolerance, 1 means an item is more than 30%
                    // over its quotation, and 2 means one is more than 30% under. The loop stops
                    // at the first out-of-range item, so only that item's direction is reported.
                    // Example: quotation 10 gives tolerance 3; qty 14 is above 13, so 1; qty 6
                    // plus 3 is 9, below 10, so 2; qty 7 through 13 stays 0.
                    int overType = 0;
                    for (int i = 0; i < itemList.size(); i++) {
                        // Header rows have no quantities and are skipped.
                        if (itemList.get(i) != null && itemList.get(i).getHeader() == 0) {
                            OrderDraftModel item = itemList.get(i);
                            Double itemQty = Double.parseDouble(item.getItemQty());
                            // A null quotation (stored as the text "null") counts as 0, so the
                            // tolerance is 0 and any positive qty is reported as over.
                            Double quationQty = Double.parseDouble(item.getQuatationQty() == null || item.getQuatationQty().equals("null") ? "0" : item.getQuatationQty());

                            Double quation30Percent = quationQty * 0.3;

                            if (itemQty > quationQty){
                                if (itemQty > (quationQty + quation30Percent)){
                                    overType = 1;
                                    break;
                                }
                            }else {
                                if (itemQty + quation30Percent < quationQty){
                                    overType = 2;
                                    break;
                                }
                            }
                        }
                    }
                    // Both paths reach showDialog; the warning only adds one confirmation step.
                    if (overType > 0){
                        overOrder(overType);
                    } else {
                        showDialog();
                    }
                }
            }
        });

        toHome = (Button) findViewById(R.id.act_draft_tohome);
        toHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                // above it; finish() then closes this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.act_draft_view);
        // Shares itemList by reference, so later edits to the list show up after
        // notifyDataSetChanged.
        mAdapter = new OrderAddDraftAdapter(getBaseContext(), itemList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);
        // Item clicks come back to onRecyclerViewItemClicked.
        mAdapter.setOnItemClickListener(this);

        // Fills the list from the database on the calling (UI) thread before the screen is shown.
        prepareData();
    }

    /**
     * Asks for confirmation when the save button found an item over (overType 1) or under (2) its
     * quotation. Confirming moves on to showDialog only when a connection is reported; otherwise
     * the dialog stays open.
     */
    private void overOrder(int overType){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");

        TextView text = (TextView) dialog.findViewById(R.id.alert_dialog_text);

        // Only the middle phrase changes, and overType picks it.
        text.setText("Таны захиалсан бараа санал болгосон тооноос " +
                (overType == 1 ? "30%-р хэтэрсэн" : "30%-р бага") +
                        " байна. Та хадгалахдаа итгэлтэй байна уу?");

        Button yes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkConnection()) {
                    showDialog();
                    dialog.dismiss();
                } else {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });

        Button no = (Button) dialog.findViewById(R.id.alert_dialog_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        // The dialog width is 80% of the screen width, and the division comes first. For example,
        // 1080 px gives 1080/10*8 = 864, and 1085 px gives 108*8 = 864 as well.
        int width = metrics.widthPixels / 10 * 8;
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Date picker for the receive date. It starts at today in yyyy-MM-dd form and steps one day at
     * a time. The shared Calendar c holds the current choice, and minDate (today) is the lower
     * bound. The send button passes the shown text to SendItems.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.order_receivedate);
        dialog.setTitle("");

        final TextView date = (TextView) dialog.findViewById(R.id.order_receive_date);
        final Calendar c = Calendar.getInstance();
        final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        final String minDate = dateformat.format(c.getTime());
        date.setText(minDate);

        ImageView add = (ImageView) dialog.findViewById(R.id.order_receive_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no upper bound, and Calendar carries the month and year over, so the
                // last day of a month steps to the first day of the next month.
                c.add(Calendar.DATE, 1);  // number of days to add
                String mcDate = dateformat.format(c.getTime());
                date.setText(mcDate);
            }
        });

        ImageView minus = (ImageView) dialog.findViewById(R.id.order_receive_minus);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mcDate = dateformat.format(c.getTime());

                // Formatted strings are compared, not instants, because c keeps the time of day
                // from getInstance(). This stops stepping below today's date.
                if (!minDate.equals(mcDate)) {
                    c.add(Calendar.DATE, -1);  // number of days to add
                    String nDate = dateformat.format(c.getTime());
                    date.setText(nDate);
                }
            }
        });

        Button send = (Button) dialog.findViewById(R.id.order_receive_btn);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkConnection()) {
                    // The dialog closes right away, before the delayed send starts; SendItems
                    // shows its own progress dialog.
                    SendItems(date.getText() + "");
                    dialog.dismiss();
                } else {
                    // Without a connection the dialog stays open, so the user can retry with the
                    // same date.
                    toast.ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });

        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels / 10 * 8;
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rebuilds itemList from every row that DBHelper.getAllOrder returns, copying each row into a
     * new OrderDraftModel. A header is added first for row 0's customer and again whenever a row's
     * pkey differs from the current customer's. Example: pkeys A, A, B give [header A, A, A,
     * header B, B]. Pkeys A, B, A would give a second header A, because grouping depends on each
     * customer's rows coming back together.
     */
    private void prepareData() {
        itemList.clear();
        List<OrderDraftModel> array_list = mydb.getAllOrder();

        if (array_list != null && array_list.size() > 0) {
            OrderDraftModel p = new OrderDraftModel();
            p.setPkey(array_list.get(0).getPkey());
            p.setName(array_list.get(0).getName());
            p.setReg(array_list.get(0).getReg());
            p.setId(array_list.get(0).getId());
            p.setHeader(1);
            itemList.add(p);

            // pkey tracks the customer of the latest header. Row 0 matches it, so the loop adds no
            // duplicate header for that customer.
            String pkey = p.getPkey();

            for (int i = 0; i < array_list.size(); i++) {
                Log.wtf("get Customer Key ----------------->", array_list.get(i).getPkey() + "");

                p = new OrderDraftModel();
                p.setPkey(array_list.get(i).getPkey());
                p.setName(array_list.get(i).getName());
                p.setReg(array_list.get(i).getReg());
                p.setId(array_list.get(i).getId());
                p.setItemPkey(array_list.get(i).getItemPkey());
                p.setBarcodeKey(array_list.get(i).getBarcodeKey());
                p.setItemQty(array_list.get(i).getItemQty());
                Log.wtf("getItemQty -----------------> ", array_list.get(i).getItemQty() + "");
                p.setQuatationQty(array_list.get(i).getQuatationQty());
                Log.wtf("quatationQty -----------------> ", array_list.get(i).getQuatationQty() + "");
                p.setItemBarcode(array_list.get(i).getItemBarcode());
                p.setItemName(array_list.get(i).getItemName());
                p.setItemId(array_list.get(i).getItemId());
                p.setItemBoxQty(array_list.get(i).getItemBoxQty());
                p.setBoxQty(array_list.get(i).getBoxQty());
                p.setBoxInQty(array_list.get(i).getBoxInQty());

                // a new customer starts: insert a header row before its first item
                if (p.getPkey() != null && !p.getPkey().equals(pkey)) {
                    OrderDraftModel header = new OrderDraftModel();
                    header.setPkey(array_list.get(i).getPkey());
                    header.setName(array_list.get(i).getName());
                    header.setReg(array_list.get(i).getReg());
                    header.setId(array_list.get(i).getId());
                    header.setItemPkey(array_list.get(i).getItemPkey());
                    header.setBarcodeKey(array_list.get(i).getBarcodeKey());
                    header.setItemQty(array_list.get(i).getItemQty());
                    header.setItemBarcode(array_list.get(i).getItemBarcode());
                    header.setItemName(array_list.get(i).getItemName());
                    header.setItemId(array_list.get(i).getItemId());
                    header.setHeader(1);
                    itemList.add(header);

                    pkey = p.getPkey();
                }
                // Every database row becomes an item row, meaning a row never given setHeader(1).
                // A row with a null pkey never starts a header and stays under the previous
                // customer.
                itemList.add(p);
            }
        }

        // Totals are recomputed before the adapter is notified, so the labels and the list refresh
        // together.
        SumSku();

        mAdapter.notifyDataSetChanged();
        loader.setVisibility(View.GONE);
    }

    /**
     * The adapter reports typeId -1 for delete requests; other type ids are ignored here.
     */
    @Override
    public void onRecyclerViewItemClicked(int position, int typeId) {
        if (typeId == -1) removeItem(position);
    }

    /**
     * Runs after a receive date is chosen. It needs a non-empty list and granted location
     * permission; otherwise it does nothing. A GPS reading of exactly 0,0 is treated as no fix and
     * opens the settings alert instead of sending.
     */
    public void SendItems(String recieveDate) {
        try {
            if (itemList != null && itemList.size() > 0 && checkPermission.GrantLocation()) {
                final String dt = recieveDate;

                if (gps.canGetLocation()) {
                    final double latitude = gps.getLatitude();
                    final double longitude = gps.getLongitude();

                    if (latitude == 0 && longitude == 0) {
                        gps.showSettingsAlert();
                    } else {
                        customDialog.ShowProgressDialog("Илгээж байна ...");
                        // The request is built one second later, while the progress dialog is
                        // showing. The surrounding try/catch does not cover the Runnable, which
                        // runs after SendItems has returned.
                        if (handler == null) handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                OrderCreateRequest data = new OrderCreateRequest();
                                data.setDivisionKey("0");
                                data.setLocationKey(GetPrefLocKey());
                                data.setUserKey(GetPrefKey());
                                data.setLatitude(latitude + "");
                                data.setLongitude(longitude + "");
                                data.setDeviceId(GetDeviceId());

                                // One OrderCreateItem per item row, in list order; header rows add
                                // nothing. Every row carries the same receive date dt.
                                List<OrderCreateItem> orders = new ArrayList<>();
                                for (int i = 0; i < itemList.size(); i++) {
                                    if (itemList.get(i) != null && itemList.get(i).getHeader() == 0) {
                                        OrderCreateItem order_row = new OrderCreateItem();
                                        order_row.setCustomerKey(itemList.get(i).getPkey());
                                        order_row.setBarcodeKey(itemList.get(i).getBarcodeKey());
                                        order_row.setItemKey(itemList.get(i).getItemPkey());
                                        order_row.setReceive(dt);
                                        // A null item quantity is sent as 0; any other value must
                                        // parse as a double.
                                        order_row.setOrderQty(itemList.get(i).getItemQty() != null ? Double.parseDouble(itemList.get(i).getItemQty()) : 0);
                                        order_row.setBoxQty(itemList.get(i).getBoxQty());
                                        try
                                        {
                                            Log.wtf("quantation qty -------------->", itemList.get(i).getQuatationQty());
                                            // Quotation qty is stored as Double text ("12.0")
                                            // and sent as an integer. The string "null", or any
                                            // value that makes this block throw, is sent as 0.
                                            if ( !itemList.get(i).getQuatationQty().equals("null") && itemList.get(i).getQuatationQty() != null) {
                                                order_row.setQuatationQty((int) Double.parseDouble(itemList.get(i).getQuatationQty()));
                                            }
                                            else {
                                                order_row.setQuatationQty(0);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            order_row.setQuatationQty(0);
                                        }

                                        Log.wtf("Data --------------->", order_row.getCustomerKey() + "-" +
                                                order_row.getItemKey() + "-" + order_row.getBarcodeKey() + "-" +
                                                order_row.getOrderQty() + "-" + order_row.getQuatationQty());

                                        orders.add(order_row);
                                    }
                                }

                                // The JWT from SuperActivity goes into the Retrofit instance used
                                // for this call.
                                IOrder service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
                                data.setData(orders);

                                Call<String> call = service.createOrder(data);
                                Log.wtf("URL Called", call.request().url() + "");
                                // On Android, Retrofit's enqueue delivers callbacks on the main
                                // thread by default, so views and the adapter are updated directly
                                // inside them.
                                call.enqueue(new Callback<String>() {

                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        // An error body of the form ClientError;message sends the
                                        // user to login with the text after the first semicolon.
                                        // Any error body also comes with an unsuccessful response,
                                        // which is handled by the else branch below.
                                        if (response.errorBody() != null) {
                                            try {
                                                String failure = response.errorBody().string();

                                                if (failure.startsWith("ClientError")) {
                                                    String mes[] = failure.split(";");
                                                    ShowLoginActivity(mes[1]);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Successful replies are matched by body text in this
                                        // order: isSuccess, anything containing Error;,
                                        // OutLocation, TokenError, then any other non-null body.
                                        if (response != null && response.isSuccessful()) {
                                            if (response.body() != null && response.body().equals("isSuccess")) {

                                                customDialog.HideDialog();
                                                // Only an isSuccess reply removes the draft rows
                                                // from the database; every other outcome keeps them
                                                // for another attempt.
                                                mydb.deleteAll();

                                                main.setVisibility(View.GONE);
                                                success.setVisibility(View.VISIBLE);
                                            } else if (response.body() != null && response.body().contains("Error;")) {
                                                customDialog.HideDialog();
                                                // Shows the segment after the first semicolon, so a
                                                // body of Error;text shows text.
                                                String[] mes = response.body().split(";");
                                                toast.ShowAlertToast(mes[1]);
                                            } else if (response.body() != null && response.body().equals("OutLocation")) {
                                                customDialog.HideDialog();
                                                toast.ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                            } else if (response.body() != null && response.body().equals("TokenError")) {
                                                String mes = "Token -ийн хугацаа дууссан байна. Та дахин нэвтэрнэ үү";
                                                ShowLoginActivity(mes);
                                            } else if (response.body() != null) {
                                                customDialog.HideDialog();
                                                // Any other body is shown cut to 70 characters. A
                                                // 120-character reply shows its first 70 characters,
                                                // and a 40-character reply shows in full.
                                                toast.ShowAlertToast(response.body().substring(0, Math.min(70, response.body().length())) + "");

                                                String body = response.body().toString();
                                                // Each item whose id appears as a separate token in
                                                // the reply gets its warning flag set, and the
                                                // adapter reads it on refresh. This loop only sets
                                                // flags; rows rebuilt by prepareData start fresh.
                                                for(OrderDraftModel order : itemList) {
                                                    // The id must stand alone in the body, so an item id
                                                    // "12" is not flagged by a body containing only "123".
                                                    if (order.getItemId() != null && containsId(body, order.getItemId()))
                                                        order.setWarning(true);
                                                }

                                                mAdapter.notifyDataSetChanged();
                                            }

                                        } else {
                                            // Non-2xx responses end here, after the error-body
                                            // check above.
                                            customDialog.HideDialog();
                                            toast.ShowAlertToast("Захиалга амжилтгүй боллоо !!!");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        // Network or conversion failures arrive here with the
                                        // throwable's message.
                                        customDialog.HideDialog();
                                        toast.ShowAlertToast(t.getMessage() + "");
                                    }
                                });
                            }

                        }, 1000);
                    }
                } else {
                    gps.showSettingsAlert();
                }
            }
        } catch (Exception e) {
            // Catches exceptions thrown while checking permission, reading GPS or scheduling the
            // send.
            toast.ShowAlertToast(e.getMessage());
        }
    }

    /**
     * Asks before deleting the row at position. The position is captured when the dialog opens, so
     * the list must not change while the dialog is shown.
     */
    public void removeItem(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");

        TextView text = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        text.setText(itemList.get(position).getItemName() + " барааг устгах уу ?");

        Button yes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteItem(position);
                dialog.dismiss();
            }
        });

        Button no = (Button) dialog.findViewById(R.id.alert_dialog_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels / 10 * 8;
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Removes one item from both the database and itemList. A list of size 2 is one header plus
     * one item, so everything is cleared. If the item is its customer's only row (findItem returns
     * 1), the database row is deleted and prepareData rebuilds the list, which drops the now-empty
     * header. Otherwise only that row is removed. A row with a null pkey is left alone, but the
     * totals and the adapter still refresh.
     */
    public void DeleteItem(int position)
    {
        if (itemList != null && itemList.size() > 0) {
            if (itemList.size() == 2) {
                itemList.clear();
                mydb.deleteAll();
            } else if (itemList.get(position).getPkey() != null) {
                if (findItem(itemList.get(position).getPkey()) == 1) {
                    mydb.deleteOrder(itemList.get(position).getId());
                    prepareData();
                } else {
                    mydb.deleteOrder(itemList.get(position).getId());
                    itemList.remove(position);
                }
            }
        }
        SumSku();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Counts item rows (header flag 0) that belong to customer pkey. Each such row needs a
     * non-null pkey, or equals throws. Example: [header A, A, A, header B, B] gives 2 for A and 1
     * for B.
     */
    public int findItem(String pkey) {
        int count = 0;
        if (itemList != null && itemList.size() > 0) {
            for(int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getHeader() == 0 && itemList.get(i).getPkey().equals(pkey)) {
                    count ++;
                }
            }
        }
        return count;
    }

    /**
     * Counts item rows as SKUs and sums their quantities; a quantity that fails to parse adds
     * nothing. Example: items with qty "2", "3.5" and "x" show SKU: 3 and a total of 5.5. The
     * total is a Double, so whole sums print with .0, while the empty case prints a bare 0.
     */
    public void SumSku() {
        if (itemList != null && itemList.size() > 0) {
            int itemSku = 0;
            Double itemQty = 0.0;
            try {
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getHeader() == 0) {
                        itemSku++;
                        try {
                            itemQty += Double.parseDouble(itemList.get(i).getItemQty());
                        } catch (Exception e) {
                            itemQty += 0;
                        }
                    }
                }
            } catch (Exception e) {
                itemSku += 0;
            }

            sku.setText("SKU: " + itemSku);
            qty.setText("Нийт: " + itemQty);
        }else {
            sku.setText("SKU: 0");
            qty.setText("Нийт: 0");
        }
    }

    /**
     * Matches id only where no letter or digit touches it on either side, trying each occurrence
     * in turn. Example: body "err 123,12" with id "12". The hit at index 4 is followed by '3' and
     * fails, so the search restarts at 5. The hit at 8 follows ',' and ends the string, so the
     * method returns true.
     */
    private static boolean containsId(String body, String id) {
        int from = body.indexOf(id);
        while (from >= 0) {
            int end = from + id.length();
            boolean startOk = from == 0 || !Character.isLetterOrDigit(body.charAt(from - 1));
            boolean endOk = end == body.length() || !Character.isLetterOrDigit(body.charAt(end));
            if (startOk && endOk) return true;
            from = body.indexOf(id, from + 1);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed send, so it cannot build a request or touch views after the
        // activity is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reads ConnectionReceiver's static connection state; it is checked before the date step and
     * again before sending.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
