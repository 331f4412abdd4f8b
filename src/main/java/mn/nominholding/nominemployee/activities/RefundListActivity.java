/*
 * Shows a paged list of records from a Retrofit service, grouped by date, with a search mode that
 * replaces the list with paged search results. onCreate wires the toolbar, the search box and the
 * RecyclerView, then requests page 0. Each load runs through prepareData (plain list) or
 * searchData (search): these read the GPS position, post a JSON body and, on success, append rows
 * to itemList, adding a header row whenever the date changes. itemList is shared with
 * RefundListAdapter, so each change is followed by notifyDataSetChanged. Paging is governed by
 * isLoading, lastData and pageIndex, and requestGen lets callbacks from requests made before the
 * latest restart be discarded.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.Utils.TestApplication;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.adapters.RefundListAdapter;
import mn.nominholding.nominemployee.interfaces.IRefund;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.RefundListItem;
import mn.nominholding.nominemployee.models.RefundListResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the adapter's item callbacks, which drive load-more paging. It registers itself for
 * connectivity changes in onResume, but its connectivity callback has an empty body.
 */
public class RefundListActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {

    /**
     * A new tracker is built in prepareData and searchData on each load, so this holds the tracker
     * for the most recent request.
     */
    GPSTracker gps;

    private static final String PREFS_NAME = "preferences";
    private static final String PREF_PKEY = "Pkey";
    private String _device;

    private Toolbar toolbar;
    private TextView title;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private LinearLayout main, notfound, loader, loaderBottom;
    private RecyclerView recyclerView;
    private RefundListAdapter mAdapter;
    /**
     * Backing list handed to RefundListAdapter in onCreate. The adapter and this class hold the
     * same instance, so the list is cleared and appended to in place and never replaced. It holds
     * both header rows (header 1) and data rows (header 0).
     */
    private List<RefundListItem> itemList = new ArrayList<>();
    /**
     * Date of the last header row appended to itemList. The response handlers compare each
     * incoming row's date with it to decide whether a new header row must come first.
     */
    private String lastHeader = "";
    /**
     * Page number of the most recent request that was actually built. Next asks for pageIndex + 1,
     * so a load stopped by the location checks leaves it unchanged and the same page is tried
     * again later.
     */
    private int pageIndex = 0;
    /**
     * Set once a response shows that no more pages follow: a short page, an empty page, an
     * unsuccessful response or a failure. While it is set, the load-more callback sends nothing.
     * Each restart and each sent request reset it to false.
     */
    private boolean lastData = false;
    /**
     * Picks which loader Next continues: searchData when true, prepareData otherwise.
     */
    private boolean searched = false;
    /**
     * Search text captured when a search starts. Next reuses it for later pages.
     */
    private String searchedText;
    /**
     * Prevents overlapping loads. It is set before a request is sent and cleared on the completion
     * and early-exit paths of prepareData and searchData. A callback dropped as stale leaves it
     * untouched.
     */
    private boolean isLoading = false;
    /**
     * Counts list starts. A response whose request began under an earlier count is ignored.
     */
    private int requestGen = 0;

    /**
     * Mode read from the "control" extra and passed on to RefundDetailActivity. The value "2"
     * changes what the loaders send; any other value, including null, uses the default request.
     */
    private String control;
    private String _latitude = "0.0";
    private String _longitude = "0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_list);
        title = findViewById(R.id.act_refund_list_title);

