/*
 * Shows the lines of one purchase or purchase-refund document, chosen by the "type" extra ("1" or
 * "2"), and lets the user either open StoreKeeperActivity with those lines or confirm a
 * pre-request on the server. onCreate reads the intent extras, builds the views and an adapter
 * over the shared itemList, then calls PrepareItem. PrepareItem checks connectivity, location
 * permission and a GPS fix before it posts the detail request. The response fills itemList, the
 * three totals and the visibility of the edit bar. The loader view stays visible while a request
 * is pending and is hidden when a check fails or the callback finishes.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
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
import mn.nominholding.nominemployee.adapters.PurchaseDetailAdapter;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.models.store.ItemInfo;
import mn.nominholding.nominemployee.models.store.PurchaseDetailResponse;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseDetailActivity extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener {

    /**
     * type picks purchase ("1") or refund ("2"); key names the document and is sent as "pkey" or
     * "key"; customer and customerKey are copied onto every loaded line; hdrStatus and userRole
     * decide what the edit button does.
     */
    private String type, customer, key, hdrStatus, customerKey, userRole;
    TextView customer_name, item_amount, item_count, item_qty;
    RecyclerView recyclerView;
    private Toolbar toolbar;
    private PurchaseDetailAdapter mAdapter;
    /**
     * The adapter is built over this same list, so lines appended in PrepareItem show after
     * notifyDataSetChanged. Nothing in this class clears it, and onRequestPermissionsResult
     * reloads only while it is still empty.
     */
    List<ItemInfo> itemList = new ArrayList<>();
    RecyclerTouchListenerWithSwipe touchListener;
    LinearLayout edit_layout, loader;
    /**
     * Replaced with a new tracker on each load or confirm, so the fix used is always the one read
     * just before that request.
     */
    GPSTracker gps;
    private DBHelper mydb;
    Button edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_detail);
        mydb = new DBHelper(getBaseContext());
        // With no extras every field stays null: the edit button then does nothing, and the detail
        // request goes out with an empty query key.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            type = b.getString("type");
            key = b.getString("key");
            customer = b.getString("customer");
            customerKey = b.getString("customerKey");
            hdrStatus = b.getString("hdrStatus");
        }
        toolbar = (Toolbar) findViewById(R.id.purchase_detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PurchaseDetailActivity.super.onBackPressed();
            }
        });
        loader = (LinearLayout) findViewById(R.id.purchase_detail_load);
        // The loader shows at once because PrepareItem starts straight away. The edit bar stays
        // hidden until the response status shows whether editing applies.
        loader.setVisibility(View.VISIBLE);
        edit_layout = findViewById(R.id.purchase_detail_btn);
        edit_layout.setVisibility(View.GONE);
        customer_name = findViewById(R.id.purchase_detail_cust);
        item_amount = findViewById(R.id.purchase_detail_amount);
        item_count = findViewById(R.id.purchase_detail_count);
        item_qty = findViewById(R.id.purchase_detail_qty);
        // The totals read zero until a response with at least one line replaces them.
        item_amount.setText("0");
        item_qty.setText("0");
        item_count.setText("0");
        customer_name.setText(customer);
        userRole = GetMultiUserRole();
        recyclerView = findViewById(R.id.purchase_detail_view);
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new PurchaseDetailAdapter(this, itemList);
        recyclerView.setAdapter(mAdapter);
        touchListener = new RecyclerTouchListenerWithSwipe(this, recyclerView);
        edit = (Button) findViewById(R.id.purchase_detail_edit);
        // Only a store chief looking at a PreRequest header gets the relabeled button, which
        // matches the click branch that calls confirmPurchaseRequest instead of navigating.
        if (userRole.contains("StoreChief") && hdrStatus.equals("PreRequest")) {
            edit.setText("Баталах");
        }
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For type "1", anyone who is not a store chief, or any header that is not
                // PreRequest, goes to StoreKeeperActivity. A chief on a PreRequest confirms
                // instead. Type "2" always navigates. Any other type, including null, ignores the
                // click.
                if (type != null && type.equals("1")) {
                    if (!userRole.contains("StoreChief") || !hdrStatus.equals("PreRequest")) {
                        Intent i = new Intent(getBaseContext(), StoreKeeperActivity.class);
                        // CLEAR_TOP closes activities stacked above an existing
                        // StoreKeeperActivity in the task. finish() then removes this screen, so
                        // Back does not come back here.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("name", "Худалдан авалт");
                        // The target gets "type" as an int, while this activity receives it as a
                        // String.
                        i.putExtra("type", 1);
                        i.putExtra("key", key);
                        i.putExtra("data", itemList.toArray());
                        startActivity(i);
                        finish();
                    } else {
                        confirmPurchaseRequest();
                    }
                } else if (type != null && type.equals("2")) {
                    Intent i = new Intent(getBaseContext(), StoreKeeperActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("name", "Худалдан авалтын буцаалт");
                    i.putExtra("type", 2);
                    i.putExtra("key", key);
                    i.putExtra("data", itemList.toArray());
                    startActivity(i);
                    finish();
                }
            }
        });
        PrepareItem();
    }

    /**
     * confirmPurchaseRequest runs the same connection, permission and GPS checks as PrepareItem,
     * then posts the document key, user, location and coordinates with invType "Purchase". Only a
     * body of exactly "Success" leads on to the purchase list.
     */
    private void confirmPurchaseRequest() {
        if (!checkConnection()) {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            return;
        }
        // If this returns false the method stops. The permission callback below only reloads the
        // list, so the user must tap the button again to confirm.
        if (!GrantLocation()) {
            return;
        }
        gps = new GPSTracker(getBaseContext(), PurchaseDetailActivity.this);
        if (!gps.canGetLocation()) {
            gps.showSettingsAlert();
            return;
        }
        double latitude = gps.getLatitude();
        double longitude = gps.getLongitude();
        // A fix of exactly 0,0 counts as no fix: the settings prompt is shown and nothing is sent.
        // The non-short-circuit & gives the same result as && here.
        if (latitude == 0 & longitude == 0) {
            gps.showSettingsAlert();
            loader.setVisibility(View.GONE);
        } else {
            loader.setVisibility(View.VISIBLE);
            IOrder service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
            Map<String, Object> params = new ArrayMap<>();
            params.put("key", key);
            params.put("location", GetPrefLocKey());
            params.put("userKey", GetPrefKey());
            // Coordinates travel as strings, for example 47.92 + "" becomes "47.92".
            params.put("latitude", latitude + "");
            params.put("longitude", longitude + "");
            params.put("deviceId", GetDeviceId());
            params.put("invType", "Purchase");
            // The map becomes a JSON object body sent with a UTF-8 JSON media type.
            Call<String> call = service.confirmOrderRequest(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString()));
            Log.wtf("URL Called", call.request().url() + "");
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // An error body of the form "ClientError;text" is split on ';' and its second
                    // part goes to ShowLoginActivity, so "ClientError;abc" passes "abc". Any other
                    // error body shows a generic failure toast.
                    if (response.errorBody() != null) {
                        try {
                            String errorString = response.errorBody().string();
                            if (errorString.startsWith("ClientError")) {
                                String[] errorValue = errorString.split(";");
                                ShowLoginActivity(errorValue[1]);
                            } else {
                                ShowAlertToast("Баталах үед алдаа гарлаа");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any successful body other than "Success" only hides the loader, with no
                    // message. On success the list screen opens with type "1" and this activity is
                    // not finished.
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        if (response.body() != null && response.body().equals("Success")) {
                            ShowAlertToast("Амжилттай баталгаажууллаа");
                            Intent i = new Intent(getApplicationContext(), PurchaseListActivity.class);
                            i.putExtra("type", "1");
                            startActivity(i);
                        }
                    }
                    loader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Concatenating with "" turns a null throwable message into the text "null"
                    // instead of passing null.
                    ShowAlertToast(t.getMessage() + "");
                    loader.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Reads the static connectivity state held by ConnectionReceiver; nothing here registers for
     * changes.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * PrepareItem loads the document lines. Every early exit hides the loader, because onCreate
     * and onRequestPermissionsResult show it before calling this.
     */
    public void PrepareItem() {
        if (!checkConnection()) {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            loader.setVisibility(View.GONE);
            return;
        }
        try {
            if (!GrantLocation()) {
                loader.setVisibility(View.GONE);
                return;
            }
            gps = new GPSTracker(getBaseContext(), this);
            if (gps.canGetLocation()) {
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                if (latitude == 0d & longitude == 0d) {
                    loader.setVisibility(View.GONE);
                    gps.showSettingsAlert();
                } else {
                    IStore service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                    Map<String, Object> params = new ArrayMap<>();
                    // The query key follows the document type: "1" asks for "PurchaseDetail", "2"
                    // for "RefundRequestDetail", anything else sends an empty key. page and
                    // weekday are always 0.
                    if (type != null && type.equals("1")) {
                        params.put("key", "PurchaseDetail");
                    } else if (type != null && type.equals("2")) {
                        params.put("key", "RefundRequestDetail");
                    } else {
                        params.put("key", "");
                    }
                    params.put("pkey", key);
                    params.put("page", 0);
                    params.put("location", GetPrefLocKey());
                    params.put("weekday", 0);
                    params.put("userKey", GetPrefKey());
                    params.put("latitude", latitude + "");
                    params.put("longitude", longitude + "");
                    params.put("deviceId", GetDeviceId());
                    Call<PurchaseDetailResponse> call = service.getPurchaseDetail(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString()));
                    Log.wtf("URL Called", call.request().url() + "");
                    call.enqueue(new Callback<PurchaseDetailResponse>() {
                        @Override
                        public void onResponse(Call<PurchaseDetailResponse> call, Response<PurchaseDetailResponse> response) {
                            // This handles ClientError the same way as the confirm call, but other
                            // error bodies are ignored without a toast.
                            if (response.errorBody() != null) {
                                try {
                                    String errorString = response.errorBody().string();
                                    if (errorString.startsWith("ClientError")) {
                                        String[] errorValue = errorString.split(";");
                                        ShowLoginActivity(errorValue[1]);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (response != null && response.body() != null) {
                                String result = response.body().getMessage();
                                // "OutLocation" shows a toast and loads no lines. For other
                                // messages the status sets the edit bar: "Request" shows it unless
                                // DBHelper.findMenu returns true for those two names, "PreRequest"
                                // shows it, "Confirm" hides it, and any other value leaves it as
                                // it was.
                                if (result != null && result.equals("OutLocation")) {
                                    ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                } else {
                                    if (result != null && result.equals("Request")) {
                                        boolean purchaseCustomer = mydb.findMenu("purchaseCustom", "purchaseRefundCustom");
                                        if (purchaseCustomer) {
                                            edit_layout.setVisibility(View.GONE);
                                        } else {
                                            edit_layout.setVisibility(View.VISIBLE);
                                        }
                                    } else if (result != null && result.equals("PreRequest")) {
                                        edit_layout.setVisibility(View.VISIBLE);
                                    } else if (result != null && result.equals("Confirm")) {
                                        edit_layout.setVisibility(View.GONE);
                                    }
                                    // Lines load for every status except OutLocation. Each line is
                                    // copied into a new ItemInfo with the customer from the
                                    // extras; "" + customerKey turns a missing key into the text
                                    // "null".
                                    List<ItemInfo> items = response.body().getResultData();
                                    if (items != null && items.size() > 0) {
                                        ItemInfo item;
                                        // amount sums price × qty and totalQty sums qty. For
                                        // example, lines (price 2.5, qty 4) and (price 10, qty
                                        // 1.5) give amount 25 shown as "25.00", quantity "5.5" and
                                        // count "2".
                                        Double amount = 0.0;
                                        Double totalQty = 0.0, qty, price, lineAmount;
                                        for (int i = 0; i < items.size(); i++) {
                                            item = new ItemInfo();
                                            item.setKey(items.get(i).getKey());
                                            item.setItemKey(items.get(i).getItemKey());
                                            item.setBarcode(items.get(i).getBarcode());
                                            item.setName(items.get(i).getName());
                                            item.setPrice(items.get(i).getPrice());
                                            item.setQty(items.get(i).getQty());
                                            item.setCustomerKey("" + customerKey);
                                            item.setCustomerName("" + customer);
                                            item.setOrderQty(items.get(i).getOrderQty());
                                            item.setBoxQty(items.get(i).getBoxQty());
                                            item.setBoxInQty(items.get(i).getBoxInQty());
                                            qty = items.get(i).getQty();
                                            price = items.get(i).getPrice();
                                            lineAmount = price * qty;
                                            totalQty += qty;
                                            amount += lineAmount;
                                            itemList.add(item);
                                        }
                                        // String.format uses the device's default locale, so the
                                        // decimal separator may be a comma.
                                        item_amount.setText(String.format("%.2f", amount));
                                        item_count.setText(items.size() + "");
                                        item_qty.setText(String.format("%.1f", totalQty));
                                        // One full refresh is sent after all lines are appended,
                                        // not one per line.
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            loader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<PurchaseDetailResponse> call, Throwable t) {
                            // A network failure only hides the loader; unlike the confirm call, no
                            // message is shown.
                            loader.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                loader.setVisibility(View.GONE);
                gps.showSettingsAlert();
            }
        } catch (Exception ee) {
            ShowAlertToast(ee.getMessage() + "");
            loader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission result is checked, and requestCode is ignored, so any granted
        // request reloads the lines if none are loaded yet.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && itemList.isEmpty()) {
            loader.setVisibility(View.VISIBLE);
            PrepareItem();
        }
    }
}
