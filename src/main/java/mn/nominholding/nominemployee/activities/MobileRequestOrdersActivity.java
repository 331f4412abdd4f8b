/*
 * Lets the user pick one order document from a server list, narrowed by a search box, and hands
 * its key back to the calling screen as the activity result. onCreate wires the views and adapter,
 * then prepareData checks connectivity, location permission and a GPS fix before posting the
 * division and location keys to getOrderInfo. The results fill fullList and itemList with the same
 * OrderInfo objects: typing rebuilds itemList from fullList, and tapping a row toggles that order
 * and clears every other pick. The button returns the picked key under "orderKey" with RESULT_OK,
 * and a later permission grant reloads only while nothing has been loaded yet.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.CheckPermission;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.OrderChooseAdapter;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.store.OrderInfo;
import mn.nominholding.nominemployee.models.store.OrderInfoResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileRequestOrdersActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {
    //region initialize
    private GPSTracker gps;
    private CheckPermission checkPermission = new CheckPermission(this);
    private RecyclerView recyclerView;
    /**
     * Orders the adapter shows; the search filter rebuilds it from fullList, so it is always a
     * subset holding the same object references.
     */
    private ArrayList<OrderInfo> itemList = new ArrayList<>();
    /**
     * Every loaded order, left untouched by filtering; ChangeData walks this list so picks stay
     * consistent for rows hidden by the filter.
     */
    private ArrayList<OrderInfo> fullList = new ArrayList<>();
    private OrderChooseAdapter mAdapter;
    private Button btn;
    private Toolbar toolbar;
    private TextView title;
    private EditText search;
    /**
     * Read from the "divisionKey" intent extra and sent unchanged in the request body; stays null
     * when the intent has no extras.
     */
    private String divisionKey;
    private LinearLayout loader;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_request_orders);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            divisionKey = extras.getString("divisionKey");
        }
        // Replaced in prepareData by a tracker built on the base context whenever location
        // permission is granted.
        gps = new GPSTracker(MobileRequestOrdersActivity.this, MobileRequestOrdersActivity.this);
        toolbar = (Toolbar) findViewById(R.id.toolbar_mobile_request_orders);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        title = (TextView) findViewById(R.id.mobile_request_orders_title);
        title.setText("Захиалгын баримт сонгох");

        search = (EditText) findViewById(R.id.mobile_request_orders_edit);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text keeps an order whose date contains the text as typed, or whose
                // invoice reference contains it ignoring case; for example "ab" matches reference
                // "XAB-1" but a date only matches exact characters.
                if (s.length() > 0) {
                    String keyword = s.subSequence(0, s.length()).toString();
                    if (keyword != null) {
                        itemList.clear();
                        for (int i = 0; i < fullList.size(); i++) {
                            OrderInfo pObj = fullList.get(i);
                            if (pObj != null && (pObj.getDate().
                                    contains(keyword) || pObj.getInvRef().toLowerCase().contains(keyword.toLowerCase()))) {
                                itemList.add(pObj);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Clearing the box restores every loaded order in its original order.
                    itemList.clear();
                    itemList.addAll(fullList);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        loader = (LinearLayout) findViewById(R.id.mobile_request_orders_loader);
        loader.setVisibility(View.VISIBLE);
        btn = (Button) findViewById(R.id.mobile_request_orders_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IsChecked scans only itemList, so a picked order that the current filter hides
                // does not enable returning a result.
                if (!IsChecked()) {
                    ShowAlertToast("Ямар нэгэн захиалга сонгоно уу !!!");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("orderKey", getOrderKey());
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.mobile_request_orders_recyclerview);
        mAdapter = new OrderChooseAdapter(itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // A zero change duration stops the default cross-fade when notifyDataSetChanged redraws
        // rows after a pick toggles.
        recyclerView.getItemAnimator().setChangeDuration(0);
        mAdapter.setOnItemClickListener(MobileRequestOrdersActivity.this);

        prepareData();

    }

    /**
     * Each failed guard (no connection, no permission, no GPS fix, an exception) hides the loader
     * and stops without a request; only the enqueued callback can hide it otherwise.
     */
    private void prepareData() {
        if (!checkConnection()) {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            loader.setVisibility(View.GONE);
        } else {
            try {
                if (checkPermission.GrantLocation()) {
                    gps = new GPSTracker(getBaseContext(), MobileRequestOrdersActivity.this);
                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        Log.wtf("latitude & longitude", latitude + " , " + longitude);
                        // A fix of exactly 0,0 is treated as no location, so the settings alert is
                        // shown instead of sending the request.
                        if (latitude == 0.0 && longitude == 0.0) {
                            loader.setVisibility(View.GONE);
                            gps.showSettingsAlert();
                        } else {
                            IStore service =
                                    RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                            Map<String, String> bodyPass = new ArrayMap<>();
                            bodyPass.put("divisionKey", divisionKey);
                            bodyPass.put("locationKey", GetPrefLocKey());
                            bodyPass.put("hdrKey", "0");
                            Call<OrderInfoResponse> orderInfo = service.getOrderInfo(
                                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(bodyPass)).toString()));
                            Log.wtf("URL Called", orderInfo.request().url() + "");
                            orderInfo.enqueue(new Callback<OrderInfoResponse>() {
                                @Override
                                public void onResponse(Call<OrderInfoResponse> call, Response<OrderInfoResponse> response) {

                                    // An error body that starts with "ClientError" is split on ';'
                                    // and its second part is passed to ShowLoginActivity; other
                                    // error bodies are read and dropped.
                                    if (response.errorBody() != null) {
                                        try {
                                            String errorString = response.errorBody().string();
                                            if (errorString.startsWith("ClientError")) {
                                                String[] errorStrings = errorString.split(";");
                                                ShowLoginActivity(errorStrings[1]);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Each result is copied into a new unpicked OrderInfo and
                                    // appended to both lists; nothing is cleared first, so a
                                    // second load would add duplicates.
                                    if (response.isSuccessful()) {
                                        List<OrderInfo> results = response.body().getResultData();
                                        if (results != null && results.size() > 0) {
                                            Log.wtf("list size", results.size() + "");
                                            for (int i = 0; i < results.size(); i++) {
                                                OrderInfo pObj = new OrderInfo();
                                                pObj.setDate(results.get(i).getDate());
                                                pObj.setKey(results.get(i).getKey());
                                                pObj.setInvRef(results.get(i).getInvRef());
                                                pObj.setIspicked(false);
                                                itemList.add(pObj);
                                                fullList.add(pObj);
                                            }
                                            loader.setVisibility(View.GONE);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            loader.setVisibility(View.GONE);
                                        }
                                    } else {
                                        loader.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFailure(Call<OrderInfoResponse> call, Throwable t) {
                                    loader.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        loader.setVisibility(View.GONE);
                        gps.showSettingsAlert();
                    }
                } else {
                    loader.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ShowAlertToast(ex.getMessage() + "");
                loader.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRecyclerViewItemClicked(int pos, int id) {
        // Only id -1 toggles a pick; any other id from the adapter is ignored.
        if (id == -1) {
            ChangeData(pos);
        }
    }

    /**
     * pos indexes the visible itemList, and rows are matched against fullList by reference.
     * Example: fullList [A, B, C] filtered to [C]; clicking pos 0 flips C and clears A and B.
     * Clicking a row that is already picked unpicks it, leaving no pick at all.
     */
    public void ChangeData(int pos) {
        for (int i = 0; i < fullList.size(); i++) {
            if (fullList.get(i) != itemList.get(pos)) {
                fullList.get(i).setIspicked(false);
            } else {
                fullList.get(i).setIspicked(!fullList.get(i).isIspicked());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * True when at least one visible order is picked; a null or empty list gives false.
     */
    public boolean IsChecked() {
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).isIspicked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the key of the first picked visible order, or "0" when none is picked. The button
     * returns it as the "orderKey" result only once IsChecked holds.
     */
    public String getOrderKey() {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).isIspicked()) {
                return itemList.get(i).getKey();
            }
        }
        return "0";
    }

    /**
     * Reads the static state kept by ConnectionReceiver; it is checked only when prepareData runs.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Left empty, so regaining a connection does not reload the list.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads only when the first permission was granted and no order has been loaded; the
        // empty check keeps onResponse from appending duplicates to lists that are already filled.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && fullList.isEmpty()) {
            loader.setVisibility(View.VISIBLE);
            prepareData();
        }
    }

}
