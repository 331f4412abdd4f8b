/*
 * Shows one order's line items and lets the user act on the order and on the customer's contact
 * list. prepareData posts the order key, the location and user keys, a GPS fix and the device id,
 * fills itemList and refreshes the SKU and quantity totals. A user whose roles contain
 * "StoreChief" can confirm an order whose status is "0"; other users get a plain back button.
 * Tapping the customer name loads contacts into a dialog where they can be added, edited or
 * deleted; each change posts after a one-second delay on a shared Handler and then reloads the
 * list. customerList marks the newest load, and pendingCustomerRequests groups concurrent deletes
 * and updates.
 */
package mn.nominholding.nominemployee.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.CustomerInfoAdapter;
import mn.nominholding.nominemployee.adapters.OrderDetailAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.ISetting;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderDetail;
import mn.nominholding.nominemployee.models.OrderDetailResponse;
import mn.nominholding.nominemployee.models.customer.CustomerInfo;
import mn.nominholding.nominemployee.models.customer.CustomerInfoResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {

    /**
     * Filled from the launching Intent's extras in onCreate. If the Intent has no extras, all five
     * stay null.
     */
    private String customerName;
    private String customerKey;
    private String orderRef;
    private String orderKey;
    private String orderStatus;
    /**
     * Backing list of mAdapter. prepareData clears it and appends the server rows. SumQty and
     * SumSku read it to fill the header totals.
     */
    private List<OrderDetail> itemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private OrderDetailAdapter mAdapter;
    private Toolbar toolbar;
    private LinearLayout loader;
    private static final String PREFS_NAME = "preferences";
    private TextView name,ref,sku,qty;
    private Handler handler;
    /**
     * Used as an identity marker rather than as data. getCustomerInfo stores its own fresh list
     * here, and every later load, add, update or delete replaces it, so a reply whose list is no
     * longer this one knows a newer request has started.
     */
    private List<CustomerInfo> customerList = new ArrayList<>();
    /**
     * Number of delete and update requests still in flight. The first one shows the progress
     * dialog; the one that brings it back to zero hides it and reloads the contacts.
     */
    private int pendingCustomerRequests = 0;
    private Button btn;
    /**
     * Last fix as text, sent with the contact requests. When the GPS cannot give a location, the
     * value from an earlier call is sent, or "0.0" if none was ever read.
     */
    private String _latitude = "0.0";
    private String _longitude = "0.0";
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        // Without extras, the null orderStatus is read by the role test below.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            customerName      = bundle.getString("name");
            customerKey      = bundle.getString("customerKey");
            orderRef        = bundle.getString("ref");
            orderKey        = bundle.getString("key");
            orderStatus        = bundle.getString("orderStatus");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Up navigation runs the parent class's back handling directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderDetailActivity.super.onBackPressed();
            }
        });

        loader      = (LinearLayout) findViewById(R.id.detail_progress);

        name = (TextView) findViewById(R.id.detail_cust_name);

        // Tapping the customer name opens the contact dialog. The data is loaded first, and the
        // dialog opens in the reply.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderDetailActivity.this.getCustomerInfo();
            }
        });

        ref = (TextView) findViewById(R.id.detail_orderref);
        name.setText(customerName);
        // The order reference is shown with a leading '#', so for example ref "1052" reads
        // "#1052".
        ref.setText("#" + orderRef);
        sku = (TextView) findViewById(R.id.detail_sku);
        // Both totals start blank until prepareData fills them.
        sku.setText("");
        qty = (TextView) findViewById(R.id.detail_qty);
        qty.setText("");

        btn = (Button) findViewById(R.id.detail_btn);

        // Read once and captured, so the button's label and its click action test the same roles
        // and status. Example: roles "StoreChief" with status "0" give the confirm action; status
        // "1", or no StoreChief role, give back.
        final String userRoles = GetMultiUserRole();

        btn.setText((userRoles.contains("StoreChief") && orderStatus.equals("0")) ? "Батлах" : "Буцах");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (userRoles.contains("StoreChief") && orderStatus.equals("0")) {
                    OrderDetailActivity.this.confirmOrderRequest();
                } else {
                    OrderDetailActivity.super.onBackPressed();
                }

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.detail_recycler);
        mAdapter = new OrderDetailAdapter(itemList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager) mLayoutManager).getOrientation());

        recyclerView.addItemDecoration(horizontalDecoration);

        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);

        // Taps on order rows go through RecyclerTouchListener instead of the adapter's listener. A
        // row opens the replacement-item dialog only when its source item name is neither null nor
        // empty.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {

                final OrderDetail detail = itemList.get(position);

                if (detail.getSourceItemName() != null && !detail.getSourceItemName().equals("")) {
                    showSourceItem(detail);
                }

            }


            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Starts the first load. Nothing is fetched again on resume.
        prepareData();
    }


    /**
     * Shows the source item that a row replaced: its name, barcode and ordered quantity, with a
     * close button that dismisses the dialog.
     */
    public void showSourceItem(OrderDetail item) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.source_item);
        dialog.setTitle("Орлуулсан барааны мэдээлэл");

        TextView source_title = (TextView) dialog.findViewById(R.id.source_item_title);
        source_title.setText("Орлуулсан барааны мэдээлэл");

        TextView source_name = (TextView) dialog.findViewById(R.id.source_item_name);
        source_name.setText("Барааны нэр : " + item.getSourceItemName());

        TextView source_barcode = (TextView) dialog.findViewById(R.id.source_barcode);
        source_barcode.setText("Баар код : " + item.getSourceBarCodeId());

        TextView source_or = (TextView) dialog.findViewById(R.id.source_orderQty);
        source_or.setText("Захиалсан тоо : " + item.getSourceOrderQty());

        Button source_close = (Button) dialog.findViewById(R.id.source_item_close);

        source_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window size is set after show, as 80% of the screen width with the height wrapping
        // its content.
        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // The integer division happens before the multiply. Width 1080 gives 108 * 8 = 864 px, and
        // width 1085 also gives 864 because the remainder is dropped.
        dialog.getWindow().setLayout(width / 10 * 8, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Confirms the order on the server. It needs a connection, the location grant and a non-zero
     * GPS fix, in that order, and each failing check returns before anything is sent.
     */
    private void confirmOrderRequest() {

        if (!checkConnection()) {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");return;
        }

        // If GrantLocation returns false, the method stops without any toast or loader change.
        if (!GrantLocation()) {
            return;
        }

        gps = new GPSTracker(getBaseContext(), this);

        // A new GPSTracker is built on every call, so each confirm reads a fresh fix.
        if(!gps.canGetLocation()){ gps.showSettingsAlert(); return; }

        double latitude = gps.getLatitude();
        double longitude = gps.getLongitude();

        // A fix of exactly 0.0, 0.0 counts as no location: the settings alert opens and nothing is
        // posted. Any other fix shows the loader for the request.
        if (latitude == 0.0 && longitude == 0.0) {
            gps.showSettingsAlert();
            loader.setVisibility(View.GONE);return; } else { loader.setVisibility(View.VISIBLE); }

        IOrder service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
        // The body is this map turned into a JSON object. The coordinates are sent as strings, and
        // "invType" is fixed to "Order".
        Map<String, Object> postParam = new ArrayMap<String, Object>();
        postParam.put("key", orderKey);
        postParam.put("location", GetPrefLocKey());
        postParam.put("userKey", GetPrefKey());
        postParam.put("latitude", ""+latitude);
        postParam.put("longitude", ""+longitude);
        postParam.put("deviceId", GetDeviceId());
        postParam.put("invType", "Order");

        // The JSON string is sent as a UTF-8 application/json body, and the reply body is read as
        // a plain String.
        final Call<String> call = service.confirmOrderRequest(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(postParam)).toString()));

        // ======== DEBUG URL ===========
        Log.wtf("URL Called", call.request().url() + "");
        // ===============================

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // An error body beginning with "ClientError" sends the user to the login screen
                // with the text after the first ';'. For example, "ClientError;expired;x" passes
                // "expired". Any other error body shows the confirm-failed toast.
                if (response.errorBody() != null) {
                    try {
                        String errString = response.errorBody().string();
                        if (errString.startsWith("ClientError")) {
                            OrderDetailActivity.this.ShowLoginActivity(errString.split(";")[1]);
                        } else {
                            OrderDetailActivity.this.ShowAlertToast("Батлах үед алдаа гарлаа");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (response != null && response.isSuccessful() && response.body() != null) {

                    // Only the exact body "Success", which is case sensitive, counts as confirmed.
                    // It shows a toast and opens OrderCustomActivity; any other successful body
                    // does nothing visible.
                    if (response.body() != null && response.body().equals("Success")) {

                        ShowAlertToast("Амжилттай баталгаажууллаа");

                        Intent intent = new Intent(OrderDetailActivity.this.getApplicationContext(), OrderCustomActivity.class);
                        startActivity(intent);

                    }
                }

                // The loader is hidden after every reply, whether it succeeded or failed.
                loader.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // On a transport failure the exception message is shown as a toast; "" + keeps a
                // null message from breaking the text.
                ShowAlertToast("" + t.getMessage());
                loader.setVisibility(View.GONE);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops any contact request still waiting in its one-second delay, so none starts after
        // the activity is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Loads the order lines. It uses the same connection, location-grant and zero-fix checks as
     * the confirm path, but here the loader is hidden on every early exit.
     */
    public void prepareData() {

        if (!checkConnection()) {
            loader.setVisibility(View.GONE);
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");return;
        }


        if (!GrantLocation()) { loader.setVisibility(View.GONE); return; }

        gps = new GPSTracker(getBaseContext(), this);

        // Without a location provider, the settings alert opens and the list is left as it was.
        if(gps.canGetLocation()){

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            if (latitude == 0.0 && longitude == 0.0) {
                gps.showSettingsAlert();
                loader.setVisibility(View.GONE);return; } else { loader.setVisibility(View.VISIBLE); }



            // Clear items

            if (itemList != null && itemList.size() > 0) {
                itemList.clear();
            }


            // This request sends the order key as "pkey", while confirmOrderRequest sends it as
            // "key".
            IOrder service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
            Map<String, Object> postParam = new ArrayMap<String, Object>();
            postParam.put("pkey", orderKey);
            postParam.put("location", GetPrefLocKey());
            postParam.put("userKey", GetPrefKey());
            postParam.put("latitude", ""+latitude);
            postParam.put("longitude", ""+longitude);
            postParam.put("deviceId", GetDeviceId());

            final Call<OrderDetailResponse> call = service.getOrderDetail(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(postParam)).toString()));

            // ======== DEBUG URL ===========
            Log.wtf("URL Called", call.request().url() + "");
            // ===============================


            call.enqueue(new Callback<OrderDetailResponse>() {
                @Override
                public void onResponse(Call<OrderDetailResponse> call, Response<OrderDetailResponse> response) {

                    // Error bodies starting with "ClientError" go to the login screen. Other error
                    // bodies fall through to the unsuccessful branch below, which zeroes the
                    // totals.
                    if (response.errorBody() != null) {
                        try {
                            String errString = response.errorBody().string();
                            if (errString.startsWith("ClientError")) {
                                OrderDetailActivity.this.ShowLoginActivity(errString.split(";")[1]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (response != null && response.isSuccessful() && response.body() != null) {

                        // The message must be exactly "success" in lower case. A success reply
                        // with no rows still runs the totals, which then show "SKU: 0" and "Нийт:
                        // 0".
                        if (response.body().getMessage() !=  null && response.body().getMessage().equals("success")) {

                            List<OrderDetail> result = response.body().getResultData();

                            if (result != null && result.size() > 0) {

                                for (int i = 0; i < result.size(); i++) {

                                    OrderDetail item = result.get(i);

                                    itemList.add(item);

                                }

                            }

                            // The totals are recomputed from itemList before the adapter is told
                            // to redraw.
                            OrderDetailActivity.this.SumQty();
                            OrderDetailActivity.this.SumSku();
                            loader.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();

                        } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {

                            // "OutLocation" gets its own toast. The list is then replaced with an
                            // empty one and the totals drop to zero.
                            ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");

                            itemList     = new ArrayList<>();
                            loader.setVisibility(View.GONE);
                            OrderDetailActivity.this.SumQty();
                            OrderDetailActivity.this.SumSku();
                            mAdapter.notifyDataSetChanged();

                        } else if (response.body().getMessage() != null) {

                            // Any other non-null message is shown as a toast, and the totals are
                            // reset as in the branch above. A null message in a successful body
                            // matches no branch and changes nothing except the loader.
                            ShowAlertToast("" + response.body().getMessage());

                            itemList     = new ArrayList<>();
                            loader.setVisibility(View.GONE);
                            OrderDetailActivity.this.SumQty();
                            OrderDetailActivity.this.SumSku();
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {

                        // Replies that are not successful, or that have a null body, end with
                        // empty totals and no toast.
                        itemList     = new ArrayList<>();

                        loader.setVisibility(View.GONE);

                        OrderDetailActivity.this.SumQty();
                        OrderDetailActivity.this.SumSku();
                        mAdapter.notifyDataSetChanged();

                    }

                    // This runs after every branch, so the loader never stays up once a reply
                    // arrives.
                    loader.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<OrderDetailResponse> call, Throwable t) {

                    // A failed call shows the exception message and resets the totals to zero.
                    ShowAlertToast("" + t.getMessage());

                    itemList     = new ArrayList<>();
                    OrderDetailActivity.this.SumQty();
                    OrderDetailActivity.this.SumSku();
                    loader.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
            });

        }else{ gps.showSettingsAlert(); loader.setVisibility(View.GONE); }

    }

    /**
     * Adds up the qty of every row and shows it with DecimalFormat "#,###.##". For example, rows
     * of 1000, 234.5 and 0.25 give 1234.75, shown as "1,234.75", and a sum of 3.0 shows as "3".
     */
    public void SumQty() {

        if (itemList != null && itemList.size() > 0) {

            Double sum = 0.0;

            for (int i = 0; i < itemList.size(); i++) {

                // An exception while reading a row's quantity adds nothing, so that row counts as
                // zero instead of stopping the sum.
                try {

                    sum = sum + itemList.get(i).getQty();

                } catch (Exception ex) {
                    sum = sum + 0.0;
                }

            }

            DecimalFormat priceFormat = new DecimalFormat("#,###.##");

            qty.setText("Нийт: "+priceFormat.format(sum));

        } else {
            // An empty or null list shows a total of "0" without any formatting.
            qty.setText("" + "Нийт: " + "0");
        }

    }

    public void SumSku() {
        // The SKU figure is the number of rows, not a count of distinct items. Three rows show
        // "SKU: 3".
        sku.setText("SKU: "+((itemList != null && itemList.size() > 0 ? "" + itemList.size() : "0")));
    }

    /**
     * Does nothing; row taps are handled by the touch listener set in onCreate.
     */
    @Override
    public void onRecyclerViewItemClicked(int id, int position) {
    }

    /**
     * Loads the contacts for customerKey after a one-second delay and opens the contact dialog
     * with them. Name, phone and key are sent empty, so only the customer key, the user and
     * location keys, the device id and the last fix narrow the query.
     */
    public void getCustomerInfo() {

        gps = new GPSTracker(OrderDetailActivity.this, this);

        // Without a location provider, the previous _latitude and _longitude strings are sent
        // unchanged.
        if(gps.canGetLocation()){

            _latitude   = gps.getLatitude()+"";
            _longitude  = gps.getLongitude()+"";
        }

        // The list is created before the delay and shared with the callback. Replies add to it,
        // and the identity check below decides whether this load may open the dialog.
        final List<CustomerInfo> loadedList = new ArrayList<>();
        customerList = loadedList;

        ShowCustomDialog("Харилцагчийн мэдээлэл татаж байна ...");
        if (handler == null) handler = new Handler();

        // The request is built only when the one-second delay ends. onDestroy can cancel it before
        // then.
        handler.postDelayed(new Runnable() {
            public void run() {

                ISetting service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> postParam = new ArrayMap<String, Object>();

                postParam.put("name", "");
                postParam.put("phone", "");
                postParam.put("userKey", GetPrefKey());
                postParam.put("location", GetPrefLocKey());
                postParam.put("key", "");
                postParam.put("customerKey", customerKey);
                postParam.put("latitude", _latitude);
                postParam.put("longitude", _longitude);
                postParam.put("deviceId", GetDeviceId());

                final Call<CustomerInfoResponse> call = service.getCustomerInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(postParam)).toString()));

                call.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {

                        if (response.errorBody() != null) {
                            try {
                                String errString = response.errorBody().string();
                                if (errString.startsWith("ClientError")) {
                                    OrderDetailActivity.this.ShowLoginActivity(errString.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        Log.wtf("customer info -------------> ", String.valueOf(response.body()));

                        // Any non-null body is read, whatever the HTTP status. An error reply that
                        // also has a body can therefore still fill the list.
                        if (response != null && response.body() != null) {

                            Log.wtf("customer info -------------> ", String.valueOf(response.body()));

                            List<CustomerInfo> result = response.body().getResultData();

                            if (result != null && result.size() > 0) {

                                for (int i = 0; i < result.size(); i++) {

                                    // Each row is copied into a new CustomerInfo that holds only
                                    // pkey, name and phone.
                                    CustomerInfo item = new CustomerInfo();
                                    item.setPkey(result.get(i).getPkey());
                                    item.setName(result.get(i).getName());
                                    item.setPhone(result.get(i).getPhone());

                                    loadedList.add(item);

                                }

                            }

                        }
                        // Only the latest load opens the dialog. It opens even when the body was
                        // null or had no rows, and then shows an empty list. On a network failure
                        // only the progress dialog is hidden and no customer dialog opens.
                        if (customerList == loadedList) {
                            OrderDetailActivity.this.showCustomerInfo(loadedList);
                        }
                        // The progress dialog is hidden after every reply, including stale ones
                        // that open no dialog.
                        OrderDetailActivity.this.Hide();

                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        OrderDetailActivity.this.Hide();
                    }
                });


            }
        }, 1000);

    }

    /**
     * Deletes one contact. On success and on failure alike, the last pending delete or update
     * reloads the list, which reopens the dialog.
     */
    public void delCustomerInfo(final String pkey, final String name, final String phone) {

        getSharedPreferences(PREFS_NAME, 0);

        gps = new GPSTracker(OrderDetailActivity.this, this);

        if(gps.canGetLocation()){

            _latitude   = gps.getLatitude()+"";
            _longitude  = gps.getLongitude()+"";
        }

        // Replacing the marker list here stops any earlier load that is still in flight from
        // opening its dialog.
        customerList = new ArrayList<>();

        // Post-increment: only the first concurrent delete or update shows the progress dialog.
        // With two deletes the counter goes 0 to 1, which shows the dialog, and then 1 to 2.
        if (pendingCustomerRequests++ == 0) {
            ShowCustomDialog("Мэдээллийг устгаж байна ...");
        }
        if (handler == null) handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {

                ISetting service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> postParam = new ArrayMap<String, Object>();

                // The entry's name and phone are sent along with its pkey, which goes under "key".
                postParam.put("name", name);
                postParam.put("phone", phone);
                postParam.put("userKey", GetPrefKey());
                postParam.put("location", GetPrefLocKey());
                postParam.put("key", pkey);
                postParam.put("customerKey", customerKey);
                postParam.put("latitude", _latitude);
                postParam.put("longitude", _longitude);
                postParam.put("deviceId", GetDeviceId());

                final Call<CustomerInfoResponse> call = service.delCustomerInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(postParam)).toString()));

                call.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {

                        if (response.errorBody() != null) {
                            try {
                                String errString = response.errorBody().string();
                                if (errString.startsWith("ClientError")) {
                                    OrderDetailActivity.this.ShowLoginActivity(errString.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Pre-decrement: only the reply that brings the count to zero hides the
                        // dialog and reloads. With two in flight, the first reply goes 2 to 1 and
                        // the second goes 1 to 0 and reloads.
                        if (--pendingCustomerRequests == 0) {
                            OrderDetailActivity.this.Hide();
                            OrderDetailActivity.this.getCustomerInfo();
                        }

                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        // A failed request is counted down the same way, so a failure cannot leave
                        // the dialog up when it is the last pending request.
                        if (--pendingCustomerRequests == 0) {
                            OrderDetailActivity.this.Hide();
                            OrderDetailActivity.this.getCustomerInfo();
                        }
                    }
                });


            }
        }, 1000);

    }

    /**
     * Saves a new name and phone for the contact with the given pkey. It shares the pending
     * counter with delCustomerInfo, so mixed deletes and updates give one progress dialog and one
     * reload.
     */
    public void updateCustomerInfo(final String pkey, final String name, final String phone) {

        gps = new GPSTracker(OrderDetailActivity.this, this);

        if(gps.canGetLocation()){

            _latitude   = gps.getLatitude()+"";
            _longitude  = gps.getLongitude()+"";
        }

        // Replacing the marker list stops a load that is still in flight from reopening the old
        // contact list.
        customerList = new ArrayList<>();

        if (pendingCustomerRequests++ == 0) {
            ShowCustomDialog("Мэдээллийг хадгалж байна ...");
        }
        if (handler == null) handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {

                ISetting service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> postParam = new ArrayMap<String, Object>();

                postParam.put("name", name);
                postParam.put("phone", phone);
                postParam.put("userKey", GetPrefKey());
                postParam.put("location", GetPrefLocKey());
                postParam.put("key", pkey);
                postParam.put("customerKey", customerKey);
                postParam.put("latitude", _latitude);
                postParam.put("longitude", _longitude);
                postParam.put("deviceId", GetDeviceId());

                final Call<CustomerInfoResponse> call = service.updateCustomerInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(postParam)).toString()));

                call.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {

                        // An error body beginning with "ClientError" opens the login screen.
                        // Either way, the reload below still runs when this is the last pending
                        // request.
                        if (response.errorBody() != null) {
                            try {
                                String errString = response.errorBody().string();
                                if (errString.startsWith("ClientError")) {
                                    OrderDetailActivity.this.ShowLoginActivity(errString.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (--pendingCustomerRequests == 0) {
                            OrderDetailActivity.this.Hide();
                            OrderDetailActivity.this.getCustomerInfo();
                        }

                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        if (--pendingCustomerRequests == 0) {
                            OrderDetailActivity.this.Hide();
                            OrderDetailActivity.this.getCustomerInfo();
                        }
                    }
                });


            }
        }, 1000);

    }

    /**
     * Adds a contact with an empty key under customerKey. It does not touch
     * pendingCustomerRequests; every reply or failure hides the dialog and reloads the list on its
     * own.
     */
    public void addCustomerInfo(final String name, final String phone) {

        gps = new GPSTracker(OrderDetailActivity.this, this);

        if(gps.canGetLocation()){

            _latitude   = gps.getLatitude()+"";
            _longitude  = gps.getLongitude()+"";
        }

        customerList = new ArrayList<>();

        // The progress dialog is shown on every call here, unlike the counted delete and update
        // paths.
        ShowCustomDialog("Мэдээллийг хадгалж байна ...");
        if (handler == null) handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {

                ISetting service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> postParam = new ArrayMap<String, Object>();

                postParam.put("name", name);
                postParam.put("phone", phone);
                postParam.put("userKey", GetPrefKey());
                postParam.put("location", GetPrefLocKey());
                postParam.put("key", "");
                postParam.put("customerKey", customerKey);
                postParam.put("latitude", _latitude);
                postParam.put("longitude", _longitude);
                postParam.put("deviceId", GetDeviceId());

                final Call<CustomerInfoResponse> call = service.addCustomerInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(postParam)).toString()));

                call.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {

                        if (response.errorBody() != null) {
                            try {
                                String errString = response.errorBody().string();
                                if (errString.startsWith("ClientError")) {
                                    OrderDetailActivity.this.ShowLoginActivity(errString.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The reload runs whether or not the server accepted the new contact, so
                        // the dialog always reopens with the server's current list.
                        OrderDetailActivity.this.Hide();
                        OrderDetailActivity.this.getCustomerInfo();

                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        OrderDetailActivity.this.Hide();
                        OrderDetailActivity.this.getCustomerInfo();
                    }
                });


            }
        }, 1000);

    }

    /**
     * Builds the contact dialog, which has three panes inside one Dialog. The main list has two
     * button bars: bot1 holds add and back, and bot2 holds delete and edit once an entry is
     * long-pressed. The add/edit form has its own save and back buttons, and q2 asks the user to
     * confirm a delete. Picks are stored on the CustomerInfo objects in infoList and drawn by the
     * adapter.
     */
    public void showCustomerInfo(final List<CustomerInfo> infoList) {
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.customer_info);
        dialog.setTitle("");

        final Button main_add = (Button) dialog.findViewById(R.id.customer_info_main_add);
        final Button main_back = (Button) dialog.findViewById(R.id.customer_info_main_back);

        final LinearLayout main_bot1 = (LinearLayout) dialog.findViewById(R.id.customer_info_main_bot1);
        final LinearLayout main_bot2 = (LinearLayout) dialog.findViewById(R.id.customer_info_main_bot2);

        final Button main_btn1 = (Button) dialog.findViewById(R.id.customer_info_main_btn1); // del
        final Button main_btn2 = (Button) dialog.findViewById(R.id.customer_info_main_btn2); // edit

        final LinearLayout add = (LinearLayout) dialog.findViewById(R.id.customer_info_add); // add page

        final EditText add_name = (EditText) dialog.findViewById(R.id.customer_info_add_name);
        final EditText add_phone = (EditText) dialog.findViewById(R.id.customer_info_add_number);

        final Button add_save = (Button) dialog.findViewById(R.id.customer_info_add_btn1);
        final Button add_back = (Button) dialog.findViewById(R.id.customer_info_add_btn2);

        final TextView add_alert = (TextView) dialog.findViewById(R.id.customer_info_add_alert);

        final LinearLayout q2 = (LinearLayout) dialog.findViewById(R.id.customer_info_q2);
        final Button q2_del   = (Button) dialog.findViewById(R.id.customer_info_q2_del);
        final Button q2_back  = (Button) dialog.findViewById(R.id.customer_info_q2_back);

        final LinearLayout main_lin = (LinearLayout) dialog.findViewById(R.id.customer_info_main);
        // The dialog starts on the main list with the add/back bar showing and nothing picked.
        main_bot1.setVisibility(View.VISIBLE);
        main_bot2.setVisibility(View.GONE);
        main_lin.setVisibility(View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.customer_info_main_view);

        final CustomerInfoAdapter mAdapter = new CustomerInfoAdapter(infoList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // the divider takes its context from the activity's order list
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(this.recyclerView.getContext(),
                ((LinearLayoutManager) mLayoutManager).getOrientation());

        recyclerView.addItemDecoration(horizontalDecoration);

        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(), recyclerView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {

                // A tap calls the entry's phone number. If CALL_PHONE is not yet granted, the
                // permission is requested with request code 1 and this tap places no call.
                CustomerInfo item = infoList.get(position);

                if (item != null && item.getPhone() != null) {

                    String phone = "tel:" + item.getPhone();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(phone));

                    if (ContextCompat.checkSelfPermission(OrderDetailActivity.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OrderDetailActivity.this,new String[]{Manifest.permission.CALL_PHONE},1);
                    } else {
                        startActivity(intent);
                    }

                }

            }

            @Override
            public void onLongClick(View view, int position) {

                // A long press picks the entry and switches to the delete/edit bar. main_add is
                // relabelled so that it now clears the picks. Several long presses can pick
                // several entries.
                main_bot1.setVisibility(View.GONE);
                main_bot2.setVisibility(View.VISIBLE);
                main_add.setText("Буцах");

                CustomerInfo item = infoList.get(position);

                item.setPicked(true);
                infoList.set(position, item);

                mAdapter.notifyDataSetChanged();
            }
        }));

        main_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                add_alert.setText("");

                // main_add has two roles. When the delete/edit bar is showing (bot1 hidden), it
                // clears every pick and restores the add label. Otherwise it opens an empty form
                // in add mode.
                if (main_bot1.getVisibility() == View.GONE) {
                    main_bot1.setVisibility(View.VISIBLE);
                    main_bot2.setVisibility(View.GONE);
                    main_add.setText("Нэмэх");

                    if (infoList != null && infoList.size() > 0) {

                        for (int i=0; i < infoList.size(); i++) {

                            CustomerInfo item = infoList.get(i);

                            item.setPicked(false);
                            infoList.set(i, item);

                        }

                        mAdapter.notifyDataSetChanged();

                    }

                } else {
                    main_lin.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                    // The save button's label is what later picks add or edit, so this label must
                    // match the one add_save compares against.
                    add_save.setText("Нэмэх");
                    add_name.setText("");
                    add_phone.setText("");
                }

            }
        });

        main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        main_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete asks first: the list and the form hide and the q2 confirm pane shows.
                main_lin.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
                q2.setVisibility(View.VISIBLE);
            }
        });

        main_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                main_lin.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                // Sets the form to edit mode with the other label, so add_save takes the update
                // path.
                add_save.setText("Хадгалах");
                add_alert.setText("");

                if (infoList != null && infoList.size() > 0) {

                    for (int i=0; i < infoList.size(); i++) {

                        CustomerInfo item = infoList.get(i);

                        if (item != null && item.isPicked()) {

                            // With several picks the form holds the first picked entry.
                            add_name.setText(item.getName());
                            add_phone.setText(item.getPhone());
                            break;

                        }

                    }

                }

            }
        });

        add_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both fields must be non-empty. If either is blank, the form stays open and shows
                // an alert.
                if (add_name.getText().toString() == null || add_name.getText().toString().isEmpty() ||
                    add_phone.getText().toString() == null || add_phone.getText().toString().isEmpty()) {
                    add_alert.setText("Талбаруудыг бөглөнө үү ");
                } else {

                    // The mode comes from the save button's label. The label set by main_add means
                    // add; any other label means update of the first picked entry.
                    if (add_save.getText().toString() != null && add_save.getText().toString().equals("Нэмэх")) {
                        dialog.dismiss();
                        OrderDetailActivity.this.addCustomerInfo(add_name.getText().toString(), add_phone.getText().toString());
                    } else {

                        if (infoList != null && infoList.size() > 0) {

                            for (int i=0; i < infoList.size(); i++) {

                                CustomerInfo item = infoList.get(i);

                                if (item != null && item.isPicked()) {
                                    dialog.dismiss();
                                    // Only the first picked entry, the one shown in the form, is
                                    // saved; its reload reopens the customer dialog.
                                    OrderDetailActivity.this.updateCustomerInfo(item.getPkey() + "", add_name.getText().toString() + "", add_phone.getText().toString() + "");
                                    break;
                                }

                            }

                        }
                    }

                }

            }
        });

        // Leaves the form without saving. It returns to the main list with the add bar and clears
        // every pick.
        add_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                main_lin.setVisibility(View.VISIBLE);
                main_add.setText("Нэмэх");
                main_bot1.setVisibility(View.VISIBLE);
                main_bot2.setVisibility(View.GONE);
                add.setVisibility(View.GONE);

                if (infoList != null && infoList.size() > 0) {

                    for (int i=0; i < infoList.size(); i++) {

                        CustomerInfo item = infoList.get(i);

                        item.setPicked(false);
                        infoList.set(i, item);

                    }

                    mAdapter.notifyDataSetChanged();

                }

            }
        });

        // Keeps the dialog's panes consistent before it is dismissed. Each picked entry triggers
        // one delCustomerInfo call, and the pending counter groups them.
        q2_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                main_lin.setVisibility(View.VISIBLE);
                main_bot1.setVisibility(View.VISIBLE);
                main_bot2.setVisibility(View.GONE);
                main_add.setText("Нэмэх");
                q2.setVisibility(View.GONE);

                if (infoList != null && infoList.size() > 0) {

                    for (int i=0; i < infoList.size(); i++) {

                        CustomerInfo item = infoList.get(i);

                        if (item != null && item.isPicked()) {
                            dialog.dismiss();
                            // Each picked entry is deleted in its own request. The last delete to
                            // finish reloads the list.
                            OrderDetailActivity.this.delCustomerInfo(item.getPkey() + "", item.getName(), item.getPhone());
                        }

                    }

                }

            }
        });

        // Cancels the delete: it hides q2, returns to the main list and clears the picks.
        q2_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                main_lin.setVisibility(View.VISIBLE);
                main_bot1.setVisibility(View.VISIBLE);
                main_bot2.setVisibility(View.GONE);
                main_add.setText("Нэмэх");
                q2.setVisibility(View.GONE);

                if (infoList != null && infoList.size() > 0) {

                    for (int i=0; i < infoList.size(); i++) {

                        CustomerInfo item = infoList.get(i);

                        if (item != null && item.isPicked()) {

                            item.setPicked(false);
                            infoList.set(i, item);

                        }

                    }

                    mAdapter.notifyDataSetChanged();

                }

            }
        });

        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // The dialog takes 90% of the screen width, using the same integer division as
        // showSourceItem. Width 1080 gives 108 * 9 = 972 px.
        dialog.getWindow().setLayout(width / 10 * 9, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks ConnectionReceiver for the current state. The listener callback below does nothing, so
     * this is read only when a request is about to be sent.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Does nothing; connection changes do not trigger a reload.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

}
