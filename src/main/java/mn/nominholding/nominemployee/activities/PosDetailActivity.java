/*
 * Shows the detail of one sale. The header text comes from the intent extras, and the sale's line
 * items are fetched from the server once the device is online, location permission is granted and
 * a GPS fix is available. onCreate fills the header and binds the shared itemList to the adapter,
 * then calls PrepareItem. PrepareItem sends the request, and its callback appends rows to
 * itemList, recomputes the totals from quantity × price and refreshes the adapter.
 * onRequestPermissionsResult runs PrepareItem again when location permission is granted while no
 * rows have been loaded yet.
 */
package mn.nominholding.nominemployee.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.RecyclerTouchListenerWithSwipe;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.PosDetailAdapter;
import mn.nominholding.nominemployee.interfaces.IPos;
import mn.nominholding.nominemployee.models.pos.SalesDetailItem;
import mn.nominholding.nominemployee.models.pos.SalesDetailResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PosDetailActivity extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener {
    LinearLayout loader;
    private Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * This is the same list instance handed to PosDetailAdapter, so rows appended in the response
     * callback appear once notifyDataSetChanged runs. Its emptiness also tells
     * onRequestPermissionsResult whether a load has already succeeded.
     */
    List<SalesDetailItem> itemList = new ArrayList<>();
    private PosDetailAdapter mAdapter;
    TextView detail_ref, detail_amount, detail_qty, detail_customer;
    RecyclerTouchListenerWithSwipe touchListener;
    Button btn;
    /**
     * These default to empty strings and are overwritten only when the intent carries extras.
     */
    String pkey = "";
    String qty = "";
    String customer = "";
    String amount = "";
    String ref = "";
    GPSTracker gps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_detail);
        // When the activity is started without extras, the header shows the empty defaults, for
        // example "#" for the reference.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pkey = extras.getString("pkey");
            qty = extras.getString("qty");
            amount = extras.getString("amount");
            ref = extras.getString("ref");
            customer = extras.getString("customer");
        }

        toolbar = findViewById(R.id.toolbarMobileSalesDetail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The qualified super call reaches SuperActivity's onBackPressed from inside the anonymous
        // listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PosDetailActivity.super.onBackPressed();
            }
        });
        loader = findViewById(R.id.mobile_sales_detail_load);
        // The loader is visible from here until PrepareItem reaches one of its end paths, each of
        // which sets it to GONE.
        loader.setVisibility(View.VISIBLE);
        detail_ref = findViewById(R.id.mobile_sales_detail_ref);
        detail_amount = findViewById(R.id.mobile_sales_detail_amount);
        detail_customer = findViewById(R.id.mobile_sales_detail_customer);
        detail_qty = findViewById(R.id.mobile_sales_detail_qty);
        // These header values are only provisional; a successful response replaces the amount and
        // quantity with totals computed from the rows.
        detail_ref.setText("#" + ref);
        detail_amount.setText("Нийт дүн: " + amount);
        detail_customer.setText(customer);
        detail_qty.setText("Нийт тоо: " + qty);
        recyclerView = findViewById(R.id.mobile_sales_detail_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new PosDetailAdapter(this, itemList);
        recyclerView.setAdapter(mAdapter);
        touchListener = new RecyclerTouchListenerWithSwipe(this, recyclerView);

        btn = findViewById(R.id.mobile_sales_detail_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PosDetailActivity.super.onBackPressed();
            }
        });
        // Starts the first load. If permission is not yet granted, the retry comes through
        // onRequestPermissionsResult.
        PrepareItem();
    }

    private boolean checkConnection() {
        // Delegates to the static connectivity flag held by ConnectionReceiver.
        return ConnectionReceiver.isConnected();
    }

    /**
     * Passes through a chain of gates in order: connectivity, location permission, GPS
     * availability and a non-zero fix. Only after all of them does it enqueue the asynchronous
     * request. Every failing gate hides the loader, and some also show a toast or the GPS settings
     * alert.
     */
    public void PrepareItem() {
        if (checkConnection()) {
            try {
                // GrantLocation comes from SuperActivity. When it returns false, no request is
                // sent, and the load is left to onRequestPermissionsResult.
                boolean gpsGranted = GrantLocation();
                if (gpsGranted) {
                    gps = new GPSTracker(getBaseContext(), PosDetailActivity.this);
                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        // An exact 0.0/0.0 position is treated as "no fix yet", so the user is
                        // sent to the location settings instead of the coordinates being sent.
                        if (latitude == 0.0 && longitude == 0.0) {
                            loader.setVisibility(View.GONE);
                            gps.showSettingsAlert();
                        } else {
                            IPos iPos = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IPos.class);
                            // The body always asks for the first page, with weekday 0. The
                            // coordinates are sent as strings, so a latitude of 47.9 becomes
                            // "47.9".
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("key","MobileSalesDetail");
                            jsonParams.put("pkey",pkey);
                            jsonParams.put("page",0);
                            jsonParams.put("location",GetPrefLocKey());
                            jsonParams.put("weekday",0);
                            jsonParams.put("userKey",GetPrefKey());
                            jsonParams.put("latitude","" + latitude);
                            jsonParams.put("longitude","" + longitude);
                            jsonParams.put("deviceId",GetDeviceId());
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                    (new JSONObject(jsonParams)).toString());

                            Call<SalesDetailResponse> call = iPos.getSalesDetail(body);
                            // Logs the resolved request URL at the highest log priority.
                            Log.wtf("URL Called", call.request().url() + "");
                            call.enqueue(new Callback<SalesDetailResponse>() {
                                @Override
                                public void onResponse(Call<SalesDetailResponse> call, Response<SalesDetailResponse> response) {

                                    // A server error whose text starts with "ClientError" is split
                                    // on ';', and the second field is passed to ShowLoginActivity.
                                    // For example, "ClientError;x" passes "x". Reading the error
                                    // body consumes it.
                                    if(response.errorBody() != null){
                                        try {
                                            String errorMessage = response.errorBody().string();
                                            if(errorMessage.startsWith("ClientError")){
                                                String[] resultSymbol = errorMessage.split(";");
                                                ShowLoginActivity(resultSymbol[1]);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                        if (response != null && response.body() != null) {
                                            String responseCode = response.body().getMessage();

                                            // The "OutLocation" message means the server rejected
                                            // the position, so only the alert toast is shown and
                                            // no rows are added.
                                            if (responseCode != null && responseCode.equals("OutLocation")) {
                                                ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                            } else {
                                                List<SalesDetailItem> items = response.body().getList();
                                                if (items != null && items.size() > 0) {
                                                    // These locals shadow the amount and qty fields, so
                                                    // the header totals are rebuilt from the rows alone.
                                                    Double amount = 0.0;
                                                    Double qty = 0.0;
                                                    for (int i = 0; i < items.size(); i++) {
                                                        // Each response row is copied field by field into a
                                                        // new item before it is added to the shared list.
                                                        SalesDetailItem item = new SalesDetailItem();
                                                        item.setBarcode(items.get(i).getBarcode());
                                                        item.setName(items.get(i).getName());
                                                        item.setPrice(items.get(i).getPrice());
                                                        item.setQty(items.get(i).getQty());
                                                        item.setAmount(items.get(i).getAmount());
                                                        item.setCustomer(items.get(i).getCustomer());
                                                        // The total uses quantity × price rather than the
                                                        // row's own amount. For example, qty "2" at price
                                                        // "1500" adds 3000. A row whose numbers fail to
                                                        // parse is still listed but adds nothing to either
                                                        // total.
                                                        try {
                                                            Double itemQty = Double.parseDouble(items.get(i).getQty());
                                                            Double itemAmount = itemQty * Double.parseDouble(items.get(i).getPrice());
                                                            qty += itemQty;
                                                            amount += itemAmount;
                                                        } catch (Exception e) {
                                                        }
                                                        itemList.add(item);
                                                    }

                                                    // This replaces the labelled header text with the
                                                    // bare figure, using the default locale and two
                                                    // decimals, so 3000.0 becomes "3000.00".
                                                    detail_amount.setText(String.format("%.2f", amount) );
                                                    // The count shown is the summed quantity of the rows.
                                                    detail_qty.setText("" + qty);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    // Runs after every response, including error responses and
                                    // responses with an empty list.
                                    loader.setVisibility(View.GONE);
                                }
                                @Override
                                public void onFailure(Call<SalesDetailResponse> call, Throwable t) {
                                    // A transport failure only hides the loader; no message is
                                    // shown.
                                    loader.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        loader.setVisibility(View.GONE);
                        gps.showSettingsAlert();
                    }
                }else{
                    loader.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception thrown while setting up the request is shown as a toast; a null
                // message appears as "null".
                ShowAlertToast(e.getMessage() + "");
                loader.setVisibility(View.GONE);
            }
        } else {
            // With no connection, a fixed alert toast is shown and no request is made.
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            loader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Only the first grant result is checked, and the request code is ignored. The reload runs
     * only while itemList is empty, so a later grant cannot append the same rows twice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && itemList.isEmpty()) {
            loader.setVisibility(View.VISIBLE);
            PrepareItem();
        }
    }
}