        // The title depends on control: "1" gets one fixed title, and anything else, including a
        // missing "control" extra, gets the other. When the intent has no extras at all, control
        // defaults to "1".
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            control = extras.getString("control");
            if (control != null && control.equals("1")) {
                title.setText("\u0411\u0443\u0446\u0430\u0430\u043b\u0442\u044b\u043d \u0436\u0430\u0433\u0441\u0430\u0430\u043b\u0442");
            } else {
                title.setText("\u0425\u0443\u0433\u0430\u0446\u0430\u0430\u043d\u044b \u0436\u0430\u0433\u0441\u0430\u0430\u043b\u0442");
            }
        } else {
            control = "1";
            title.setText("\u0411\u0443\u0446\u0430\u0430\u043b\u0442\u044b\u043d \u0436\u0430\u0433\u0441\u0430\u0430\u043b\u0442");
        }
        toolbar = findViewById(R.id.act_refund_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow calls SuperActivity's onBackPressed through the qualified super reference.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RefundListActivity.super.onBackPressed();
            }
        });

        main = findViewById(R.id.act_refund_list_main);
        notfound = findViewById(R.id.act_refund_list_notfound);
        loader = findViewById(R.id.act_refund_list_loading);
        loaderBottom = findViewById(R.id.act_refund_list_loading_bottom);

        searchLayout = findViewById(R.id.act_refund_list_edit_layout);
        // Brought to the front so the search bar draws above its sibling views and receives taps.
        searchLayout.bringToFront();
        // A tap on the search bar restarts the list from page 0. An empty box reloads the plain
        // list and any other text starts a search. Unlike the keyboard action below, an empty box
        // reloads even when no search was active.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                if(checkConnection()) {
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);

                    if (searchEdit.getText().toString().isEmpty()) {
                        searched = false;
                        lastData = false;
                        searchedText = "";
                        // Each restart follows the same order. It clears itemList and notifies the
                        // adapter so the old rows disappear, bumps requestGen so callbacks still
                        // in flight are ignored, sets isLoading and shows the full-screen loader,
                        // and then asks for page 0.
                        if (itemList != null && itemList.size() > 0)
                            itemList.clear();
                        mAdapter.notifyDataSetChanged();
                        requestGen++;
                        isLoading = true;
                        loader.setVisibility(View.VISIBLE);
                        prepareData(0);
                        // The loader also sets pageIndex to 0 once its request is built. This
                        // assignment covers the case where the loader returns before that point.
                        pageIndex = 0;
                    } else {
                        searched = true;
                        lastData = false;
                        // Captured here so Next can request later pages of this search even if the
                        // box is edited afterwards.
                        searchedText = searchEdit.getText().toString();

                        if (itemList != null && itemList.size() > 0)
                            itemList.clear();
                        mAdapter.notifyDataSetChanged();
                        requestGen++;
                        isLoading = true;
                        loader.setVisibility(View.VISIBLE);
                        searchData(0, searchEdit.getText().toString());
                        pageIndex = 0;
                    }
                } else {
                    // Offline: a fixed message is shown and the list and paging state are left as
                    // they were.
                    ShowAlertToast("\u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0445\u043e\u043b\u0431\u043e\u043b\u0442\u043e\u043e \u0448\u0430\u043b\u0433\u0430\u043d\u0430 \u0443\u0443 !!!");
                }
            }
        });

        searchEdit = findViewById(R.id.act_refund_list_edit);
        // Handles only the keyboard search action and consumes it by returning true. Other actions
        // return false, so their default handling applies.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(textView);
                    if(checkConnection()) {
                        main.setVisibility(View.VISIBLE);
                        notfound.setVisibility(View.GONE);
                        // An empty box restarts the plain list only when a search was active. If
                        // the plain list is already showing, the action only hides the keyboard.
                        if (searchEdit.getText().toString().isEmpty()) {
                            if (searched) {
                                searched = false;
                                lastData = false;
                                searchedText = "";
                                if (itemList != null && itemList.size() > 0)
                                    itemList.clear();
                                mAdapter.notifyDataSetChanged();
                                requestGen++;
                                isLoading = true;
                                loader.setVisibility(View.VISIBLE);
                                prepareData(0);
                                pageIndex = 0;
                            }
                        } else {
                            searched = true;
                            lastData = false;
                            searchedText = searchEdit.getText().toString();

                            if (itemList != null && itemList.size() > 0)
                                itemList.clear();
                            mAdapter.notifyDataSetChanged();
                            requestGen++;
                            isLoading = true;
                            loader.setVisibility(View.VISIBLE);
                            searchData(0, searchEdit.getText().toString());
                            pageIndex = 0;
                        }
                    } else {
                        ShowAlertToast("\u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0445\u043e\u043b\u0431\u043e\u043b\u0442\u043e\u043e \u0448\u0430\u043b\u0433\u0430\u043d\u0430 \u0443\u0443 !!!");
                    }
                    return true;
                }
                return false;
            }
        });

        recyclerView = findViewById(R.id.act_refund_list_view);
        // The adapter receives itemList itself, so rows the response handlers append become
        // visible after notifyDataSetChanged.
        mAdapter = new RefundListAdapter(getBaseContext(), itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager) mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);
        // The activity receives the adapter's item callbacks. onRecyclerViewItemClicked treats id
        // -1 as a request for the next page.
        mAdapter.setOnItemClickListener(this);
        // Row taps come through a touch listener. Only data rows (header 0) open
        // RefundDetailActivity. Header rows carry only a date and the header flag, so tapping them
        // does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if (checkConnection()) {
                    // position comes from the touch listener and indexes itemList directly, so it
                    // has to match the adapter's positions over the same list.
                    RefundListItem nr = itemList.get(position);

                    if (nr != null && nr.getHeader() == 0) {
                        // Passes the row's name, customer key, reference and pkey, plus the
                        // current control mode.
                        Intent i = new Intent(getApplicationContext(), RefundDetailActivity.class);
                        i.putExtra("name", nr.getName());
                        i.putExtra("customerKey", nr.getKey());
                        i.putExtra("ref", nr.getRefundRef());
                        i.putExtra("key", nr.getPkey());
                        i.putExtra("control", control);
                        startActivity(i);
                    }
                } else {
                    ShowAlertToast("\u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0445\u043e\u043b\u0431\u043e\u043b\u0442\u043e\u043e \u0448\u0430\u043b\u0433\u0430\u043d\u0430 \u0443\u0443 !!!");
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Initial load. isLoading is false on a fresh instance, so page 0 is requested when a
        // connection exists. Without one, a message is shown and both loaders are hidden.
        loader.setVisibility(View.VISIBLE);
        if (!isLoading) {
            isLoading = true;
            if(checkConnection()) {
                prepareData(pageIndex);
            } else {
                ShowAlertToast("\u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0445\u043e\u043b\u0431\u043e\u043b\u0442\u043e\u043e \u0448\u0430\u043b\u0433\u0430\u043d\u0430 \u0443\u0443 !!!");
                loader.setVisibility(View.INVISIBLE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with the application-wide connection listener each time it
        // returns to the foreground.
        TestApplication.getInstance().setConnectionListener(this);
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int id) {
        if (id == -1) {
            if (isLoading || lastData) {
                loaderBottom.setVisibility(View.GONE);
            } else {
                loaderBottom.setVisibility(View.VISIBLE);
                isLoading = true;
                Next();
            }
        }
    }

    /**
     * Loads the page after pageIndex in whichever mode is active. A search continues with
     * searchedText, not the current contents of the edit box. pageIndex moves forward only when
     * the request is actually sent.
     */
    private void Next() {
        if(checkConnection()) {
            isLoading = true;
            if (searched) {
                searchData(pageIndex + 1, searchedText);
            } else {
                prepareData(pageIndex + 1);
            }
        } else {
            // Offline: isLoading is cleared so a later load-more can try again. pageIndex was not
            // advanced, so the same page will be requested.
            ShowAlertToast("\u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0445\u043e\u043b\u0431\u043e\u043b\u0442\u043e\u043e \u0448\u0430\u043b\u0433\u0430\u043d\u0430 \u0443\u0443 !!!");
            isLoading = false;
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Delegates to ConnectionReceiver.isConnected. Each load and each row tap checks it first.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Requests page pag of the plain list. The request needs GrantLocation to pass and a GPS fix.
     * Each stop path before sending clears isLoading and hides both loaders, so the UI never stays
     * stuck in a loading state. Any exception thrown while the request is built or sent is caught
     * the same way, and its message is shown.
     */
    private void prepareData(int pag) {
        try {
            if (GrantLocation()) {
                gps = new GPSTracker(this, RefundListActivity.this);
                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    Log.wtf("latitude -------------------->", latitude + "");
                    Log.wtf("longitude ------------------->", longitude + "");
                    // A position of exactly 0.0, 0.0 counts as no fix. The settings alert is shown
                    // and no request is sent.
                    if (latitude == 0.0 && longitude == 0.0) {
                        gps.showSettingsAlert();
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.GONE);
                    } else {
                        lastData = false;
                        // A new service proxy is created for each request, using the token from
                        // GetJWT.
                        IRefund getList = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IRefund.class);
                        Map<String, Object> params = new ArrayMap<>();

                        // The mode sets the "key" field: control "2" sends one list key and any
                        // other value sends the other. The page number goes in "page".
                        if (control != null && control.equals("2")) {
                            params.put("key", "TimeListv2");
                        } else {
                            params.put("key", "RefundListv2");
                        }

                        params.put("pkey", "");
                        params.put("page", pag);
                        params.put("location", GetPrefLocKey());
                        params.put("weekday", 0);
                        params.put("userKey", GetPrefKey());
                        params.put("latitude", latitude + "");
                        params.put("longitude", longitude + "");
                        params.put("deviceId", GetDeviceId());

                        // JSONObject keeps page and weekday as numbers. The coordinates were
                        // turned into strings above, so they are sent as strings.
                        JSONObject jsonObject = new JSONObject(params);
                        String json = jsonObject.toString();

                        Call<RefundListResponse> c = getList.getList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                        // pageIndex is set only here, once the call exists. gen takes a snapshot
                        // of requestGen so the callbacks can tell whether a restart happened while
                        // this request was in flight.
                        pageIndex = pag;
                        final int gen = requestGen;
                        Log.wtf("URL Called", c.request().url() + "");

                        c.enqueue(new Callback<RefundListResponse>() {
                            @Override
                            public void onResponse(Call<RefundListResponse> call, Response<RefundListResponse> response) {
                                // Dropped when the list was restarted after this request began.
                                // isLoading and the loaders are then left to the newer request.
                                if (gen != requestGen) return;
                                // An error body that starts with "ClientError" has a second
                                // ';'-separated field, which is passed to ShowLoginActivity; for
                                // example, "ClientError;X" passes "X". Processing then continues,
                                // and because a response with an error body has a null body(), it
                                // falls into the empty-result branch.
                                if (response.errorBody() != null) {
                                    try {
                                        String res = response.errorBody().string();
                                        if (res.startsWith("ClientError")) {
                                            ShowLoginActivity(res.split(";")[1]);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A successful body has three outcomes. The message "success"
                                // appends rows, "OutLocation" shows a fixed alert, and any other
                                // non-null message is shown as a toast. A missing body or an
                                // unsuccessful status falls to the last branch.
                                if (response != null && response.body() != null && response.isSuccessful()) {
                                    if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                        List<RefundListItem> nr = response.body().getResultData();
                                        if (nr != null && nr.size() > 0) {
                                            // A page shorter than 19 rows marks the end, so
                                            // load-more stops. For example, 18 rows set lastData,
                                            // while 19 rows leave it false and allow another
                                            // request.
                                            if (nr.size() < 19)
                                                lastData = true;

                                            // The first row needs a header whenever the list is
                                            // empty. Otherwise it needs one only when its date
                                            // differs from lastHeader, so a date that spans two
                                            // pages keeps a single header.
                                            if (itemList != null && itemList.size() > 0) {
                                                if (!lastHeader.equals(nr.get(0).getRefundDate())) {
                                                    lastHeader = nr.get(0).getRefundDate();
                                                    RefundListItem n = new RefundListItem();
                                                    n.setRefundDate(lastHeader);
                                                    n.setHeader(1);
                                                    itemList.add(n);
                                                }
                                            } else {
                                                lastHeader = nr.get(0).getRefundDate();
                                                RefundListItem n = new RefundListItem();
                                                n.setRefundDate(lastHeader);
                                                n.setHeader(1);
                                                itemList.add(n);
                                            }
                                            // Each row is copied into a fresh item, and a header
                                            // row goes before it whenever its date differs from
                                            // lastHeader. Example: the list ends under date A and
                                            // the page holds A, A, B. The two A rows follow with
                                            // no header, and one header B is added before the
                                            // third row.
                                            for (int i = 0; i < nr.size(); i++) {
                                                RefundListItem not = new RefundListItem();

                                                not.setRefundDate(nr.get(i).getRefundDate());
                                                not.setPkey(nr.get(i).getPkey());
                                                not.setRefundRef(nr.get(i).getRefundRef());
                                                not.setRefundTime(nr.get(i).getRefundTime());
                                                not.setName(nr.get(i).getName());
                                                not.setKey(nr.get(i).getKey());
                                                not.setQty(nr.get(i).getQty());
                                                not.setStatus(nr.get(i).getStatus());
                                                not.setReason(nr.get(i).getReason());
                                                not.setHeader(nr.get(i).getHeader());

                                                // lastHeader was either set from the first row just
                                                // above or already equals the first row's date, so
                                                // the first row never gets a second header. Later
                                                // rows get one only when the date changes.
                                                if (!lastHeader.isEmpty() && !lastHeader.equals(not.getRefundDate())) {
                                                    lastHeader = not.getRefundDate();
                                                    RefundListItem n = new RefundListItem();
                                                    n.setRefundDate(not.getRefundDate());
                                                    n.setHeader(1);
                                                    itemList.add(n);
                                                }
                                                // The header flag copied from the response is
                                                // overwritten here. Each copied row becomes a data
                                                // row, so only rows built in this handler carry
                                                // header 1, and every copied row can open details.
                                                not.setHeader(0);
                                                itemList.add(not);
                                            }
                                            // The adapter is notified once, after the whole page
                                            // has been appended, and then the loading state is
                                            // cleared.
                                            mAdapter.notifyDataSetChanged();
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                        } else {
                                            // An empty page ends paging. The not-found view
                                            // replaces the list only when nothing has been loaded
                                            // yet; an empty later page just stops further requests
                                            // and keeps the rows on screen.
                                            lastData = true;
                                            if (itemList == null) {
                                                main.setVisibility(View.GONE);
                                                notfound.setVisibility(View.VISIBLE);
                                            } else {
                                                if (itemList != null && itemList.size() == 0) {
                                                    main.setVisibility(View.GONE);
                                                    notfound.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                        }
                                    } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.GONE);
                                        ShowAlertToast("\u0422\u0430 \u0430\u043f\u043f \u0430\u0436\u0438\u043b\u043b\u0430\u0445 \u0445\u04af\u0440\u044d\u044d\u043d\u044d\u044d\u0441 \u0433\u0430\u0440\u0441\u0430\u043d \u0431\u0430\u0439\u043d\u0430 !!!");
                                    } else {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.GONE);
                                        if (response.body().getMessage() != null)
                                            ShowAlertToast(response.body().getMessage());
                                    }
                                } else {
                                    // Reached on an unsuccessful status or a missing body,
                                    // including the ClientError case above. It is handled like an
                                    // empty page.
                                    Log.wtf("Service : ", "result is empty");
                                    lastData = true;
                                    if (itemList == null) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    } else {
                                        if (itemList != null && itemList.size() == 0) {
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<RefundListResponse> call, Throwable t) {
                                // A transport failure ends paging like an empty page. The
                                // not-found view is shown only when the list is still empty.
                                if (gen != requestGen) return;
                                Log.wtf("Service : ", t.getMessage() + "");
                                isLoading = false;
                                loader.setVisibility(View.GONE);
                                loaderBottom.setVisibility(View.GONE);
                                lastData = true;
                                if (itemList == null) {
                                    main.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);
                                } else {
                                    if (itemList != null && itemList.size() == 0) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // canGetLocation returned false. The settings alert is shown and nothing is
                    // requested.
                    gps.showSettingsAlert();
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.GONE);
                }
            } else {
                // GrantLocation returned false. Loading stops without any message.
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.GONE);
            ShowAlertToast(e.getMessage()+"");
        }
    }

    /**
     * Same flow as prepareData, but it calls searchRefunds with a different field layout. The
     * search text goes in "key", the mode string in "page", and the page number in "pagination".
     * The header grouping, the stale-response check and the loading cleanup are the same.
     */
    private void searchData(int pag, String searchText) {
        try {
            if (GrantLocation()) {
                gps = new GPSTracker(this, RefundListActivity.this);
                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    if (latitude == 0.0 && longitude == 0.0) {
                        gps.showSettingsAlert();
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.GONE);
                    } else {
                        lastData = false;
                        IRefund search = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IRefund.class);
                        Map<String, Object> params = new ArrayMap<>();

                        params.put("key", searchText);
                        // Here control "2" selects the mode string that travels in "page", not in
                        // "key".
                        if (control != null && control.equals("2")) {
                            params.put("page", "Timesv2");
                        } else {
                            params.put("page", "Refundsv2");
                        }

                        params.put("pkey", "");
                        params.put("pagination", pag);
                        params.put("location", GetPrefLocKey());
                        params.put("weekday", 0);
                        params.put("userKey", GetPrefKey());
                        params.put("latitude", latitude + "");
                        params.put("longitude", longitude + "");
                        params.put("deviceId", GetDeviceId());

                        JSONObject jsonObject = new JSONObject(params);
                        String json = jsonObject.toString();

                        Call<RefundListResponse> c = search.searchRefunds(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                        // As in prepareData, pageIndex changes only once the call is built, and
                        // gen captures the current restart count.
                        pageIndex = pag;
                        final int gen = requestGen;
                        Log.wtf("URL Called", c.request().url() + "");

                        c.enqueue(new Callback<RefundListResponse>() {
                            @Override
                            public void onResponse(Call<RefundListResponse> call, Response<RefundListResponse> response) {
                                if (gen != requestGen) return;
                                if (response.errorBody() != null) {
                                    try {
                                        String res = response.errorBody().string();
                                        if (res.startsWith("ClientError")) {
                                            ShowLoginActivity(res.split(";")[1]);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (response != null && response.body() != null && response.isSuccessful()) {
                                    if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                        List<RefundListItem> nr = response.body().getResultData();
                                        if (nr != null && nr.size() > 0) {
                                            // The end threshold here is 20 rows, one more than the
                                            // plain list uses. A search page of exactly 19 rows
                                            // ends search paging, while 19 rows would not end the
                                            // plain list.
                                            if (nr.size() < 20)
                                                lastData = true;

                                            // A search page starts with a header row for its
                                            // first row's date unless the previous page ended
                                            // under that same date.
                                            if (itemList.size() == 0 || !lastHeader.equals(nr.get(0).getRefundDate())) {
                                                lastHeader = nr.get(0).getRefundDate();
                                                RefundListItem n = new RefundListItem();
                                                n.setRefundDate(lastHeader);
                                                n.setHeader(1);
                                                itemList.add(n);
                                            }

                                            // Same per-row copy and date-change headers as the
                                            // plain list. n2 is a separate header object for a
                                            // date change inside the page.
                                            for (int i = 0; i < nr.size(); i++) {
                                                RefundListItem not = new RefundListItem();
                                                not.setRefundDate(nr.get(i).getRefundDate());
                                                not.setPkey(nr.get(i).getPkey());
                                                not.setRefundRef(nr.get(i).getRefundRef());
                                                not.setRefundTime(nr.get(i).getRefundTime());
                                                not.setName(nr.get(i).getName());
                                                not.setKey(nr.get(i).getKey());
                                                not.setQty(nr.get(i).getQty());
                                                not.setStatus(nr.get(i).getStatus());
                                                not.setReason(nr.get(i).getReason());
                                                not.setHeader(nr.get(i).getHeader());

                                                if (!lastHeader.isEmpty() && !lastHeader.equals(not.getRefundDate())) {
                                                    lastHeader = not.getRefundDate();
                                                    RefundListItem n2 = new RefundListItem();
                                                    n2.setRefundDate(not.getRefundDate());
                                                    n2.setHeader(1);
                                                    itemList.add(n2);
                                                }

                                                // Rows copied from the response always become data
                                                // rows here too, so only headers built in this
                                                // handler carry header 1.
                                                not.setHeader(0);
                                                itemList.add(not);
                                            }
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            // An empty search page ends paging. The not-found view
                                            // appears only when the search has produced no rows at
                                            // all.
                                            lastData = true;
                                            if (itemList == null) {
                                                main.setVisibility(View.GONE);
                                                notfound.setVisibility(View.VISIBLE);
                                            } else {
                                                if (itemList != null && itemList.size() == 0) {
                                                    main.setVisibility(View.GONE);
                                                    notfound.setVisibility(View.VISIBLE);
                                                }

                                            }
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                        }
                                    } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.GONE);
                                        ShowAlertToast("\u0422\u0430 \u0430\u043f\u043f \u0430\u0436\u0438\u043b\u043b\u0430\u0445 \u0445\u04af\u0440\u044d\u044d\u043d\u044d\u044d\u0441 \u0433\u0430\u0440\u0441\u0430\u043d \u0431\u0430\u0439\u043d\u0430 !!!");
                                    } else {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.GONE);
                                        if (response.body().getMessage() != null)
                                            ShowAlertToast(response.body().getMessage());
                                    }
                                } else {
                                    // An unsuccessful status or a missing body, including the
                                    // ClientError case, is treated as an empty page.
                                    lastData = true;
                                    if (itemList == null) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    } else {
                                        if (itemList != null && itemList.size() == 0) {
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<RefundListResponse> call, Throwable t) {
                                // This failure handler also notifies the adapter and logs nothing.
                                // Apart from that, it ends paging the same way as the plain list's
                                // failure handler.
                                if (gen != requestGen) return;
                                lastData = true;
                                if (itemList == null) {
                                    main.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);
                                } else {
                                    if (itemList != null && itemList.size() == 0) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                                isLoading = false;
                                loader.setVisibility(View.GONE);
                                loaderBottom.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    // canGetLocation returned false. The settings alert is shown and no search
                    // request is sent.
                    gps.showSettingsAlert();
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.GONE);
                }
            } else {
                // GrantLocation returned false. Loading stops without any message.
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Only exceptions thrown while the search request is built or enqueued reach this
            // block. Loading stops and the message is shown.
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.GONE);
            ShowAlertToast(e.getMessage()+"");
        }
    }

    /**
     * Connection changes arrive here but are not acted on. Each user action checks connectivity
     * itself through checkConnection.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
