/*
 * Shows a paged list of records of one kind, chosen by the "type" extra, grouped under date header
 * rows, and opens a detail screen when an item row is tapped. onCreate builds the views and
 * requests page 0. When the adapter passes -1 as firstVisibleItem to onRecyclerViewItemClicked,
 * Next fetches the following page. The search box restarts paging with a text filter. prepareData
 * and searchData both take a GPS fix, post a JSON body through IStore, and on success append
 * header and item rows to itemList. The fields isLoading, lastData, pageIndex, searched and
 * searchedText are shared by all these paths, so they must be kept in step.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import mn.nominholding.nominemployee.adapters.PurchaseListAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.store.PurchaseList;
import mn.nominholding.nominemployee.models.store.PurchaseListResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its adapter's item-click listener, which doubles as the load-more trigger. It is
 * also registered in onResume as the application's connection listener.
 */
public class PurchaseListActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {
    private RecyclerView recyclerView;
    private PurchaseListAdapter mAdapter;
    private EditText searchEdit;
    /**
     * Holds both header rows (header 1, date only) and item rows (header 0). It is given to the
     * adapter, and every change here is followed by notifyDataSetChanged.
     */
    private List<PurchaseList> itemList = new ArrayList<>();
    private Toolbar toolbar;
    private LinearLayout main, notfound, loader, loaderBottom, searchLayout;
    private TextView title;
    /**
     * The date of the most recent header row added. Rows of the next page are compared with it, so
     * a page that continues the same date adds no new header (prepareData only).
     */
    private String lastHeader = "";
    GPSTracker gps;
    /**
     * The last page index requested. Next asks for pageIndex + 1 and advances this only once the
     * request has actually been sent.
     */
    private int pageIndex = 0;
    /**
     * Set to true when a page comes back short, empty or failed. Load-more is then ignored until a
     * new search or reset clears it.
     */
    private boolean lastData = false;
    private String type;
    /**
     * Decides which request Next repeats: searchData with searchedText when true, prepareData
     * otherwise.
     */
    private boolean searched = false;
    private String searchedText;
    /**
     * Guards against overlapping page loads. Every early exit and every callback branch of the two
     * fetch methods resets it to false.
     */
    private boolean isLoading = false;
    /**
     * Filled in onResume and sent as deviceId by searchData; prepareData calls GetDeviceId()
     * itself.
     */
    private String _device;
    private String _latitude = "0.0";
    private String _longitude = "0.0";
    /**
     * Preference file name read in onResume. The two keys below are looked up by searchData when
     * building its request.
     */
    private static final String PREFS_NAME = "preferences";
    private static final String PREF_LOCKEY = "LocationKey";
    private static final String PREF_PKEY = "Pkey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_list);
        // A missing "type" extra leaves type null, which selects the default title below and an
        // empty list key in the requests.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        title = findViewById(R.id.purchase_list_title);
        // Each of the types "1" to "5" gets its own title; any other value, including null, falls
        // through to the final title.
        if (type != null && type.equals("1")) {
            title.setText("Х/А -н Жагсаалт");
        } else if (type != null && type.equals("2")) {
            title.setText("Х/А -н Буцаалтын Жагсаалт");
        } else if (type != null && type.equals("3")) {
            title.setText("БҮС Жагсаалт");
        } else if (type != null && type.equals("4")) {
            title.setText("Н/К Жагсаалт");
        }  else if (type != null && type.equals("5")) {
            title.setText("Ачилт Жагсаалт");
        } else {
            title.setText("Тооллого Жагсаалт");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbarPurchaseList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        main = (LinearLayout) findViewById(R.id.purchase_list_main);
        notfound = (LinearLayout) findViewById(R.id.purchase_list_notfound);
        loader = (LinearLayout) findViewById(R.id.purchase_list_load);
        loaderBottom = (LinearLayout) findViewById(R.id.purchase_list_load_bot);
        searchLayout = (LinearLayout) findViewById(R.id.purchase_list_search_layout);
        // Raised above the list so the search button is not covered and still receives taps.
        searchLayout.bringToFront();
        // Tapping the search button always restarts from page 0. Empty text reloads the unfiltered
        // list even if no search was active; otherwise it filters by the text. Both ways clear the
        // rows and reset lastData first, so the new first page is not appended to old results.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                if (checkConnection()) {
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);
                    if (searchEdit.getText().toString().isEmpty()) {
                        searched = false;
                        lastData = false;
                        searchedText = "";
                        if (itemList != null && itemList.size() > 0) {
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        loader.setVisibility(View.VISIBLE);
                        // pageIndex is reset right after the call. Any rows arrive asynchronously
                        // in the callback, so the order does not affect the request, which already
                        // carries 0.
                        prepareData(0);
                        pageIndex = 0;
                    } else {
                        searched = true;
                        lastData = false;
                        searchedText = searchEdit.getText().toString();
                        if (itemList != null && itemList.size() > 0) {
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        loader.setVisibility(View.VISIBLE);
                        searchData(0, searchEdit.getText().toString());
                        pageIndex = 0;
                    }
                } else {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }


            }
        });
        searchEdit = (EditText) findViewById(R.id.purchase_list_search);
        // Only the keyboard's search action is handled here. Returning true consumes it, and any
        // other action returns false so default handling runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(textView);
                    if (checkConnection()) {
                        main.setVisibility(View.VISIBLE);
                        notfound.setVisibility(View.GONE);
                        if (searchEdit.getText().toString().isEmpty()) {
                            // Unlike the search button, an empty query from the keyboard reloads
                            // only when a filtered search was active. Pressing search on an empty
                            // box over the plain list does nothing.
                            if (searched) {
                                searched = false;
                                lastData = false;
                                searchedText = "";
                                if (itemList != null && itemList.size() > 0) {
                                    itemList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                loader.setVisibility(View.VISIBLE);
                                prepareData(0);
                                pageIndex = 0;

                            }
                        } else {
                            searched = true;
                            lastData = false;
                            searchedText = searchEdit.getText().toString();
                            if (itemList != null && itemList.size() > 0) {
                                itemList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            loader.setVisibility(View.VISIBLE);
                            searchData(0, searchEdit.getText().toString());
                            pageIndex = 0;
                        }
                    } else {
                        ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                    }
                    return true;
                }
                return false;
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.purchase_list_view);
        // The adapter reports item clicks, and also the -1 firstVisibleItem signal, to
        // onRecyclerViewItemClicked through setOnItemClickListener below.
        mAdapter = new PurchaseListAdapter(getBaseContext(), itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new
                DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Taps are detected with a touch listener on the RecyclerView rather than through the
        // adapter. onLongClick is left empty.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(),
                recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Header rows (header 1) carry only a date, so only item rows (header 0) open the
                // detail screen. NO_POSITION is skipped because there is no row at that touch
                // point.
                if (position != RecyclerView.NO_POSITION && itemList.get(position).getHeader() == 0) {
                    CallActivity(itemList.get(position));
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Initial load: isLoading is false on a fresh activity, so page 0 is always requested when
        // connected. With no connection the loaders are hidden and an alert asks the user to check
        // the internet connection.
        loader.setVisibility(View.VISIBLE);
        if (!isLoading) {
            isLoading = true;
            if (checkConnection()) {
                prepareData(pageIndex);
            } else {
                ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                loader.setVisibility(View.INVISIBLE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the activity for connection callbacks on every resume. The shared preferences
        // object fetched below is not used afterwards in this method.
        TestApplication.getInstance().setConnectionListener(this);
        Context context = getBaseContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Refreshed on each resume so searchData sends the current id.
        _device = GetDeviceId();
    }

    @Override
    public void onRecyclerViewItemClicked(int index, int firstVisibleItem) {
        // A click index is ignored; only firstVisibleItem -1 acts, as the request for the next
        // page. While a load runs or after the last page, the bottom spinner is hidden instead of
        // starting another request.
        if (firstVisibleItem == -1) {
            // isLoading is set before Next runs, so a second -1 signal that arrives while the
            // request is in flight is dropped.
            if (!isLoading && !lastData) {
                loaderBottom.setVisibility(View.VISIBLE);
                isLoading = true;
                Next();
            } else {
                loaderBottom.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reads the connection state held by ConnectionReceiver and makes no network call of its own.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Fetches one page of the unfiltered list and appends it to itemList. Every path that does not
     * reach a network call, and every callback branch, sets isLoading back to false. Next relies
     * on that to tell whether a request was actually sent.
     */
    private void prepareData(int pageIndex) {
        try {
            // When GrantLocation() returns false, only the loading state is reset and no request
            // is made.
            if (GrantLocation()) {
                gps = new GPSTracker(getBaseContext(), this);
                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    // A fix of exactly 0.0 for both coordinates is treated as no fix: the location
                    // settings alert is shown and no request is sent.
                    if (latitude == 0.0 && longitude == 0.0) {
                        gps.showSettingsAlert();
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.INVISIBLE);
                    } else {
                        lastData = false;
                        // The client is built with the JWT from GetJWT() on every call, so each
                        // request uses the current token.
                        IStore iStore = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                        Map<String, Object> jsonParams = new ArrayMap<>();
                        // Type "1" asks for "PurchaseList" and "2" for "RefundRequestList". Every
                        // other type, including null, sends an empty key.
                        if (type != null && type.equals("1")) {
                            jsonParams.put("key", "PurchaseList");
                        } else if (type != null && type.equals("2")) {
                            jsonParams.put("key", "RefundRequestList");
                        } else {
                            jsonParams.put("key", "");
                        }
                        jsonParams.put("pkey", "");
                        // Here "page" carries the page number. searchData uses "pagination" for
                        // the number and "page" for the list kind instead, so the two request
                        // bodies are laid out differently.
                        jsonParams.put("page", pageIndex);
                        jsonParams.put("location", GetPrefLocKey());
                        jsonParams.put("weekday", 0);
                        jsonParams.put("userKey", GetPrefKey());
                        jsonParams.put("latitude", latitude + "");
                        jsonParams.put("longitude", longitude + "");
                        jsonParams.put("deviceId", GetDeviceId());
                        // The map is serialised with org.json and sent as a UTF-8 JSON body.
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                        Call<PurchaseListResponse> collectionsPlanListCall = iStore.getHeaderList(body);
                        Log.wtf("URL Called", "" + collectionsPlanListCall.request().url());
                        collectionsPlanListCall.enqueue(new Callback<PurchaseListResponse>() {
                            @Override
                            public void onResponse(Call<PurchaseListResponse> call, Response<PurchaseListResponse> response) {
                                // An error body starting with "ClientError" is split on ";", and
                                // the second part goes to ShowLoginActivity. For example,
                                // "ClientError;abc" passes "abc". Handling then continues with the
                                // checks below, which fall into the failed-response branch.
                                if (response.errorBody() != null) {
                                    try {
                                        String result = response.errorBody().string();
                                        // Reading the error body can throw IOException, which is
                                        // only printed. The loader state is still reset by the
                                        // branches that follow.
                                        if(result.startsWith("ClientError")) {
                                            ShowLoginActivity(result.split(";")[1]);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Only an HTTP success with a body is read for data. The message
                                // field then chooses between rows, an out-of-area alert, or
                                // showing the message itself.
                                if (response != null && response.body() != null && response.isSuccessful()) {
                                    if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                        List<PurchaseList> result = response.body().getResultData();
                                        // A non-empty page adds rows. A null or empty one ends
                                        // paging and, if nothing was shown yet, swaps the list for
                                        // the not-found view.
                                        if (result != null && result.size() > 0) {

                                            // A page of fewer than 19 rows is taken as the last
                                            // one. For example, 18 rows set lastData and stop
                                            // load-more, while 19 or more leave it open.
                                            if (result.size() < 19) {
                                                lastData = true;
                                            }
                                            // When appending to existing rows, a header is added
                                            // only if the page's first date differs from
                                            // lastHeader. On an empty list a header for the first
                                            // date is always added.
                                            if (itemList != null && itemList.size() > 0) {
                                                if (!lastHeader.equals(result.get(0).getDate())) {
                                                    lastHeader = result.get(0).getDate();
                                                    PurchaseList plan = new PurchaseList();
                                                    plan.setDate(lastHeader);
                                                    plan.setHeader(1);
                                                    itemList.add(plan);
                                                }
                                            } else {

                                                // The first page starts a fresh group, so lastHeader
                                                // is overwritten and its header row comes first in
                                                // the list.
                                                lastHeader = result.get(0).getDate();
                                                PurchaseList list = new PurchaseList();
                                                list.setDate(lastHeader);
                                                list.setHeader(1);
                                                itemList.add(list);

                                            }
                                            // Each server row is copied into a new PurchaseList. A
                                            // date header is inserted before any row whose date
                                            // differs from lastHeader. For example, dates A, A, B
                                            // after header A give: A-row, A-row, header B, B-row.
                                            for (int i = 0; i < result.size(); i++) {
                                                PurchaseList plan = new PurchaseList();
                                                plan.setDate(result.get(i).getDate());
                                                plan.setPkey(result.get(i).getPkey());
                                                plan.setRef(result.get(i).getRef());
                                                plan.setTime(result.get(i).getTime());
                                                plan.setName(result.get(i).getName());
                                                plan.setCustomerKey(result.get(i).getCustomerKey());
                                                plan.setQty(result.get(i).getQty());
                                                plan.setStatus(result.get(i).getStatus());
                                                plan.setAmount(result.get(i).getAmount());
                                                // The server's header value is copied but then
                                                // replaced with 0 below, so every row from the
                                                // server is shown as an item row.
                                                plan.setHeader(result.get(i).getHeader());
                                                // If the first row's date was empty, lastHeader is
                                                // empty and no further headers are added for this
                                                // page.
                                                if (!lastHeader.isEmpty()) {
                                                    if (!lastHeader.equals(plan.getDate())) {
                                                        lastHeader = plan.getDate();
                                                        PurchaseList header = new PurchaseList();
                                                        header.setDate(plan.getDate());
                                                        header.setHeader(1);
                                                        itemList.add(header);
                                                    }
                                                }
                                                // Forced to 0 so the click handler treats the row as
                                                // openable and it is not drawn as a header.
                                                plan.setHeader(0);
                                                itemList.add(plan);
                                            }

                                            // One refresh after the whole page has been appended,
                                            // then loading ends and both spinners hide.
                                            mAdapter.notifyDataSetChanged();
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                        } else {
                                            // An empty success ends paging. The not-found view
                                            // appears only if there are no rows yet, so earlier
                                            // pages stay visible.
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
                                    } else {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                        if (response.body().getMessage() != null) {
                                            ShowAlertToast(response.body().getMessage());
                                        }
                                    }
                                } else {
                                    // A failed or empty HTTP response is handled like an empty
                                    // page: paging stops, and the not-found view shows if the list
                                    // is still empty.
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
                            public void onFailure(Call<PurchaseListResponse> call, Throwable t) {
                                // A transport failure also sets lastData. Load-more stays off
                                // until a search or reset clears it.
                                Log.wtf("Service : ", "" + t.getMessage());
                                isLoading = false;
                                loader.setVisibility(View.GONE);
                                loaderBottom.setVisibility(View.INVISIBLE);
                                lastData = true;
                                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                    main.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } else {
                    // Location cannot be read at all, so the settings alert is shown and loading
                    // state is reset without a request.
                    gps.showSettingsAlert();
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.INVISIBLE);
                }
            } else {
                // No location grant means no request. Only the spinners and isLoading are reset.
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            ShowAlertToast("" + ex.getMessage());
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Fetches one page of results filtered by _text, through searchHeaderList. The location checks
     * and loading-state rules match prepareData, but the request body and the header logic differ.
     */
    private void searchData(int pageIndex, String _text) {
        try {
            if (GrantLocation()) {
                gps = new GPSTracker(getBaseContext(), this);
                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    if (latitude == 0.0 && longitude == 0.0) {
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.INVISIBLE);
                        gps.showSettingsAlert();
                    } else {
                        lastData = false;
                        IStore iStore = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                        // Field roles are swapped compared with prepareData: "key" carries the
                        // search text, "page" the list kind ("PurchaseList", "RefundRequestList"
                        // or empty), and "pagination" the page number.
                        Map<String, Object> jsonParams = new ArrayMap<>();
                        jsonParams.put("key", _text);
                        if (type != null && type.equals("1")) {
                            jsonParams.put("page", "PurchaseList");
                        } else if (type != null && type.equals("2")) {
                            jsonParams.put("page", "RefundRequestList");
                        } else {
                            jsonParams.put("page", "");
                        }
                        jsonParams.put("pkey", "");
                        jsonParams.put("pagination", pageIndex);
                        // Location and user keys are read from settings under PREF_LOCKEY and
                        // PREF_PKEY, and "0" is sent when either is absent.
                        jsonParams.put("location", settings.getString(PREF_LOCKEY, "0"));
                        jsonParams.put("weekday", 0);
                        jsonParams.put("userKey", settings.getString(PREF_PKEY, "0"));
                        jsonParams.put("latitude", latitude + "");
                        jsonParams.put("longitude", longitude + "");
                        // Uses the id cached in onResume rather than calling GetDeviceId().
                        jsonParams.put("deviceId", _device);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                        Gson gson = new Gson();
                        Call<PurchaseListResponse> collectionsPlanListCall = iStore.searchHeaderList(body);
                        Log.wtf("URL Called", "" + collectionsPlanListCall.request().url());
                        collectionsPlanListCall.enqueue(new Callback<PurchaseListResponse>() {
                            @Override
                            public void onResponse(Call<PurchaseListResponse> call, Response<PurchaseListResponse> response) {
                                if (response.errorBody() != null) {
                                    try {
                                        String result = response.errorBody().string();
                                        if(result.startsWith("ClientError")) {
                                            ShowLoginActivity(result.split(";")[1]);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                                if (response != null && response.body() != null && response.isSuccessful()) {
                                    if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                        List<PurchaseList> result = response.body().getResultData();
                                        if (result != null && result.size() > 0) {
                                            // Here the threshold is 20: a page of 19 rows or fewer
                                            // marks the last page, so for example 19 rows ends
                                            // paging.
                                            if (result.size() < 20) {
                                                lastData = true;
                                            }
                                            // Unlike prepareData, a header for the first row's
                                            // date is always appended, whether or not earlier rows
                                            // exist. A later page that continues the same date
                                            // therefore starts with another header for that date.
                                            lastHeader = result.get(0).getDate();
                                            PurchaseList list = new PurchaseList();
                                            list.setDate(lastHeader);
                                            list.setHeader(1);
                                            itemList.add(list);
                                            for (int i = 0; i < result.size(); i++) {
                                                PurchaseList plan = new PurchaseList();
                                                plan.setDate(result.get(i).getDate());
                                                plan.setPkey(result.get(i).getPkey());
                                                plan.setRef(result.get(i).getRef());
                                                plan.setTime(result.get(i).getTime());
                                                plan.setName(result.get(i).getName());
                                                plan.setCustomerKey(result.get(i).getCustomerKey());
                                                plan.setQty(result.get(i).getQty());
                                                plan.setStatus(result.get(i).getStatus());
                                                plan.setAmount(result.get(i).getAmount());
                                                plan.setHeader(result.get(i).getHeader());
                                                if (!lastHeader.isEmpty()) {
                                                    if (!lastHeader.equals(plan.getDate())) {
                                                        lastHeader = plan.getDate();
                                                        PurchaseList header = new PurchaseList();
                                                        header.setDate(plan.getDate());
                                                        header.setHeader(1);
                                                        itemList.add(header);
                                                    }
                                                }
                                                plan.setHeader(0);
                                                itemList.add(plan);
                                            }
                                            // Loading is cleared before the refresh. The list
                                            // still updates in the same callback, so no load-more
                                            // can slip in between.
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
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
                                    } else {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                        if (response.body().getMessage() != null) {
                                            ShowAlertToast(response.body().getMessage());
                                        }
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
                            public void onFailure(Call<PurchaseListResponse> call, Throwable t) {
                                // On failure, paging stops and the adapter is refreshed. If no
                                // rows exist yet, the not-found view replaces the list.
                                lastData = true;
                                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                    main.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);
                                }
                                isLoading = false;
                                loader.setVisibility(View.GONE);
                                loaderBottom.setVisibility(View.INVISIBLE);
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
            } else {
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
            ShowAlertToast("" + ex.getMessage());
        }


    }

    /**
     * Requests the page after pageIndex, repeating the active search or the plain list. With no
     * connection it alerts and resets both spinners.
     */
    private void Next() {
        if (checkConnection()) {
            isLoading = true;
            if (searched) {
                searchData(pageIndex + 1, searchedText);
                // The fetch methods reset isLoading synchronously when no request goes out (no
                // location, no fix, or an exception). So isLoading still true here means the call
                // was enqueued, and only then does pageIndex advance. For example, from page 2 a
                // sent request moves it to 3, and a blocked one keeps it at 2.
                if (isLoading)
                    pageIndex = pageIndex + 1;

            } else {
                prepareData(pageIndex + 1);
                if (isLoading)
                    pageIndex = pageIndex + 1;
            }
        } else {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Connection changes are delivered here after registration in onResume; the body takes no
     * action.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * Hides the soft keyboard attached to the given view's window, and is called before each
     * search starts.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens PurchaseDetailActivity for an item row and passes the list type along with the row's
     * keys and status. A null row does nothing.
     */
    public void CallActivity(PurchaseList list) {
        if (list != null) {
            Intent intent = new Intent(this, PurchaseDetailActivity.class);
            Log.wtf("header From List ----------------> ", list.getPkey());
            intent.putExtra("type", type);
            // The row's pkey is sent under "key", its name under "customer" and its status under
            // "hdrStatus".
            intent.putExtra("key", list.getPkey());
            intent.putExtra("customer", list.getName());
            intent.putExtra("customerKey", list.getCustomerKey());
            intent.putExtra("hdrStatus", list.getStatus());
            startActivity(intent);
        }

    }

}
