/*
 * Shows a paged list of night orders fetched from the server, grouped under date header rows, with
 * a search bar and an action to confirm a date. onCreate wires up the toolbar, the search controls
 * and the RecyclerView, then requests page 0. getOrderHdrs posts the page number, search text,
 * date filter, GPS position and user identifiers as JSON; on a "success" reply it appends rows to
 * itemList and refreshes the adapter. The adapter reports list events through
 * onRecyclerViewItemClicked: type -1 asks for the next page via Next, and type 5 asks to confirm a
 * date. Paging state lives in pageIndex, LastData and isLoading, and a new search or a
 * confirmation clears itemList and restarts at page 0.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.NightOrderAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.NightOrder;
import mn.nominholding.nominemployee.models.NightOrderResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NightOrderActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {

    /**
     * main holds the list content and notfound the empty state, and the code shows one or the
     * other. loader is the spinner for a first page; loaderBottom is the spinner shown while a
     * further page loads.
     */
    private LinearLayout main, notfound, loader, loaderBottom, searchLayout;
    /**
     * Rebuilt on every getOrderHdrs call so each request reads a fresh position.
     */
    GPSTracker gps;
    private EditText searchEdit;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private NightOrderAdapter mAdapter;
    /**
     * Rows given to the adapter: order rows have header 0 and date header rows have header 1. Each
     * change made here is followed by notifyDataSetChanged.
     */
    private List<NightOrder> itemList = new ArrayList<>();
    /**
     * lastHeader is the invDate of the most recent header row appended, and it decides whether the
     * next order needs a new header. searchedText keeps the active query so Next can request more
     * pages of the same search.
     */
    private String lastHeader = "", searchedText;
    /**
     * Number of the last page requested, starting at 0.
     */
    private int pageIndex = 0;
    /**
     * LastData stops further page requests once a short, empty or failed page arrives. searched
     * marks an active non-empty query. isLoading prevents overlapping page requests.
     */
    private boolean LastData = false, searched = false, isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_order);

        // Toolbar Tohiruulga
        toolbar = findViewById(R.id.toolbarOrderCustom);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow calls SuperActivity's back handling directly.
                NightOrderActivity.super.onBackPressed();
            }
        });

        // Толгой хэсгийг зохицуулах
        main = findViewById(R.id.order_custom_main);
        notfound = findViewById(R.id.order_custom_notfound);
        loader = findViewById(R.id.order_custom_loading);
        loaderBottom = findViewById(R.id.order_custom_loading_bottom);
        searchLayout = findViewById(R.id.order_custom_search_layout);
        // Raises the search bar above its sibling views in drawing order.
        searchLayout.bringToFront();

        // Tapping the search bar always restarts from page 0. An empty field lists all orders and
        // typed text runs that query. The list is cleared first so the new rows are not appended
        // after the old ones.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                if (checkConnection()) {
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);
                    loader.setVisibility(View.VISIBLE);
                    if (searchEdit.getText().toString().isEmpty()) {
                        searched = false;
                        LastData = false;
                        searchedText = "";
                        if (itemList != null && itemList.size() > 0) {
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        getOrderHdrs(0, "", "");
                        // Reset after the call. The reply arrives later, so a Next triggered by
                        // that reply builds on page 0.
                        pageIndex = 0;
                    } else {
                        searched = true;
                        LastData = false;
                        searchedText = searchEdit.getText().toString();
                        if (itemList != null && itemList.size() > 0) {
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        getOrderHdrs(0, searchEdit.getText().toString(), "");
                        pageIndex = 0;
                    }
                } else {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });
        searchEdit = findViewById(R.id.order_custom_edit);
        // Unlike a tap on the bar, the keyboard's Search action with an empty field reloads only
        // if a search was active, so searching on an already unfiltered list does nothing.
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
                                if (itemList != null && itemList.size() > 0) {
                                    itemList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                loader.setVisibility(View.VISIBLE);
                                getOrderHdrs(0, "", "");
                                pageIndex = 0;
                            }


                        } else {
                            searched = true;
                            LastData = false;
                            searchedText = searchEdit.getText().toString();
                            if (itemList != null && itemList.size() > 0) {
                                itemList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            loader.setVisibility(View.VISIBLE);
                            getOrderHdrs(0, searchEdit.getText().toString(), "");
                            pageIndex = 0;
                        }
                    } else {
                        ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                    }
                    // Returns true to consume the Search action; other actions return false and
                    // keep their default handling.
                    return true;
                }
                return false;
            }
        });

        // RECYCLERVIEW
        recyclerView = (RecyclerView) findViewById(R.id.order_custom_recyclerview);
        mAdapter = new NightOrderAdapter(this, itemList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Итэм дээр даравал дэлгэрэнгүй рүү
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if (checkConnection()) {
                    // Header rows carry no order data, so only order rows (header 0) open the
                    // detail screen. That screen receives the customer name, the key as a string,
                    // the order date and the customer key.
                    NightOrder order = itemList.get(position);
                    if (order != null && order.getHeader() == 0) {
                        Intent intent = new Intent(getApplicationContext(), NightOrderDetailActivity.class);
                        intent.putExtra("name", order.getCustomerName());
                        intent.putExtra("key", order.getPkey().toString());
                        intent.putExtra("orderDate", order.getOrderDate());
                        intent.putExtra("customerKey", order.getCustomerKey());
                        startActivity(intent);
                    }
                } else {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Ачаалах солбилго
        loader.setVisibility(View.VISIBLE);
        // isLoading is set before the first request, so the adapter's next-page event (type -1) is
        // refused until page 0 has finished or failed.
        if (!isLoading) {
            isLoading = true;
            if (checkConnection()) {
                getOrderHdrs(pageIndex, "", "");
            } else {
                ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                loader.setVisibility(View.INVISIBLE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Handles events from the adapter: row is the position in itemList and type selects the
     * action.
     */
    @Override
    public void onRecyclerViewItemClicked(int row, int type) {
        // -1: load the next page
        if (type == -1) {
            // A next page is requested only when no request is running and more pages are
            // expected; otherwise the bottom spinner is hidden.
            if (!isLoading && !LastData) {
                loaderBottom.setVisibility(View.VISIBLE);
                isLoading = true;
                Next();
            } else {
                loaderBottom.setVisibility(View.GONE);
            }
        }

        // 5: confirm the orders of a date
        if (type == 5) {
            final NightOrder order = itemList.get(row);
            // Only headers that are not yet confirmed open the dialog. A header's isConfirmed
            // comes from the per-date rollup in getOrderHdrs.
            if (order.getIsConfirmed() == 0) {
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.alert_dialog);
                dialog.setTitle("");

                TextView txt = (TextView) dialog.findViewById(R.id.alert_dialog_text);
                txt.setText("Баталгаажуулахдаа итгэлтэй байна уу ?");
                Button btnYes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
                Button btnNo = (Button) dialog.findViewById(R.id.alert_dialog_no);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searched = false;
                        searchedText = "";
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                        // Yes clears the search and the list, then reloads page 0 with the
                        // header's invDate as the invDate filter; this is the only caller that
                        // passes a date. LastData is reset inside getOrderHdrs once the location
                        // check passes.
                        getOrderHdrs(0, "", order.getInvDate());
                        pageIndex = 0;
                        dialog.dismiss();
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

                // The dialog is sized after show() so the layout set here applies to the displayed
                // window.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                // Integer arithmetic divides first, giving 80% of the screen width with
                // truncation: a 1080-pixel width gives 108 * 8 = 864, and a 1085-pixel width also
                // gives 864.
                int dialogWidth = width / 10 * 8;
                dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    // Интернет холболт шалгах
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * offset is the page number, search is the query and date is sent as invDate, with empty
     * strings meaning no filter. Each branch that does not enqueue a request clears isLoading and
     * hides both spinners before returning, and Next depends on this.
     */
    private void getOrderHdrs(int offset, String search, String date) {
        if (checkConnection()) {
            try {
                // GrantLocation from SuperActivity gates the request. When it returns false,
                // loading ends without any message.
                if (GrantLocation()) {
                    gps = new GPSTracker(NightOrderActivity.this, this);
                    if (gps.canGetLocation()) {
                        final double latitude = gps.getLatitude(),
                                longitude = gps.getLongitude();
                        // A position of exactly 0,0 counts as no fix, and the user is sent to the
                        // location settings alert instead.
                        if (!(latitude == 0.0 && longitude == 0.0)) {
                            // Cleared as soon as a request is about to be sent, so a fresh load
                            // reopens paging after an earlier page ended it.
                            LastData = false;
                            IOrder apiService = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);

                            // The map is turned into a JSONObject. Latitude and longitude are sent
                            // as strings through string concatenation, while page stays a number.
                            final Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("page", offset);
                            jsonParams.put("location", GetPrefLocKey());
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("latitude", latitude + "");
                            jsonParams.put("longitude", longitude + "");
                            jsonParams.put("deviceId", GetDeviceId());
                            jsonParams.put("searchValue", search);
                            jsonParams.put("invDate", date);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(jsonParams).toString());
                            Call<NightOrderResponse> call = apiService.getNightOrderHdrs(body);

                            Log.wtf("URL Called", call.request().url() + "");

                            // Retrofit on Android runs these callbacks later on the main thread,
                            // so they can update the views and itemList directly.
                            call.enqueue(new Callback<NightOrderResponse>() {
                                @Override
                                public void onResponse(Call<NightOrderResponse> call, Response<NightOrderResponse> response) {
                                    jsonParams.put("token", GetJWT());
                                    if (response != null && response.isSuccessful()) {
                                        if (response.body() != null) {
                                            // Rows are added only when the body message is exactly
                                            // "success".
                                            if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                                List<NightOrder> nightOrders = response.body().getResultData();
                                                if (nightOrders != null && nightOrders.size() > 0) {
                                                    // A page with fewer than 19 rows is treated as the
                                                    // last: 12 rows set LastData, while 19 or more leave
                                                    // paging open.
                                                    if (nightOrders.size() < 19) {
                                                        LastData = true;
                                                    }

                                                    // Decides the header for the first row of the page.
                                                    // If the list already has rows, a header is added
                                                    // only when this page starts on a new date; an empty
                                                    // list always gets one. For example, if the list
                                                    // ended under date A and the page has dates A, A, B,
                                                    // no header is added at the start and header B goes
                                                    // before the third row.
                                                    NightOrder item = nightOrders.get(0);
                                                    if (itemList != null && itemList.size() > 0) {
                                                        if (!lastHeader.equals(item.getInvDate())) {
                                                            lastHeader = item.getInvDate();

                                                            NightOrder snootlol = new NightOrder();
                                                            snootlol.setInvDate(lastHeader);
                                                            snootlol.setHeader(1);
                                                            itemList.add(snootlol);
                                                        }
                                                    } else {
                                                        lastHeader = item.getInvDate();

                                                        NightOrder snootlol = new NightOrder();
                                                        snootlol.setInvDate(lastHeader);
                                                        snootlol.setHeader(1);
                                                        itemList.add(snootlol);
                                                    }

                                                    // Each distinct invDate in this page, in order of
                                                    // first appearance, used for the confirmation rollup
                                                    // below.
                                                    List<String> invDates = new ArrayList<>();
                                                    for (int i = 0; i < nightOrders.size(); i++) {
                                                        NightOrder original = nightOrders.get(i);
                                                        // Each row is copied field by field into a new
                                                        // NightOrder instead of adding the response object,
                                                        // and the header flag is set to 0 explicitly.
                                                        NightOrder newOrder = new NightOrder();

                                                        newOrder.setOrderDate(original.getOrderDate());
                                                        newOrder.setPkey(original.getPkey());
                                                        newOrder.setCustomerName(original.getCustomerName());
                                                        newOrder.setSku(original.getSku());
                                                        newOrder.setQty(original.getQty());
                                                        newOrder.setStatus(original.getStatus());
                                                        newOrder.setCustomerKey(original.getCustomerKey());
                                                        newOrder.setInvDate(original.getInvDate());
                                                        newOrder.setIsConfirmed(original.getIsConfirmed());

                                                        if(!invDates.contains(original.getInvDate())){
                                                            invDates.add(original.getInvDate());
                                                        }

                                                        // Adds a header row whenever the date changes within
                                                        // the page, and lastHeader tracks the date of that
                                                        // header.
                                                        if (!lastHeader.equals("") && !lastHeader.equals(newOrder.getInvDate())) {
                                                            lastHeader = newOrder.getInvDate();

                                                            NightOrder snootlol = new NightOrder();
                                                            snootlol.setInvDate(lastHeader);
                                                            snootlol.setHeader(1);
                                                            itemList.add(snootlol);
                                                        }
                                                        newOrder.setHeader(0);
                                                        itemList.add(newOrder);
                                                    }

                                                    // A date header is confirmed only when all of its orders are confirmed
                                                    for(int i = 0; i < invDates.size(); i++) {
                                                        // The scan covers all of itemList, so orders of the
                                                        // same date from earlier pages count as well. For
                                                        // example, a date with three orders, one of them
                                                        // with isConfirmed 0, gives its header 0. The cost
                                                        // grows with distinct dates times list size.
                                                        int isConfirmed = 1;
                                                        for (int j = 0; j < itemList.size(); j++) {
                                                            if (invDates.get(i).equals(itemList.get(j).getInvDate()) && itemList.get(j).getHeader() == 0 && itemList.get(j).getIsConfirmed() == 0) {
                                                                isConfirmed = 0;
                                                            }
                                                        }
                                                        for (int j = 0; j < itemList.size(); j++){
                                                            if(invDates.get(i).equals(itemList.get(j).getInvDate()) && itemList.get(j).getHeader() == 1){
                                                                // Writes the result to every header row of that
                                                                // date.
                                                                itemList.get(j).setIsConfirmed(isConfirmed);
                                                            }
                                                        }
                                                    }
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    // An empty page ends paging. On an empty list the
                                                    // not-found view appears; otherwise a toast shows
                                                    // and the rows already loaded stay.
                                                    LastData = true;
                                                    if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                                        main.setVisibility(View.GONE);
                                                        notfound.setVisibility(View.VISIBLE);
                                                    } else {
                                                        ShowAlertToast("Ямар нэгэн мэдээлэл олсонгүй !!!");
                                                    }
                                                }
                                                isLoading = false;
                                                loader.setVisibility(View.GONE);
                                                loaderBottom.setVisibility(View.INVISIBLE);

                                            } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                                // "OutLocation" ends loading and shows a message.
                                                // LastData and the list stay as they were.
                                                isLoading = false;
                                                loader.setVisibility(View.GONE);
                                                loaderBottom.setVisibility(View.INVISIBLE);
                                                ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                                            } else {
                                                // Any other message ends loading; a non-null one also
                                                // shows the response's HTTP reason phrase, not the body
                                                // message.
                                                isLoading = false;
                                                loader.setVisibility(View.GONE);
                                                loaderBottom.setVisibility(View.INVISIBLE);
                                                if (response.body().getMessage() != null) {
                                                    ShowAlertToast(response.message() + "");
                                                }
                                            }
                                        } else {
                                            // A null body ends paging the same way as an HTTP
                                            // error below, and shows the not-found view only when
                                            // nothing is listed.
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                            LastData = true;
                                            if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                                main.setVisibility(View.GONE);
                                                notfound.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                        LastData = true;
                                        if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<NightOrderResponse> call, Throwable t) {
                                    // On a transport failure the throwable's message is shown and
                                    // paging stops by setting LastData.
                                    ShowAlertToast(t.getMessage() + "");
                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.INVISIBLE);
                                    LastData = true;
                                    if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            // No usable fix: loading ends and the settings alert is shown.
                            isLoading = false;
                            loader.setVisibility(View.GONE);
                            loaderBottom.setVisibility(View.INVISIBLE);
                            gps.showSettingsAlert();
                        }
                    } else {
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.INVISIBLE);
                        gps.showSettingsAlert();
                    }

                } else {
                    // Location not granted: loading ends without any message.
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // Only the synchronous request building is covered here, since the callbacks run
                // later. Its exception message is shown.
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
                ShowAlertToast(e.getMessage() + "");
            }
        } else {
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
    }

    // Дараах дата авах
    private void Next() {
        // Asks for the page after pageIndex, with the stored query when a search is active.
        if (checkConnection()) {
            isLoading = true;
            if (searched) {
                // The request uses pageIndex + 1 and the counter is advanced right after, when the
                // request was sent. The index moves forward even if that request later fails.
                getOrderHdrs(pageIndex + 1, searchedText, "");
                // isLoading can only still be true here if the request was enqueued. Every
                // synchronous exit of getOrderHdrs clears it, and the callback cannot have run
                // yet.
                if (isLoading)
                    pageIndex += 1;
            } else {
                getOrderHdrs(pageIndex + 1, "", "");
                if (isLoading)
                    pageIndex += 1;
            }
        } else {
            // Without a connection no page is requested and both spinners are hidden, so a later
            // scroll event can try again.
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Hides the soft keyboard for the window that holds the given view. It is called before each
     * search so the list is not covered.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
