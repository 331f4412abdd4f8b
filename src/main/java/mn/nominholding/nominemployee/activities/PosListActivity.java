/*
 * Shows a paged list of sales records fetched from a server, grouped under date header rows, with
 * a free-text search and a detail screen for each record. The initial load and the search box both
 * reset the shared paging state (itemList, pageIndex, searched, searchedText, lastData) and then
 * call prepareData or searchData. Each of these reads the GPS position, posts a JSON body through
 * Retrofit and appends the returned rows to itemList in the asynchronous callback. Reaching the
 * end of the list arrives through onRecyclerViewItemClicked, which calls Next to ask for pageIndex
 * + 1 from whichever source is active. The isLoading flag and currentCall are used to keep
 * requests from overlapping, and tapping a data row opens PosDetailActivity with that row's
 * fields.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.Utils.TestApplication;
import mn.nominholding.nominemployee.adapters.PosListAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.interfaces.IPos;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.pos.SalesListItem;
import mn.nominholding.nominemployee.models.pos.SalesListResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives item callbacks from PosListAdapter, which drive paging, and registers itself for
 * connection changes in onResume.
 */
public class PosListActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {
    private Toolbar toolbar;
    private EditText searchEdit;
    /**
     * main holds the list and notfound is the empty-state panel, and exactly one of the two is
     * shown. loader is the spinner for a fresh load or search, and loaderBottom is the spinner for
     * a next-page request.
     */
    private LinearLayout main, notfound, loader, searchLayout, loaderBottom;
    private PosListAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same list instance, so every add or clear must be followed by
     * notifyDataSetChanged. Header rows (header 1, carrying only a date) and data rows (header 0)
     * are mixed in one list.
     */
    private List<SalesListItem> itemList = new ArrayList<>();
    /**
     * Date of the most recently appended header row. It persists across pages so that a new header
     * is inserted only when the incoming date differs from it.
     */
    private String lastHeader = "";
    /**
     * Number of the last page requested for the active list. It is reset to 0 on a new load or
     * search and advanced by Next.
     */
    private int pageIndex = 0;
    /**
     * lastData becomes true after a short page, an empty page or a failed response, and then stops
     * further paging. searched makes Next choose searchData over prepareData. isLoading is set
     * before a request and cleared on every completion path.
     */
    private boolean lastData = false, searched = false, isLoading = false;
    /**
     * The most recent enqueued request, kept so that a new search can cancel it before its reply
     * appends to the freshly cleared list.
     */
    private Call<SalesListResponse> currentCall;
    /**
     * searchedText holds the text of the active search, so that Next can request later pages with
     * the same query.
     */
    private String type, _device, searchedText;
    /**
     * Recreated on each prepareData or searchData call to read a fresh position.
     */
    GPSTracker gps;

