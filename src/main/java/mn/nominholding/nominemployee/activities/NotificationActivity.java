/*
 * Shows the user's notifications and marks them as seen on the server. onCreate sets up the
 * toolbar, the mark-as-read button and the RecyclerView around the shared itemList, then calls
 * prepareData, which posts the user key and notification token and appends the returned items to
 * itemList. Row clicks arrive in onRecyclerViewItemClicked: one kind toggles an item's picked flag
 * through ChangeData, the other sends that single key to setSeenNotification, which on success
 * flags the item seen and may open a screen chosen by its window name. The button sends all picked
 * keys in one request instead. Each change to itemList is followed by notifyDataSetChanged so the
 * adapter redraws.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.NotificationAdapter;
import mn.nominholding.nominemployee.interfaces.ISetting;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.notification.NotificationModel;
import mn.nominholding.nominemployee.models.notification.NotificationResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the adapter's row-click listener, so both selection and per-row marking come
 * back through onRecyclerViewItemClicked.
 */
public class NotificationActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {
    private Toolbar toolbar;
    private TextView title;
    private LinearLayout main,notfound;
    private LinearLayout loaderBottom;
    private Button btn;
    private LinearLayout linlaHeaderProgress;

    private RecyclerView recyclerView;
    private NotificationAdapter mAdapter;
    /**
     * Single backing list for the adapter: prepareData appends to it, while ChangeData and
     * setSeenNotification change its items in place.
     */
    private List<NotificationModel> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        toolbar = (Toolbar) findViewById(R.id.toolbarNotification);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationActivity.super.onBackPressed();
            }
        });
        title = (TextView) findViewById(R.id.notif_title);
        main = (LinearLayout) findViewById(R.id.notif_main);
        notfound = (LinearLayout) findViewById(R.id.notif_notfound);
        btn = (Button) findViewById(R.id.read_btn);
        // Disabled until loading finishes; every server callback of prepareData re-enables it, so
        // a bulk request cannot run before itemList is filled.
        btn.setEnabled(false);
        linlaHeaderProgress = (LinearLayout) findViewById(R.id.notif_loading);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // null selects bulk mode, sending every picked item, as opposed to the single key
                // passed from a row click.
                setSeenNotification(null);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.notif_recyclerview);
        mAdapter = new NotificationAdapter(itemList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // Zero change duration lets notifyDataSetChanged redraw rows at once when picked or seen
        // flags flip, instead of animating each change.
        recyclerView.getItemAnimator().setChangeDuration(0);
        mAdapter.setOnItemClickListener(this);
        // The loader is shown before the request starts; the prepareData callbacks hide it again.
        linlaHeaderProgress.setVisibility(View.VISIBLE);
        prepareData();
    }

    /**
     * Sends a list of notification keys to be marked seen. With pKey null it collects the keys of
     * all picked items; otherwise it sends only pKey and afterwards may open the screen tied to
     * that item. When offline or when nothing is selected, it returns without sending a request.
     */
    private void setSeenNotification(Long pKey){
        if (!ConnectionReceiver.isConnected()) {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            // Offline, the list is replaced by the not-found panel and the loader is hidden, and
            // no request is made.
            main.setVisibility(View.GONE);
            notfound.setVisibility(View.VISIBLE);
            linlaHeaderProgress.setVisibility(View.INVISIBLE);
            return;
        }
        List<Long> list = new ArrayList<>();
        if(pKey == null) {
            for(int i=0;i<itemList.size();i++){
                if(itemList.get(i).isPicked()){
                    list.add(itemList.get(i).getPKey());
                }
            }
        }else{
            list.add(pKey);
        }
        // Pressing the button with no rows picked leaves the list empty, so no request is sent.
        if(list.size() == 0)
            return;

        ISetting api = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
        Map<String, Object> jsonParams = new ArrayMap<>();
        // The body is a single listKey array of the collected Long keys; e.g. picked keys 5 and 9
        // give {"listKey":[5,9]}.
        jsonParams.put("listKey", list);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
        Call<NotificationResponse> getSeenNotify = api.setSeenNotification(body);
        getSeenNotify.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                // An error body starting with "ClientError" is split on ';' and its second field
                // is passed to ShowLoginActivity; e.g. "ClientError;msg" yields "msg".
                if (response.errorBody() != null) {
                    try {
                        String str = response.errorBody().string();
                        if (str.startsWith("ClientError")) {
                            String[] arr = str.split(";");
                            ShowLoginActivity(arr[1]);
                        }
                    } catch (IOException e) { e.printStackTrace(); }
                }
                if (response.isSuccessful()) {
                    NotificationResponse res = (NotificationResponse) response.body();
                    // Local state changes only on a "Success" message: in bulk mode every picked
                    // item is flagged seen, in single mode the item whose key equals pKey.
                    // compareTo compares the Long keys by value rather than by reference.
                    if (res.getMessage().equals("Success")) {
                        for(int i=0;i<itemList.size();i++){
                            if(pKey == null && itemList.get(i).isPicked()){
                                itemList.get(i).setSeen(1);
                            }
                            if (pKey != null && itemList.get(i).getPKey().compareTo(pKey) == 0){
                                itemList.get(i).setSeen(1);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // For a single key, navigation runs whenever the response was successful,
                    // whatever its message says.
                    if (pKey != null) {
                        NotificationModel nm = null;
                        for (int i=0;i<itemList.size();i++) {
                            if (itemList.get(i).getPKey().compareTo(pKey) == 0) {
                                nm = itemList.get(i);
                                break;
                            }
                        }
                        // An item with no window name, or an empty one, is only marked seen; no
                        // screen opens.
                        if (nm != null && nm.getWidnowName() != null && !nm.getWidnowName().equals("")) {
                            Intent intent = null;
                            // The window name picks the target screen. "time" and "refund" both
                            // open RefundActivity with the name as "control". The list-style
                            // screens get a numeric type and a title from getMenyType and
                            // getMenyName; e.g. "shipment" opens MobileRequestActivity with type
                            // 5.
                            if (nm.getWidnowName().equals("time")) {
                                intent = new Intent(getApplicationContext(), RefundActivity.class);
                                intent.putExtra("control",nm.getWidnowName());
                            } else if (nm.getWidnowName().equals("order")) {
                                intent = new Intent(getApplicationContext(), OrderActivity.class);

                            } else if (nm.getWidnowName().equals("census")) {
                                intent = new Intent(getApplicationContext(), CensusActivity.class);
                                intent.putExtra("type",getMenyType(nm.getWidnowName()));
                                intent.putExtra("name",getMenyName(nm.getWidnowName()));
                            } else if (nm.getWidnowName().equals("refund")) {
                                intent = new Intent(getApplicationContext(), RefundActivity.class);
                                intent.putExtra("control",nm.getWidnowName());
                            } else if (nm.getWidnowName().equals("price")) {
                                intent = new Intent(getApplicationContext(), PricingActivity.class);
                                intent.putExtra("permission","full");
                            } else if (nm.getWidnowName().equals("pos")) {
                                intent = new Intent(getApplicationContext(), PosActivity.class);

                            } else if (nm.getWidnowName().equals("report")) {
                                // no screen to open for reports
                            }else if (nm.getWidnowName().equals("purchase") || nm.getWidnowName().equals("purchaseRefund")) {
                                intent = new Intent(getApplicationContext(), StoreKeeperActivity.class);
                                intent.putExtra("type",getMenyType(nm.getWidnowName()));
                                intent.putExtra("name",getMenyName(nm.getWidnowName()));
                            }else if (nm.getWidnowName().equals("section") || nm.getWidnowName().equals("vendorRefund") || nm.getWidnowName().equals("shipment")) {
                                intent = new Intent(getApplicationContext(), MobileRequestActivity.class);
                                intent.putExtra("type",getMenyType(nm.getWidnowName()));
                                intent.putExtra("name",getMenyName(nm.getWidnowName()));
                            }
                            // "report" and any unmatched name leave intent null, so nothing is
                            // started.
                            if (intent != null)
                                startActivity(intent);
                        }
                    }
                } else {
                    // A non-2xx reply swaps in the not-found panel, as the offline path does, but
                    // also re-enables the button.
                    linlaHeaderProgress.setVisibility(View.GONE);
                    btn.setEnabled(true);
                    main.setVisibility(View.GONE);
                    notfound.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                linlaHeaderProgress.setVisibility(View.GONE);
                btn.setEnabled(true);
                main.setVisibility(View.GONE);
                notfound.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Maps a window name to the numeric type extra for the target screen; e.g. "vendorRefund"
     * gives 4, and any unlisted name gives 0.
     */
    private int getMenyType(String str){
        switch (str) {
            case "purchase":
                return 1;
            case "purchaseRefund":
                return 2;
            case "section":
                return 3;
            case "vendorRefund":
                return 4;
            case "shipment":
                return 5;
            case "census":
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Gives the title passed as the "name" extra for the same window names, with an empty string
     * for any other; purchaseRefund and vendorRefund share one title.
     */
    private String getMenyName(String str){
        switch (str) {
            case "purchase":
                return "Худалдан авалт";
            case "purchaseRefund":
                return "ХА Буцаалт";
            case "section":
                return "Бүс Хөдөлгөөн";
            case "vendorRefund":
                return "ХА Буцаалт";
            case "shipment":
                return "Ачилт";
            case "census":
                return "Тооллого";
            default:
                return "";
        }
    }

    /**
     * Loads the notification list. It is called only from onCreate and appends to itemList without
     * clearing it first.
     */
    private void prepareData() {
        if (!ConnectionReceiver.isConnected()) {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            main.setVisibility(View.GONE);
            notfound.setVisibility(View.VISIBLE);
            linlaHeaderProgress.setVisibility(View.INVISIBLE);
            return;
        }

        ISetting api = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
        Map<String, Object> jsonParams = new ArrayMap<>();
        // The user key is sent as a string by prefixing it with ""; e.g. 42 becomes "42". The
        // token is the value returned by GetNotifToken.
        jsonParams.put("userKey", "" + GetPrefKey());
        jsonParams.put("token", GetNotifToken());

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
        Call<NotificationResponse> getNotification = api.getNotificationList(body);
        // Logs the URL that Retrofit built for this request, for tracing.
        Log.wtf("URL Called", "" + getNotification.request().url() + "");
        getNotification.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (response.errorBody() != null) {
                    try {
                        String str = response.errorBody().string();
                        if (str.startsWith("ClientError")) {
                            String[] arr = str.split(";");
                            ShowLoginActivity(arr[1]);
                        }
                    } catch (IOException e) { e.printStackTrace(); }
                }
                if (response.isSuccessful()) {
                    NotificationResponse res = (NotificationResponse) response.body();
                    List<NotificationModel> history = res.getResultData();
                    // A missing or empty result is treated like a failure for the UI: the
                    // not-found panel replaces the list.
                    if (history != null && history.size() > 0) {
                        for (int i = 0; i < history.size(); i++) {
                            // Each server item is copied into a fresh model with picked reset to
                            // false, so selection always starts empty.
                            NotificationModel nm = new NotificationModel();
                            nm.setPKey(history.get(i).getPKey());
                            nm.setTitle(history.get(i).getTitle());
                            nm.setBody(history.get(i).getBody());
                            nm.setSeen(history.get(i).getSeen());
                            nm.setCreatedDate(history.get(i).getCreatedDate());
                            nm.setPicked(false);
                            nm.setWindowName(history.get(i).getWidnowName());
                            itemList.add(nm);
                        }
                        linlaHeaderProgress.setVisibility(View.GONE);
                        btn.setEnabled(true);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        linlaHeaderProgress.setVisibility(View.GONE);
                        btn.setEnabled(true);
                        main.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);
                    }
                } else {
                    linlaHeaderProgress.setVisibility(View.GONE);
                    btn.setEnabled(true);
                    main.setVisibility(View.GONE);
                    notfound.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                linlaHeaderProgress.setVisibility(View.GONE);
                btn.setEnabled(true);
                main.setVisibility(View.GONE);
                notfound.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int subPosition) {
        if(subPosition == -1)
            ChangeData(position);
        else if(subPosition == -2)
            setSeenNotification(itemList.get(position).getPKey());
    }

    /**
     * Flips the picked flag of only the item at position. An out-of-range position changes nothing
     * but still refreshes the list.
     */
    public void ChangeData(int position){
        for(int i=0;i<itemList.size();i++){
            if(i == position){
                itemList.get(i).setPicked(!itemList.get(i).isPicked());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }
}
