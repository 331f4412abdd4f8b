/*
 * Shows the line items of one refund, or of a notification when the "control" extra is "2", and
 * lets the user look up and edit the customer's contacts. onCreate reads the intent extras, binds
 * the adapter to itemList and calls prepareData. prepareData checks the connection, location
 * permission and a GPS fix, then posts a JSON request; a successful reply fills itemList, and
 * SumQty and SumSku write the totals. Tapping the customer name runs getCustomerInfo, which
 * fetches contacts after a one-second delay and opens showCustomerInfo. The add, update and delete
 * calls send their request and then run getCustomerInfo again to reopen the dialog, with
 * pendingCustomerRequests grouping overlapping deletes and updates.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.CustomerInfoAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.adapters.RefundDetailAdapter;
import mn.nominholding.nominemployee.interfaces.IRefund;
import mn.nominholding.nominemployee.interfaces.ISetting;
import mn.nominholding.nominemployee.models.RefundDetailItem;
import mn.nominholding.nominemployee.models.RefundDetailResponse;
import mn.nominholding.nominemployee.models.customer.CustomerInfo;
import mn.nominholding.nominemployee.models.customer.CustomerInfoResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements the connection listener, but its callback does nothing. The connection is checked
 * only once, when prepareData starts.
 */
public class RefundDetailActivity extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener {
    /**
     * These four values come from the intent extras "name", "customerKey", "ref" and "key". They
     * stay null when the activity is started without extras.
     */
    private String CustomerName;
    private String CustomerKey;
    private String refundKey;
    private String refundRef;

    /**
     * Created on first use by the contact methods to delay their requests. onDestroy clears it.
     */
    private Handler handler;
    private RecyclerView recyclerView;
    /**
     * The adapter gets this list instance in onCreate. The success path of prepareData clears and
     * refills it in place, then notifies the adapter.
     */
    private List<RefundDetailItem> itemList = new ArrayList<>();
    private RefundDetailAdapter mAdapter;

    private Toolbar toolbar;
    private TextView title, ref, name, qty, sku;
    private Button btn;
    private LinearLayout loader;
    /**
     * Passed to the adapter and used to pick the title. Only the value "2" selects the
     * notification title.
     */
    private String control;

