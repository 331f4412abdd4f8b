/*
 * Lets the user pick purchase orders (type "1") or refund requests (type "2") for one vendor and
 * returns the picked order keys to the caller. onCreate reads the launch extras, fetches the
 * matching history with prepareData or prepareRefundHistory, and copies each returned row into
 * itemList, which the adapter shows. Row clicks flip each row's picked flag through ChangeData,
 * and GetPickedOrder collects the keys of the picked rows. For type "1", getOrderItems first asks
 * the server for the ordered quantities of the picked orders and compares them with the passed-in
 * item quantities before the confirm dialog. Confirming sets RESULT_OK with the keys under "list"
 * and closes the screen.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.CustomToast;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.ChooseOrderAdapter;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderItemPurchase;
import mn.nominholding.nominemployee.models.OrderItemPurchaseResponse;
import mn.nominholding.nominemployee.models.store.ItemInfo;
import mn.nominholding.nominemployee.models.store.OrderHistory;
import mn.nominholding.nominemployee.models.store.OrderHistoryResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to adapter row clicks and to connectivity changes; the connectivity callback body is
 * empty, so requests check connectivity on demand instead.
 */
public class ChooseOrderActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {
    private Toolbar toolbar;
    private TextView title;
    /**
     * Backing list shared with mAdapter; the history callbacks append to it, and ChangeData
     * mutates it in place, so the adapter must be notified after each change.
     */
    private List<OrderHistory> itemList = new ArrayList<>();
    private ChooseOrderAdapter mAdapter;
    private RecyclerView recyclerView;
    private LinearLayout main, notfound, loader;
    private Button btn;
    private TextView notfound_text;
    private static final String PREFS_NAME = "preferences";
    private static final String PREF_PKEY = "Pkey";
    private static final String PREF_LOCKEY = "LocationKey";
    /**
     * Items handed in by the caller; getOrderItems compares their quantities against the server's
     * ordered quantities.
     */
    private List<ItemInfo> listItem = new ArrayList<>();
    private Object[] obj;
    private CustomToast toast;
    private String _device;
    /**
     * vendorKey and headerKey are sent as-is in both history requests; latitude and longitude stay
     * "0.0" unless prepareRefundHistory reads a GPS fix.
     */
    private String vendorKey = "0", headerKey, _latitude = "0.0", _longitude = "0.0";
    GPSTracker gps;

