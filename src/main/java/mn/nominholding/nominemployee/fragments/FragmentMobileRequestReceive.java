/*
 * Loads pages of mobile request rows from the IStore API and shows them in a RecyclerView, with
 * date header rows between them, a search box and paging when the list is scrolled to the bottom.
 * Every load goes through getMobileRequestList. It checks connectivity, location permission and a
 * GPS fix through the host activity, posts a JSON body with the page, search text and user keys,
 * and appends the rows in an asynchronous Retrofit callback. A fresh load, on becoming visible or
 * on a new search, clears itemList and asks for page 0, while next() asks for pageIndex + 1 with
 * the remembered search text. The UI handlers and the callbacks share isLoading, pageIndex,
 * lastHeader and requestId: requestId discards answers from superseded requests, and isLoading
 * blocks more bottom-scroll loads until the current one ends.
 */
package mn.nominholding.nominemployee.fragments;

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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.activities.MobileRequestDetailActivity;
import mn.nominholding.nominemployee.activities.MobileRequestListActivity;
import mn.nominholding.nominemployee.adapters.MobileRequestListAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.store.MobileRequestList;
import mn.nominholding.nominemployee.models.store.MobileRequestListResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's click callback, which carries the bottom-scroll signal, and the
 * connection listener. The host must be a MobileRequestListActivity, because getActivity() is cast
 * to it for keys, alerts and location checks.
 */
