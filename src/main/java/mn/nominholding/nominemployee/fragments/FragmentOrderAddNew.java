/*
 * Shows a paged, searchable list of order customers and opens the item-entry screen for a tapped
 * customer. Every load goes through getOrderCustomers, which checks connectivity, location
 * permission and a GPS fix, then posts the page number, search text, coordinates and user details
 * as JSON and appends the returned rows to itemList, the list the adapter draws. The search button
 * and the keyboard search action restart paging at page 0, and next() asks for pageIndex + 1 when
 * the adapter reports -1. isLoading keeps these paths from overlapping, and requestSerial lets
 * only the latest request change the list or the spinners.
 */
package mn.nominholding.nominemployee.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import mn.nominholding.nominemployee.activities.OrderAddActivity;
import mn.nominholding.nominemployee.activities.OrderAddItemActivity;
import mn.nominholding.nominemployee.adapters.OrderAddNewAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderCust;
import mn.nominholding.nominemployee.models.OrderCustResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Connectivity is read on demand through checkConnection; the ConnectionReceiver listener callback
 * is left empty.
 */
public class FragmentOrderAddNew extends Fragment implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener{

    private LinearLayout loader,loaderBottom,main,notfound;
    private OrderAddNewAdapter mAdapter;

    /**
     * Backing list shared with the adapter; it is cleared in place rather than replaced so the
     * adapter keeps the same reference, and it outlives the view so a rebuilt view can reuse the
     * rows.
     */
    private List<OrderCust> itemList = new ArrayList<>();

    private boolean LastData = false;
    /**
     * True while a non-empty search is active; next() reads it together with searchedText so later
     * pages keep the same filter.
     */
    private boolean searched = false;
    /**
     * Set before every request and cleared on each exit path, synchronous or in a callback; next()
     * reads it right after calling getOrderCustomers to learn whether a request was really
     * enqueued.
     */
    private boolean isLoading = false;
    /**
     * Incremented by every getOrderCustomers call; callbacks compare their captured value with it
     * and drop responses from superseded requests.
     */
    private int requestSerial = 0;

    private String searchedText;
    private EditText searchEdit;

    private RecyclerView recyclerView;

    private LinearLayout searchLayout;

    /**
     * Zero-based number of the last page that was actually sent; next() requests the page after
     * it.
     */
    private int pageIndex = 0;
    private String _device,_latitude="0.0", _longitude="0.0";

