/*
 * Shows a paged, searchable list of items fetched from a server and lets the user copy selected
 * rows into a local database draft. Loads go through getOfferList, which needs a connection,
 * location permission and a nonzero GPS fix, then posts a JSON request and appends each returned
 * page to itemList. The fields isLoading, LastData, pageIndex, searched and searchedText hold the
 * paging state shared by the search handlers, the adapter's load-more callback and Next. requestId
 * drops responses from requests that a newer load has overtaken. The host activity must be an
 * ItemInterruptAddActivity, because every call to it is cast to that type.
 */
package mn.nominholding.nominemployee.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import mn.nominholding.nominemployee.activities.ItemInterruptAddActivity;
import mn.nominholding.nominemployee.adapters.InterruptOfferAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.ItemInterrupted;
import mn.nominholding.nominemployee.models.ItemInterruptedResponse;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paging state lives in fields that outlast the view, so a rebuilt view keeps the rows it already
 * has and does not load them again.
 */
public class FragmentInterruptOffer extends Fragment implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {

    /**
     * Local store used to check whether an item is already in the draft and to insert it.
     */
    private DBHelper mydb;
    /**
     * Created again on every list request to read the current position.
     */
    GPSTracker gps;

    private LinearLayout main, notfound, loader, searchLayout, loaderBottom;
    private EditText searchEdit;
    private Button draftBtn;