public class FragmentMobileRequestReceive extends Fragment implements OnRecyclerViewItemClickListener,
        ConnectionReceiver.ConnectionReceiverListener {
    private static final String PREFS_NAME = "preferences";
    private static final String PREF_PKEY = "Pkey";

    private String _latitude = "0.0";
    private String _longitude = "0.0";
    private String _device;

    /**
     * Created again on each load attempt, so it holds the tracker of the latest request.
     */
    GPSTracker gps;


    private RecyclerView recyclerView;

    private MobileRequestListAdapter mAdapter;
    /**
     * The adapter holds this same list. It mixes header rows (header 1, carrying only a date) with
     * data rows (header 0), so every change must be followed by a notify call on mAdapter.
     */
    private List<MobileRequestList> itemList = new ArrayList<>();

    /**
     * Date of the last header row appended. Incoming rows are compared with it to decide when a
     * new header is needed, also across page boundaries.
     */
    private String lastHeader = "";
    /**
     * Set true when a page has fewer than 19 rows, comes back empty or fails, and reset to false
     * when a new request is sent.
     */
    private boolean LastData = false;
    /**
     * searched and searchedText keep the active filter so that next() pages through the same
     * search.
     */
    private boolean searched = false;
    private String searchedText;

    /**
     * True while a request is running. Bottom-scroll events are ignored while it is set, and each
     * path that ends a current request in getMobileRequestList clears it.
     */
    private boolean isLoading= false;
    /**
     * Incremented for every request, and a callback whose captured id no longer matches drops its
     * answer. Example: a bottom-scroll load gets id 4 and a search then gets id 5, so the late
     * page for id 4 is not mixed into the search results.
     */
    private int requestId = 0;
    /**
     * Index of the last page that arrived with rows; next() requests the page after it.
     */
    private int pageIndex = 0;

    private LinearLayout loader;
    private LinearLayout loaderBottom;
    private LinearLayout searchLayout;
    private EditText searchEdit;


    /**
     * main holds the list and notfound the empty state; only one is shown, switched when a load
     * ends with an empty list and set back to main on each search.
     */
    private LinearLayout main;
    private LinearLayout notfound;


    /**
     * Restarts paging from the first page whenever the fragment is created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = 0;
    }


    /**
     * Builds the list, search and click handlers. Loading starts from setUserVisibleHint, not
     * directly here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mobile_request_receive, container, false);

        main = rootView.findViewById(R.id.fragment_receive_main);
        notfound = rootView.findViewById(R.id.fragment_receive_notfound);

        loader = rootView.findViewById(R.id.fragment_receive_load);
        loaderBottom = rootView.findViewById(R.id.fragment_receive_load_bot);

        // The full-screen loader covers the first load; the bottom loader is only for later pages.
        loader.setVisibility(View.VISIBLE);
        loaderBottom.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.fragment_receive_view);
        mAdapter = new MobileRequestListAdapter(itemList, getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // The adapter reports scrolling through onRecyclerViewItemClicked, where direction -1
        // starts the next page.
        mAdapter.setOnItemClickListener(this);

        searchLayout = rootView.findViewById(R.id.fragment_receive_search_layout);
        // Raised above its siblings so it draws over the list and receives taps.
        searchLayout.bringToFront();

        // A tap always restarts from page 0. An empty box reloads the whole list, and any text
        // becomes the new filter.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);

                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);

                if(searchEdit.getText().toString().isEmpty()){
                    searched =false;
                    LastData = false;
                    searchedText = "";
                    if(itemList != null && itemList.size() > 0){
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    isLoading = true;
                    loader.setVisibility(View.VISIBLE);
                    // pageIndex is reset after the call is enqueued. The callback runs later and
                    // sets pageIndex to the page it actually loaded.
                    getMobileRequestList(0,""); //All list
                    pageIndex = 0;
                }
                else{
                    searched =true;
                    LastData = false;
                    searchedText = searchEdit.getText().toString();
                    if(itemList != null && itemList.size() > 0){
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    isLoading = true;
                    loader.setVisibility(View.VISIBLE);
                    getMobileRequestList(0,searchEdit.getText().toString()); // searched list
                    pageIndex = 0;
                }
            }
        });



        searchEdit = rootView.findViewById(R.id.fragment_receive_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the keyboard's search action; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v);

                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);

                    if(searchEdit.getText().toString().isEmpty()){

                        // Unlike the tap handler, an empty box reloads only when a search was
                        // active, so submitting an empty box on the full list only hides the
                        // keyboard.
                        if(searched){
                            searched =false;
                            LastData = false;
                            searchedText = "";
                            if(itemList != null && itemList.size() > 0){
                                itemList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            isLoading = true;
                            loader.setVisibility(View.VISIBLE);
                            getMobileRequestList(0,""); //All list
                            pageIndex = 0;
                        }

                    }
                    else{
                        searched =true;
                        LastData = false;
                        searchedText = searchEdit.getText().toString();
                        if(itemList != null && itemList.size() > 0){
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        isLoading = true;
                        loader.setVisibility(View.VISIBLE);
                        getMobileRequestList(0,searchEdit.getText().toString()); // searched list
                        pageIndex = 0;
                    }


                    // Consumes the search action so the keyboard does not handle it again.
                    return true;
                }
                return false;
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Rows open only when online, and only data rows (header 0) open the detail
                // screen; date headers ignore taps.
                if (checkConnection()) {
                    if(itemList.get(position) != null) {
                        if(itemList.get(position).getHeader() == 0) {
                            CallActivity(itemList.get(position));
                        }
                    }
                } else {
                    ((MobileRequestListActivity) getActivity()).ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Leaves isLoading true, so bottom-scroll paging stays blocked until a load finishes and
        // clears it.
        if(isLoading != true){
            isLoading = true;
        }

        // setUserVisibleHint may have run before the views existed, while mAdapter was still null
        // and nothing loaded. Repeating it here starts the first load once the list is ready.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return rootView;
    }

    /**
     * Each time the fragment becomes visible, it drops the current rows and any search and loads
     * page 0 again. The mAdapter check skips calls made before onCreateView, when loader is not
     * assigned yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mAdapter != null) {
            itemList.clear();
            mAdapter.notifyDataSetChanged();
            pageIndex = 0;
            searched = false;
            searchedText = "";
            isLoading = true;
            loader.setVisibility(View.VISIBLE);
            getMobileRequestList(pageIndex, "");
        }
    }

    @Override
    public void onRecyclerViewItemClicked (int position, int direction){
        if(direction == -1){ //bottom scroll
            // Only one page request at a time: later bottom-scroll events are dropped until the
            // callback clears isLoading.
            if(isLoading != true){
                loaderBottom.setVisibility(View.VISIBLE);
                isLoading = true;
                next();
            }

        }
    }

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Fetches one page for the given search text ("" for all rows) and appends it to itemList.
     * Each failure or refusal hides both loaders, clears isLoading, and shows notfound when
     * nothing is listed.
     */
    private void getMobileRequestList(final int page, String searchValue) {
        // Captured so the callbacks can tell whether a newer request has replaced this one.
        final int thisRequest = ++requestId;

        if(checkConnection()){

            try {

                // Without location permission, the loaders are simply stopped and nothing is
                // requested.
                if(((MobileRequestListActivity) getActivity()).GrantLocation()) {
                    gps = new GPSTracker(getActivity(), getActivity());

                    if (gps.canGetLocation()) {

                        double lat = gps.getLatitude();
                        double lng = gps.getLongitude();

                        // A position of exactly 0,0 is treated as having no fix. The settings
                        // alert is shown instead of sending the request.
                        if (lat == 0 && lng == 0) {
                            isLoading = false;
                            loader.setVisibility(View.GONE);
                            loaderBottom.setVisibility(View.GONE);

                            gps.showSettingsAlert();
                        } else {

                            LastData = false;

                            IStore api = RetrofitInstance.getRetrofitInstance(((MobileRequestListActivity) getActivity()).GetJWT()).create(IStore.class);

                            // Collected into a map and serialised as a JSON object for the request
                            // body.
                            ArrayMap<Object, Object> params = new ArrayMap<>();
                            params.put("key", ((MobileRequestListActivity) getActivity()).getInvTypeReceive());
                            params.put("page", page);
                            params.put("location", ((MobileRequestListActivity) getActivity()).GetPrefLocKey());
                            params.put("weekday", 0);
                            params.put("userKey", ((MobileRequestListActivity) getActivity()).GetPrefKey());
                            // Coordinates are sent as strings, built by concatenating with "".
                            params.put("latitude", "" + lat);
                            params.put("longitude", "" + lng);
                            params.put("deviceId", ((MobileRequestListActivity) getActivity()).GetDeviceId());
                            params.put("searchValue", searchValue);


                            Call<MobileRequestListResponse> call = api.getRequestList(
                                    RequestBody.create(
                                            MediaType.parse("application/json; charset=utf-8"),
                                            (new JSONObject(params)).toString())
                            );

                            Log.wtf("URL Called", call.request().url() + "");

                            call.enqueue(new Callback<MobileRequestListResponse>() {
                                @Override
                                public void onResponse(Call<MobileRequestListResponse> call, Response<MobileRequestListResponse> response) {
                                    // Answers to superseded requests are ignored and leave
                                    // isLoading and the loaders to the newer request.
                                    if (thisRequest != requestId) { return; }

                                    // An error body starting with "ClientError" sends the user to
                                    // login with the text after the first ';'; for
                                    // "ClientError;abc" that is "abc".
                                    if (response.errorBody() != null) {
                                        try {
                                            String errorMes = response.errorBody().string();
                                            if (errorMes.startsWith("ClientError") && getActivity() != null) {
                                                ((MobileRequestListActivity) getActivity()).ShowLoginActivity(errorMes.split(";")[1]);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    // Only a successful response with a body reaches the message
                                    // checks. Anything else is handled as the end of the data.
                                    if (response != null && response.body() != null && response.isSuccessful()) {
                                        if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {

                                            List<MobileRequestList> result = response.body().getResultData();

                                            if (result != null && result.size() > 0) {

                                                // A page with fewer than 19 rows is taken as the
                                                // last one, so a page of 12 rows sets LastData.
                                                if (result.size() < 19) {
                                                    LastData = true;
                                                }

                                                // On a later page, a header is added before the
                                                // first row only if its date differs from the last
                                                // header. On an empty list the first row's date
                                                // always starts a header.
                                                if (itemList != null && itemList.size() > 0) {

                                                    if (!lastHeader.equals(result.get(0).getDate())) {
                                                        lastHeader = result.get(0).getDate();

                                                        MobileRequestList hList = new MobileRequestList();
                                                        hList.setDate(lastHeader);
                                                        hList.setHeader(1);

                                                        itemList.add(hList);


                                                    }

                                                } else {
                                                    lastHeader = result.get(0).getDate();

                                                    MobileRequestList hList = new MobileRequestList();
                                                    hList.setDate(lastHeader);
                                                    hList.setHeader(1);

                                                    itemList.add(hList);
                                                }

                                                // Each change of date inserts a header before the
                                                // row. Example: lastHeader "A" and rows dated A, A,
                                                // B give row, row, header B, row.
                                                for (int i = 0; i < result.size(); i++) {
                                                    MobileRequestList row = result.get(i);

                                                    if (!lastHeader.isEmpty() && !lastHeader.equals(row.getDate())) {
                                                        lastHeader = row.getDate();
                                                        MobileRequestList hList = new MobileRequestList();
                                                        hList.setDate(row.getDate());
                                                        hList.setHeader(1);

                                                        itemList.add(hList);


                                                    }

                                                    // Marks each row as data, so a tap on it opens the
                                                    // detail screen.
                                                    row.setHeader(0);
                                                    itemList.add(row);
                                                }


                                                mAdapter.notifyDataSetChanged();
                                                // The page index moves forward only here, after rows
                                                // actually arrived.
                                                pageIndex = page;
                                                isLoading = false;
                                                loader.setVisibility(View.GONE);
                                                loaderBottom.setVisibility(View.GONE);
                                            } else {

                                                // An empty page ends paging. The empty state appears
                                                // only if nothing was loaded before, so later empty
                                                // pages keep the list.
                                                LastData = true;

                                                if (itemList == null || itemList != null && itemList.size() == 0) {
                                                    main.setVisibility(View.GONE);
                                                    notfound.setVisibility(View.VISIBLE);
                                                }

                                                isLoading = false;
                                                loader.setVisibility(View.GONE);
                                                loaderBottom.setVisibility(View.GONE);
                                            }


                                        } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {

                                            // The server reports the device outside the allowed
                                            // area: loading stops and an alert toast is shown.
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                            if (getActivity() != null) {
                                                ((MobileRequestListActivity) getActivity()).ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                            }
                                        } else if (response.body().getMessage() != null) {
                                            // Any other message from the server is shown to the
                                            // user as a toast.
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                            if (getActivity() != null) {
                                                ((MobileRequestListActivity) getActivity()).ShowAlertToast(response.body().getMessage() + "");
                                            }
                                        } else {
                                            // A body without a message just stops the loaders.
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // no result in body
                                        Log.wtf("Service : ", "result is empty");

                                        // An unsuccessful response or empty body is handled like
                                        // an empty page.
                                        LastData = true;

                                        if (itemList == null || itemList != null && itemList.size() == 0) {
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }

                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFailure(Call<MobileRequestListResponse> call, Throwable t) {
                                    // Failures of superseded requests are dropped as in
                                    // onResponse.
                                    if (thisRequest != requestId) { return; }
                                    Log.wtf("Service : ", t.getMessage() + "");

                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.GONE);

                                    // A failed call also marks the data as ended and shows the
                                    // empty state when the list is empty.
                                    LastData = true;

                                    if (itemList == null || itemList != null && itemList.size() == 0) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    } else {
                        // The tracker cannot get a location: loading stops and location settings
                        // are offered.
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.GONE);


                        gps.showSettingsAlert();

                    }
                } else {
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.GONE);
                }
            }
            catch (Exception ex){
                // Any exception while preparing the request stops loading and shows the exception
                // message as a toast.
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.GONE);

                ((MobileRequestListActivity) getActivity()).ShowAlertToast(ex.getMessage() + "");
            }
        }
        else{
            ((MobileRequestListActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            // Offline: a toast is shown, loading stops, and an empty list switches to the empty
            // state.
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.GONE);

            if (itemList == null || itemList != null && itemList.size() == 0) {
                main.setVisibility(View.GONE);
                notfound.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Requests the page after pageIndex, keeping the active search filter if there is one.
     */
    private void next() {

        if(checkConnection()){
            isLoading = true;

            if(searched) {
                getMobileRequestList(pageIndex + 1, searchedText); // searched list
                // The index advances when a non-empty page arrives, not when it is requested.
            }
            else{
                getMobileRequestList(pageIndex + 1, ""); // All list
            }
        }
        else{
            ((MobileRequestListActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            // Offline: both loaders are hidden and isLoading is cleared so a later scroll can try
            // again.
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.GONE);

            isLoading = false;
        }
    }



    /**
     * Connection changes are not acted on here; connectivity is checked with
     * ConnectionReceiver.isConnected() before each load and each row tap.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the detail screen for a data row, passing the host's type, the row's key, division
     * name and key, and a fixed invType text.
     */
    public void CallActivity(MobileRequestList row){
        Intent intent = new Intent(getContext() , MobileRequestDetailActivity.class);

        intent.putExtra("number", ((MobileRequestListActivity)getActivity()).getType());
        intent.putExtra("key", row.getPKey());

        intent.putExtra("invType", "Хүлээн авах");
        intent.putExtra("divisionName", row.getName());
        intent.putExtra("divisionKey", row.getDivisionKey());

        startActivity(intent);
    }

}
