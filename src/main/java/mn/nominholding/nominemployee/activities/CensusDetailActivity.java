/*
 * Drives a stock census screen: the user searches by typed or scanned code and sees the matching
 * census entries, plus running totals in the sku and qty labels. PrepareData loads the totals
 * through GetInfo when the screen opens. GetList replaces itemList with server results for a
 * search value, and swipe-delete or the menu's delete-all send delete requests whose success
 * callbacks update itemList and the labels. Every network method first requires a connection,
 * location permission and a non-zero GPS fix, and sends its coordinates, device id and stored keys
 * as one JSON body. The isLoading flag and the loading view are shared by all requests, and the
 * outcome branches reset them.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.CheckPermission;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.CustomDialog;
import mn.nominholding.nominemployee.Utils.CustomToast;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.RecyclerTouchListenerWithSwipe;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.CensusDetailAdapter;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.models.store.CensusInfoResponse;
import mn.nominholding.nominemployee.models.store.CensusListItem;
import mn.nominholding.nominemployee.models.store.CensusListRepsonse;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides the activity lifecycle, this class receives connectivity callbacks from
 * ConnectionReceiver and scan callbacks from BarcodeReaderFragment. It also gets camera scans back
 * as an activity result from BarcodeReaderActivity.
 */
public class CensusDetailActivity  extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener, BarcodeReaderFragment.BarcodeReaderListener {
    private Toolbar toolbar;
    TextView sku, qty;
    EditText search;
    LinearLayout loading, searchLayout;
    RecyclerView recyclerView;
    /**
     * The adapter is built on this same list object, so the network callbacks change the list in
     * place and then notify mAdapter rather than handing it a new list.
     */
    List<CensusListItem> itemList = new ArrayList<>();