    /**
     * Chooses the mode: "1" for purchase orders, "2" for refunds; any other value, null included,
     * skips both fetches.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_order);
        gps = new GPSTracker(ChooseOrderActivity.this, ChooseOrderActivity.this);
        toast = new CustomToast(ChooseOrderActivity.this, ChooseOrderActivity.this);
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, type stays "", vendorKey stays "0" and headerKey stays null.
        if (bundle != null){
            type = bundle.getString("type");
            vendorKey = bundle.getString("vendor");
            headerKey = bundle.getString("key");
            // "items" must be an Object[] of ItemInfo. A missing array leaves listItem empty,
            // and any other element type fails on the cast.
            obj = (Object[]) bundle.get("items");

            for(int i = 0 ; obj != null && i < obj.length ; i++){
                listItem.add((ItemInfo) obj[i]);
            }

            // Defaults the header key to "0" so the request always carries a value; this only runs
            // when extras were present.
            if(headerKey == null || headerKey.isEmpty()){
                headerKey = "0";
            }

        }

        notfound_text = (TextView) findViewById(R.id.choose_notfound_text);
        title = (TextView) findViewById(R.id.choose_title);

        // Texts are set only for the two known types; otherwise the layout's default texts remain.
        if(type != null && type.equals("1")){
            notfound_text.setText("Захиалгын хүсэлт олдсонгүй");
            title.setText("Захиалга сонгох");
        }else if(type != null && type.equals("2")){
            notfound_text.setText("Буцаалтын хүсэлт олдсонгүй");
            title.setText("Буцаалт сонгох");
        }

        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.choose_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, so the screen closes without
                // setting a result.
                ChooseOrderActivity.super.onBackPressed();
            }
        });
        //Toolbar

        main = (LinearLayout) findViewById(R.id.choose_main);
        notfound = (LinearLayout) findViewById(R.id.choose_notfound);
        main.setVisibility(View.VISIBLE);
        notfound.setVisibility(View.GONE);
        btn = (Button) findViewById(R.id.choose_btn);
        // Kept disabled until a history callback finishes, so the user cannot submit before
        // itemList is filled or known to be empty.
        btn.setEnabled(false);

        //Loader
        loader = (LinearLayout) findViewById(R.id.choose_loader);


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type != null && type.equals("1")) {
                    // With nothing picked, no quantity check is possible, so the user is asked to
                    // confirm sending an empty selection.
                    if (GetPickedOrder().size() == 0) {
                        ShowDialog("Захиалга сонгохгүй илгээхдээ итгэлтэй байна уу? (Эрхлэгчээр баталгаажуулагдах болно)", true);
                    } else {
                        getOrderItems();
                    }
                }else if(type != null && type.equals("2")){
                    // Refunds skip the quantity check and go straight to confirmation.
                    ShowDialog("Худалдан авалтын буцаалтын хүсэлт илгээх гэж байна. Үргэлжлүүлэх үү ?",true);
                }
            }
        });
        //Adapter View
        recyclerView = (RecyclerView) findViewById(R.id.choose_view);
        mAdapter = new ChooseOrderAdapter(itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // A zero change duration makes a row redraw without a crossfade when its picked flag
        // toggles.
        recyclerView.getItemAnimator().setChangeDuration(0);
        mAdapter.setOnItemClickListener(this);
        //Adapter View

        loader.setVisibility(View.VISIBLE);
        if(type != null && type.equals("1")) {
            Log.wtf("type ------------------>", ""+type);
            prepareData();
        }else if(type != null && type.equals("2")){
            Log.wtf("type ------------------>", ""+type);
            prepareRefundHistory();
        }
    }


    /**
     * Sends the keys of the picked orders, gets their ordered items back, and chooses which
     * confirm dialog to show.
     */
    private void getOrderItems() {
        if(!checkConnection()){
            toast.ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
            loader.setVisibility(View.GONE);
            return;
        }
        IOrder service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
        List<Long> listItemKey = new ArrayList<Long>();

        // Each picked PKey is parsed as a long, so a non-numeric key throws NumberFormatException
        // here.
        for(int i = 0 ; i < itemList.size() ;i++){
            if(itemList.get(i).isPicked())
                listItemKey.add(Long.parseLong(itemList.get(i).getPKey()));
        }

        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("listOrderKey", listItemKey);
        // The body is a JSON object with one field, listOrderKey, holding an array of numbers.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());


        Call call = service.getOrderDetailFromPurchase(body);
        Log.wtf("URL Called", call.request().url() + "");

        call.enqueue(new Callback<OrderItemPurchaseResponse>() {
            @Override
            public void onResponse(Call<OrderItemPurchaseResponse> call, Response<OrderItemPurchaseResponse> response) {
                try {
                    // An error body beginning with "ClientError" is split on ';', and the second
                    // segment goes to ShowLoginActivity; reading the body with string() consumes
                    // it.
                    if (response.errorBody() != null) {
                        String errorBody = response.errorBody().string();
                        if (errorBody.startsWith("ClientError")) {
                            String errarray[] = errorBody.split(";");
                            ShowLoginActivity(errarray[1]);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only a successful reply whose message is exactly "success" and that has at least
                // one result row leads to a dialog; any other reply shows nothing.
                if(response != null && response.isSuccessful() && response.body() != null && response.body().getMessage() != null &&  response.body().getMessage().equals("success")){
                    List<OrderItemPurchase> resultData = response.body().getResultData();
                    if(resultData != null && resultData.size() > 0){
                        int wrong = 0;
                        // Each passed-in item is compared with every result row carrying the same
                        // item key; wrong is never reset, so any out-of-range item keeps the
                        // warning.
                        for(int i = 0 ; i < listItem.size() ; i++){
                            ItemInfo item = listItem.get(i);
                            for(int j = 0 ; j < resultData.size() ; j++){
                                OrderItemPurchase order = resultData.get(j);
                                // Keys are compared as strings, because the server's item key is
                                // converted with toString before equals.
                                if(item.getItemKey().equals(order.getItemKey().toString())){
                                    // Tolerance is 30% of the ordered quantity: an order of 10
                                    // gives check 3.0.
                                    Double check = order.getOrderQty() * 0.30;
                                    // With order 10 and tolerance 3.0, quantity 14 is above 13 and
                                    // sets wrong to 1, while 13 passes; quantity 6 gives 6 + 3 <
                                    // 10 and sets wrong to 2, while 7 passes.
                                    if(item.getQty() > order.getOrderQty() ){
                                        if(item.getQty() > order.getOrderQty() + check){
                                            wrong = 1;
                                            break;
                                        }
                                    }else{
                                        if( item.getQty() + check < order.getOrderQty()){
                                            wrong = 2;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // wrong 1 means an item exceeded its order by more than 30% and wrong 2
                        // means it fell short; either way the user may still send.
                        if(wrong != 0){
                            ShowDialog("Орлогод авж байгаа бараа захиалсан тооноос "+ (wrong == 1? "30%-р хэтэрсэн" : "30%-р бага") +" байна. Та илгээхдээ итгэлтэй байна уу? (Эрхлэгчээр баталгаажуулагдах болно)",true);
                        }else{
                            ShowDialog("Худалдан авалтын хүсэлт илгээх гэж байна. Үргэлжлүүлэх үү ?",true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderItemPurchaseResponse> call, Throwable t) {
                ShowAlertToast(t.getMessage() + "");
            }
        });
    }

    //Захиалгын түүх авна
    private void prepareData() {
        if (!checkConnection()) {
            toast.ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
            loader.setVisibility(View.GONE);
            return;
        }
        IStore service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
        Map<String, String> jsonParams = new ArrayMap<>();
        // User and location keys come from the superclass helpers, not from direct
        // SharedPreferences reads as in the refund path.
        jsonParams.put("userKey", GetPrefKey());
        jsonParams.put("locationKey", GetPrefLocKey());
        jsonParams.put("vendorKey", vendorKey);
        jsonParams.put("headerKey", headerKey);
        // On this path _latitude and _longitude have not been updated, so they are sent as "0.0".
        jsonParams.put("latitude", _latitude);
        jsonParams.put("longitude", _longitude);
        jsonParams.put("deviceId", GetDeviceId());
        jsonParams.put("deviceOS", "");
        jsonParams.put("deviceMark", "");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());


        Call call = service.getOrderHistory(body);
        Log.wtf("URL Called", call.request().url() + "");

        call.enqueue(new Callback<OrderHistoryResponse>() {
            @Override
            public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {
                if (response != null) {
                    try {
                        if (response.errorBody() != null) {
                            String errorBody = response.errorBody().string();
                            if (errorBody.startsWith("ClientError")) {
                                String errarray[] = errorBody.split(";");
                                ShowLoginActivity(errarray[1]);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.wtf("Message : " , response.message());
                    // A successful reply is assumed to have a body; getResultData is called on it
                    // without a null check.
                    if (response.isSuccessful()) {
                        List<OrderHistory> data = response.body().getResultData();
                        if (data != null && data.size() > 0) {
                            Log.wtf("Data Size -------------------------> " , data.size() + "");
                            // Fresh OrderHistory objects copy only key, date and reference, with
                            // picked set to false, so every row starts unselected.
                            for (int i = 0; i < data.size(); i++) {
                                OrderHistory order = new OrderHistory();
                                order.setPKey(data.get(i).getPKey());
                                order.setDate(data.get(i).getDate());
                                order.setRef(data.get(i).getRef());
                                order.setPicked(false);
                                itemList.add(order);
                            }
                            // Hiding the loader and enabling the button together marks the list as
                            // ready for selection.
                            loader.setVisibility(View.GONE);
                            btn.setEnabled(true);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            loader.setVisibility(View.GONE);
                            main.setVisibility(View.GONE);
                            notfound.setVisibility(View.VISIBLE);
                            btn.setEnabled(true);
                        }
                    } else {
                        loader.setVisibility(View.GONE);
                        btn.setEnabled(true);
                        main.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);
                    }
                } else {
                    toast.ShowAlertToast("Ямар нэгэн алдаа гарлаа !!!");
                }
            }

            // Network failures show the same not-found state as an empty result, plus a toast with
            // the error message.
            @Override
            public void onFailure(Call<OrderHistoryResponse> call, Throwable t) {
                loader.setVisibility(View.GONE);
                main.setVisibility(View.GONE);
                notfound.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
                toast.ShowAlertToast(t.getMessage() + "");
            }
        });
    }

    //Буцаалтын түүх авна
    private void prepareRefundHistory() {
        // Reads the device id and, if the tracker can get a location, stores the coordinates as
        // strings in the shared fields before building the request.
        _device = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        gps = new GPSTracker(ChooseOrderActivity.this, ChooseOrderActivity.this);
        if (gps.canGetLocation()) {
            _latitude = gps.getLatitude() + "";
            _longitude = gps.getLongitude() + "";
        }
        // Reads the same preference file and keys as the PREF_* constants, defaulting each key to
        // "0" when it is missing.
        SharedPreferences settings = getBaseContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        if (!checkConnection()) {
            Toast.makeText(getBaseContext(), "Интернет холболтоо шалгана уу !!!", Toast.LENGTH_SHORT).show();
            loader.setVisibility(View.GONE);
            return;
        }
        // Logs headerKey, which is null when the activity started without extras.
        Log.wtf("HeaderKey from History---->" , headerKey);
        IStore service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
        Map<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("userKey", settings.getString("Pkey", "0"));
        jsonParams.put("locationKey", settings.getString("LocationKey", "0"));
        jsonParams.put("vendorKey", vendorKey);
        jsonParams.put("headerKey", headerKey);
        jsonParams.put("latitude", _latitude);
        jsonParams.put("longitude", _longitude);
        jsonParams.put("deviceId", _device);
        jsonParams.put("deviceOS", "");
        jsonParams.put("deviceMark", "");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());

        // Same request shape as prepareData but a different endpoint; the reply is handled
        // identically to the order history.
        Call call = service.getRefundHistory(body);
        Log.wtf("URL Called", call.request().url() + "");

        call.enqueue(new Callback<OrderHistoryResponse>() {
            @Override
            public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {
                if (response != null) {
                    try {
                        if (response.errorBody() != null) {
                            String errorBody = response.errorBody().string();
                            if (errorBody.startsWith("ClientError")) {
                                String errarray[] = errorBody.split(";");
                                ShowLoginActivity(errarray[1]);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.wtf("Message : " , response.message());
                    if (response.isSuccessful()) {
                        List<OrderHistory> data = response.body().getResultData();
                        if (data != null && data.size() > 0) {
                            Log.wtf("Data Size -------------------------> " , data.size() + "");
                            for (int i = 0; i < data.size(); i++) {
                                OrderHistory order = new OrderHistory();
                                order.setPKey(data.get(i).getPKey());
                                order.setDate(data.get(i).getDate());
                                order.setRef(data.get(i).getRef());
                                order.setPicked(false);
                                itemList.add(order);
                            }
                            loader.setVisibility(View.GONE);
                            btn.setEnabled(true);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            loader.setVisibility(View.GONE);
                            main.setVisibility(View.GONE);
                            notfound.setVisibility(View.VISIBLE);
                            btn.setEnabled(true);
                        }
                    } else {
                        loader.setVisibility(View.GONE);
                        btn.setEnabled(true);
                        main.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.wtf("Message : " , "Response is Null");
                    loader.setVisibility(View.GONE);
                }
            }

            // Failures log the message rather than showing a toast, unlike the order history path.
            @Override
            public void onFailure(Call<OrderHistoryResponse> call, Throwable t) {
                loader.setVisibility(View.GONE);
                main.setVisibility(View.GONE);
                notfound.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
                Log.wtf("ERror : ", t.getMessage() + "");
            }
        });
    }

    /**
     * Asks ConnectionReceiver's static state rather than querying the network each time.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * Only flag -1 toggles a selection; any other flag from the adapter is ignored.
     */
    @Override
    public void onRecyclerViewItemClicked(int position, int flag) {
        if (flag == -1) {
            ChangeData(position);
        }
    }

    /**
     * Flips the picked flag of the row at position; a position outside the list changes nothing,
     * but the adapter is still notified.
     */
    public void ChangeData(int position) {
        for (int i = 0; i < itemList.size(); i++) {
            if (i == position) {
                itemList.get(i).setPicked(!itemList.get(i).isPicked());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the shared alert dialog; with isConfirm, the yes button returns the picked keys,
     * otherwise it only closes the dialog and the no button is hidden.
     */
    public void ShowDialog(String message, boolean isConfirm) {
        final Dialog dialog = new Dialog(ChooseOrderActivity.this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");

        TextView text = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        text.setText("" + message);


        Button yes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        Button no = (Button) dialog.findViewById(R.id.alert_dialog_no);

        if (isConfirm) {
            yes.setText("Илгээх");
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The result carries the picked PKeys under "list"; for an empty selection
                    // this is an empty list, still with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("list", GetPickedOrder());
                    setResult(Activity.RESULT_OK,intent);

                    // Result is set before closing so the caller receives it in its activity
                    // result.
                    ChooseOrderActivity.super.onBackPressed();
                    dialog.dismiss();
                }
            });
            no.setText("Үгүй");
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } else {
            // Informational mode: the no button is invisible but keeps its layout space, and both
            // buttons only dismiss.
            yes.setText("хаах");
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            no.setVisibility(View.INVISIBLE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // Width is 80% of the screen, divided before multiplying: 1080 px gives 108 * 8 = 864, and
        // 1085 px also gives 864.
        int width = displayMetrics.widthPixels / 10 * 8;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Returns the PKeys of picked rows in list order, or an empty list when nothing is picked;
     * both the submit check and the returned result rely on it.
     */
    public ArrayList<String> GetPickedOrder() {
        ArrayList<String> data = new ArrayList<>();
        if(itemList != null && itemList.size()> 0){
            for(int i = 0 ; i < itemList.size() ;i ++){
                if(itemList.get(i).isPicked())
                    data.add(itemList.get(i).getPKey());
            }
        }
        return data;
    }
}
