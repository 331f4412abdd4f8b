/*
 * Shows a paged, searchable list of customers for refunds, loaded from a server, and opens a
 * customer's refund items when a row is tapped. onCreateView builds the list and requests page 0.
 * The search button and the keyboard search action clear the list and request page 0 again with
 * the typed text. A -1 signal from the adapter calls next(), which requests the following page
 * with the remembered search. getCustomers checks connectivity, location permission and a GPS fix,
 * posts a JSON body, and appends the results; the fields isLoading, LastData, searchId and
 * pageIndex keep requests from overlapping, running past the end, or landing in the wrong search.
 */
package mn.nominholding.nominemployee.fragments;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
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
import mn.nominholding.nominemployee.activities.RefundActivity;
import mn.nominholding.nominemployee.activities.RefundItemActivity;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.adapters.RefundCustomerAdapter;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderCust;
import mn.nominholding.nominemployee.models.OrderCustResponse;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentRefundCustomer extends Fragment implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {

    private String _device;
    private List<OrderCust> itemList = new ArrayList<>();
    /**
     * Set true when a page comes back empty or a request fails, which stops
     * onRecyclerViewItemClicked from asking for more pages; each new search and each accepted
     * request sets it false again.
     */
    private boolean LastData = false;
    /**
     * Whether the list currently holds search results; next() uses it to choose between
     * searchedText and an empty search value.
     */
    private boolean searched = false;
    GPSTracker gps;
    /**
     * True while a request is in flight; the scroll handler and onCreateView check it so that only
     * one page request runs at a time.
     */
    private boolean isLoading = false;
    /**
     * Index of the last page requested successfully; next() asks for pageIndex + 1, and each new
     * search resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * Generation counter bumped on every new search; getCustomers captures it so that responses
     * from an older search are dropped instead of being appended to the new list.
     */
    private int searchId = 0;
    private RefundCustomerAdapter mAdapter;
    private RecyclerView recyclerView;
    private LinearLayout loader;
    private LinearLayout loaderBottom;
    private LinearLayout searchLayout;
    private LinearLayout main;
    private LinearLayout notfound;
    private EditText searchEdit;
    /**
     * Search text kept for paging, so later pages use the submitted query even if the edit box has
     * changed since.
     */
    private String searchedText;

    private DBHelper mydb;

    private String _latitude = "0.0";
    private String _longitude = "0.0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paging starts from the first page for each new fragment instance.
        pageIndex = 0;
        mydb = new DBHelper(getContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_refund_customer, container, false);
        main = view.findViewById(R.id.refund_customer_main);
        notfound = view.findViewById(R.id.refund_customer_notfound);
        loader = view.findViewById(R.id.refund_customer_loader);
        loaderBottom = view.findViewById(R.id.refund_customer_loaderbot);
        recyclerView = view.findViewById(R.id.refund_customer_view);
        // The adapter wraps itemList itself, so adding to or clearing that list followed by
        // notifyDataSetChanged is how the rows are refreshed.
        mAdapter = new RefundCustomerAdapter(itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        searchLayout = view.findViewById(R.id.refund_customer_search_layout);
        // Raised above the list so that its click listener receives taps.
        searchLayout.bringToFront();
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                main.setVisibility(LinearLayout.VISIBLE);
                notfound.setVisibility(LinearLayout.GONE);
                // An empty box clears any search and reloads the unfiltered page 0; any text
                // starts a new search. In both cases the list is cleared first and searchId is
                // bumped so that late replies from the old query are ignored.
                if(searchEdit.getText().toString().isEmpty()) {
                    searched = false;
                    LastData = false;
                    searchedText = "";
                    if(itemList != null && itemList.size() > 0)
                        itemList.clear();
                    mAdapter.notifyDataSetChanged();
                    loader.setVisibility(LinearLayout.VISIBLE);
                    searchId++;
                    isLoading = true;
                    getCustomers(0, "");
                    // Reset after the call returns; the request runs asynchronously, so the
                    // callback always sees pageIndex already at 0.
                    pageIndex  = 0;
                }
                else {
                    searched = true;
                    LastData = false;
                    searchedText = searchEdit.getText().toString();
                    if(itemList != null && itemList.size() > 0)
                        itemList.clear();
                    mAdapter.notifyDataSetChanged();
                    loader.setVisibility(LinearLayout.VISIBLE);
                    searchId++;
                    isLoading = true;
                    getCustomers(0, searchEdit.getText().toString());
                    pageIndex  = 0;
                }
            }
        });
        searchEdit = view.findViewById(R.id.refund_customer_search);
        searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(view);
                    main.setVisibility(LinearLayout.VISIBLE);
                    notfound.setVisibility(LinearLayout.GONE);

                    if(searchEdit.getText().toString().isEmpty()) {
                        // Unlike the button, the keyboard action with an empty box reloads only
                        // when a search was active, so repeated empty submits on the plain list do
                        // nothing.
                        if(searched) {
                            searched = false;
                            LastData = false;
                            searchedText = "";
                            if(itemList != null && itemList.size() > 0)
                                itemList.clear();
                            mAdapter.notifyDataSetChanged();
                            loader.setVisibility(LinearLayout.VISIBLE);
                            searchId++;
                            isLoading = true;
                            getCustomers(0, "");
                            pageIndex  = 0;
                        }
                    }
                    else {
                        searched = true;
                        LastData = false;
                        searchedText = searchEdit.getText().toString();
                        if (itemList != null && itemList.size() > 0)
                            itemList.clear();
                        mAdapter.notifyDataSetChanged();
                        loader.setVisibility(LinearLayout.VISIBLE);
                        searchId++;
                        isLoading = true;
                        getCustomers(0, searchEdit.getText().toString());
                        pageIndex = 0;
                    }
                    // Returning true consumes the search action; other actions return false so the
                    // default handling still runs.
                    return true;
                }
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Opening a customer needs the network, so the tap is refused with a toast when
                // offline.
                if (!checkConnection()) {
                    ((RefundActivity) getActivity()).ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
                    return;
                }
                OrderCust orderCust = itemList.get(position);
                Intent intent = new Intent(getActivity(), RefundItemActivity.class);
                intent.putExtra("name", orderCust.getName());
                intent.putExtra("reg", orderCust.getRegister());
                // The key is passed as a string, built by concatenating it with an empty string.
                intent.putExtra("pkey", "" + orderCust.getPkey());
                // The control value comes from the hosting RefundActivity; that cast, and the
                // others in this class, assume the fragment is hosted by that activity.
                intent.putExtra("control", ((RefundActivity) getActivity()).GetControl());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        loader.setVisibility(LinearLayout.VISIBLE);
        // Skips the initial load if a request is already running, for example when the view is
        // recreated while the fragment instance and its itemList survive.
        if (!isLoading) {
            isLoading = true;
            getCustomers(pageIndex, "");
        }
        return view;
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int keycode) {
        // Only keycode -1 triggers paging, and only when no request is running and the end has not
        // been reached; loaderBottom shows the footer spinner while the next page loads.
        if (keycode == -1 && !isLoading && !LastData) {
            loaderBottom.setVisibility(LinearLayout.VISIBLE);
            isLoading = true;
            next();
        }
    }

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Fetches one page for the given search value. Every early exit (offline, no permission, no
     * GPS, zero coordinates, exception) sets isLoading back to false synchronously; next() relies
     * on this to know whether a request was actually sent.
     */
    private void getCustomers(final int subPage, final String searchValue) {
        if (checkConnection()) {
            try
            {
                // When GrantLocation returns false, no request is made and the loaders are hidden.
                if (!((RefundActivity)getActivity()).GrantLocation())
                {
                    isLoading = false;
                    loader.setVisibility(LinearLayout.GONE);
                    loaderBottom.setVisibility(LinearLayout.INVISIBLE);
                }
                else {
                    gps = new GPSTracker(getActivity(), getActivity());
                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        // A reading of exactly 0,0 is treated as no fix: the settings prompt is
                        // shown and nothing is sent.
                        if (latitude == 0 && longitude == 0) {
                            gps.showSettingsAlert();
                            isLoading = false;
                            loader.setVisibility(LinearLayout.GONE);
                            loaderBottom.setVisibility(LinearLayout.INVISIBLE);
                        } else {
                            // Cleared before sending so that a new request is not blocked by an
                            // earlier end-of-data flag.
                            LastData = false;
                            IOrder iOrder = RetrofitInstance.getRetrofitInstance(((RefundActivity) getActivity()).GetJWT()).create(IOrder.class);
                            // The body sent is page, location key, user key, the current
                            // coordinates as strings, device id and searchValue, serialized
                            // through JSONObject.
                            Map<String, Object> sentObj = new ArrayMap<>();
                            sentObj.put("page", subPage);
                            sentObj.put("location", ((RefundActivity) getActivity()).GetPrefLocKey());
                            sentObj.put("userKey", ((RefundActivity) getActivity()).GetPrefKey());
                            sentObj.put("latitude", "" + latitude);
                            sentObj.put("longitude", "" + longitude);
                            sentObj.put("deviceId", ((RefundActivity) getActivity()).GetDeviceId());
                            sentObj.put("searchValue", searchValue);
                            JSONObject object = new JSONObject(sentObj);
                            Call<OrderCustResponse> call = iOrder.getOrderCustomer(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString()));
                            Log.wtf("URL Called", call.request().url() + "");
                            // Snapshot of the search generation at send time, compared in both
                            // callbacks.
                            final int requestId = searchId;
                            call.enqueue(new Callback<OrderCustResponse>() {
                                @Override
                                public void onResponse(@NonNull Call<OrderCustResponse> call, @NonNull Response<OrderCustResponse> response) {
                                    // Stale reply from an older search: it is dropped without
                                    // touching the list or the loaders, because the newer request
                                    // owns that state.
                                    if (requestId != searchId) return;
                                    // The fragment may have been detached while waiting; the
                                    // callback then only clears isLoading and stops before
                                    // touching the activity.
                                    if (getActivity() == null) { isLoading = false; return; }
                                    if (response.errorBody() != null) {
                                        String error = null;
                                        try {
                                            error = response.errorBody().string();
                                            // An error body starting with ClientError is split on
                                            // ';' and its second field is passed to
                                            // ShowLoginActivity; processing then continues to the
                                            // checks below.
                                            if (error.startsWith("ClientError")) {
                                                ((RefundActivity) getActivity()).ShowLoginActivity(error.split(";")[1]);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (response != null && response.isSuccessful() && response.body() != null) {
                                        // Only the message "success" means data; "OutLocation"
                                        // shows the out-of-area toast, and any other non-null
                                        // message is shown as a toast.
                                        if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                            List<OrderCust> res = response.body().getResultData();
                                            // Each returned item is appended, so later pages grow
                                            // the existing list rather than replacing it.
                                            if (res != null && res.size() > 0) {
                                                OrderCust newObj;
                                                for (int i = 0; i < res.size(); i++) {
                                                    newObj = new OrderCust();
                                                    newObj = res.get(i);
                                                    itemList.add(newObj);
                                                }
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                // An empty page marks the end of the data; the
                                                // not-found view replaces the list only when nothing
                                                // at all has been loaded, for example an empty first
                                                // page of a search.
                                                LastData = true;
                                                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                                    main.setVisibility(LinearLayout.GONE);
                                                    notfound.setVisibility(LinearLayout.VISIBLE);
                                                }
                                            }
                                            isLoading = false;
                                            loader.setVisibility(LinearLayout.GONE);
                                            loaderBottom.setVisibility(LinearLayout.INVISIBLE);

                                        } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                            // Out-of-area replies leave the list and LastData
                                            // unchanged and only stop the loading state.
                                            isLoading = false;
                                            loader.setVisibility(LinearLayout.GONE);
                                            loaderBottom.setVisibility(LinearLayout.INVISIBLE);
                                            ((RefundActivity) getActivity()).ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                        } else {
                                            isLoading = false;
                                            loader.setVisibility(LinearLayout.GONE);
                                            loaderBottom.setVisibility(LinearLayout.INVISIBLE);
                                            if (response.body().getMessage() != null) ((RefundActivity) getActivity()).ShowAlertToast("" + response.body().getMessage());
                                        }
                                    } else {
                                        // A failed HTTP status or an empty body is treated like
                                        // the end of data: paging stops, and the not-found view
                                        // appears if the list is empty.
                                        isLoading = false;
                                        loader.setVisibility(LinearLayout.GONE);
                                        loaderBottom.setVisibility(LinearLayout.INVISIBLE);
                                        LastData = true;
                                        if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                            main.setVisibility(LinearLayout.GONE);
                                            notfound.setVisibility(LinearLayout.VISIBLE);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<OrderCustResponse> call, @NonNull Throwable t) {
                                    // Failures follow the same stale-request and detached-fragment
                                    // guards as onResponse.
                                    if (requestId != searchId) return;
                                    if (getActivity() == null) { isLoading = false; return; }
                                    ((RefundActivity) getActivity()).ShowAlertToast("" + t.getMessage());
                                    isLoading = false;
                                    loader.setVisibility(LinearLayout.GONE);
                                    loaderBottom.setVisibility(LinearLayout.INVISIBLE);
                                    // After a network failure no further pages are requested until
                                    // a new search or reload resets LastData.
                                    LastData = true;
                                    if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                        main.setVisibility(LinearLayout.GONE);
                                        notfound.setVisibility(LinearLayout.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                    else {
                        gps.showSettingsAlert();
                        isLoading = false;
                        loader.setVisibility(LinearLayout.GONE);
                        loaderBottom.setVisibility(LinearLayout.INVISIBLE);
                    }
                }
            }
            catch (Exception ex)
            {
                ((RefundActivity) getActivity()).ShowAlertToast("" + ex.getMessage());
                // Reached when building or sending the request throws; the error message is shown
                // and the loading state is cleared so the user can try again.
                isLoading = false;
                loader.setVisibility(LinearLayout.INVISIBLE);
                loaderBottom.setVisibility(LinearLayout.INVISIBLE);
            }
        } else {
            ((RefundActivity) getActivity()).ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
            // When offline, the loading state is cleared, and the not-found view replaces the list
            // only if nothing has been loaded yet.
            isLoading = false;
            loader.setVisibility(LinearLayout.INVISIBLE);
            loaderBottom.setVisibility(LinearLayout.INVISIBLE);
            if (itemList == null || (itemList != null && itemList.size() == 0)) {
                main.setVisibility(LinearLayout.GONE);
                notfound.setVisibility(LinearLayout.VISIBLE);
            }
        }
    }

    /**
     * Requests the page after pageIndex with the current search mode.
     */
    private void next() {
        if (checkConnection()) {
            isLoading = true;
            if(searched == true) {
                getCustomers(pageIndex + 1, searchedText);
                // pageIndex advances only if getCustomers actually sent a request. For example,
                // with pageIndex 2 and no GPS fix, getCustomers sets isLoading to false, pageIndex
                // stays 2, and the next scroll retries page 3.
                if (isLoading) pageIndex = pageIndex + 1;
            }
            else {
                getCustomers(pageIndex + 1, "");
                if (isLoading) pageIndex = pageIndex + 1;
            }

        } else {
            ((RefundActivity) getActivity()).ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
            loader.setVisibility(LinearLayout.INVISIBLE);
            loaderBottom.setVisibility(LinearLayout.INVISIBLE);
            isLoading = false;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Required by ConnectionReceiverListener; connectivity is instead checked on demand through
     * checkConnection().
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