    private String _latitude = "0.0";
    private String _longitude = "0.0";

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_list);

        toolbar = (Toolbar) findViewById(R.id.toolbarMobileSalesList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        main = (LinearLayout) findViewById(R.id.mobile_sales_list_main);
        notfound = (LinearLayout) findViewById(R.id.mobile_sales_list_notfound);
        loader = (LinearLayout) findViewById(R.id.mobile_sales_list_load);
        loaderBottom = (LinearLayout) findViewById(R.id.mobile_sales_list_load_bot);

        searchLayout = (LinearLayout) findViewById(R.id.mobile_sales_list_search_layout);
        // Raises the search layout above its sibling views so that it stays on top and receives
        // taps.
        searchLayout.bringToFront();
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the search area runs a search, or resets the list, from the current
                // text.
                hideKeyboard(view);
                if (checkConnection()) {
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);
                    // Unlike the keyboard action below, an empty box here always reloads the
                    // unfiltered list, even when no search was active.
                    if (searchEdit.getText().toString().isEmpty()) {
                        searched = false;
                        lastData = false;
                        searchedText = "";
                        // The list is cleared and the adapter notified before the request starts,
                        // so stale rows never show while the new first page loads.
                        if (itemList != null && itemList.size() > 0)
                            itemList.clear();
                        mAdapter.notifyDataSetChanged();
                        // A cancelled call lands in onFailure, which returns early when
                        // call.isCanceled() is true, so the old request cannot touch the new
                        // state.
                        if (currentCall != null)
                            currentCall.cancel();
                        // Set before the request so that an end-of-list callback arriving
                        // meanwhile is ignored by onRecyclerViewItemClicked.
                        isLoading = true;
                        loader.setVisibility(View.VISIBLE);
                        prepareData(0);
                        // Resetting after the call is harmless, because page 0 is passed
                        // explicitly and the request is only enqueued at this point.
                        pageIndex = 0;
                    }
                    else {
                        searched = true;
                        lastData = false;
                        // Stored so that Next can fetch further pages of the same query.
                        searchedText = searchEdit.getText().toString();
                        if (itemList != null && itemList.size() > 0)
                            itemList.clear();
                        mAdapter.notifyDataSetChanged();
                        if (currentCall != null)
                            currentCall.cancel();
                        isLoading = true;
                        loader.setVisibility(View.VISIBLE);
                        searchData(0, searchEdit.getText().toString());
                        pageIndex = 0;
                    }
                } else {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });

        searchEdit = (EditText) findViewById(R.id.mobile_sales_list_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed by returning true.
                // Other actions return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v);
                    if(checkConnection()){
                        main.setVisibility(View.VISIBLE);
                        notfound.setVisibility(View.GONE);

                        if (searchEdit.getText().toString().isEmpty()) {
                            // An empty box reloads the unfiltered list only when a search was
                            // active. Otherwise the current unfiltered list is left as it is.
                            if(searched){
                                searched = false;
                                lastData = false;
                                searchedText = "";
                                if(itemList!=null&&itemList.size()>0)
                                    itemList.clear();
                                mAdapter.notifyDataSetChanged();
                                if (currentCall != null)
                                    currentCall.cancel();
                                isLoading = true;

                                loader.setVisibility(View.VISIBLE);
                                prepareData(0);
                                pageIndex = 0;
                            }
                        }
                        else {
                            searched = true;
                            lastData = false;
                            searchedText = searchEdit.getText().toString();
                            if(itemList!=null&&itemList.size()>0)
                                itemList.clear();
                            mAdapter.notifyDataSetChanged();
                            if (currentCall != null)
                                currentCall.cancel();
                            isLoading = true;
                            loader.setVisibility(View.VISIBLE);
                            searchData(0, searchEdit.getText().toString());
                            pageIndex = 0;
                        }
                    }
                    else{
                        ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                    }

                    return true;
                }
                return false;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.mobile_sales_list_view);
        // The adapter receives the itemList instance itself, which is why the callbacks below
        // mutate itemList and then notify the adapter.
        mAdapter = new PosListAdapter(getBaseContext(), itemList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager) mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Row taps are detected by a touch listener rather than by the adapter's item callback,
        // which is used only for paging.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Header rows (header 1) are ignored, and only data rows open the detail screen.
                if (itemList.get(position).getHeader() == 0) {
                    CallActivity(itemList.get(position));
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Initial load of page 0. The isLoading guard stops a second load from starting while one
        // is still in flight.
        loader.setVisibility(View.VISIBLE);
        if (!isLoading) {
            isLoading = true;
            if(checkConnection())
                prepareData(pageIndex);
            else{
                ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                loader.setVisibility(View.INVISIBLE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, so connection changes are delivered to
        // onNetworkConnectionChanged while this screen is in front.
        TestApplication.getInstance().setConnectionListener(this);
    }

    @Override
    public void onRecyclerViewItemClicked(int groupPosition, int childPosition) {
        // A childPosition of -1 from the adapter is treated as a request for the next page.
        if (childPosition == -1) { // child view req
            // More data is fetched only when no request is running and the last page has not been
            // reached. Otherwise the bottom spinner is hidden.
            if (!isLoading && !lastData) {
                loaderBottom.setVisibility(View.VISIBLE);
                isLoading = true;
                Next();
            } else
                loaderBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    private boolean checkConnection() {
        // Delegates to the static connectivity check of ConnectionReceiver.
        return ConnectionReceiver.isConnected();
    }

    /**
     * Loads one page of the unfiltered sales list and appends it to itemList. Every path that ends
     * without enqueuing a request (no location grant, no GPS, a 0,0 position or an exception)
     * clears isLoading and hides the spinners, and Next relies on this to decide whether to
     * advance pageIndex.
     */
    private void prepareData(int pageIndex) {
        try {
            // When GrantLocation returns false, no request is sent.
            if(GrantLocation()) {
                gps = new GPSTracker(getBaseContext(), this);
                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    // A position of exactly 0,0 is treated as no fix, and the user is sent to
                    // location settings instead of sending the request.
                    if (latitude == 0 && longitude == 0) {
                        gps.showSettingsAlert();
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.INVISIBLE);
                    } else {
                        // Reset here so that only the reply decides whether this page is the last
                        // one.
                        lastData = false;
                        IPos mPos = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IPos.class);

                        // Request fields for the unfiltered list: the fixed list key, the page
                        // number under "page", stored location and user keys, the device id, and
                        // the coordinates as strings.
                        Map<String, Object> params = new ArrayMap<>();
                        params.put("key", "MobileSalesList");
                        params.put("pkey", "");
                        params.put("page", pageIndex);
                        params.put("location", GetPrefLocKey());
                        params.put("weekday", 0);
                        params.put("userKey", GetPrefKey());
                        params.put("latitude", "" + latitude);
                        params.put("longitude", "" + longitude);
                        params.put("deviceId", GetDeviceId());

                        // The map is serialised through JSONObject and sent as a UTF-8 JSON body.
                        // The Call is kept in currentCall so that a later search can cancel it.
                        final Call<SalesListResponse> result = mPos.getSalesList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(params)).toString()));
                        currentCall = result;
                        Log.wtf("URL Called", "" + result.request().url());

                        result.enqueue(new Callback<SalesListResponse>() {
                            @Override
                            public void onResponse(Call<SalesListResponse> call, Response<SalesListResponse> response) {
                                // The error body is checked before the success test. A body such
                                // as "ClientError;abc" is split on ';' and the second segment,
                                // "abc", is passed to ShowLoginActivity.
                                if (response.errorBody() != null) {
                                    try {
                                        String responseMessage = response.errorBody().string();
                                        if (responseMessage.startsWith("ClientError")) {
                                            String[] _tempData = responseMessage.split(";");
                                            ShowLoginActivity(_tempData[1]);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Only a successful response with a body is parsed, and its
                                // message field selects the branch.
                                if (response != null && response.body() != null && response.isSuccessful()) {
                                    if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                        List<SalesListItem> result = response.body().getList();

                                        if (result != null && result.size() > 0) {
                                            // A page with fewer than 19 rows is taken as the last
                                            // one. For example, 18 rows set lastData, while 19 or
                                            // more leave paging open.
                                            if (result.size() < 19) {
                                                lastData = true;
                                            }

                                            // With rows already shown, a header is added only if
                                            // the first new date differs from lastHeader. An empty
                                            // list always gets a header for the first date. For
                                            // example, if lastHeader is "A" and the page starts
                                            // with "A", no header is added and the new rows
                                            // continue under the existing one.
                                            if (itemList != null && itemList.size() > 0) {
                                                if (!lastHeader.equals(result.get(0).getDate())) {
                                                    lastHeader = result.get(0).getDate();
                                                    SalesListItem _item = new SalesListItem();
                                                    _item.setDate(lastHeader);
                                                    _item.setHeader(1); // 1 - header medeelel deerh tuboo garchnahna
                                                    itemList.add(_item);
                                                }
                                            } else {
                                                lastHeader = result.get(0).getDate();
                                                SalesListItem _item = new SalesListItem();
                                                _item.setDate(lastHeader);
                                                _item.setHeader(1);
                                                itemList.add(_item);
                                            }

                                            // Each server item is copied into a new SalesListItem,
                                            // so itemList holds only objects built here.
                                            for (int i = 0; i < result.size(); i++) {
                                                SalesListItem data = new SalesListItem();
                                                data.setPkey(result.get(i).getPkey());
                                                data.setDate(result.get(i).getDate());
                                                data.setRef(result.get(i).getRef());
                                                data.setQty(result.get(i).getQty());
                                                data.setAmount(result.get(i).getAmount());
                                                data.setCustomer(result.get(i).getCustomer());
                                                data.setHeader(result.get(i).getHeader());

                                                // A change of date inside the page inserts a header
                                                // first. For example, dates A, A, B give the rows A,
                                                // A, header B, B.
                                                if (!lastHeader.isEmpty() && !lastHeader.equals(data.getDate())) {
                                                    lastHeader = data.getDate();
                                                    SalesListItem _item = new SalesListItem();
                                                    _item.setDate(data.getDate());
                                                    _item.setHeader(1);
                                                    itemList.add(_item);
                                                }
                                                // Forced to 0 whatever the server sent, so every
                                                // copied row counts as a tappable data row.
                                                data.setHeader(0); // 0 - medeelel deerh tuboo garchnahna

                                                itemList.add(data);
                                            }
                                            mAdapter.notifyDataSetChanged();

                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                        } else {
                                            // An empty page ends paging. The not-found panel
                                            // replaces the list only when nothing has been loaded
                                            // yet, so an empty later page keeps the rows already
                                            // shown.
                                            lastData = true;
                                            if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                                main.setVisibility(View.GONE);
                                                notfound.setVisibility(View.VISIBLE);
                                            }

                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                        }
                                    } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                        ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                                    } else if (response.body().getMessage() != null) {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                        ShowAlertToast("" + response.body().getMessage());
                                    } else {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    // An unsuccessful response, or one without a body, ends paging
                                    // and shows the not-found panel if the list is empty.
                                    Log.wtf("Service : ", "result is empty");
                                    lastData = true;
                                    if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }

                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Call<SalesListResponse> call, Throwable t) {
                                // Replies from cancelled calls are dropped, so a newer request
                                // keeps control of isLoading, lastData and the spinners.
                                if (call.isCanceled())
                                    return;
                                Log.wtf("Service : ", "" + t.getMessage());
                                isLoading = false;
                                loader.setVisibility(View.GONE);
                                loaderBottom.setVisibility(View.INVISIBLE);

                                // A network failure also ends paging, so the user must start a new
                                // search or reload to try again.
                                lastData = true;
                                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                    main.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } else {
                    gps.showSettingsAlert();
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.INVISIBLE);
                }
            }
            else{
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            ShowAlertToast(""+e.getMessage());
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same flow as prepareData but posts to searchSalesList. The search text goes under "key", the
     * list key under "page" and the page number under "pagination".
     */
    private void searchData(int pageIndex, String search_text) {
        try {
            if(GrantLocation()) {
                gps = new GPSTracker(getBaseContext(), this);
                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    if (latitude == 0 && longitude == 0) {
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.INVISIBLE);
                        gps.showSettingsAlert();
                    } else {
                        lastData = false;
                        IPos apiService = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IPos.class);

                        Map<String, Object> params = new ArrayMap<>();
                        params.put("key", search_text);
                        params.put("page", "MobileSalesList");
                        params.put("pkey", "");
                        params.put("pagination", pageIndex);
                        params.put("location", GetPrefLocKey());
                        params.put("weekday", 0);
                        params.put("userKey", GetPrefKey());
                        params.put("latitude", "" + latitude);
                        params.put("longitude", "" + longitude);
                        params.put("deviceId", GetDeviceId());

                        final Call<SalesListResponse> result = apiService.searchSalesList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(params)).toString()));
                        currentCall = result;
                        Gson gson = new Gson();
                        Log.wtf("URL Called", "" + result.request().url());
                        result.enqueue(new Callback<SalesListResponse>() {
                            @Override
                            public void onResponse(Call<SalesListResponse> call, Response<SalesListResponse> response) {
                                if (response.errorBody() != null) {
                                    try {
                                        String responseMessage = response.errorBody().string();
                                        if (responseMessage.startsWith("ClientError")) {
                                            String[] _tempData = responseMessage.split(";");
                                            ShowLoginActivity(_tempData[1]);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (response != null && response.body() != null && response.isSuccessful()) {
                                    if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                        List<SalesListItem> result = response.body().getList();
                                        if (result != null && result.size() > 0) {
                                            // Here the threshold is 20 rows. For example, 19 rows
                                            // mark the last page and 20 leave paging open.
                                            if (result.size() < 20)
                                                lastData = true;

                                            // A header for the first row's date is appended
                                            // without comparing it to lastHeader, unlike in
                                            // prepareData.
                                            lastHeader = result.get(0).getDate();
                                            SalesListItem _item = new SalesListItem();
                                            _item.setDate(lastHeader);
                                            _item.setHeader(1);
                                            itemList.add(_item);

                                            for (int i = 0; i < result.size(); i++) {
                                                SalesListItem data = new SalesListItem();
                                                data.setPkey(result.get(i).getPkey());
                                                data.setDate(result.get(i).getDate());
                                                data.setRef(result.get(i).getRef());
                                                data.setQty(result.get(i).getQty());
                                                data.setAmount(result.get(i).getAmount());
                                                data.setCustomer(result.get(i).getCustomer());
                                                data.setHeader(result.get(i).getHeader());

                                                // The same date-change rule as in prepareData
                                                // inserts a header before the first row of each new
                                                // date.
                                                if (!lastHeader.isEmpty() && !lastHeader.equals(data.getDate())) {
                                                    lastHeader = data.getDate();
                                                    SalesListItem __item = new SalesListItem();
                                                    __item.setDate(data.getDate());
                                                    __item.setHeader(1);
                                                    itemList.add(__item);
                                                }
                                                data.setHeader(0);

                                                itemList.add(data);
                                            }

                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                            // The adapter is notified after the spinners are
                                            // hidden, once all rows of the page are in itemList.
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            lastData = true;

                                            if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                                main.setVisibility(View.GONE);
                                                notfound.setVisibility(View.VISIBLE);
                                            }

                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                        }
                                    } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                        ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                                    } else if (response.body().getMessage() != null) {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                        ShowAlertToast("" + response.body().getMessage());
                                    } else {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    lastData = true;

                                    if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Call<SalesListResponse> call, Throwable t) {
                                if (call.isCanceled())
                                    return;
                                lastData = true;
                                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                    main.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);
                                }
                                isLoading = false;
                                loader.setVisibility(View.GONE);
                                loaderBottom.setVisibility(View.INVISIBLE);
                                // The adapter is refreshed even though itemList did not change on
                                // this path.
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.INVISIBLE);
                    gps.showSettingsAlert();
                }
            }
            else{
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
            ShowAlertToast("" + e.getMessage());
        }
    }

    /**
     * Requests the next page of the active source. pageIndex advances only if isLoading is still
     * true after the call, meaning the method did not end synchronously through a permission, GPS
     * or exception path. Retrofit delivers enqueue callbacks later on the main thread, so a
     * request that was sent leaves the flag set. For example, with pageIndex 2, a request that was
     * sent makes it 3, while a 0,0 position keeps it at 2.
     */
    private void Next() {
        if (checkConnection()) {
            isLoading = true;
            if(searched) {
                searchData(pageIndex + 1, searchedText);
                if (isLoading)
                    ++pageIndex;
            }
            else{
                prepareData(pageIndex + 1);
                if (isLoading)
                    ++pageIndex;
            }
        } else {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
        }
    }

    public void hideKeyboard(View view) {
        // Hides the soft keyboard attached to the window of the given view.
        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void CallActivity(SalesListItem item) {
        // A null item is ignored. Otherwise the row's key, quantity, amount, reference and
        // customer are passed to PosDetailActivity as intent extras.
        if (item != null) {
            Intent intent = new Intent(PosListActivity.this, PosDetailActivity.class);
            intent.putExtra("pkey", item.getPkey());
            intent.putExtra("qty", item.getQty());
            intent.putExtra("amount", item.getAmount());
            intent.putExtra("ref", item.getRef());
            intent.putExtra("customer", item.getCustomer());
            startActivity(intent);
        }
    }
}
