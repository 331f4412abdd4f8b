/*
 * Shows a paged, searchable list of products that can be added to an order, lets the user pick
 * items and set their quantities, and saves the picked ones to a local draft table. Pages are
 * fetched by getItemsList through Retrofit after a GPS fix, using the text from the search box or
 * a scanned barcode; next() asks for the following page of the same query when the adapter reports
 * the end of the list. The fields pageIndex, searched, searchedText, isLoading and LastData carry
 * the paging state between these calls, and requestSerial drops responses from requests that a
 * newer one has replaced. Row buttons report back through negative ids and change itemList in
 * place. Loaded items already found in DBHelper come back picked, with their saved quantity.
 */
package mn.nominholding.nominemployee.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.activities.OrderAddActivity;
import mn.nominholding.nominemployee.adapters.OrderAddNewItemAdapter;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderDraftModel;
import mn.nominholding.nominemployee.models.OrderItem;
import mn.nominholding.nominemployee.models.OrderItemResponse;
import mn.nominholding.nominemployee.models.RoleInfo;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the adapter's rows, the connection-change listener and the
 * barcode-reader listener. It assumes its host is OrderAddActivity, because it casts getActivity()
 * to that type for the token, user keys, toasts and menu updates.
 */
public class FragmentOrderAddNewItem extends Fragment implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener, BarcodeReaderFragment.BarcodeReaderListener {
    private LinearLayout loader;
    private LinearLayout loaderBottom;
    private LinearLayout searchLayout;
    private LinearLayout main;
    private LinearLayout notfound;
    private RecyclerView recyclerView;
    /**
     * Handed to the adapter's constructor and edited in place here; each change is followed by
     * notifyDataSetChanged so the rows match the list.
     */
    private List<OrderItem> itemList = new ArrayList<>();
    private OrderAddNewItemAdapter mAdapter;
    /**
     * isLoading blocks overlapping page requests. LastData stops further paging once a page comes
     * back short or empty, or the request fails.
     */
    private boolean isLoading, LastData;
    /**
     * Zero-based index of the last page requested; next() asks for pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * Raised by one for each request. Callbacks compare it with the value they captured, so if a
     * search (serial 2) starts while page 0 (serial 1) is still loading, the reply to serial 1 is
     * ignored.
     */
    private int requestSerial = 0;
    GPSTracker gps;
    private EditText searchEdit;
    /**
     * searched and searchedText remember the active query so that next() continues the same search
     * when loading more pages.
     */
    private boolean searched;
    private String searchedText;
    private ImageView image;
    private Button btn;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    private DBHelper mydb ;
    private static final String PREFS_NAME = "preferences";
    private static final String PREF_MULTI_ROLE = "MultiRole";
    /**
     * JSON text of the user's roles, read from preferences in onCreate and parsed into roleResult
     * in onCreateView.
     */
    private String multiRole = "";
    private List<RoleInfo> roleResult;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page index is reset here so a newly created fragment always starts from the first
        // page.
        super.onCreate(savedInstanceState);
        pageIndex = 0;
        mydb = new DBHelper(this.getContext());
        SharedPreferences sp1 = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Falls back to an empty string when nothing is stored under MultiRole.
        multiRole = sp1.getString(PREF_MULTI_ROLE, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Only the views are looked up here; the first data load is triggered at the end of this
        // method through setUserVisibleHint.
        View view = inflater.inflate(R.layout.fragment_orderadd_new_item, container, false);
        main = view.findViewById(R.id.orderadd_new_item_main);
        notfound = view.findViewById(R.id.orderadd_new_item_notfound);
        loader = view.findViewById(R.id.progress_orderadd_new_item);
        loaderBottom = view.findViewById(R.id.progress_orderadd_new_item_bottom);
        recyclerView = view.findViewById(R.id.orderadd_new_item_view);

        ObjectMapper objectMapper = new ObjectMapper();
        // If parsing fails, the exception is only printed and roleResult keeps its old value (null
        // on first creation), which is what the adapter then receives.
        try {
            roleResult = objectMapper.readValue(multiRole, new TypeReference<List<RoleInfo>>(){});
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The adapter needs the host's user role and the parsed role list, so the host must be
        // OrderAddActivity.
        mAdapter = new OrderAddNewItemAdapter(getContext(), itemList, ((OrderAddActivity) getActivity()).GetUserRole(), roleResult);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // Row actions come back to onRecyclerViewItemClicked with an id that says which control
        // was used.
        mAdapter.setOnItemClickListener(this);

        // Image
        image = view.findViewById(R.id.orderadd_new_item_camera);
        // image on click listener
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Removes whatever fragment currently sits in fm_container before the scanner
                // starts. commitAllowingStateLoss lets the removal go through even after the
                // activity has saved its state.
                Fragment prev = fm.findFragmentById(R.id.fm_container);
                if (prev != null) {
                    transaction.remove(prev);
                }
                transaction.commitAllowingStateLoss();
                // The scanned value arrives later in onActivityResult.
                launchBarCodeActivity();
            }
        });

        searchLayout = view.findViewById(R.id.orderadd_new_item_search_Layout);
        // Raises the search area above its sibling views so that taps reach it rather than a view
        // drawn over it.
        searchLayout.bringToFront();
        // Tapping the search area always starts again from page 0: empty text reloads the
        // unfiltered list and any other text runs a search.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);
                // Unlike the keyboard search action, an empty box here reloads the list even when
                // no search was active.
                if(searchEdit.getText().toString().isEmpty()){
                    searched = false;
                    LastData = false;
                    searchedText = "";
                    if(itemList!=null && itemList.size()>0){
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    loader.setVisibility(View.VISIBLE);
                    getItemsList(0, "", "");
                    // The request itself was already made with a literal 0, so setting pageIndex
                    // afterwards only prepares next() for page 1.
                    pageIndex = 0;
                }else{
                    searched = true;
                    searchedText = searchEdit.getText().toString();
                    LastData = false;
                    if(itemList!=null && itemList.size()>0){
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    loader.setVisibility(View.VISIBLE);
                    getItemsList(0, searchEdit.getText().toString(), "");
                    pageIndex = 0;
                }
            }
        });

        // Search
        searchEdit = view.findViewById(R.id.orderadd_new_item_search);
        // Reacts only to the keyboard's search action. Returning true consumes that action, and
        // false lets other actions through.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v);
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);

                    if(searchEdit.getText().toString().isEmpty()){
                        // With an empty box, data is reloaded only when a search was active.
                        // Otherwise the current list stays as it is and nothing is fetched.
                        if(searched) {
                            searched = false;
                            LastData = false;
                            searchedText = "";
                            if (itemList != null && itemList.size() > 0) {
                                itemList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            loader.setVisibility(View.VISIBLE);
                            getItemsList(0, "", "");
                            pageIndex = 0;
                        }
                    }else{
                        searched = true;
                        searchedText = searchEdit.getText().toString();
                        LastData = false;
                        if(itemList!=null && itemList.size()>0){
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        loader.setVisibility(View.VISIBLE);
                        getItemsList(0, searchEdit.getText().toString(), "");
                        pageIndex = 0;
                    }

                    // The search action is consumed whether or not a request was made.
                    return true;
                }
                return false;
            }
        });

        // Button
        btn = view.findViewById(R.id.orderadd_new_item_btn);
        // Saves every picked row to the draft table, but first checks the picks and asks the user
        // to confirm.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean picked = false;
                // The first picked item with a box barcode ("Y") and a box count of 0 stops the
                // whole save with a toast naming its barcode. Any other picked item marks the save
                // as allowed.
                for (int j = 0; j < itemList.size(); j++) {
                    if(itemList.get(j).getPicked()){
                        if(itemList.get(j).getBarCodeBox().equals("Y") && itemList.get(j).getBoxQty()==0){
                            ((OrderAddActivity) getActivity()).ShowAlertToast(itemList.get(j).getBarcode() +" баркодтой бараа хайрцагны баркодтой тул хайрцагны тоо оруулна уу !!!");
                            return;
                        }else{
                            picked = true;
                        }
                    }
                }
                // If nothing is picked, the method returns quietly and no dialog is shown.
                if (!picked) {
                    return;
                }

                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.alert_dialog);
                dialog.setTitle("");
                TextView text = (TextView) dialog.findViewById(R.id.alert_dialog_text);
                text.setText("Сонгогдсон бараануудыг сагсанд хийх гэж байна !!!");
                Button yes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only rows picked at the moment of confirming are written. Each call
                        // passes the numbers as strings made by concatenation, so a quantity of
                        // 2.5 is sent as "2.5" and a box count of 3 as "3".
                        for (int i = 0; i < itemList.size(); i++) {
                            if(itemList.get(i).getPicked()){
                                mydb.InsertOrUpdate(itemList.get(i).getClientKey(), itemList.get(i).getClientName(), "", itemList.get(i).getPkey(), itemList.get(i).getBkey(), itemList.get(i).getName(), itemList.get(i).getItemId(), itemList.get(i).getBarcode(), itemList.get(i).getBoxQty() + "", itemList.get(i).getQty() + "", itemList.get(i).getQuotationQty() + "", itemList.get(i).getBoxQty() +"", itemList.get(i).getBoxInQty() + "");
                            }
                        }
                        ((OrderAddActivity) getActivity()).ChangeMenuText();
                        // The dialog closes only after every picked row has been written and the
                        // host has been told.
                        dialog.dismiss();
                    }
                });
                Button no = (Button) dialog.findViewById(R.id.alert_dialog_no);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The width is set after show() so that it applies to the dialog's window once
                // that window exists.
                dialog.show();
                // Change Dialog Width With Parent Activity Size
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                // Integer division comes first, so 1080 px gives 108 * 8 = 864 (80%), and 1085 px
                // also gives 864.
                int w = (int) (width / 10) * 8;
                dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Shows the main spinner before the first load; the bottom spinner is kept in place but
        // hidden.
        loader.setVisibility(View.VISIBLE);
        loaderBottom.setVisibility(View.INVISIBLE);
        // If the fragment is already visible, this repeats the visibility callback now that
        // mAdapter exists, so that the first page gets loaded.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return view;
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int id) {
        // Id codes from the adapter: -1 lowers the quantity, -2 raises it, -3 opens the keypad
        // dialog, -4 toggles the pick, and -5 asks for the next page.
        if (id == -1) {
            minusQty(position);
        } else if(id == -2) {
            addQty(position);
        } else if (id == -3){
            openDialog(position);
        } else if (id == -4){
            PickItem(position);
        } else if (id == -5){
            Log.wtf("id ------------------>", "ididididi");
            // The bottom spinner is shown first and hidden again at once if a load is already
            // running or the last page has been reached.
            loaderBottom.setVisibility(View.VISIBLE);
            if (!isLoading && !LastData) {
                // isLoading is set before next() so that another -5 arriving meanwhile cannot
                // start a second request.
                isLoading = true;
                next();
            } else {
                loaderBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible clears the list and loads page 0 without a search value, whatever text
        // is in the search box.
        super.setUserVisibleHint(isVisibleToUser);
        // mAdapter is null until onCreateView runs, so a hint delivered earlier does nothing.
        // onCreateView calls this method again in that case.
        if (isVisibleToUser && mAdapter != null) {
            itemList.clear();
            mAdapter.notifyDataSetChanged();
            pageIndex = 0;
            isLoading = true;
            loader.setVisibility(View.VISIBLE);
            getItemsList(pageIndex, "", "");
        }
    }

    private boolean checkConnection() {
        // Connection state comes from ConnectionReceiver's static check, not from the callback in
        // onNetworkConnectionChanged.
        return ConnectionReceiver.isConnected();
    }

    /**
     * page is zero-based, searchValue is "" for no filter, and isBarCode is "Y" when the value
     * came from the scanner and "" otherwise. The method sets isLoading at once; a path that stops
     * early clears it through setLoaderVisible, and otherwise the callback clears it.
     */
    private void getItemsList(int page, String searchValue, String isBarCode) {
        isLoading = true;
        // The serial is captured before anything else so that only the latest request's callback
        // can change the list or the loaders.
        final int serial = ++requestSerial;
        if (checkConnection()) {
            try{
                // A new tracker is made on every call; the coordinates are read before the
                // permission and availability checks below.
                gps = new GPSTracker(getActivity(), getActivity());
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                // Without location permission from the host, the settings alert is shown and
                // nothing is requested.
                if(!((OrderAddActivity) getActivity()).GrantLocation()){
                    setLoaderVisible();
                    gps.showSettingsAlert();
                    return;
                }
                if(!gps.canGetLocation()){
                    setLoaderVisible();
                    gps.showSettingsAlert();
                }else{
                    // A position of exactly 0,0 is treated as having no fix yet, so the request is
                    // skipped and the settings alert is shown.
                    if((latitude==0 && longitude==0)){
                        setLoaderVisible();
                        gps.showSettingsAlert();
                    }else{
                        // Reset here so that a new request can page again after an earlier page
                        // set LastData.
                        LastData = false;
                        // The Retrofit instance is built with the host's JWT on each request.
                        IOrder APIService = RetrofitInstance.getRetrofitInstance(((OrderAddActivity) getActivity()).GetJWT()).create(IOrder.class);

                        Map jsonParams = new ArrayMap();
                        jsonParams.put("page", page);
                        jsonParams.put("location", ((OrderAddActivity) getActivity()).GetPrefLocKey());
                        jsonParams.put("userKey", ((OrderAddActivity) getActivity()).GetPrefKey());
                        // Coordinates are sent as strings by concatenation, so a latitude of 12.5
                        // is sent as "12.5".
                        jsonParams.put("latitude", ""+ latitude);
                        jsonParams.put("longitude", ""+ longitude);
                        jsonParams.put("deviceId", ((OrderAddActivity) getActivity()).GetDeviceId());
                        jsonParams.put("searchValue", searchValue);
                        jsonParams.put("isBarCode", isBarCode);

                        // The parameter map is turned into a JSON object and sent as the request
                        // body with a UTF-8 JSON media type.
                        Call<OrderItemResponse> call = APIService.getOrderItemsList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString()));
                        Log.wtf("URL Called", "" + call.request().url() + "");

                        // enqueue runs the call in the background; on Android, Retrofit delivers
                        // these callbacks on the main thread, so they can touch views.
                        call.enqueue(new Callback<OrderItemResponse>() {
                            @Override
                            public void onResponse(Call<OrderItemResponse> call, Response<OrderItemResponse> response) {
                                // A stale reply returns before touching anything, including
                                // isLoading, which now belongs to the newer request.
                                if (serial != requestSerial) return;
                                if (response.errorBody() != null) {
                                    try {
                                        String errorCode = response.errorBody().string();
                                        // An error body starting with "ClientError" sends the user
                                        // to login, with the text after the first ';' as its
                                        // argument: "ClientError;abc" gives "abc".
                                        if(errorCode.startsWith("ClientError") && getActivity() != null){
                                            ((OrderAddActivity) getActivity()).ShowLoginActivity(errorCode.split(";")[1]);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Data is used only when the HTTP call succeeded, a body is
                                // present and its message is exactly "success".
                                if (response != null && response.isSuccessful() && response.body() != null) {
                                    if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                        List<OrderItem> items = new ArrayList<>();
                                        // jsonData holds a JSON array as text; each element is
                                        // parsed on its own with Gson into an OrderItem. A parse
                                        // error keeps the elements parsed before it.
                                        if (response.body().getJsonData() != null && !response.body().getJsonData().equals("")) {
                                            try {
                                                JSONArray jsonArray = new JSONArray(response.body().getJsonData());
                                                Gson gson = new Gson();
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    OrderItem orderData = gson.fromJson(jsonArray.get(i).toString(), OrderItem.class);
                                                    items.add(orderData);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // A page with fewer than 20 items is taken as the last
                                            // one, so a "-5" row click no longer loads more.
                                            if (items.size() < 20) {
                                                LastData = true;
                                            }
                                            for (int i = 0; i < items.size(); i++) {
                                                OrderItem orderItem = items.get(i);
                                                // The server quantity is copied into quotationQty
                                                // before any draft value replaces qty, so
                                                // quotationQty keeps what the server sent.
                                                orderItem.setQuotationQty(orderItem.getQty());
                                                mAdapter.AddItem(orderItem);
                                                // Check if Item exists in Drafts
                                                if(mydb.findItem(orderItem.getBkey())) {
                                                    Log.wtf("itemId --------->", "" + mydb.getItemId(orderItem.getBkey()));
                                                    OrderDraftModel data = mydb.getData(mydb.getItemId(orderItem.getBkey()));
                                                    if(data != null){
                                                        // Draft quantities are stored as text, so they are
                                                        // parsed back into a double here.
                                                        orderItem.setQty(Double.parseDouble(data.getItemQty()));
                                                        orderItem.setQty_first(items.get(i).getQty());
                                                    }else{
                                                        orderItem.setQty(1.00);
                                                        orderItem.setQty_first(items.get(i).getQty());
                                                    }
                                                    orderItem.setPicked(true);
                                                }
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // An empty jsonData ends paging. The not-found view
                                            // appears only if nothing is listed, so an empty later
                                            // page keeps the rows already shown.
                                            LastData = true;
                                            if(itemList == null || (itemList != null && itemList.size() == 0)) {
                                                main.setVisibility(View.GONE);
                                                notfound.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // Despite its name, setLoaderVisible clears isLoading and
                                        // hides the spinners.
                                        setLoaderVisible();
                                    } else {
                                        setLoaderVisible();
                                        // The message "OutLocation" is replaced by a fixed
                                        // warning; any other message is shown as it is. A null
                                        // message shows nothing.
                                        if (response.body().getMessage() != null && getActivity() != null) {
                                            ((OrderAddActivity) getActivity()).ShowAlertToast(response.body().getMessage().equals("OutLocation") ? "Та апп ажиллах хүрээнээс гарсан байна !!!" : response.body().getMessage());
                                        }
                                    }
                                } else {
                                    // An HTTP error or an empty body is treated as the end of the
                                    // data.
                                    setLoaderVisible();
                                    LastData = true;
                                    if(itemList == null || (itemList != null && itemList.size() == 0)) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<OrderItemResponse> call, Throwable t) {
                                // A network failure ends paging and hides both spinners; the
                                // not-found view appears only when the list is empty.
                                if (serial != requestSerial) return;
                                isLoading = false;
                                LastData = true;
                                loader.setVisibility(View.GONE);
                                loaderBottom.setVisibility(View.GONE);
                                if(itemList == null || (itemList != null && itemList.size() == 0)) {
                                    main.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }catch (Exception ex){
                // Any exception while getting a location or building the call shows its message
                // and clears the loading state.
                setLoaderVisible();
                ((OrderAddActivity) getActivity()).ShowAlertToast(""+ex.getMessage());
            }
        } else {
            ((OrderAddActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            // Without a connection, the request is not made and loading is marked finished so that
            // later attempts are allowed.
            isLoading = false;
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.GONE);
        }
    }

    public void savePickedItems(){

    }

    /**
     * Called on every finished or abandoned load; the bottom spinner keeps its space in the layout
     * but is hidden.
     */
    private void setLoaderVisible() {
        isLoading = false;
        loader.setVisibility(View.GONE);
        loaderBottom.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens a keypad dialog for the row's quantity. Save stores the typed number as units and
     * clears the box count; the box button treats the number as boxes.
     */
    public void openDialog(final int _position) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.pop_order_item);
        dialog.setTitle("");
        TextView header = (TextView) dialog.findViewById(R.id.pop_header_text);
        OrderItem orderItem = itemList.get(_position);
        if(orderItem!=null && orderItem.getName()!=null){
            header.setText(orderItem.getName());
        }
        final TextView textview = (TextView) dialog.findViewById(R.id.pop_textview);
        // This is the same list element as orderItem above.
        OrderItem countText = itemList.get(_position);
        // Box-barcode items show the whole box count. Others show the quantity without grouping
        // and with at most two decimals, for example 1234.5 as "1234.5".
        textview.setText(countText.getBarCodeBox().equals("Y") ? countText.getBoxQty() + "" : new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(countText.getQty()) + "");
        Button one = (Button) dialog.findViewById(R.id.pop_one);
        Button two = (Button) dialog.findViewById(R.id.pop_two);
        Button three = (Button) dialog.findViewById(R.id.pop_three);
        Button four = (Button) dialog.findViewById(R.id.pop_four);
        Button five = (Button) dialog.findViewById(R.id.pop_five);
        Button six = (Button) dialog.findViewById(R.id.pop_six);
        Button seven = (Button) dialog.findViewById(R.id.pop_seven);
        Button eight = (Button) dialog.findViewById(R.id.pop_eight);
        Button nine = (Button) dialog.findViewById(R.id.pop_nine);
        Button zero = (Button) dialog.findViewById(R.id.pop_zero);
        Button point = (Button) dialog.findViewById(R.id.pop_point);
        point.setText(".");
        Button clear = (Button) dialog.findViewById(R.id.pop_ce);
        final Button btn = (Button) dialog.findViewById(R.id.pop_save);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.pop_cancel);
        Button pop_boxBtn = (Button) dialog.findViewById(R.id.pop_boxBtn);
        // Items with a box barcode hide the plain save, so only box entry is offered. The box
        // button shows only when a box holds more than one unit.
        btn.setVisibility(countText.getBarCodeBox().equals("Y") ? View.GONE : View.VISIBLE);
        pop_boxBtn.setVisibility(countText.getBoxInQty()>1 ? View.VISIBLE : View.GONE);

        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each digit key goes through setNumText, which enforces the six-character limit
                // and replaces a lone 0.
                setNumText(textview, "1");
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumText(textview, "2");
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumText(textview, "3");
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumText(textview, "4");
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumText(textview, "5");
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumText(textview, "6");
            }
        });
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumText(textview, "7");
            }
        });
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumText(textview, "8");
            }
        });
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumText(textview, "9");
            }
        });
        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumText(textview, "0");
            }
        });
        // This replaces the listener set just above, since a view keeps only one click listener. A
        // lone "0" stays "0", and anything else gets a 0 appended while under six characters.
        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textview.getText() != null && textview.getText().length() < 6) {
                    String text = textview.getText().toString();
                    if (text.equals("0")){
                        textview.setText("0");
                    }else{
                        textview.setText(text + "0");
                    }
                }
            }
        });
        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty display or a lone "0" becomes "0."; any other text gets a point only if
                // it has none yet, so "12" becomes "12." and "1.5" stays as it is.
                if (textview.getText() == null || (textview.getText() != null && textview.getText().toString().equals(""))) {
                    textview.setText("0.");
                } else if (textview.getText() != null && textview.getText().toString().equals("0")) {
                    textview.setText("0.");
                } else {
                    if (!textview.getText().toString().contains(".")) {
                        textview.setText(textview.getText().toString() + ".");
                    }
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the display to "0" rather than to empty, so the next digit
                // replaces it.
                textview.setText("0");
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. A display of exactly "0" then leaves the item
                // unchanged.
                dialog.dismiss();
                OrderItem item = itemList.get(_position);
                if (textview.getText() != null && !textview.getText().toString().equals("0")) {
                    // Entering units directly sets the box count to 0, so the item no longer
                    // counts as entered by box.
                    item.setQty(convertToDouble(textview));
                    item.setBoxQty(0);
                    itemList.set(_position, item);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        pop_boxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OrderItem item = itemList.get(_position);
                if(textview.getText()!=null&&!textview.getText().toString().equals("0")){
                    Double qty = convertToDouble(textview);
                    // The typed number counts boxes: 3 with 12 units per box gives qty 36 and box
                    // count 3. For 2.5, qty becomes 30 and the box count becomes 2, because
                    // intValue truncates.
                    item.setQty(qty * item.getBoxInQty());
                    item.setBoxQty(qty.intValue());
                    itemList.set(_position, item);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The close icon only dismisses the dialog; nothing typed is kept.
                Log.wtf("button clicked ---------------> ", " --- > save");
            }
        });
        dialog.show();
        // Change Dialog Width With Parent Activity Size
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int h = (int) (height / 10);
        // The keypad dialog takes 90% of the screen width: 1080 px gives 108 * 9 = 972.
        int w = (int) (width / 10) * 9;
        dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Appends a digit while the text is shorter than six characters, counting any point. "0"
     * followed by 5 becomes "5", "12" followed by 5 becomes "125", and at six characters further
     * digits are ignored.
     */
    public void setNumText(TextView txt, String num) {
        if (txt.getText() != null && txt.getText().length() < 6) {
            String text = txt.getText().toString();
            txt.setText(!text.equals("0") ? (text + num) : num);
        }
    }

    /**
     * Text that cannot be parsed, such as "", gives 0 instead of throwing.
     */
    private Double convertToDouble(TextView editText){
        Double _qty;
        try{
            _qty = Double.parseDouble(editText.getText().toString());
        }catch(Exception e){
            _qty = (double) 0;
        }
        return _qty;
    }

    /**
     * Asks for the page after pageIndex with the remembered query, or with no filter when no
     * search is active.
     */
    private void next(){
        if (checkConnection()) {
            isLoading = true;
            if(searched){
                getItemsList(pageIndex + 1, searchedText, "");
                // getItemsList leaves isLoading true unless it stopped early (no permission, no
                // location fix or an exception), so the page index advances only when a request
                // was actually sent.
                if (isLoading) pageIndex = pageIndex + 1;
            }else{
                getItemsList(pageIndex + 1,"", "");
                if (isLoading) pageIndex = pageIndex + 1;
            }
        } else {
            ((OrderAddActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            // Without a connection, both spinners are hidden and loading is cleared, so a later
            // "-5" can try again.
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
            isLoading = false;
        }
    }

    public void hideKeyboard(View v) {
        // Hides the soft keyboard for the window of the given view.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Picking sets the quantity to 1 and un-picking sets it to 0, so a newly picked item always
     * starts from one unit.
     */
    public void PickItem(int position){
        OrderItem item =  itemList.get(position);
        if(item!=null){
            if(item.getPicked()){
                item.setPicked(false);
                item.setQty(0.0);
                itemList.set(position, item);
            }else{
                item.setPicked(true);
                item.setQty(1.0);
                itemList.set(position, item);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addQty(int position) {
        OrderItem item = itemList.get(position);
        Double qty = item.getQty() != 0 ? item.getQty() : 0;
        // The plus button stops at 10000: 9999 becomes 10000, and further taps change nothing.
        if(qty<10000){
            item.setQty(qty + 1);
            itemList.set(position, item);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void minusQty(int position) {
        OrderItem item = itemList.get(position);
        Double qty = item.getQty() != 0 ? item.getQty() : 0;
        // The minus button never goes below 1: 2 becomes 1, while an item at 1 or 0 stays as it
        // is.
        if(qty>1){
            item.setQty(qty - 1);
            itemList.set(position, item);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and non-null data are checked; resultCode is not looked at.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            if(barcode.rawValue != null) {
                String rawValue = "";
                // A value containing "]C1" has its first three characters dropped. A 21-character
                // value keeps only characters 3 to 8 (six characters); a value of any other length
                // keeps the rest of the string. Other values are used as they are.
                if(barcode.rawValue.contains("]C1") && barcode.rawValue.length()==21){
                    rawValue = barcode.rawValue.substring(3,9);
                }else if(barcode.rawValue.contains("]C1")){
                    rawValue = barcode.rawValue.substring(3,barcode.rawValue.length());
                }else{
                    rawValue = barcode.rawValue;
                }

                // A scan starts a fresh barcode search from page 0, with isBarCode set to "Y".
                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);
                searched = true;
                LastData = false;
                searchedText = rawValue;
                // The scanned value is put into the search box, so tapping the search area later
                // searches for it again as plain text.
                searchEdit.setText(rawValue);
                if(itemList!=null && itemList.size()>0){
                    itemList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                loader.setVisibility(View.VISIBLE);
                getItemsList(0, rawValue, "Y");
                pageIndex = 0;
            }
        }
    }

    @Override
    public void onScanned(Barcode barcode) {
        // Called through the BarcodeReaderFragment listener; this only shows the raw value and
        // does not search for it.
        Toast.makeText(getContext(), barcode.rawValue, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String errorMessage) {

    }

    @Override
    public void onCameraPermissionDenied() {
        Toast.makeText(getContext(), "Camera permission denied!", Toast.LENGTH_LONG).show();
    }

    private void launchBarCodeActivity(){
        Intent intent = BarcodeReaderActivity.getLaunchIntent(getContext(),
                true,
                false);
        // The result is delivered to onActivityResult under BARCODE_READER_ACTIVITY_REQUEST.
        startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
