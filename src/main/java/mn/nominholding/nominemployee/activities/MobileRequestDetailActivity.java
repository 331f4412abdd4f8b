/*
 * Loads and shows the lines of one mobile request, and lets the user send them on for editing.
 * onCreate reads the request's identifiers from the intent extras, binds the toolbar, summary
 * labels and list, then calls PrepareItem. PrepareItem posts the device location and user
 * identifiers as JSON to the request-detail endpoint. Its asynchronous callback appends the
 * returned items to itemList, which the adapter shares, updates the line count and total quantity,
 * and shows or hides the edit row based on the returned message. Tapping edit passes the items and
 * identifiers to MobileRequestActivity and closes this screen. The loader view stays visible until
 * a load ends, and onRequestPermissionsResult uses that visibility to decide whether to retry.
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
import android.widget.Toast;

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
import mn.nominholding.nominemployee.Utils.CheckPermission;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.RecyclerTouchListenerWithSwipe;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.MobileRequestDetailAdapter;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.models.store.ItemInfo;
import mn.nominholding.nominemployee.models.store.MobileRequestDtlResponse;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileRequestDetailActivity extends SuperActivity
        implements ConnectionReceiver.ConnectionReceiverListener {
    TextView divisionName, invType, item_qty, item_count;
    RecyclerView recyclerView;
    Button edit;
    LinearLayout loader, edit_layout;
    /**
     * This is the same list instance given to the adapter, so items appended here followed by
     * notifyDataSetChanged are how rows appear; assigning a new list would detach it from the
     * adapter.
     */
    List<ItemInfo> itemList = new ArrayList<>();
    /**
     * All five fields come from intent extras and stay null when the activity is started without
     * extras; number picks the request kind and is also handed to the adapter.
     */
    private String number, key, type, name, divisionKey;
    private MobileRequestDetailAdapter mAdapter;
    RecyclerTouchListenerWithSwipe touchListener;
    private GPSTracker gps;
    /**
     * Built with this activity during field initialisation, before onCreate runs.
     */
    private CheckPermission checkPermission = new CheckPermission(this);
    private Toolbar toolbar;
    private DBHelper mydb;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_request_detail);

        // Kept for the response callback, which checks menu entries to decide whether editing is
        // allowed.
        mydb = new DBHelper(getBaseContext());
        Bundle extErras = getIntent().getExtras();
        if (extErras != null) {
            number = extErras.getString("number");
            key = extErras.getString("key");
            type = extErras.getString("invType");
            name = extErras.getString("divisionName");
            divisionKey = extErras.getString("divisionKey");
        }

        toolbar = (Toolbar) findViewById(R.id.mobile_request_detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loader = (LinearLayout) findViewById(R.id.mobile_request_detail_load);
        // The loader is shown from the start and hidden only when a load ends, fails or cannot
        // start; its visibility is later read to decide whether a permission grant should trigger
        // a retry.
        loader.setVisibility(View.VISIBLE);
        edit_layout = (LinearLayout) findViewById(R.id.mobile_request_detail_btn);
        // The edit row stays hidden until a response arrives with the message "Request".
        edit_layout.setVisibility(View.GONE);

        divisionName = (TextView) findViewById(R.id.mobile_request_detail_division);
        invType = (TextView) findViewById(R.id.mobile_request_detail_type);
        item_count = (TextView) findViewById(R.id.mobile_request_detail_count);
        item_qty = (TextView) findViewById(R.id.mobile_request_detail_qty);
        // Both counters start at zero and stay at zero when the response carries no items.
        item_qty.setText("0");
        item_count.setText("0");
        // The header labels are filled only when both extras are present; otherwise both keep
        // their layout defaults.
        if (type != null && name != null) {
            divisionName.setText(name + "");
            invType.setText(type + "");
        }

        recyclerView = (RecyclerView) findViewById(R.id.mobile_request_detail_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new MobileRequestDetailAdapter(this, itemList, number);
        recyclerView.setAdapter(mAdapter);
        touchListener = new RecyclerTouchListenerWithSwipe(this, recyclerView);

        edit = (Button) findViewById(R.id.mobile_request_detail_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the button does nothing, so an unloaded request cannot be
                // opened for editing.
                if (itemList != null && itemList.size() > 0) {
                    Intent intent = new Intent(getBaseContext(), MobileRequestActivity.class);
                    // With CLEAR_TOP, activities above an existing MobileRequestActivity in the
                    // back stack are removed. Together with finish below, this screen is never
                    // left behind.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Only the numbers "3", "4" and "5" set a display name; the "4" check is a
                    // separate if, but the values are exclusive, so at most one name is put.
                    if (number != null && number.equals("3")) {
                        intent.putExtra("name", "БҮС хөдөлгөөн");
                    } else if (number != null && number.equals("5")) {
                        intent.putExtra("name", "Ачилт");
                    }
                    if (number != null && number.equals("4")) {
                        intent.putExtra("name", "НК Буцаалт");
                    }

                    // The request kind is passed as an int, for example "5" becomes 5.
                    intent.putExtra("type", Integer.parseInt(number));
                    intent.putExtra("invType", type);
                    intent.putExtra("divisionKey", divisionKey + "");
                    intent.putExtra("divisionName", name + "");
                    intent.putExtra("key", key);
                    // toArray yields an Object[], so this call resolves to the Serializable
                    // overload of putExtra.
                    intent.putExtra("data", itemList.toArray());
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Called last so that every view the callback touches is already bound.
        PrepareItem();
    }

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    public void PrepareItem() {
        // When offline the loader is hidden, which also stops onRequestPermissionsResult from
        // retrying the load later.
        if (!checkConnection()) {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            loader.setVisibility(View.GONE);
        } else {
            try {
                // When GrantLocation returns false nothing is requested here; the load is retried
                // from onRequestPermissionsResult once the permission is granted.
                if (checkPermission.GrantLocation()) {
                    gps = new GPSTracker(getBaseContext(), MobileRequestDetailActivity.this);
                    // If no location provider is usable, the loader is hidden and the settings
                    // prompt is shown instead of making a request.
                    if (gps.canGetLocation()) {

                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        // 0,0 means no location fix is available yet
                        if (latitude == 0.0 && longitude == 0.0) {
                            loader.setVisibility(View.GONE);
                            gps.showSettingsAlert();
                        } else {
                            // The Retrofit instance is built with the stored JWT, so the detail
                            // call is made as the signed-in user.
                            IStore apiService =
                                    RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                            // All values are strings; the coordinates are turned into text by
                            // concatenation, so 47.92 is sent as "47.92" inside the JSON object
                            // built from this map.
                            Map<String, String> map = new ArrayMap<>();
                            map.put("key", key);
                            map.put("location", GetPrefLocKey());
                            map.put("userKey", GetPrefKey());
                            map.put("latitude", latitude + "");
                            map.put("longitude", longitude + "");
                            map.put("deviceId", GetDeviceId());

                            RequestBody body =
                                    RequestBody.create(
                                            MediaType.parse("application/json; charset=utf-8"),
                                            new JSONObject(map).toString());

                            Call<MobileRequestDtlResponse> call = apiService.getRequestDetail(body);
                            // Logs the resolved endpoint URL before the call is queued.
                            Log.wtf("URL Called", call.request().url() + "");
                            call.enqueue(
                                    new Callback<MobileRequestDtlResponse>() {
                                        @Override
                                        public void onResponse(
                                                Call<MobileRequestDtlResponse> call,
                                                Response<MobileRequestDtlResponse> response) {
                                            // An error body starting with "ClientError" is split
                                            // on ";" and its second part goes to
                                            // ShowLoginActivity, so "ClientError;text" passes
                                            // "text". Handling then continues, and the loader is
                                            // hidden at the end.
                                            if (response.errorBody() != null) {
                                                try {
                                                    String err = response.errorBody().string();
                                                    if (err.startsWith("ClientError")) {
                                                        ShowLoginActivity(err.split(";")[1]);
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (response != null && response.body() != null) {

                                                String msg = response.body().getMessage();
                                                // When the message is "OutLocation", the user only
                                                // gets a toast; no items are added and the edit row
                                                // is left as it was.
                                                if (msg != null && msg.equals("OutLocation")) {
                                                    Toast.makeText(
                                                                    getBaseContext(),
                                                                    "Та апп ажиллах хүрээнээс гарсан байна.",
                                                                    Toast.LENGTH_SHORT)
                                                            .show();
                                                } else {
                                                    if (msg != null && msg.equals("Request")) {
                                                        // Even for an open request, the edit row stays
                                                        // hidden when this menu lookup returns true.
                                                        if (mydb.findMenu("CensusCustom", "ShipmentCustom")) {
                                                            edit_layout.setVisibility(View.GONE);
                                                        } else {
                                                            edit_layout.setVisibility(View.VISIBLE);
                                                        }
                                                    } else if (msg != null && msg.equals("Confirm")) {
                                                        edit_layout.setVisibility(View.GONE);
                                                    }

                                                    // Items are copied field by field into new ItemInfo
                                                    // objects and appended to itemList, which is never
                                                    // cleared; PrepareItem is retried only while the
                                                    // loader is still visible.
                                                    List<ItemInfo> angiList =
                                                            response.body().getResultData();
                                                    if (angiList != null && angiList.size() > 0) {
                                                        // count sums each item's qty, for example 2.0 and
                                                        // 3.5 give 5.5, which is shown as "5.5" (the
                                                        // separator follows the default locale). The count
                                                        // label shows the size of this response, not of the
                                                        // accumulated itemList.
                                                        Double count = 0.0;
                                                        for (int i = 0; i < angiList.size(); i++) {
                                                            ItemInfo ai = new ItemInfo();
                                                            ai.setKey(angiList.get(i).getKey());
                                                            ai.setItemKey(angiList.get(i).getItemKey());
                                                            ai.setBarcode(angiList.get(i).getBarcode());
                                                            ai.setName(angiList.get(i).getName());
                                                            ai.setQty(angiList.get(i).getQty());
                                                            ai.setCustomerKey(angiList.get(i).getCustomerKey());
                                                            ai.setCustomerName(angiList.get(i).getCustomerName());
                                                            ai.setOrderHdrKey(angiList.get(i).getOrderHdrKey());
                                                            ai.setOrderQty(angiList.get(i).getOrderQty());
                                                            ai.setBoxQty(angiList.get(i).getBoxQty());
                                                            ai.setBoxInQty(angiList.get(i).getBoxInQty());
                                                            ai.setBarCodeBox(angiList.get(i).getBarCodeBox());
                                                            count += angiList.get(i).getQty();
                                                            itemList.add(ai);
                                                        }
                                                        item_count.setText(angiList.size() + "");
                                                        item_qty.setText(String.format("%.1f", count));
                                                        mAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                            // Runs after every response, successful or not, so a
                                            // retry from a later permission grant cannot reload
                                            // the items.
                                            loader.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onFailure(
                                                Call<MobileRequestDtlResponse> call, Throwable t) {
                                            // On transport failure the user sees the throwable's
                                            // message and the loader is hidden, so no automatic
                                            // retry happens.
                                            ShowAlertToast(t.getMessage());
                                            loader.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    } else {
                        // Reached when canGetLocation is false; the user is pointed to the
                        // location settings.
                        loader.setVisibility(View.GONE);
                        gps.showSettingsAlert();
                    }
                }
            } catch (Exception e) {
                ShowAlertToast(e.getMessage());
                loader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The connectivity callback is empty; connectivity is checked only once, when PrepareItem
     * starts.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The load is retried only when the first permission result is granted and the loader is
        // still visible, meaning no earlier attempt has finished. The request code is not checked.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && loader.getVisibility() == View.VISIBLE) {
            PrepareItem();
        }
    }
}