    /**
     * Replaced by a new tracker on every prepareData and contact call. Nothing reuses a tracker
     * across calls.
     */
    GPSTracker gps;
    /**
     * Settings keys that delCustomerInfo reads directly, with "0" as the default.
     */
    private static final String PREF_PKEY = "Pkey";
    private static final String PREF_LOCKEY = "LocationKey";
    /**
     * Coordinates sent with contact requests, stored as text. If the tracker cannot get a
     * location, the values from the last successful read are kept, starting at "0.0".
     */
    private String _latitude = "0.0", _longitude = "0.0", _device;
    /**
     * Reset to a fresh list by every contact call. The getCustomerInfo reply fills it, and the
     * list is handed to the dialog.
     */
    private List<CustomerInfo> customerList = new ArrayList<>();
    private String userKey = "0";
    /**
     * Counts delete and update requests that have been queued but not yet answered. The progress
     * dialog opens on the 0 to 1 step and the last reply (1 to 0) hides it and reloads. For
     * example, deleting three picked contacts raises the count to 3 while showing the progress
     * dialog once. The replies bring it to 2, 1, 0, and only the last one reloads.
     */
    private int pendingCustomerRequests = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);

        // getExtras returns null when the intent has no extras, so the guard leaves all five
        // fields null instead of throwing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            CustomerName = bundle.getString("name");
            CustomerKey = bundle.getString("customerKey");
            refundRef = bundle.getString("ref");
            refundKey = bundle.getString("key");
            control = bundle.getString("control");
        }

        title = findViewById(R.id.refund_detail_title);
        // Putting the null check first avoids an exception when the "control" extra is missing.
        if (control != null && control.equals("2")) {
            title.setText("Мэдэгдлийн дэлгэрэнгүй");
        } else {
            title.setText("Буцаалтын дэлгэрэнгүй");
        }

        // Toolbar
        toolbar = findViewById(R.id.refund_detail_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is not null here.
        // Its own title is hidden because the layout's TextView shows the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both the toolbar's up arrow and the bottom button act as the system back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loader = findViewById(R.id.refund_detail_loader);
        name = findViewById(R.id.refund_detail_name);
        // Tapping the customer name starts the contact lookup, which opens the contact dialog when
        // it finishes.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCustomerInfo();
            }
        });
        ref = findViewById(R.id.refund_detail_ref);

        name.setText(CustomerName);
        // The reference is shown with a leading "#". Because of string concatenation, a missing
        // extra shows as "#null".
        ref.setText("#" + refundRef);

        sku = findViewById(R.id.refund_detail_sku);
        // Both totals start blank. SumQty and SumSku fill them once a reply or failure arrives.
        sku.setText("");
        qty = findViewById(R.id.refund_detail_qty);
        qty.setText("");

        btn = findViewById(R.id.refund_detail_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        recyclerView = findViewById(R.id.refund_detail_view);
        // The adapter keeps both the item list and the control value, so rows can render
        // differently for the two modes.
        mAdapter = new RefundDetailAdapter(itemList, control);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider uses the layout manager's orientation, which is vertical for the default
        // LinearLayoutManager.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) mLayoutManager).getOrientation()));
        recyclerView.setAdapter(mAdapter);

        // Loads the items once on creation. onResume does not reload them.
        prepareData();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes any contact request still waiting out its one-second delay, so it does not run
        // after destroy. Calls already queued with Retrofit are not cancelled here.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Gates the refund request behind four checks: connection, location permission
     * (GrantLocation), GPS availability and a non-zero fix. Each failed gate hides the loader.
     * Only the connection failure shows a toast; the GPS gates show the tracker's settings alert.
     */
    public void prepareData() {
        if (checkConnection()) {
            try {
                if (GrantLocation()) {

                    // The tracker takes both the base context and this activity. The activity is
                    // what its settings alert is shown from.
                    gps = new GPSTracker(getBaseContext(), this);
                    // check if GPS enabled
                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();

                        // A fix of exactly 0,0 is treated as no location yet, so the settings
                        // alert is shown instead of sending the request.
                        if (latitude == 0 && longitude == 0) {
                            gps.showSettingsAlert();
                            loader.setVisibility(View.GONE);
                        } else {
                            loader.setVisibility(View.VISIBLE);

                            // Clearing first means a repeated call does not append duplicates to
                            // the rows already shown.
                            if (itemList != null && itemList.size() > 0) {
                                itemList.clear();
                            }

                            Retrofit retrofit = RetrofitInstance.getRetrofitInstance(GetJWT());
                            IRefund service = retrofit.create(IRefund.class);

                            // The request body is a flat JSON object. The refund key goes under
                            // "pkey", page and weekday are fixed at 0, and the coordinates are
                            // sent as decimal strings.
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("key", "RefundDetailv2");
                            jsonParams.put("pkey", refundKey);
                            jsonParams.put("page", 0);
                            jsonParams.put("location", GetPrefLocKey());
                            jsonParams.put("weekday", 0);
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("latitude", "" + latitude);
                            jsonParams.put("longitude", "" + longitude);
                            jsonParams.put("deviceId", GetDeviceId());
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(jsonParams).toString());

                            Call<RefundDetailResponse> call = service.getRefundDetail(requestBody);
                            // Logs the endpoint URL at the highest log level.
                            Log.wtf("URL Called", call.request().url() + "");
                            call.enqueue(new Callback<RefundDetailResponse>() {
                                @Override
                                public void onResponse(Call<RefundDetailResponse> call, Response<RefundDetailResponse> response) {
                                    // An error body that starts with "ClientError" carries a
                                    // message after the first ";". That message is passed to
                                    // ShowLoginActivity. For example, "ClientError;text" passes
                                    // "text". Other error bodies are read and ignored.
                                    if (response.errorBody() != null) {
                                        try {
                                            String errorString = response.errorBody().string();
                                            if (errorString.startsWith("ClientError")) {
                                                ShowLoginActivity(errorString.split(";")[1]);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Rows are filled only when the body's message is exactly
                                    // "success". "OutLocation" gets a fixed out-of-area toast, and
                                    // any other non-null message is shown as it is.
                                    if (response != null && response.body() != null && response.isSuccessful()) {
                                        if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                            // Each row is copied into a new model, carrying over
                                            // only name, barcode, id, qty and reason. A success
                                            // reply with an empty list leaves the list cleared but
                                            // does not notify the adapter or update the totals.
                                            List<RefundDetailItem> obj = response.body().getResultData();
                                            if (obj != null && obj.size() > 0) {
                                                for (int i = 0; i < obj.size(); i++) {
                                                    RefundDetailItem model = new RefundDetailItem();
                                                    model.setName(obj.get(i).getName());
                                                    model.setBarcode(obj.get(i).getBarcode());
                                                    model.setId(obj.get(i).getId());
                                                    model.setQty(obj.get(i).getQty());
                                                    model.setReason(obj.get(i).getReason());
                                                    itemList.add(model);
                                                }


                                                // Totals are recomputed only after all rows are
                                                // added, so they always match the new list.
                                                SumQty();
                                                SumSku();


                                                mAdapter.notifyDataSetChanged();
                                            }
                                        } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                            ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                                        } else if (response.body().getMessage() != null) {
                                            ShowAlertToast("" + response.body().getMessage());
                                        }
                                    }

                                    // Every reply hides the loader, whether it succeeded, failed
                                    // or had no body.
                                    loader.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(Call<RefundDetailResponse> call, Throwable t) {
                                    ShowAlertToast("" + t.getMessage());

                                    // On failure the field is replaced with a new, empty list, so
                                    // both totals show zero.
                                    itemList = new ArrayList<>();
                                    SumQty();
                                    SumSku();

                                    loader.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        gps.showSettingsAlert();
                        loader.setVisibility(View.GONE);
                    }
                } else {
                    loader.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                loader.setVisibility(View.GONE);
                ShowAlertToast("" + e.getMessage());
            }
        } else {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            loader.setVisibility(View.GONE);
        }


    }

    /**
     * Adds up getQty over all rows and formats the sum with two decimals in the default locale. An
     * item whose quantity read throws adds nothing. For example, rows with 2 and 1.5 show "Нийт:
     * 3.50", while an empty list shows "Нийт: 0" with no decimals.
     */
    public void SumQty() {
        if (itemList != null && itemList.size() > 0) {
            Double suma = 0.0;
            for (int i = 0; i < itemList.size(); i++) {
                try {
                    suma += itemList.get(i).getQty();
                } catch (Exception e) {
                    suma += 0;
                }
            }
            qty.setText("Нийт: " + String.format("%.2f", suma));
        } else {
            qty.setText("Нийт: " + 0);
        }
    }

    /**
     * Counts rows, not distinct barcodes. Three rows show "SKU: 3" even if two share a barcode.
     */
    public void SumSku() {
        if (itemList != null && itemList.size() > 0) {
            String val = "SKU: " + itemList.size();
            sku.setText(val);
        } else {
            sku.setText("SKU: 0");
        }
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Reads the receiver's static state, not a fresh system query.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }



    //<editor-fold desc="Handle Customer Infomation">

    public void getCustomerInfo() {
        // Fresh coordinates are used only when the tracker can get a location. Otherwise the last
        // stored strings are sent.
        gps = new GPSTracker(this, this);
        if (gps.canGetLocation()) {
            _latitude = gps.getLatitude() + "";
            _longitude = gps.getLongitude() + "";
        }


        // A new list per call means the dialog opened from this reply never shares rows with an
        // earlier dialog.
        customerList = new ArrayList<>();
        ShowCustomDialog("Харилцагчийн мэдээлэл татаж байна ...");
        if (handler == null) handler = new Handler();
        // The request is built and queued after a 1000 ms delay, during which the progress dialog
        // stays visible. Empty name, phone and key with the customer key ask for all of that
        // customer's contacts.
        handler.postDelayed(new Runnable() {
            public void run() {
                Retrofit retrofit = RetrofitInstance.getRetrofitInstance(GetJWT());
                ISetting service = retrofit.create(ISetting.class);

                Map<String, Object> jsonParams = new ArrayMap<>();
                jsonParams.put("name", "");
                jsonParams.put("phone", "");
                jsonParams.put("userKey", GetPrefKey());
                jsonParams.put("location", GetPrefLocKey());
                jsonParams.put("key", "");
                jsonParams.put("customerKey", CustomerKey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(jsonParams).toString());

                Call<CustomerInfoResponse> call = service.getCustomerInfo(requestBody);
                call.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {
                        if (response.errorBody() != null) {
                            try {
                                String errorString = response.errorBody().string();
                                if (errorString.startsWith("ClientError")) {
                                    ShowLoginActivity(errorString.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        Log.wtf("customer info -------------> ", "" + response.body());
                        // Unlike the refund request, isSuccessful is not checked here. Any reply
                        // with a body is parsed, and only pkey, name and phone are copied.
                        if (response != null && response.body() != null) {
                            Log.wtf("customer info -------------> ", "" + response.body());
                            List<CustomerInfo> obj = response.body().getResultData();
                            if (obj != null && obj.size() > 0) {
                                for (int i = 0; i < obj.size(); i++) {
                                    CustomerInfo model = new CustomerInfo();
                                    model.setPkey(obj.get(i).getPkey());
                                    model.setName(obj.get(i).getName());
                                    model.setPhone(obj.get(i).getPhone());
                                    customerList.add(model);
                                }
                            }
                        }
                        // The contact dialog opens after every reply, including an error with no
                        // body, in which case it shows an empty list. A network failure only hides
                        // the progress dialog and opens nothing.
                        showCustomerInfo(customerList);
                        Hide();
                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        Hide();
                    }
                });

            }
        }, 1000);
    }

    /**
     * Deletes a contact, then, once no other contact delete or update is pending, reloads and
     * reopens the contact dialog whether the call succeeds or fails. The user and location keys
     * are read straight from settings, defaulting to "0".
     */
    public void delCustomerInfo(final String key, final String name, final String phone) {
        gps = new GPSTracker(this, this);
        if (gps.canGetLocation()) {
            _latitude = gps.getLatitude() + "";
            _longitude = gps.getLongitude() + "";
        }

        customerList = new ArrayList<>();
        // Only the first request in a batch opens the progress dialog, so several deletes from one
        // confirm show it once.
        if (pendingCustomerRequests++ == 0) {
            ShowCustomDialog("Мэдээллийг устгаж байна ...");
        }
        if (handler == null) handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Retrofit retrofit = RetrofitInstance.getRetrofitInstance(GetJWT());
                ISetting service = retrofit.create(ISetting.class);

                Map<String, Object> jsonParams = new ArrayMap<>();
                jsonParams.put("name", name);
                jsonParams.put("phone", phone);
                // Unlike the other contact calls, the user and location keys come straight from
                // settings, not from GetPrefKey and GetPrefLocKey.
                jsonParams.put("userKey", settings.getString(PREF_PKEY, "0"));
                jsonParams.put("location", settings.getString(PREF_LOCKEY, "0"));
                jsonParams.put("key", key);
                jsonParams.put("customerKey", CustomerKey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(jsonParams).toString());
                Call<CustomerInfoResponse> call = service.delCustomerInfo(requestBody);
                call.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {

                        if (response.errorBody() != null) {
                            try {
                                String errorString = response.errorBody().string();
                                if (errorString.startsWith("ClientError")) {
                                    ShowLoginActivity(errorString.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The reply is otherwise ignored. Success and failure both count down, so
                        // the list reloads even if the delete was refused.
                        if (--pendingCustomerRequests == 0) {
                            Hide();
                            getCustomerInfo();
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        if (--pendingCustomerRequests == 0) {
                            Hide();
                            getCustomerInfo();
                        }
                    }
                });

            }
        }, 1000);
    }

    /**
     * Updates the contact with the given key, then, once no other contact delete or update is
     * pending, reloads and reopens the contact dialog on either outcome.
     */
    public void updateCustomerInfo(final String key, final String name, final String phone) {
        gps = new GPSTracker(this, this);
        if (gps.canGetLocation()) {
            _latitude = gps.getLatitude() + "";
            _longitude = gps.getLongitude() + "";
        }

        customerList = new ArrayList<>();
        // Shares the counter with the delete path, so an update that overlaps pending deletes
        // waits for all of them before reloading.
        if (pendingCustomerRequests++ == 0) {
            ShowCustomDialog("Мэдээллийг хадгалж байна ...");
        }
        if (handler == null) handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Retrofit retrofit = RetrofitInstance.getRetrofitInstance(GetJWT());
                ISetting service = retrofit.create(ISetting.class);

                Map<String, Object> jsonParams = new ArrayMap<>();
                jsonParams.put("name", name);
                jsonParams.put("phone", phone);
                jsonParams.put("userKey", GetPrefKey());
                jsonParams.put("location", GetPrefLocKey());
                jsonParams.put("key", key);
                jsonParams.put("customerKey", CustomerKey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(jsonParams).toString());
                Call<CustomerInfoResponse> call = service.updateCustomerInfo(requestBody);
                call.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {
                        if (response.errorBody() != null) {
                            try {
                                String errorString = response.errorBody().string();
                                if (errorString.startsWith("ClientError")) {
                                    ShowLoginActivity(errorString.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The update's own reply content is not checked. The reload afterwards is
                        // what shows whether the change took effect.
                        if (--pendingCustomerRequests == 0) {
                            Hide();
                            getCustomerInfo();
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        if (--pendingCustomerRequests == 0) {
                            Hide();
                            getCustomerInfo();
                        }
                    }
                });

            }
        }, 1000);
    }

    /**
     * Adds a contact with an empty key so the server treats it as new. This path does not touch
     * pendingCustomerRequests; it always opens its own progress dialog and reloads after its own
     * reply, on success or failure.
     */
    public void addCustomerInfo(final String name, final String phone) {
        gps = new GPSTracker(this, this);
        if (gps.canGetLocation()) {
            _latitude = gps.getLatitude() + "";
            _longitude = gps.getLongitude() + "";
        }

        customerList = new ArrayList<>();
        ShowCustomDialog("Мэдээллийг хадгалж байна ...");
        if (handler == null) handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Retrofit retrofit = RetrofitInstance.getRetrofitInstance(GetJWT());
                ISetting service = retrofit.create(ISetting.class);

                Map<String, Object> jsonParams = new ArrayMap<>();
                jsonParams.put("name", name);
                jsonParams.put("phone", phone);
                jsonParams.put("userKey", GetPrefKey());
                jsonParams.put("location", GetPrefLocKey());
                jsonParams.put("key", "");
                jsonParams.put("customerKey", CustomerKey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(jsonParams).toString());
                Call<CustomerInfoResponse> call = service.addCustomerInfo(requestBody);
                call.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {
                        if (response.errorBody() != null) {
                            try {
                                String errorString = response.errorBody().string();
                                if (errorString.startsWith("ClientError")) {
                                    ShowLoginActivity(errorString.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Hiding before reloading lets getCustomerInfo open its own progress
                        // dialog straight after.
                        Hide();
                        getCustomerInfo();
                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        Hide();
                        getCustomerInfo();
                    }
                });

            }
        }, 1000);
    }

    /**
     * Builds a dialog with three panels: the contact list, an add/edit form and a delete
     * confirmation. The picked flag on each CustomerInfo in info is the shared state between them.
     * Long press sets it, edit and delete act on it, and back or cancel clear it. Add, update and
     * delete each dismiss this dialog, and the reload afterwards opens a new one.
     */
    public void showCustomerInfo(final List<CustomerInfo> info) {
        final Dialog dialog = new Dialog(RefundDetailActivity.this);
        dialog.setContentView(R.layout.customer_info);
        dialog.setTitle("");

        //<editor-fold desc="VIEW">
        // LinearLayout Main
        final LinearLayout mainPanel = dialog.findViewById(R.id.customer_info_main);

        // Button Main Add
        final Button mainAddButton = dialog.findViewById(R.id.customer_info_main_add);


        // Button Back
        final Button backButton = dialog.findViewById(R.id.customer_info_main_back);

        // LinearLayout Main Bottom
        final LinearLayout mainBottom1 = dialog.findViewById(R.id.customer_info_main_bot1);
        final LinearLayout mainBottom2 = dialog.findViewById(R.id.customer_info_main_bot2);


        // Button Main Bottom
        final Button mainDeleteButton = dialog.findViewById(R.id.customer_info_main_btn1);
        final Button mainEditButton = dialog.findViewById(R.id.customer_info_main_btn2);

        // Add
        final LinearLayout addLayout = dialog.findViewById(R.id.customer_info_add);
        final EditText add_name = dialog.findViewById(R.id.customer_info_add_name);
        final EditText add_number = dialog.findViewById(R.id.customer_info_add_number);
        final Button addSaveButton = dialog.findViewById(R.id.customer_info_add_btn1);
        final Button addBackButton = dialog.findViewById(R.id.customer_info_add_btn2);

        final TextView add_alert = dialog.findViewById(R.id.customer_info_add_alert);

        // Delete
        final LinearLayout deleteLayout = dialog.findViewById(R.id.customer_info_q2);
        final Button confirmDeleteButton = dialog.findViewById(R.id.customer_info_q2_del);
        final Button cancelDeleteButton = dialog.findViewById(R.id.customer_info_q2_back);
        //</editor-fold>

        //<editor-fold desc="VIEW SHOW OR HIDE">
        mainBottom1.setVisibility(View.VISIBLE);
        // Normal mode shows the first bottom bar and hides the second, which holds the delete and
        // edit buttons. Picking a contact swaps them.
        mainBottom2.setVisibility(View.GONE);

        mainPanel.setVisibility(View.VISIBLE);
        //</editor-fold>

        //<editor-fold desc="RECYCLER VIEW">
        RecyclerView recyclerView = dialog.findViewById(R.id.customer_info_main_view);

        // The adapter renders the same info list the handlers below change, so flipping a picked
        // flag and notifying updates the rows.
        CustomerInfoAdapter mAdapter = new CustomerInfoAdapter(info);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider takes its theme from the activity's list, not the dialog's
        recyclerView.addItemDecoration(new DividerItemDecoration(RefundDetailActivity.this.recyclerView.getContext(), ((LinearLayoutManager) mLayoutManager).getOrientation()));
        recyclerView.setAdapter(mAdapter);
        // A tap calls the contact, and a long press marks it as picked. Repeated long presses can
        // pick several contacts.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                final CustomerInfo model = info.get(position);
                if (model != null && model.getPhone() != null) {
                    // ACTION_CALL needs the CALL_PHONE permission. When it is missing, this tap
                    // only requests it with request code 1 and does not place the call, so the
                    // user has to tap again.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + model.getPhone()));
                    if (ContextCompat.checkSelfPermission(RefundDetailActivity.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(RefundDetailActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                1);
                    } else {
                        startActivity(callIntent);
                    }
                }
            }

            @Override
            public void onLongClick(View view, final int position) {
                // Entering pick mode relabels the add button as a back button. Its click handler
                // reads mainBottom1's visibility to tell the two modes apart.
                mainBottom1.setVisibility(View.GONE);
                mainBottom2.setVisibility(View.VISIBLE);
                mainAddButton.setText("Буцах");

                final CustomerInfo model = info.get(position);

                model.setPicked(true);
                info.set(position, model);
                mAdapter.notifyDataSetChanged();
            }
        }));
        //</editor-fold>

        //<editor-fold desc="BUTTON PRESS">

        // Button Add Press
        mainAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                add_alert.setText("");

                // In pick mode this button clears every picked flag and returns to normal mode. In
                // normal mode it opens an empty form whose save label means add.
                if (mainBottom1.getVisibility() == View.GONE) {
                    mainBottom1.setVisibility(View.VISIBLE);
                    mainBottom2.setVisibility(View.GONE);
                    mainAddButton.setText("Нэмэх");

                    if (info != null && info.size() > 0) {
                        for (int i = 0; i < info.size(); i++) {
                            CustomerInfo model = info.get(i);
                            model.setPicked(false);
                            info.set(i, model);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The "Нэмэх" label on the save button is what the save handler reads to send
                    // an add and not an update.
                    mainPanel.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                    addSaveButton.setText("Нэмэх");

                    add_name.setText("");
                    add_number.setText("");
                }

            }
        });

        // Button Back Press
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Button Delete Press
        mainDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirmation even with nothing picked. Confirming then sends no
                // request and leaves the dialog open.
                mainPanel.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
        });

        // Button Edit Press
        mainEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPanel.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                // The save button's label is set to something other than the add label here, which
                // makes the save handler send an update.
                addSaveButton.setText("Хадгалах");
                add_alert.setText("");

                // If several contacts are picked, the first one in list order fills the form.
                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        CustomerInfo model = info.get(i);
                        if (model != null && model.isPicked()) {
                            add_name.setText(model.getName());
                            add_number.setText(model.getPhone());
                            break;
                        }
                    }
                }

            }
        });

        // Button Save Press
        addSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // toString never returns null, so only the empty checks matter. Both name and
                // phone must be non-empty, or the alert is shown and nothing is sent.
                if (add_name.getText().toString() == null || add_name.getText().toString().isEmpty() || add_number.getText().toString() == null || add_number.getText().toString().isEmpty()) {
                    add_alert.setText("Талбаруудыг бөглөнө үү ");
                } else {
                    // The save button's label doubles as the form's mode flag. The add path sets
                    // it to "Нэмэх" and this check sends an add. Any other label, as set by the
                    // edit path, sends an update for the picked contact. Renaming either label
                    // changes which request is sent.
                    if (addSaveButton.getText().toString() != null && addSaveButton.getText().toString().equals("Нэмэх")) {
                        dialog.dismiss();
                        addCustomerInfo(add_name.getText().toString(), add_number.getText().toString());
                    } else {
                        // One update request is sent for the first picked contact, the one whose
                        // name and phone fill the form.
                        if (info != null && info.size() > 0) {
                            for (int i = 0; i < info.size(); i++) {
                                CustomerInfo model = info.get(i);
                                if (model != null && model.isPicked()) {
                                    dialog.dismiss();
                                    // String concatenation turns a null pkey into the text "null".
                                    // The typed name and phone replace the contact's old values.
                                    updateCustomerInfo("" + model.getPkey(), "" + add_name.getText().toString(), "" + add_number.getText().toString());
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        });

        // Button Add Back Press
        addBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPanel.setVisibility(View.VISIBLE);
                mainAddButton.setText("Нэмэх");
                mainBottom1.setVisibility(View.VISIBLE);
                mainBottom2.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);

                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        CustomerInfo model = info.get(i);
                        model.setPicked(false);
                        info.set(i, model);
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

        // Button Confirm Delete Press
        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panels are reset before the requests are sent. If nothing was picked, the
                // user is back on the list and no request is made.
                mainPanel.setVisibility(View.VISIBLE);
                mainBottom1.setVisibility(View.VISIBLE);
                mainBottom2.setVisibility(View.GONE);
                mainAddButton.setText("Нэмэх");
                deleteLayout.setVisibility(View.GONE);

                // One delete request is sent for every picked contact. The last delete to finish
                // reloads the list and reopens the dialog.
                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        CustomerInfo model = info.get(i);
                        if (model != null && model.isPicked()) {
                            // Dismiss runs once per picked contact. Each delete bumps
                            // pendingCustomerRequests, so the picks from one confirm share a
                            // single progress dialog and a single reload.
                            dialog.dismiss();
                            delCustomerInfo("" + model.getPkey(), model.getName(), model.getPhone());
                        }
                    }
                }
            }
        });

        // Button Cancel Delete Press
        cancelDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPanel.setVisibility(View.VISIBLE);
                mainBottom1.setVisibility(View.VISIBLE);
                mainBottom2.setVisibility(View.GONE);
                mainAddButton.setText("Нэмэх");
                deleteLayout.setVisibility(View.GONE);

                // Clears only the picked flags and leaves the list unchanged, then redraws so the
                // highlight goes away.
                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        CustomerInfo model = info.get(i);
                        if (model != null && model.isPicked()) {
                            model.setPicked(false);
                            info.set(i, model);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
        //</editor-fold>

        //<editor-fold desc="DIALOG SET">
        dialog.show();

        // The width is 90 % of the screen, using integer division first. For example, 1080 px
        // gives 108 × 9 = 972 px. The height follows the content.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = (displayMetrics.widthPixels / 10) * 9;

        // The layout is set after show, because the window is sized for its content by the time
        // show returns.
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        //</editor-fold>
    }
    //</editor-fold>


}