    private RecyclerView recyclerView;
    /**
     * Shared with the adapter by reference, so rows are changed in place and then
     * notifyDataSetChanged is called; it is never replaced with a new list.
     */
    private List<ItemInterrupted> itemList = new ArrayList<>();
    private InterruptOfferAdapter mAdapter;
    /**
     * Page number of the last page that Next asked for; both search handlers set it back to 0
     * after starting the page-0 request.
     */
    private int pageIndex = 0;
    /**
     * LastData stops further paging, searched says whether paging must resend searchedText, and
     * isLoading lets only one page load run at a time.
     */
    private boolean LastData = false, searched = false, isLoading = false;
    private String searchedText;
    /**
     * Bumped by each getOfferList call; a callback whose captured number no longer matches it is
     * ignored.
     */
    private int requestId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new fragment instance starts paging from the first page.
        pageIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_interrupt_offer, container, false);

        main =(LinearLayout) rootView.findViewById(R.id.interrupt_offer_main);
        notfound =(LinearLayout) rootView.findViewById(R.id.interrupt_offer_notfound);
        loader =(LinearLayout) rootView.findViewById(R.id.interrupt_offer_loading);
        loaderBottom =(LinearLayout) rootView.findViewById(R.id.interrupt_offer_loading_bottom);

        mydb = new DBHelper(getContext());
        searchLayout = (LinearLayout) rootView.findViewById(R.id.interrupt_offer_search_btn);
        // Raised above its siblings so the search button is not hidden under other views in the
        // layout.
        searchLayout.bringToFront();
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                // With no connection, nothing is reset and the current rows stay on screen.
                if (checkConnection()) {
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);
                    // Unlike the keyboard search action, the button reloads the full list even if
                    // no search was active, as long as the field is empty.
                    if (searchEdit.getText().toString().isEmpty()) {
                        searched = false;
                        LastData = false;
                        searchedText = "";
                        // The old rows are cleared before the new request so that page 0 of the
                        // new query is not appended after them.
                        if (itemList != null && itemList.size() > 0) { itemList.clear(); mAdapter.notifyDataSetChanged(); }
                        isLoading = true;
                        loader.setVisibility(View.VISIBLE);
                        getOfferList(0, "");
                        // Set after the call because getOfferList takes the page as an argument
                        // and never reads pageIndex.
                        pageIndex = 0;
                    } else {
                        searched = true;
                        LastData = false;
                        // Stored so that Next can repeat the same term for later pages.
                        searchedText = searchEdit.getText().toString();
                        if (itemList != null && itemList.size() > 0) { itemList.clear(); mAdapter.notifyDataSetChanged(); }
                        isLoading = true;
                        loader.setVisibility(View.VISIBLE);
                        getOfferList(0, searchEdit.getText().toString());
                        pageIndex = 0;
                    }
                } else { ((ItemInterruptAddActivity)getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!"); }
            }
        });

        draftBtn = (Button)rootView.findViewById(R.id.interrupt_offer_draftBtn);
        draftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // insert is true when at least one selected item is missing from the draft;
                // selected is true when anything is selected at all. Together they choose between
                // the dialog and one of two toasts.
                boolean insert = false, selected = false;
                for (int i=0; i<itemList.size(); i++) {
                    ItemInterrupted item = itemList.get(i);
                    // Draft entries are matched by item key, so an item already stored is never
                    // inserted a second time.
                    if (item.isSelected() && !mydb.checkInterruptedItem(item.getItemKey().toString())) {
                        insert = true;
                    }
                    if (item.isSelected()) { selected = true; }
                }
                if (insert) {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.setContentView(R.layout.alert_dialog);
                    dialog.setTitle("");
                    TextView text = (TextView) dialog.findViewById(R.id.alert_dialog_text);
                    text.setText("Сонгогдсон бараануудыг сагсанд хийх гэж байна !!!");

                    Button dialogButton = (Button) dialog.findViewById(R.id.alert_dialog_yes);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loop checks again at confirm time because the draft may have
                            // changed while the dialog was open.
                            for (int i=0; i<itemList.size(); i++) {
                                ItemInterrupted item = itemList.get(i);
                                if (item.isSelected() && !mydb.checkInterruptedItem(item.getItemKey().toString())) {
                                    // A null barcode key is stored as the string "0"; the other
                                    // keys are turned into strings with toString.
                                    mydb.insertInterrupted(item.getpKey().toString(), item.getItemKey().toString(), item.getItemId(), item.getItemName(), item.getItemBarCodeKey() == null ? "0" : item.getItemBarCodeKey().toString(), item.getItemBarCodeId(), item.getVendor(), item.getVendorKey().toString(), item.getItemCategory());
                                }
                            }
                            ((ItemInterruptAddActivity)getActivity()).setDraftIconText();
                            ((ItemInterruptAddActivity)getActivity()).ShowAlertToast("Амжилттай нэмэгдлээ");
                            dialog.dismiss();
                        }
                    });
                    Button dialogButtonNo = (Button) dialog.findViewById(R.id.alert_dialog_no);
                    dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { dialog.dismiss(); }
                    });
                    dialog.show();
                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int height = metrics.heightPixels;
                    // Integer division runs first, so on a 1085-pixel-wide screen the dialog gets
                    // 1085 / 10 * 8 = 108 * 8 = 864 pixels, about 80% of the width.
                    int width = metrics.widthPixels / 10 * 8;
                    dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    ((ItemInterruptAddActivity)getActivity()).ShowAlertToast(selected ? "Сагсанд нэмэгдсэн бараа байна" : "Дор хаяж нэг бараа сонгоно уу");
                }
            }
        });

        searchEdit = (EditText) rootView.findViewById(R.id.interrupt_offer_search_txt);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false for other actions
                // leaves them to the default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(view);
                    if (checkConnection()) {
                        main.setVisibility(View.VISIBLE);
                        notfound.setVisibility(View.GONE);
                        // An empty field reloads the full list only if a search was active;
                        // otherwise pressing search does nothing.
                        if (searchEdit.getText().toString().isEmpty()) {
                            if (searched) {
                                searched = false;
                                LastData = false;
                                searchedText = "";
                                if (itemList != null && itemList.size() > 0) { itemList.clear(); mAdapter.notifyDataSetChanged(); }
                                isLoading = true;
                                loader.setVisibility(View.VISIBLE);
                                getOfferList(0, "");
                                pageIndex = 0;
                            }
                        } else {
                            searched = true;
                            LastData = false;
                            searchedText = searchEdit.getText().toString();
                            if (itemList != null && itemList.size() > 0) { itemList.clear(); mAdapter.notifyDataSetChanged(); }
                            isLoading = true;
                            loader.setVisibility(View.VISIBLE);
                            getOfferList(0, searchEdit.getText().toString());
                            pageIndex = 0;
                        }
                    } else { ((ItemInterruptAddActivity)getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!"); }
                    return true;
                }
                return false;
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.interrupt_offer_recyclerview);
        // The adapter holds the same itemList instance that the network callbacks append to.
        mAdapter = new InterruptOfferAdapter(getContext(), itemList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(itemDecor);
        recyclerView.setAdapter(mAdapter);
        // The adapter reports clicks through onRecyclerViewItemClicked. That is the path by which
        // paging is triggered.
        mAdapter.setOnItemClickListener(this);

        // Both handlers are empty, so touches on rows do nothing here.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) { }

            @Override
            public void onLongClick(View view, int position) { }
        }));

        // The first page loads when the view is built with no rows held yet. On a lost
        // connection both loaders are hidden again.
        loader.setVisibility(isLoading || itemList.isEmpty() ? View.VISIBLE : View.GONE);
        if (!isLoading && itemList.isEmpty()) {
            isLoading = true;
            // Uses pageIndex, which is still 0 on the first build, and an empty search term.
            if (checkConnection()) { getOfferList(pageIndex, ""); }
            else {
                ((ItemInterruptAddActivity)getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                isLoading = false;
                loader.setVisibility(View.INVISIBLE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        }
        return rootView;
    }

    @Override
    public void onRecyclerViewItemClicked(int index, int type) {
        // Only type -1 from the adapter starts the next page. If a load is already running or the
        // last page has arrived, the bottom loader is hidden.
        if (type == -1) {
            if (!isLoading && !LastData) {
                loaderBottom.setVisibility(View.VISIBLE);
                isLoading = true;
                Next();
            } else { loaderBottom.setVisibility(View.GONE); }
        }
    }

    /**
     * Returns the connectivity flag that ConnectionReceiver reports.
     */
    private boolean checkConnection() { return ConnectionReceiver.isConnected(); }

    private void getOfferList(int page, String str) {
        // The number goes up before any check, so even a call that fails at once invalidates
        // requests still in flight. For example, if page 2 is still loading as request 2 and a new
        // search starts request 3, the late page-2 response sees 2 != 3 and is dropped.
        final int thisRequest = ++requestId;
        if (checkConnection()) {
            try {
                // Without location permission the loaders are just hidden. No request is sent and
                // nothing is shown to the user.
                if (((ItemInterruptAddActivity)getActivity()).GrantLocation()) {
                    //GPS---------------------------------------------------------------------------
                    gps = new GPSTracker(getContext(), getActivity());
                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        Log.wtf("latitude -------------------->", latitude + "");
                        Log.wtf("longitude ------------------->", longitude + "");
                        // A fix of exactly 0, 0 is treated as no fix. The load stops and the
                        // location settings alert is shown.
                        if (latitude == 0 && longitude == 0) {
                            isLoading = false;
                            loader.setVisibility(View.GONE);
                            loaderBottom.setVisibility(View.INVISIBLE);
                            gps.showSettingsAlert();
                        } else {

                            // Cleared before sending, so only this response can mark the end of
                            // the data again.
                            LastData = false;
                            IOrder iOrder = RetrofitInstance.getRetrofitInstance(((ItemInterruptAddActivity)getActivity()).GetJWT()).create(IOrder.class);
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            // The coordinates are sent as strings, and searchValue is "" for the
                            // unfiltered list.
                            jsonParams.put("page", page);
                            jsonParams.put("locationKey", ((ItemInterruptAddActivity)getActivity()).GetPrefLocKey());
                            jsonParams.put("userKey", ((ItemInterruptAddActivity)getActivity()).GetPrefKey());
                            jsonParams.put("latitude", "" + latitude);
                            jsonParams.put("longitude", "" + longitude);
                            jsonParams.put("deviceId", ((ItemInterruptAddActivity)getActivity()).GetDeviceId());
                            jsonParams.put("searchValue", str);
                            // The map goes through org.json to build the JSON text, which is then
                            // sent as a UTF-8 JSON body.
                            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                            Call<ItemInterruptedResponse> call = iOrder.getItemInterruptOfferList(body);
                            Log.wtf("URL Called", call.request().url() + "");
                            // Retrofit runs this callback on the main thread on Android, so it may
                            // touch views and fields directly.
                            call.enqueue(new Callback<ItemInterruptedResponse>() {
                                @Override
                                public void onResponse(Call<ItemInterruptedResponse> call, Response<ItemInterruptedResponse> response) {
                                    if (thisRequest != requestId) { return; }
                                    // An error body starting with "ClientError" carries a second
                                    // field after ';'. For example, "ClientError;abc" passes "abc"
                                    // to ShowLoginActivity.
                                    if (response.errorBody() != null) {
                                        try {
                                            String errorStr = response.errorBody().string();
                                            if (errorStr.startsWith("ClientError") && getActivity() != null) {
                                                ((ItemInterruptAddActivity)getActivity()).ShowLoginActivity(errorStr.split(";")[1]);
                                            }
                                        } catch (IOException e) { e.printStackTrace(); }
                                    }
                                    if (response != null && response.isSuccessful() && response.body() != null) {
                                        if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                            List<ItemInterrupted> datas = response.body().getResultData();
                                            if (datas != null && datas.size() > 0) {
                                                // A non-empty page shorter than 19 rows marks the
                                                // end. For example, 12 rows sets LastData, while 19
                                                // or more leaves paging open.
                                                if (datas.size() < 19) { LastData = true; }
                                                itemList.addAll(datas);
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                LastData = true;
                                                // The condition reduces to the list already holding
                                                // rows. Then an empty page only shows a toast and
                                                // keeps the rows; with no rows at all, the not-found
                                                // layout replaces the list.
                                                if (itemList != null && (itemList == null || itemList.size() != 0)) {
                                                    if (getActivity() != null) { ((ItemInterruptAddActivity)getActivity()).ShowAlertToast("Ямар нэгэн мэдээлэл олсонгүй !!!"); }
                                                } else {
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
                                            if (getActivity() != null) { ((ItemInterruptAddActivity)getActivity()).ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!"); }
                                        } else if (response.body().getMessage() != null) {
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                            if (getActivity() != null) { ((ItemInterruptAddActivity)getActivity()).ShowAlertToast(response.body().getMessage() + ""); }
                                        } else {
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        // Each non-success HTTP result or missing body ends paging
                                        // and switches to the not-found layout if no rows are
                                        // shown.
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.INVISIBLE);
                                        LastData = true;
                                        if (itemList == null || itemList != null && itemList.size() == 0) {
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                @Override
                                public void onFailure(Call<ItemInterruptedResponse> call, Throwable t) {
                                    // The stale-request guard also covers failures, so an old
                                    // failure cannot hide loaders that belong to a newer load.
                                    if (thisRequest != requestId) { return; }
                                    if (getActivity() != null) { ((ItemInterruptAddActivity)getActivity()).ShowAlertToast(t.getMessage() + ""); }
                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.INVISIBLE);
                                    // After a transport failure paging stops until a search resets
                                    // LastData.
                                    LastData = true;
                                    if (itemList == null || itemList != null && itemList.size() == 0) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    } else {
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.INVISIBLE);
                        // Reached when the tracker reports that it cannot get a location at all,
                        // as opposed to a 0, 0 fix.
                        gps.showSettingsAlert();
                    }
                } else {
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
                ((ItemInterruptAddActivity)getActivity()).ShowAlertToast(e.getMessage() + "");
            }
        } else {
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
            ((ItemInterruptAddActivity)getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
    }

    /**
     * Asks for the page after pageIndex, repeating the current search term if a search is active.
     */
    private void Next() {
        if (checkConnection()) {
            // isLoading is set again here so that the check after the call can tell whether
            // getOfferList stopped early.
            isLoading = true;
            if (searched) {
                getOfferList((pageIndex + 1), searchedText);
                // getOfferList returns before the response arrives, so isLoading is still true
                // only if the request was actually sent. Each early-exit path clears it, and then
                // the index does not move.
                if (isLoading) pageIndex ++;
            } else {
                getOfferList((pageIndex + 1), "");
                if (isLoading) pageIndex ++;
            }
        } else {
            ((ItemInterruptAddActivity)getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;
            // Both loaders are hidden so the bottom spinner set by the click handler does not stay
            // visible.
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Connectivity changes are not acted on here. Each load checks the connection itself through
     * checkConnection.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * Hides the soft keyboard using the window token of the given view, so any view in the same
     * window works.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Only passes the visibility hint to the superclass; visibility does not trigger any load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
