/*
 * Shows a paged, searchable list of order headers that it fetches from the server, adding the
 * device's GPS position to each request. Searches run from the search bar or the keyboard's search
 * action; both clear the list and request page 0. More pages load when the adapter reports the end
 * of the list. getOrderHdrs owns the network call and shares the isLoading, LastData, pageIndex
 * and requestSeq flags with the search handlers and Next, so a second load cannot start while one
 * is in flight and a late answer to an older request is dropped.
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
import mn.nominholding.nominemployee.activities.OrderActivity;
import mn.nominholding.nominemployee.activities.OrderDetailActivity;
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
 * Receives item clicks from OrderAdapter to trigger paging, and also implements the connectivity
 * listener, whose callback does nothing here.
 */
public class FragmentOrderHome1 extends Fragment implements  OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {


    /**
     * Given to OrderAdapter when it is built, cleared here before each new search, read by
     * position in the touch handler, and checked for emptiness to decide when the not-found panel
     * replaces the list.
     */
    private List<OrderHome> itemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private OrderAdapter mAdapter;
    /**
     * Zero-based number of the last page asked for; Next requests pageIndex+1 and each new search
     * puts it back to 0.
     */
    private int pageIndex = 0;
    GPSTracker gps;
    /**
     * Set once a page comes back short, empty or failed, which stops Next from asking for more
     * until a search resets it.
     */
    private boolean LastData = false;
    private boolean searched = false;
    /**
     * Stays true from just before a request until its callback or an early exit clears it, so
     * paging and the first load cannot overlap.
     */
    private boolean isLoading = false;
    /**
     * Raised by every getOrderHdrs call; callbacks compare it with their own copy to ignore
     * answers to older requests.
     */
    private int requestSeq = 0;
    /**
     * Search text reused by Next so later pages keep the same filter.
     */
    private String searchedText;
    private LinearLayout main, notfound ,loader,loaderBottom,searchLayout;
    private EditText searchEdit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new fragment instance starts paging from the first page.
        pageIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_home1, container, false);

        main = v.findViewById(R.id.order_home1_main);
        notfound = v.findViewById(R.id.order_home1_notfound);
        loader = v.findViewById(R.id.order_home1_loading);
        loaderBottom = v.findViewById(R.id.order_home1_loading_bottom);

        searchLayout = v.findViewById(R.id.order_home1_search_layout);
        // Keeps the search bar drawn above the overlapping list views.
        searchLayout.bringToFront();
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                if(checkConnection()){
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);

                    // An empty box clears any filter and reloads everything, even if no search was
                    // active, unlike the keyboard action below.
                    if(searchEdit.getText().toString().isEmpty()){
                        searched = false;
                        LastData = false;
                        searchedText = "";
                        if(itemList != null && itemList.size() > 0){
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Marked as loading before the call, so the adapter's end-of-list signal
                        // cannot start Next while page 0 is pending.
                        isLoading = true;
                        loader.setVisibility(View.VISIBLE);
                        getOrderHdrs(0,"");
                        // Reset after the call is safe because page 0 is passed explicitly and the
                        // response arrives asynchronously.
                        pageIndex = 0;
                    }else{
                        searched = true;
                        LastData = false;
                        searchedText = searchEdit.getText().toString();
                        if(itemList != null && itemList.size() > 0){
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        isLoading = true;
                        loader.setVisibility(View.VISIBLE);
                        getOrderHdrs(0,searchEdit.getText().toString());
                        pageIndex = 0;
                    }
                }else{
                    ((OrderActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }

            }
        });

        searchEdit = (EditText)v.findViewById(R.id.order_home1_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v);
                    if(checkConnection()){
                        main.setVisibility(View.VISIBLE);
                        notfound.setVisibility(View.GONE);

                        if(searchEdit.getText().toString().isEmpty()){
                            // Empty text only reloads when a search was active; pressing search on
                            // an empty box while unfiltered does nothing.
                            if(searched){
                                searched = false;
                                LastData = false;
                                searchedText = "";
                                if(itemList != null && itemList.size() > 0 ){
                                    itemList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                isLoading = true;
                                loader.setVisibility(View.VISIBLE);
                                getOrderHdrs(0,"");
                                pageIndex = 0;
                            }
                        }else{
                            // Stores the search text used for paging, clears the old results and
                            // reloads from page 0 with the filter.
                            searched = true;
                            LastData = false;
                            searchedText = searchEdit.getText().toString();

                            if(itemList != null && itemList.size() > 0){
                                itemList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            isLoading = true;
                            loader.setVisibility(View.VISIBLE);
                            getOrderHdrs(0,searchEdit.getText().toString());
                            pageIndex = 0;
                        }
                    }else{
                        ((OrderActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                    }
                    // Consumes only the search action; other editor actions return false and keep
                    // default handling.
                    return true;
                }
                return false;
            }
        });

        recyclerView = v.findViewById(R.id.order_home1_recyclerview);
        mAdapter = new OrderAdapter( getContext(), itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager( getContext() );
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Draws dividers between rows in the layout manager's vertical orientation.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener( getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(checkConnection()) {
                    // Rows are looked up in itemList by adapter position, so the list and the
                    // adapter must keep the same order.
                    OrderHome act = itemList.get(position);
                    if (act != null) {
                        // Only rows with header 0 open the detail screen; other rows ignore taps.
                        if (act.getHeader() == 0) {
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("name", act.getName());
                            intent.putExtra("customerKey", act.getCustomerKey());
                            intent.putExtra("ref", act.getOrderRef());
                            intent.putExtra("key", act.getPkey().toString());
                            // The status is sent as a string by appending "", so the detail screen
                            // reads it as a String extra.
                            intent.putExtra("orderStatus", act.getStatus()+"");

                            startActivity(intent);
                        }
                    }
                }
                else{
                    ((OrderActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Starts the first load unless one is already in flight, as when the view is rebuilt while
        // a request is pending.
        loader.setVisibility(View.VISIBLE);
        if( !isLoading ){
            isLoading = true;
            if(checkConnection()){
                getOrderHdrs( pageIndex, "" );
            }
            else{
                ((OrderActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");

                loader.setVisibility(View.INVISIBLE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        }

        return v;
    }

    @Override
    public void onNetworkConnectionChanged( boolean isConnected ) {
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int type) {
        // Type -1 from the adapter asks for the next page; it is honored only when nothing is
        // loading and the last page has not been reached.
        if( type == -1 ){
            if( !isLoading && !LastData ){
                loaderBottom.setVisibility(View.VISIBLE);
                isLoading = true;
                Next();
            }
            else {
                // When paging is blocked, the bottom spinner is hidden instead.
                loaderBottom.setVisibility(View.GONE);
            }
        }
    }

    private boolean checkConnection() {
        boolean isConnected = ConnectionReceiver.isConnected();

        return isConnected;
    }

    private void getOrderHdrs( int pageIndex, String searchValue ){
        // Captured before any early exit, so even a request that never goes out makes older
        // pending callbacks stale.
        final int seq = ++requestSeq;
        if( checkConnection() ){
            try {
                // Without location permission from the activity, the loaders are cleared and no
                // request is made.
                if( ((OrderActivity) getActivity()).GrantLocation() ){
                    gps = new GPSTracker( getContext(), getActivity() );
                    if( gps.canGetLocation() ){
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();

                        Log.wtf("latitude -------------------->", ""+latitude );
                        Log.wtf("longitude ------------------->", ""+longitude );

                        // A position of exactly 0,0 is treated as no fix; the settings alert is
                        // shown instead of sending a request.
                        if( latitude == 0 && longitude == 0 ){
                            isLoading = false;
                            loader.setVisibility(View.GONE);
                            loaderBottom.setVisibility(View.INVISIBLE);

                            gps.showSettingsAlert();
                        }
                        else{
                            LastData = false;

                            IOrder iOrder = RetrofitInstance.getRetrofitInstance( ((OrderActivity) getActivity()).GetJWT() ).create(IOrder.class);

                            // The JSON body holds the page, the stored location and user keys, the
                            // coordinates as strings, the device id and the search value, which is
                            // an empty string when unfiltered.
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("page", pageIndex);
                            jsonParams.put("location", ((OrderActivity) getActivity()).GetPrefLocKey() );
                            jsonParams.put("userKey", ((OrderActivity) getActivity()).GetPrefKey() );
                            jsonParams.put("latitude", latitude+"");
                            jsonParams.put("longitude", longitude+"");
                            jsonParams.put("deviceId", ((OrderActivity) getActivity()).GetDeviceId());
                            jsonParams.put("searchValue",  searchValue);

                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                            Call<OrderHomeResponse> call = iOrder.getOrderHdrs(body);

                            Log.wtf("URL Called", call.request().url() + "");

                            call.enqueue(new Callback<OrderHomeResponse>() {
                                @Override
                                public void onResponse(Call<OrderHomeResponse> call, Response<OrderHomeResponse> response) {
                                    // Drops answers to requests that a later search or page
                                    // request has replaced, so they cannot add rows to a cleared
                                    // list.
                                    if (seq != requestSeq) return;

                                    // An error body starting with "ClientError" sends the user to
                                    // login with the text after the first semicolon; for example
                                    // "ClientError;abc" passes "abc".
                                    if (response.errorBody() != null) {
                                        try {
                                            String errorBody = response.errorBody().string();
                                            if (errorBody.startsWith("ClientError") && getActivity() != null) {
                                                String[] errors = errorBody.split(";");
                                                ((OrderActivity) getActivity()).ShowLoginActivity(errors[1]);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Any failed or empty response also ends paging and shows the
                                    // not-found panel when nothing is listed.
                                    if (response == null || !response.isSuccessful() || response.body() == null) {
                                        // Unsuccessful
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                        LastData = true;
                                        if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                    } else if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                        // Success
                                        List<OrderHome> result = response.body().getResultData();
                                        if( result != null && result.size() > 0 ) {
                                            // A page with fewer than 19 items is taken as the last
                                            // one; for example 12 items sets LastData, while 19 or
                                            // more leaves paging open.
                                            if( result.size() < 19 ){
                                                LastData = true;
                                            }

                                            for (int i = 0; i < result.size(); i++) {
                                                OrderHome item = result.get(i);
                                                // Each row goes through the adapter's add method,
                                                // not straight into itemList.
                                                mAdapter.AddOrderItem(item);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        else{
                                            // An empty page ends paging; with nothing listed the
                                            // not-found panel appears, otherwise the existing rows
                                            // stay and a toast is shown.
                                            LastData = true;
                                            if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                                main.setVisibility(View.GONE);
                                                notfound.setVisibility(View.VISIBLE);
                                            } else if (getActivity() != null) {
                                                ((OrderActivity) getActivity()).ShowAlertToast("Ямар нэг мэдээлэл олсонгүй !!!");
                                            }
                                        }

                                        // Loaders are cleared only after the rows are added.
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                    } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                        // Out of location
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);

                                        if (getActivity() != null)
                                            ((OrderActivity) getActivity()).ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                    } else {
                                        // Any other server message is shown as is
                                        isLoading = false;
                                        // Any other message text is shown to the user as it is.
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);

                                        if (getActivity() != null && response.body().getMessage() != null)
                                            ((OrderActivity) getActivity()).ShowAlertToast(response.body().getMessage() + "");
                                    }
                                }

                                @Override
                                public void onFailure(Call<OrderHomeResponse> call, Throwable t) {
                                    // A stale failure is ignored too; a current one shows the
                                    // error message, ends paging and may show the not-found panel.
                                    if (seq != requestSeq) return;
                                    if (getActivity() != null) {
                                        ((OrderActivity) getActivity()).ShowAlertToast(t.getMessage() + "");
                                    }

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
                        }
                    }
                    else {
                        // If the tracker cannot get a location, the loaders are cleared and the
                        // user is sent to the settings alert.
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.INVISIBLE);

                        gps.showSettingsAlert();
                    }
                }else{
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.INVISIBLE);
                }
            }
            catch( Exception ex ){
                // Any exception while building or sending the request clears the loaders and shows
                // its message.
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);

                ((OrderActivity) getActivity()).ShowAlertToast( ex.getMessage() + "" );
            }
        }
        else {
            // With no connection, the request is never sent and an alert toast appears.
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);

            ((OrderActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
    }

    /**
     * Asks for the page after pageIndex, using searchedText when a search is active, otherwise no
     * filter.
     */
    private void Next(){
        if( checkConnection() ){
            isLoading = true;
            if(searched){
                getOrderHdrs( pageIndex+1, searchedText );
                // pageIndex moves forward only if getOrderHdrs did not clear isLoading before
                // returning, for example on missing permission or no GPS fix; a sent request
                // leaves it true, so page 2 becomes pageIndex 2.
                if( isLoading ){ pageIndex = pageIndex+1; }
            }
            else{
                getOrderHdrs( pageIndex+1, "" );
                if( isLoading ){ pageIndex = pageIndex+1; }
            }
        }
        else{
            ((OrderActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;

            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the soft keyboard using the window token of the view that was clicked or edited.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only calls through to the default visibility handling.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