    /**
     * Renders itemList and is notified after each change to it; the row views carry the swipe
     * foreground, background and delete button that touchListener looks for.
     */
    private CensusDetailAdapter mAdapter;
    /**
     * Created once in onCreate and attached in onResume, which removes it first so that repeated
     * resumes do not stack duplicate listeners on the RecyclerView.
     */
    RecyclerTouchListenerWithSwipe touchListener;
    private CheckPermission checkPermission = new CheckPermission( this);
    private DBHelper mydb;
    GPSTracker gps;
    private CustomToast toast;
    private CustomDialog dialog;
    /**
     * Created lazily by Delete or DeleteAll and reused by both, so onDestroy can drop their
     * pending delayed requests with a single call.
     */
    private Handler handler;
    /**
     * Set before a search or the totals request starts and cleared when it ends; the three search
     * triggers check it so that a second search is not started while one is still running.
     */
    boolean isLoading = false;
    /**
     * Request code that ties the result from BarcodeReaderActivity back to onActivityResult; any
     * other request code is ignored there.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    ImageView camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helpers below take this activity as their context, so they are created after
        // super.onCreate and after the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_census_detail);

        mydb = new DBHelper(this);
        gps = new GPSTracker(this, this);
        toast = new CustomToast(this, this);
        dialog = new CustomDialog(this);

        loading = (LinearLayout) findViewById(R.id.census_detail_loading);
        // The spinner starts hidden; PrepareData at the end of onCreate shows it again while the
        // totals load.
        loading.setVisibility(View.GONE);

        toolbar = (Toolbar) findViewById(R.id.toolbarCensusDetail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CensusDetailActivity.super.onBackPressed();
            }
        });

        sku = (TextView) findViewById(R.id.census_detail_sku);
        qty = (TextView) findViewById(R.id.census_detail_qty);

        search = (EditText) findViewById(R.id.census_detail_edit);
        // Starts a search when the keyboard's search action fires and the field is non-empty. The
        // input is ignored while another search is loading.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v);
                    if(!isLoading) {
                        if (search.getText().toString() != null && search.getText().toString().length() > 0) {
                            isLoading = true;
                            loading.setVisibility(View.VISIBLE);
                            GetList(search.getText().toString());
                        }
                    }
                }
                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A trailing newline (e.g. from a hardware scanner) submits the search
                if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
                    // Drops the final newline, so a scanned "ABC\n" searches for "ABC".
                    String search_value = s.subSequence(0, s.length() - 1).toString();
                    if(!isLoading){
                        if(search_value != null && search_value.length() > 0 ) {
                            hideKeyboard(search);
                            isLoading=true;
                            loading.setVisibility(View.VISIBLE);
                            GetList(search_value);
                        } else {
                            // A lone newline leaves nothing to search, so the field is cleared;
                            // that setText fires this watcher again with an empty text, which the
                            // length check ignores.
                            search.setText("");
                        }
                    }
                }
            }
        });

        searchLayout = (LinearLayout) findViewById(R.id.census_detail_search_layout);
        // Tapping the search area runs the same search as the keyboard action, with the same
        // non-empty and not-loading checks.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(search.getText().toString() != null && !search.getText().toString().isEmpty()) {
                    if(!isLoading) {
                        hideKeyboard(view);
                        isLoading = true;
                        loading.setVisibility(View.VISIBLE);
                        GetList(search.getText().toString());
                    }
                }
            }
        });

        camera = (ImageView) findViewById(R.id.census_detail_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes any fragment still hosted in fm_container before the full-screen reader
                // starts. commitAllowingStateLoss lets the commit go through even after the
                // activity state has been saved.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment cameraFragment = fm.findFragmentById(R.id.fm_container);
                if (cameraFragment != null) {
                    ft.remove(cameraFragment);
                }
                ft.commitAllowingStateLoss();
                launchBarCodeActivity();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.census_detail_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Passes itemList itself, which is what lets the later in-place changes show up after
        // notifyDataSetChanged.
        mAdapter = new CensusDetailAdapter(CensusDetailActivity.this, itemList);
        recyclerView.setAdapter(mAdapter);

        // Plain row clicks do nothing; only the swipe option with id census_detail_delete_task
        // does something, sending that row's pkey to Remove.
        touchListener = new RecyclerTouchListenerWithSwipe(this, recyclerView);
        touchListener
                .setClickable(new RecyclerTouchListenerWithSwipe.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {

                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {

                    }
                }).setSwipeOptionViews(R.id.census_detail_delete_task)
                .setSwipeable(R.id.census_detail_rowFG, R.id.census_detail_rowBG, new RecyclerTouchListenerWithSwipe.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        if (viewID == R.id.census_detail_delete_task) {
                            // The position is the adapter position reported by the swipe listener,
                            // which equals the index in itemList because the adapter shows that
                            // list directly.
                            Remove(itemList.get(position).getPkey(), position);
                        }
                    }
                });

        // Loads the sku and qty totals once when the screen is created; the list stays empty until
        // the first search.
        PrepareData();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Removing before adding keeps a single registration of touchListener no matter how often
        // the activity resumes.
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.addOnItemTouchListener(touchListener);
        // The GPS, toast and dialog helpers are rebuilt on each resume, so later requests use
        // fresh instances rather than the ones made in onCreate.
        gps = new GPSTracker(this, this);
        toast = new CustomToast(this, this);
        dialog = new CustomDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels delete requests still waiting in their one-second delay so they do not run
        // against a destroyed activity.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vertical, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Delete-all first asks for confirmation through ShowDialog; other items, including home,
        // fall through to the superclass.
        if (id == R.id.census_del_all) {
            ShowDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the list with the server's census entries for search_value. The caller must already
     * have set isLoading and shown the spinner; this method clears both when the request ends or
     * cannot be sent.
     */
    public void GetList(String search_value){
        if(itemList != null && itemList.size() > 0 ){
            // The old results are cleared before any checks, so a failed search leaves an empty
            // list rather than the previous results.
            itemList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if(checkConnection()) {
            try {
                if(checkPermission.GrantLocation()) {
                    if(gps.canGetLocation()){
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        Log.wtf("latitude -------------------->", latitude + "");
                        Log.wtf("longitude ------------------->", longitude + "");
                        // A fix of exactly 0,0 counts as no location and opens the GPS settings
                        // alert instead of sending the request.
                        if(latitude != 0 || longitude != 0) {
                            // The Retrofit service is built per request with the JWT from the
                            // superclass, so the current token is used each time.
                            IStore service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                            // Request fields: key selects the server operation, pkey carries the
                            // search value, page and weekday are fixed at 0, and location, userKey
                            // and deviceId come from inherited helpers. The coordinates are sent
                            // as strings.
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("key", "CensusGetList");
                            jsonParams.put("pkey", search_value);
                            jsonParams.put("page", 0);
                            jsonParams.put("location", GetPrefLocKey());
                            jsonParams.put("weekday", 0);
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("latitude",""+latitude);
                            jsonParams.put("longitude",""+longitude);
                            jsonParams.put("deviceId", GetDeviceId());
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                            Call<CensusListRepsonse> call = service.getCensusList(body);
                            Log.wtf("URL Called", call.request().url() + "");
                            // Retrofit on Android delivers enqueue callbacks on the main thread,
                            // which is why the callbacks below can touch views directly.
                            call.enqueue(new Callback<CensusListRepsonse>() {
                                @Override
                                public void onResponse(Call<CensusListRepsonse> call, final Response<CensusListRepsonse> response) {
                                    // An error body that starts with "ClientError" is split on ';'
                                    // and its second field is handed to ShowLoginActivity; for
                                    // example "ClientError;xyz" passes "xyz".
                                    if(response.errorBody() != null) {
                                        try {
                                            String errorBody = response.errorBody().string();
                                            if(errorBody.startsWith("ClientError")){
                                                ShowLoginActivity(errorBody.split(";")[1]);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // A success still depends on the body's message text;
                                    // "success", "OutLocation" and any other message each take a
                                    // separate branch.
                                    if(response != null && response.isSuccessful() && response.body() != null ) {
                                        if (response.body().getMessage() != null && response.body().getMessage().equals("success") ) {
                                            List<CensusListItem> list = response.body().getList();
                                            // Received items are appended to the list that was
                                            // cleared at the top of this method, so the list ends
                                            // up holding only this search's results.
                                            if( list != null && list.size() > 0 ) {
                                                for (int i=0; i<list.size(); i ++ ) {
                                                    CensusListItem task = list.get(i);
                                                    itemList.add(task);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                                loading.setVisibility(View.GONE);
                                                isLoading = false;
                                            } else {
                                                // The list was cleared at the start, so an empty
                                                // result always reaches the no-data toast here.
                                                if(itemList!=null){
                                                    if(itemList.size() == 0){
                                                        ShowAlertToast("Ямар нэгэн мэдээлэл олсонгүй !!!");
                                                    }
                                                }
                                            }
                                            loading.setVisibility(View.GONE);
                                            isLoading = false;
                                        } else if(response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                            loading.setVisibility(View.GONE);
                                            isLoading = false;
                                            ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                        } else if(response.body().getMessage() != null ) {
                                            loading.setVisibility(View.GONE);
                                            isLoading = false;
                                            ShowAlertToast("" + response.body().getMessage());
                                        } else {
                                            loading.setVisibility(View.GONE);
                                            isLoading = false;
                                        }
                                    } else {
                                        loading.setVisibility(View.GONE);
                                        isLoading = false;
                                        ShowAlertToast("Ямар нэгэн мэдээлэл олсонгүй !!!");
                                    }
                                }

                                @Override
                                public void onFailure(Call<CensusListRepsonse> call, Throwable t) {
                                    loading.setVisibility(View.GONE);
                                    isLoading = false;
                                    ShowAlertToast("" + t.getMessage());
                                }
                            });
                        } else {
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                            gps.showSettingsAlert();
                        }
                    } else {
                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        gps.showSettingsAlert();
                    }
                } else {
                    loading.setVisibility(View.GONE);
                    isLoading = false;
                }
            } catch (Exception e) {
                loading.setVisibility(View.GONE);
                isLoading = false;
                ShowAlertToast("" + e.getMessage());
            }
        } else {
            loading.setVisibility(View.GONE);
            isLoading = false;
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
    }

    /**
     * Fetches the census totals and writes them into the sku and qty labels. The server selects
     * the operation by key "CensusDetail", and pkey is left empty. Every outcome that does not
     * succeed resets the labels to "0" and "0.0", which Calculate can still parse.
     */
    public void GetInfo(){
        try{
            if(checkConnection()) {
                if(checkPermission.GrantLocation()) {
                    if(gps.canGetLocation()){
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        if(latitude != 0 || longitude != 0) {
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("key", "CensusDetail");
                            jsonParams.put("pkey", "");
                            jsonParams.put("page", 0);
                            jsonParams.put("location", GetPrefLocKey());
                            jsonParams.put("weekday", 0);
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("latitude",""+latitude);
                            jsonParams.put("longitude",""+longitude);
                            jsonParams.put("deviceId", GetDeviceId());
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                            IStore service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                            Call<CensusInfoResponse> call = service.getCensusInfo(body);
                            Log.wtf("URL Called", call.request().url() + "");
                            call.enqueue(new Callback<CensusInfoResponse>() {
                                @Override
                                public void onResponse(Call<CensusInfoResponse> call, final Response<CensusInfoResponse> response) {
                                    if(response.errorBody() != null) {
                                        try {
                                            String errorBody = response.errorBody().string();
                                            if(errorBody.startsWith("ClientError")){
                                                ShowLoginActivity(errorBody.split(";")[1]);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Unlike GetList, the body is checked for null before
                                    // isSuccessful, but the branches reached are the same.
                                    if(response != null && response.body() != null && response.isSuccessful()) {
                                        if (response.body().getMessage() != null && response.body().getMessage().equals("success") ) {
                                            // A null qty means there are no totals yet, so the
                                            // labels go to zero instead of showing "null".
                                            if( response.body().getQty() != null ) {
                                                sku.setText(""+response.body().getSku());
                                                // Locale.US forces a '.' decimal separator, for
                                                // example 12.34 becomes "12.3". Calculate later
                                                // parses this text with Double.parseDouble, which
                                                // accepts only that separator.
                                                qty.setText(""+String.format(Locale.US, "%.1f", response.body().getQty()));
                                                isLoading = false;
                                                loading.setVisibility(View.GONE);
                                            } else {
                                                sku.setText("0");
                                                qty.setText("0.0");
                                                isLoading = false;
                                                loading.setVisibility(View.GONE);
                                            }
                                        } else if(response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                            sku.setText("0");
                                            qty.setText("0.0");
                                            isLoading = false;
                                            loading.setVisibility(View.GONE);
                                            toast.ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна. ");
                                        } else if(response.body().getMessage() != null ) {
                                            sku.setText("0");
                                            qty.setText("0.0");
                                            isLoading = false;
                                            loading.setVisibility(View.GONE);
                                            toast.ShowAlertToast("" + response.body().getMessage());
                                        } else {
                                            sku.setText("0");
                                            qty.setText("0.0");
                                            isLoading = false;
                                            loading.setVisibility(View.GONE);
                                        }
                                    } else {
                                        sku.setText("0");
                                        qty.setText("0.0");
                                        isLoading = false;
                                        loading.setVisibility(View.GONE);
                                        toast.ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                    }
                                }
                                @Override
                                public void onFailure(Call<CensusInfoResponse> call, Throwable t) {
                                    sku.setText("0");
                                    qty.setText("0.0");
                                    isLoading = false;
                                    loading.setVisibility(View.GONE);
                                    toast.ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                }
                            });
                        } else {
                            isLoading = false;
                            loading.setVisibility(View.GONE);
                            gps.showSettingsAlert();
                        }
                    } else {
                        isLoading = false;
                        loading.setVisibility(View.GONE);
                        gps.showSettingsAlert();
                    }
                } else {
                    isLoading = false;
                    loading.setVisibility(View.GONE);
                }
            } else {
                toast.ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                isLoading = false;
                loading.setVisibility(View.GONE);
            }
        } catch (Exception e){
            isLoading = false;
            loading.setVisibility(View.GONE);
            toast.ShowAlertToast("" + e.getMessage());
        }
    }

    /**
     * Deletes one census entry on the server and then removes the row holding that code. Both code and
     * position are captured when the row is swiped. The request is sent from a Handler one second
     * after the progress dialog is shown, on the main thread that created the Handler.
     */
    public void Delete(String code, int position){
        try{
            if(checkConnection()) {
                if(checkPermission.GrantLocation()) {
                    if(gps.canGetLocation()){
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        if(latitude != 0 || longitude != 0) {
                            // The progress dialog goes up before the one-second delay, so the user
                            // sees it for the whole delay and the request. The response and
                            // failure callbacks hide it.
                            dialog.ShowProgressDialog("Устгаж байна ...");
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("key", "CensusDelete");
                            // The code is turned into a string here, so a null code is sent as
                            // "null".
                            jsonParams.put("pkey", ""+code);
                            jsonParams.put("page", 0);
                            jsonParams.put("location", GetPrefLocKey());
                            jsonParams.put("weekday", 0);
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("latitude",""+latitude);
                            jsonParams.put("longitude",""+longitude);
                            jsonParams.put("deviceId", GetDeviceId());
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                            // Each call posts on the same handler, so a Runnable posted
                            // earlier still runs.
                            if (handler == null) handler = new Handler();
                            // Both code and body are effectively final locals captured by the
                            // Runnable, so the request sends the values that existed when the
                            // swipe happened.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    IStore service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                                    Call<String> call = service.deleteCensus(body);
                                    Log.wtf("URL Called", call.request().url() + "");

                                    call.enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, final Response<String> response) {
                                            if(response.errorBody() != null) {
                                                try {
                                                    String errorBody = response.errorBody().string();
                                                    if(errorBody.startsWith("ClientError")){
                                                        ShowLoginActivity(errorBody.split(";")[1]);
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The progress dialog is hidden on every response.
                                            // Only a 2xx response whose body is exactly "success"
                                            // changes the list.
                                            if(response != null && response.isSuccessful()) {
                                                dialog.HideDialog();
                                                if(response.body() != null && response.body().equals("success")) {
                                                    CensusListItem del = null;
                                                    // Finds the row by pkey instead of by the swiped
                                                    // position, so the right row is removed even if the
                                                    // list changed during the delay. Only the first
                                                    // match is removed.
                                                    for (int i = 0; i < itemList.size(); i++) {
                                                        if (code != null && code.equals(itemList.get(i).getPkey())) {
                                                            del = itemList.remove(i);
                                                            break;
                                                        }
                                                    }
                                                    mAdapter.notifyDataSetChanged();
                                                    // Subtracts the removed row's qty from the total
                                                    // label; if no row matched, del is null and
                                                    // Calculate does nothing.
                                                    Calculate(del);
                                                } else {
                                                    toast.ShowAlertToast("Устгах үйлдэл амжилтгүй боллоо !!!");
                                                }
                                            } else {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast("Устгах үйлдэл амжилтгүй боллоо !!!");
                                            }
                                            dialog.HideDialog();
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                            isLoading = false;
                                            dialog.HideDialog();
                                            toast.ShowAlertToast("Устгах үйлдэл амжилтгүй боллоо !!!");
                                        }
                                    });
                                }
                            }, 1000);
                        } else {
                            loading.setVisibility(View.GONE);
                            gps.showSettingsAlert();
                        }
                    } else {
                        isLoading = false;
                        loading.setVisibility(View.GONE);
                        dialog.HideDialog();
                        gps.showSettingsAlert();
                    }
                }
            } else {
                isLoading = false;
                loading.setVisibility(View.GONE);
                dialog.HideDialog();
                toast.ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            }
        } catch (Exception e){
            isLoading = false;
            loading.setVisibility(View.GONE);
            dialog.HideDialog();
            toast.ShowAlertToast("" + e.getMessage());
        }
    }

    /**
     * Asks the server to delete all census entries with key "CensusAllDel" and pkey "0". It uses
     * the same deleteCensus endpoint as Delete, so the key field is what tells the two requests
     * apart. It is reached only through the confirmation in ShowDialog.
     */
    public void DeleteAll(){
        try{
            if(checkConnection()) {
                if(checkPermission.GrantLocation()) {
                    if(gps.canGetLocation()){
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        if(latitude != 0 || longitude != 0) {
                            dialog.ShowProgressDialog("Устгаж байна ...");
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("key", "CensusAllDel");
                            jsonParams.put("pkey", "0");
                            jsonParams.put("page", 0);
                            jsonParams.put("location", GetPrefLocKey());
                            jsonParams.put("weekday", 0);
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("latitude",""+latitude);
                            jsonParams.put("longitude",""+longitude);
                            jsonParams.put("deviceId", GetDeviceId());
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                            // Shares the handler with Delete, so onDestroy also cancels a
                            // delete-all that is still waiting out its delay.
                            if (handler == null) handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    IStore service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                                    Call<String> call = service.deleteCensus(body);
                                    Log.wtf("URL Called", call.request().url() + "");

                                    call.enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, final Response<String> response) {
                                            if(response.errorBody() != null) {
                                                try {
                                                    String errorBody = response.errorBody().string();
                                                    if(errorBody.startsWith("ClientError")){
                                                        ShowLoginActivity(errorBody.split(";")[1]);
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if(response != null && response.isSuccessful()) {
                                                dialog.HideDialog();
                                                // On a "success" body the labels are zeroed and the
                                                // whole list is cleared, matching the server state
                                                // without reloading it.
                                                if(response.body() != null && response.body().equals("success")) {
                                                    sku.setText("0");
                                                    qty.setText("0.0");

                                                    itemList.clear();
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    toast.ShowAlertToast("Устгах үйлдэл амжилтгүй боллоо !!!");
                                                }
                                            } else {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast("Устгах үйлдэл амжилтгүй боллоо !!!");
                                            }
                                            dialog.HideDialog();
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                            isLoading = false;
                                            dialog.HideDialog();
                                            toast.ShowAlertToast("Устгах үйлдэл амжилтгүй боллоо !!!");
                                        }
                                    });
                                }
                            }, 1000);
                        } else {
                            loading.setVisibility(View.GONE);
                            gps.showSettingsAlert();
                        }
                    } else {
                        isLoading = false;
                        loading.setVisibility(View.GONE);
                        dialog.HideDialog();
                        gps.showSettingsAlert();
                    }
                }
            } else {
                isLoading = false;
                loading.setVisibility(View.GONE);
                dialog.HideDialog();
                toast.ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            }
        } catch (Exception e){
            dialog.HideDialog();
            toast.ShowAlertToast("" + e.getMessage());
        }
    }

    /**
     * The swipe listener calls this. The position is passed on to Delete, which finds the row by
     * code.
     */
    public void Remove(String code, int position){
        Delete(code, position);
    }

    /**
     * The spinner and flag are set before GetInfo because GetInfo only clears them. Calling
     * GetInfo without them would leave the spinner hidden while the request runs.
     */
    public void PrepareData(){
        isLoading=true;
        loading.setVisibility(View.VISIBLE);
        GetInfo();
    }

    /**
     * Reads the connectivity state held by ConnectionReceiver; onNetworkConnectionChanged below
     * does nothing, so the state is checked only when a request starts.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any result with a data intent is read as a capture.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            // The barcode extra is read without a null check; only its rawValue is tested.
            if (barcode.rawValue != null) {
                String code = null;
                // Strip the "]C1" symbology prefix; 21-character codes keep only characters 3..8
                if(barcode.rawValue.contains("]C1") && barcode.rawValue.length() == 21){
                    // substring(3, 9) keeps six characters. For a 21-character raw value such as
                    // "]C1" followed by 18 digits, the search code is digits one to six after the
                    // prefix.
                    code = barcode.rawValue.substring(3, 9);
                } else if(barcode.rawValue.contains("]C1")){
                    // Any other length keeps everything after the first three characters, for
                    // example "]C1ABC" becomes "ABC".
                    code = barcode.rawValue.substring(3, barcode.rawValue.length());
                } else {
                    code = barcode.rawValue;
                }
                // The code is put in the search field so it is visible. Because the code has no
                // trailing newline, the text watcher does not start a second search.
                search.setText(""+code);
                isLoading = true;
                loading.setVisibility(View.VISIBLE);
                // Unlike the typed-search triggers, this path starts a search without checking
                // isLoading.
                GetList(code);
            }
        }
    }
    @Override
    public void onScanned(Barcode barcode) {
        // Shows the raw value from the embedded BarcodeReaderFragment; only scans from the
        // launched reader activity, handled in onActivityResult, run a search.
        Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onScanError(String errorMessage) {
    }
    /**
     * Of the fragment callbacks, only this one and onScanned show anything; the rest are empty.
     */
    @Override
    public void onCameraPermissionDenied() {
        Toast.makeText(this, "Camera permission denied!", Toast.LENGTH_LONG).show();
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }
    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {

    }
    private void launchBarCodeActivity() {
        // The result comes back to onActivityResult under BARCODE_READER_ACTIVITY_REQUEST.
        startActivityForResult(BarcodeReaderActivity.getLaunchIntent(this, true, false), BARCODE_READER_ACTIVITY_REQUEST);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, so any attached view
     * works.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Updates the totals after one row is deleted by subtracting its qty from the qty label. For
     * example, a label of "12.5" minus a qty of 2.0 gives "10.5". The sku count drops by one only
     * once the list is empty, so "3" becomes "2" after the last row goes.
     */
    public void Calculate(CensusListItem del){
        if(del != null){
            try {
                // Parses the label as shown. GetInfo's Locale.US format and the plain
                // double-to-string conversion below both give text that Double.parseDouble
                // accepts.
                double first = Double.parseDouble(qty.getText().toString());
                double second = Double.parseDouble("" + del.getQty());
                double result = first - second;
                qty.setText(""+result);
                // With rows still left, the sku label keeps its value.
                if(itemList != null && itemList.size() == 0 ){
                    int calc = Integer.parseInt(sku.getText().toString()) - 1;
                    sku.setText("" + calc);
                }
            } catch (Exception e){

            }
        }
    }

    /**
     * Builds a custom confirmation dialog for deleting everything. Yes closes it and starts
     * DeleteAll, and No only closes it.
     */
    public void ShowDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        TextView text = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        text.setText("Энэ өдөр илгээсэн бүх мэдээллийг устгах гэж байна. Үргэлжлүүлэх үү ?");
        Button alertYes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        alertYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation closes before DeleteAll shows its own progress dialog.
                dialog.dismiss();
                DeleteAll();
            }
        });
        Button alertNo = (Button) dialog.findViewById(R.id.alert_dialog_no);
        alertNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // Integer division first: a 1080-pixel-wide screen gives 108 * 9 = 972, about 90 percent.
        // The width is set after show so it applies to the window that now exists.
        int width = (displayMetrics.widthPixels / 10) * 9;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
