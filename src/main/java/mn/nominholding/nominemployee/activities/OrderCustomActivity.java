/*
 * Shows a paged list of order headers fetched from a Retrofit order service and grouped under date
 * rows, with a search box and a tap on a row that opens OrderDetailActivity. onCreate wires the
 * toolbar, search controls and RecyclerView, then loads page 0. The search button and the keyboard
 * search action clear the list and restart at page 0, while the adapter's last-item callback calls
 * Next to fetch the following page. getOrderHdrs needs location permission and a nonzero GPS fix
 * before it posts a request, and its callback appends a header row whenever the order date
 * changes. The flags isLoading, LastData, searched and pageIndex coordinate these paths, and
 * currentCall makes the callbacks drop responses from superseded requests.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.OrderAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderHome;
import mn.nominholding.nominemployee.models.OrderHomeResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the adapter's item-click listener, which drives paging, and as a connection listener
 * whose callback does nothing.
 */
public class OrderCustomActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private OrderAdapter mAdapter;
    /**
     * Backing list shared with mAdapter by reference. It mixes date header rows (header 1, date
     * only) with order rows (header 0), so positions from the touch listener index into this mixed
     * list.
     */
    private List<OrderHome> itemList = new ArrayList<>();
    /**
     * Date of the last header row appended, compared with each incoming order's date to decide
     * when to insert a new header. When the list is empty it is overwritten from the first order
     * of the page, so a value left from an earlier search does not carry over.
     */
    private String lastHeader = "";
    private LinearLayout notfound, main, loader, loaderBottom, searchLayout;
    private EditText searchEdit;
    /**
     * Index of the last page requested. The first load and every search use 0, and Next asks for
     * pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * Set when a page returns fewer than 19 rows, no rows, or an error. It blocks further paging
     * until a new search or a new request clears it.
     */
    private boolean LastData = false;
    /**
     * searched and searchedText record whether a non-empty query is active and its text; Next
     * reuses searchedText so later pages keep the same filter.
     */
    private boolean searched = false;
    private String searchedText;
    /**
     * Guards against overlapping page requests. It is set before a request and cleared by each
     * early exit in getOrderHdrs and by the callbacks of the current request.
     */
    private boolean isLoading = false;
    /**
     * The most recently sent page request. Responses for any other request are ignored.
     */
    private Call<OrderHomeResponse> currentCall;
    /**
     * Recreated on each getOrderHdrs call to read the current location fix.
     */
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_custom);
        toolbar = (Toolbar) findViewById(R.id.toolbarOrderCustom);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderCustomActivity.super.onBackPressed();
            }
        });

        main = (LinearLayout) findViewById(R.id.order_custom_main);
        notfound = (LinearLayout) findViewById(R.id.order_custom_notfound);
        loader = (LinearLayout) findViewById(R.id.order_custom_loading);
        loaderBottom = (LinearLayout) findViewById(R.id.order_custom_loading_bottom);

        searchLayout = (LinearLayout) findViewById(R.id.order_custom_search_layout);
        // Raises the search button above its siblings in z-order so overlapping views do not cover
        // it.
        searchLayout.bringToFront();
        // The search button always restarts from page 0: empty text reloads the unfiltered list,
        // otherwise the typed text filters it. The list is cleared and the adapter notified before
        // the request, so old rows disappear while the full-screen loader shows.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);

                if (checkConnection()) {
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);

                    if (searchEdit.getText().toString().isEmpty()) {
                        searched = false;
                        LastData = false;
                        searchedText = "";
                        if (itemList != null && itemList.size() > 0)
                            itemList.clear();
                        mAdapter.notifyDataSetChanged();
                        loader.setVisibility(View.VISIBLE);
                        getOrderHdrs(0, "");
                        // The request is asynchronous, so resetting pageIndex after the call still
                        // takes effect before any response arrives and before Next can run.
                        pageIndex = 0;
                    } else {
                        searched = true;
                        LastData = false;
                        searchedText = searchEdit.getText().toString();
                        if (itemList != null && itemList.size() > 0)
                            itemList.clear();
                        mAdapter.notifyDataSetChanged();
                        loader.setVisibility(View.VISIBLE);
                        getOrderHdrs(0, searchEdit.getText().toString());
                        pageIndex = 0;
                    }
                } else {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });

        searchEdit = (EditText) findViewById(R.id.order_custom_edit);
        // Unlike the search button, an empty query here reloads only if a search was active.
        // Pressing search on an empty box in the unfiltered view therefore only hides the
        // keyboard.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v);

                    if (checkConnection()) {
                        main.setVisibility(View.VISIBLE);
                        notfound.setVisibility(View.GONE);

                        if (searchEdit.getText().toString().isEmpty()) {
                            if (searched) {
                                searched = false;
                                LastData = false;
                                searchedText = "";
                                if (itemList != null && itemList.size() > 0)
                                    itemList.clear();
                                mAdapter.notifyDataSetChanged();
                                loader.setVisibility(View.VISIBLE);
                                getOrderHdrs(0, "");
                                pageIndex = 0;
                            }
                        } else {
                            searched = true;
                            LastData = false;
                            searchedText = searchEdit.getText().toString();
                            if (itemList != null && itemList.size() > 0)
                                itemList.clear();
                            mAdapter.notifyDataSetChanged();
                            loader.setVisibility(View.VISIBLE);
                            getOrderHdrs(0, searchEdit.getText().toString());
                            pageIndex = 0;
                        }
                    } else {
                        ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                    }
                    // Returning true consumes the search action; other editor actions return false
                    // so their default handling runs.
                    return true;
                }
                return false;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.order_custom_recyclerview);
        mAdapter = new OrderAdapter(this, itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager) mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Only order rows (header 0) open OrderDetailActivity; taps on date header rows do
        // nothing. The order key and status are passed as strings, and the connection check runs
        // before navigating.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (checkConnection()) {
                    OrderHome orderHome = itemList.get(position);
                    if (orderHome != null && orderHome.getHeader() == 0) {
                        Intent dModel = new Intent(getApplicationContext(), OrderDetailActivity.class);
                        dModel.putExtra("name", orderHome.getName());
                        dModel.putExtra("customerKey", orderHome.getCustomerKey());
                        dModel.putExtra("ref", orderHome.getOrderRef());
                        dModel.putExtra("key", orderHome.getPkey().toString());
                        dModel.putExtra("orderStatus", orderHome.getStatus() + "");
                        startActivity(dModel);
                    }
                } else
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // isLoading starts false, so this first request is always attempted. Without a connection
        // both loaders are hidden and the list stays empty.
        loader.setVisibility(View.VISIBLE);

        if (!isLoading) {
            isLoading = true;
            if (checkConnection())
                getOrderHdrs(pageIndex, "");
            else {
                ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                loader.setVisibility(View.INVISIBLE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The adapter signals the last item with num -1, and any other num is ignored. A new page is
     * requested only when no request is in flight and the end has not been reached; otherwise the
     * bottom loader is hidden.
     */
    @Override
    public void onRecyclerViewItemClicked(int position, int num) {
        if (num == -1) // Last item
        {
            if (!isLoading && !LastData) {
                loaderBottom.setVisibility(View.VISIBLE);
                isLoading = true;
                Next();
            } else
                loaderBottom.setVisibility(View.GONE);
        }
    }

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    // Loads one page of order headers for the current location, grouping them under date headers
    private void getOrderHdrs(int page, String value) {
        if (!checkConnection()) {
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        } else {
            // currentCall is cleared before any early exit, so a still-pending earlier response is
            // dropped even when no new request is sent.
            currentCall = null;
            try {
                if (GrantLocation()) {
                    gps = new GPSTracker(this, this);
                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();

                        // A fix of exactly 0,0 is treated as no location yet. The user is sent to
                        // location settings instead of making a request.
                        if (latitude == 0 && longitude == 0) {
                            isLoading = false;
                            loader.setVisibility(View.GONE);
                            loaderBottom.setVisibility(View.INVISIBLE);
                            gps.showSettingsAlert();
                        } else {
                            // LastData is cleared before each request, and the callback sets it
                            // again if this page turns out to be the end.
                            LastData = false;
                            IOrder orderService = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
                            // The request body is a JSON object with the page number, stored
                            // location and user keys, coordinates as strings, device id and search
                            // text; an empty search value means unfiltered.
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("page", page);
                            jsonParams.put("location", GetPrefLocKey());
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("latitude", latitude+"");
                            jsonParams.put("longitude", longitude+"");
                            jsonParams.put("deviceId", GetDeviceId());
                            jsonParams.put("searchValue", value);

                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                            Call<OrderHomeResponse> call = orderService.getOrderHdrs(body);
                            currentCall = call;
                            Log.wtf("URL Called", call.request().url() + "");
                            call.enqueue(new Callback<OrderHomeResponse>() {
                                @Override
                                public void onResponse(Call<OrderHomeResponse> call, Response<OrderHomeResponse> response) {
                                    // Example: a search started while page 2 is loading replaces
                                    // currentCall, so page 2's late response returns here and does
                                    // not append rows to the new list.
                                    if (call != currentCall)
                                        return;
                                    jsonParams.put("token", GetJWT());

                                    if (response != null && response.isSuccessful() && response.body() != null) {
                                        if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                            List<OrderHome> data = response.body().getResultData();
                                            if (data != null && data.size() > 0) {
                                                // A page of 18 or fewer rows marks the end, so the
                                                // next last-item callback will not request more. A
                                                // page of 19 or more rows leaves paging open.
                                                if (data.size() < 19)
                                                    LastData = true;
                                                // For the first row of the page, a header is added
                                                // to a non-empty list only if its date differs from
                                                // lastHeader. An empty list always gets a header.
                                                if (itemList != null && itemList.size() > 0) {
                                                    if (!lastHeader.equals(data.get(0).getOrderDate())) {
                                                        lastHeader = data.get(0).getOrderDate();
                                                        OrderHome orderHomeHeader = new OrderHome();
                                                        orderHomeHeader.setOrderDate(lastHeader);
                                                        orderHomeHeader.setHeader(1);
                                                        itemList.add(orderHomeHeader);
                                                    }
                                                } else {
                                                    lastHeader = data.get(0).getOrderDate();
                                                    OrderHome orderHomeHeader = new OrderHome();
                                                    orderHomeHeader.setOrderDate(lastHeader);
                                                    orderHomeHeader.setHeader(1);
                                                    itemList.add(orderHomeHeader);
                                                }

                                                // Each row is copied into a new OrderHome. Example:
                                                // an empty list and dates [A, A, B] give header A,
                                                // A, A, header B, B.
                                                for (int i = 0; i < data.size(); i++) {
                                                    OrderHome orderHome = new OrderHome();
                                                    orderHome.setOrderDate(data.get(i).getOrderDate());
                                                    orderHome.setPkey(data.get(i).getPkey());
                                                    orderHome.setOrderRef(data.get(i).getOrderRef());
                                                    orderHome.setOrderTime(data.get(i).getOrderTime());
                                                    orderHome.setName(data.get(i).getName());
                                                    orderHome.setSku(data.get(i).getSku());
                                                    orderHome.setQty(data.get(i).getQty());
                                                    orderHome.setStatus(data.get(i).getStatus());
                                                    orderHome.setCustomerKey(data.get(i).getCustomerKey());

                                                    Log.wtf("sku --------->", orderHome.getSku() + "");

                                                    // A date change inside the page inserts a new header
                                                    // just before the first order with that date.
                                                    if (!lastHeader.isEmpty() && !lastHeader.equals(orderHome.getOrderDate())) {
                                                        lastHeader = orderHome.getOrderDate();
                                                        OrderHome oHeader = new OrderHome();
                                                        oHeader.setOrderDate(orderHome.getOrderDate());
                                                        oHeader.setHeader(1);
                                                        itemList.add(oHeader);
                                                    }
                                                    orderHome.setHeader(0);
                                                    itemList.add(orderHome);
                                                }

                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                // An empty page ends paging. If rows are already
                                                // shown, only a toast appears; otherwise the list
                                                // area is swapped for the not-found view.
                                                LastData = true;
                                                if (itemList != null && (itemList == null || itemList.size() != 0))
                                                    ShowAlertToast("Ямар нэгэн мэдээлэл олсонгүй !!!");
                                                else {
                                                    main.setVisibility(View.GONE);
                                                    notfound.setVisibility(View.VISIBLE);
                                                }
                                            }

                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                        } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                            ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                                        } else if (response.body().getMessage() != null) {
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                            // Shows the body's message field.
                                            ShowAlertToast(response.body().getMessage() + "");
                                        } else {
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        // An unsuccessful HTTP response or null body ends paging
                                        // without a toast. The not-found view appears only when
                                        // the list is empty.
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                        LastData = true;

                                        if (itemList != null && (itemList == null || itemList.size() != 0)) {
                                        } else {
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<OrderHomeResponse> call, Throwable t) {
                                    // A network or parsing failure shows the exception message
                                    // and, like an unsuccessful response, ends paging.
                                    if (call != currentCall)
                                        return;
                                    ShowAlertToast(t.getMessage() + "");
                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.INVISIBLE);
                                    LastData = true;

                                    if (itemList != null && (itemList == null || itemList.size() != 0)) {
                                    } else {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    } else {
                        // The tracker cannot supply a location, so the user is prompted to open
                        // location settings.
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.INVISIBLE);
                        gps.showSettingsAlert();
                    }
                } else {
                    // When GrantLocation returns false, nothing is requested and no message is
                    // shown here.
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.INVISIBLE);
                 }
            } catch (Exception ex) {
                // Any exception thrown while reading the location or building and sending the
                // request resets the loading state and shows its message.
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
                ShowAlertToast(ex.getMessage() + "");
             }
        }
    }

    /**
     * Requests the page after pageIndex, using the active search text if there is one, and then
     * advances pageIndex if the request was sent. pageIndex advances even if that request later
     * fails; in that case LastData stops further paging.
     */
    private void Next() {
        if (checkConnection()) {
            isLoading = true;
            if (searched) {
                getOrderHdrs(pageIndex + 1, searchedText);
                // isLoading is still true only if getOrderHdrs sent the request, because each
                // early exit there clears it. So pageIndex stays put when nothing was sent.
                if (isLoading)
                    pageIndex += 1;
            } else {
                getOrderHdrs(pageIndex + 1, "");
                if (isLoading)
                    pageIndex += 1;
            }
        } else {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;
            // Both loaders are hidden so the screen does not keep showing a spinner for a request
            // that was never made.
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view; the search handlers pass
     * the view that was tapped or typed in.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Connection changes are ignored here; connectivity is checked on demand through
     * ConnectionReceiver.isConnected.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
 }