    GPSTracker gps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when the fragment instance is created, so a view rebuilt on the same instance
        // keeps pageIndex and itemList.
        pageIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_orderadd_new, container, false);

        main = rootView.findViewById(R.id.orderadd_new_main);
        notfound = rootView.findViewById(R.id.orderadd_new_notfound);
        loader = rootView.findViewById(R.id.progress_orderadd_new);
        loaderBottom = rootView.findViewById(R.id.progress_orderadd_new_bottom);

        recyclerView = rootView.findViewById(R.id.orderadd_new_view);
        // The adapter draws itemList itself, so each change to the list must be followed by a
        // notifyDataSetChanged call.
        mAdapter = new OrderAddNewAdapter(itemList);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // Registers this fragment for the adapter's callback, which onRecyclerViewItemClicked uses
        // to trigger paging.
        mAdapter.setOnItemClickListener(this);

        searchLayout = rootView.findViewById(R.id.orderadd_new_search_layout);
        // Raises the search layout above its sibling views so it is drawn on top and receives the
        // clicks.
        searchLayout.bringToFront();
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);
                // Unlike the keyboard action, this button reloads even when no search was active,
                // so an empty field works as a refresh from page 0.
                if(searchEdit.getText().toString().isEmpty()){
                    searched = false;
                    LastData = false;
                    searchedText = "";
                    if(itemList != null && itemList.size() > 0) {
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    loader.setVisibility(View.VISIBLE);
                    getOrderCustomers(0,"");
                    // Resetting after the call changes nothing sent, because the request was
                    // already built with page 0.
                    pageIndex = 0;
                }else{
                    searched = true;
                    LastData = false;
                    searchedText = searchEdit.getText().toString();
                    if(itemList != null && itemList.size() > 0) {
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    loader.setVisibility(View.VISIBLE);
                    getOrderCustomers(0, searchEdit.getText().toString());
                    pageIndex = 0;
                }
            }
        });
        searchEdit = rootView.findViewById(R.id.orderadd_new_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(textView);
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);
                    if(searchEdit.getText().toString().isEmpty()){
                        // An empty field reloads only if a filter was active; otherwise the rows
                        // already shown stay as they are.
                        if(searched){
                            searched = false;
                            LastData = false;
                            searchedText = "";
                            if(itemList != null && itemList.size() > 0){
                                itemList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            loader.setVisibility(View.VISIBLE);
                            getOrderCustomers(0,"");
                            pageIndex = 0;
                        }
                    }else{
                        searched = true;
                        LastData = false;
                        searchedText = searchEdit.getText().toString();
                        if(itemList != null && itemList.size() > 0) {
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        loader.setVisibility(View.VISIBLE);
                        getOrderCustomers(0, searchEdit.getText().toString());
                        pageIndex = 0;
                    }
                    return true;
                }
                return false;
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                if(checkConnection()) {
                    // position indexes itemList directly, so the list and the adapter must stay in
                    // the same order.
                    OrderCust defaultAds = itemList.get(position);
                    Intent iOrderAddItem = new Intent(getActivity(), OrderAddItemActivity.class);
                    iOrderAddItem.putExtra("name", defaultAds.getName());
                    iOrderAddItem.putExtra("reg", defaultAds.getRegister());
                    iOrderAddItem.putExtra("pkey", defaultAds.getPkey().toString());
                    startActivity(iOrderAddItem);
                }else{
                    ((OrderAddActivity) getActivity()).ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The spinner is shown first and hidden again below when nothing needs to be loaded.
        loader.setVisibility(View.VISIBLE);
        // The guard stops a second request if the view is rebuilt while a load is in flight or
        // rows are already kept. This uses pageIndex, not 0, so a rebuilt view asks for the page last reached.
        if(!isLoading && itemList.isEmpty()) {
            isLoading = true;
            getOrderCustomers(pageIndex, searched ? searchedText : "");
        } else if(!isLoading) {
            loader.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onRecyclerViewItemClicked(int itemPosition, int respone) {
        // Only the code -1 requests the next page, shown by the bottom spinner; itemPosition is
        // not used.
        if(respone == -1){
            // Skipping while isLoading is set keeps two page requests from running at once.
            if(!isLoading) {
                loaderBottom.setVisibility(View.VISIBLE);
                isLoading = true;
                next();
            }
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {}

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    private void getOrderCustomers(int page,String searchValue){
        isLoading = true;
        // Every call takes a new serial, including calls that exit early, so a response already in
        // flight is ignored once this call starts; e.g. a page-3 request holding serial 4 is
        // dropped when a search takes serial 5.
        final int serial = ++requestSerial;

        if(!checkConnection()){
            ((OrderAddActivity) getActivity()).ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.GONE);
            // The empty-state view replaces the list only when no rows are loaded; a failed later
            // page leaves the earlier rows on screen.
            if((itemList != null && itemList.size() <= 0) || itemList == null){
                main.setVisibility(View.GONE);
                notfound.setVisibility(View.VISIBLE);
            }
            return;
        }

        try {
            // If location permission is not granted, the spinners are hidden and nothing is sent.
            if(((OrderAddActivity) getActivity()).GrantLocation())
            {
                gps = new GPSTracker(getActivity(), getActivity());
                if (gps.canGetLocation())
                {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();

                    // A reading of exactly (0.0, 0.0) is taken as no fix, so the settings prompt
                    // is shown and no request goes out.
                    if(latitude == 0.0 && longitude == 0.0)
                    {
                        gps.showSettingsAlert();
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.GONE);
                        return;
                    }
                    LastData = false;
                    // The JWT from the activity is passed in when the Retrofit instance is
                    // obtained.
                    IOrder orderService = RetrofitInstance.getRetrofitInstance(((OrderAddActivity) getActivity()).GetJWT()).create(IOrder.class);
                    Map<String, Object> jsonParams = new ArrayMap<>();

                    jsonParams.put("page", page);
                    jsonParams.put("location", ((OrderAddActivity) getActivity()).GetPrefLocKey());
                    jsonParams.put("userKey", ((OrderAddActivity) getActivity()).GetPrefKey());
                    // Coordinates go out as strings through concatenation, e.g. 47.9 becomes
                    // "47.9", while page stays a number.
                    jsonParams.put("latitude", ""+latitude);
                    jsonParams.put("longitude", ""+longitude);
                    jsonParams.put("deviceId", ((OrderAddActivity) getActivity()).GetDeviceId());
                    jsonParams.put("searchValue", searchValue);


                    // The map becomes a JSON object body, e.g. {"page":0,"searchValue":"",...},
                    // sent with a UTF-8 JSON media type.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                    Call<OrderCustResponse> myCall = orderService.getOrderCustomer(body);
                    Log.wtf("URL Called", ""+myCall.request().url());
                    myCall.enqueue(new Callback<OrderCustResponse>() {
                        @Override
                        public void onResponse(Call<OrderCustResponse> call, final Response<OrderCustResponse> response) {
                            // This runs before the serial test, so a ClientError reply sends the
                            // user to login even for a stale request; the second ';'-separated
                            // field is passed on, e.g. "ClientError;abc" gives "abc".
                            if (response.errorBody() != null) {
                                try {
                                    String clientError  = response.errorBody().string();
                                    if(clientError.startsWith("ClientError") && getActivity() != null){
                                        ((OrderAddActivity) getActivity()).ShowLoginActivity(clientError.split(";")[1]);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A newer request has started since this one, so this response must
                            // not touch the list or spinners.
                            if (serial != requestSerial) return;
                            // An HTTP error or a missing body stops paging and shows the
                            // empty-state view if no rows exist.
                            if (response == null || !response.isSuccessful() || response.body() == null) {

                                isLoading = false;
                                loader.setVisibility(View.GONE);
                                loaderBottom.setVisibility(View.GONE);
                                LastData = true;
                                if((itemList != null && itemList.size() <= 0) || itemList == null){
                                    main.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);
                                }
                            }else{
                                // The body's message text decides the branch; only "success" adds
                                // rows.
                                if(response != null && response.body() != null && (response.body().getMessage() != null && response.body().getMessage().equals("success"))) {
                                    List<OrderCust> items = response.body().getResultData();
                                    // Rows are appended, so page n follows page n-1 in the list;
                                    // after a search the list was already cleared, so results
                                    // start fresh.
                                    if (items != null && items.size() > 0) {
                                        for (int i = 0; i < items.size(); i++) {
                                            OrderCust defaultAds = items.get(i);

                                            itemList.add(defaultAds);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page marks the end of data and shows the
                                        // empty-state view only if nothing was loaded before.
                                        LastData = true;
                                        if ((itemList != null && itemList.size() <= 0) || itemList == null) {
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.GONE);
                                } else if(response != null && response.body() != null && (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation"))) {
                                    // An "OutLocation" message leaves the rows as they are and
                                    // only warns the user.
                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.GONE);
                                    if (getActivity() != null) ((OrderAddActivity) getActivity()).ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                }
                                else
                                {
                                    // Any other message text is shown to the user as it is.
                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.GONE);
                                    if (getActivity() != null && response.body().getMessage() != null) ((OrderAddActivity) getActivity()).ShowAlertToast(""+response.body().getMessage());
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<OrderCustResponse> call, Throwable t) {
                            // Transport failures end loading the same way as an error response,
                            // and stale ones are ignored.
                            if (serial != requestSerial) return;
                            isLoading = false;
                            loader.setVisibility(View.GONE);
                            loaderBottom.setVisibility(View.GONE);
                            LastData = true;
                            if((itemList != null && itemList.size() <= 0) || itemList == null){
                                main.setVisibility(View.GONE);
                                notfound.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } else {
                    // Location cannot be read at all, so the settings prompt is shown and no
                    // request is sent.
                    gps.showSettingsAlert();
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.GONE);
                }

            } else {
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.GONE);
            }

        } catch (Exception e)
        {
            // Any exception from the synchronous part, including building the request, ends
            // loading and shows its message.
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.GONE);
            ((OrderAddActivity) getActivity()).ShowAlertToast(""+e.getMessage());
        }
    }

    /**
     * Requests the page after pageIndex with the current filter; pageIndex moves forward only when
     * a request was actually enqueued.
     */
    private void next() {

        if(checkConnection()) {
            isLoading = true;
            if (searched) {
                getOrderCustomers(pageIndex + 1, searchedText);
                // isLoading is still true here only if the request was enqueued, since each
                // synchronous exit in getOrderCustomers clears it and Retrofit delivers callbacks
                // later on the main thread; e.g. with pageIndex 2 a sent request asks for page 3
                // and pageIndex becomes 3, while a missing GPS fix leaves it at 2 so the next try
                // asks for page 3 again.
                if (isLoading) pageIndex++;
            } else {
                getOrderCustomers(pageIndex + 1, "");
                if (isLoading) pageIndex++;
            }
        }else{
            ((OrderAddActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.GONE);
            isLoading = false;
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, using the host activity's
     * InputMethodManager.
     */
    public void hideKeyboard(View view) {
        FragmentActivity activity = getActivity();
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
