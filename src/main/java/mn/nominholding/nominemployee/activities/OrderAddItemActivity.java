/*
 * Lets an employee page through a customer's items, choose items and quantities, and save the
 * chosen ones to the local draft store; a dialog also lists the customer's contact entries for
 * calling, adding, editing and deleting. getCustomerItems fetches item pages and appends the
 * decoded rows through the adapter. It sends a request only with a connection, location permission
 * and a nonzero GPS fix. The search box, the search button and a barcode result each restart at
 * page 0, while the adapter's -5 action calls next() for the following page. isLoading, LastData,
 * pageIndex and requestGeneration together gate paging and drop replies to superseded searches.
 * Contact entries go through one-second delayed Retrofit calls, each of which reloads the entries
 * and reopens the dialog.
 */
package mn.nominholding.nominemployee.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.CheckPermission;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.Utils.TestApplication;
import mn.nominholding.nominemployee.adapters.CustomerInfoAdapter;
import mn.nominholding.nominemployee.adapters.OrderAddItemAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.ISetting;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderDraftModel;
import mn.nominholding.nominemployee.models.OrderItem;
import mn.nominholding.nominemployee.models.OrderItemResponse;
import mn.nominholding.nominemployee.models.RoleInfo;
import mn.nominholding.nominemployee.models.customer.CustomerInfo;
import mn.nominholding.nominemployee.models.customer.CustomerInfoResponse;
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
 * Receives adapter row events through onRecyclerViewItemClicked, connection changes through the
 * listener registered in onResume, and barcode-reader callbacks; a search from a scanned code is
 * started in onActivityResult, not in onScanned.
 */
public class OrderAddItemActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener,
        BarcodeReaderFragment.BarcodeReaderListener {

    private RecyclerView recyclerView;
    private OrderAddItemAdapter mAdapter;
    private EditText searchEdit;
    private TextView name, reg;
    /**
     * Backing list handed to OrderAddItemAdapter in onCreate; positions reported by the adapter
     * are used as indexes into it, and each quantity method edits the OrderItem found at that
     * index.
     */
    private List<OrderItem> itemList = new ArrayList<>();
    private List<CustomerInfo> customerList = new ArrayList<>();
    /**
     * Number of contact delete or update calls not yet answered; the first one shows the progress
     * dialog, and the reply that brings it back to zero hides it and reloads the entries.
     */
    private int pendingCustomerRequests = 0;
    private LinearLayout loader, main, loaderBottom, notfound, searchLayout;
    /**
     * True while an item-page request is in flight or being prepared; getCustomerItems sets it
     * first and every exit path clears it, and the -5 action does nothing while it is set.
     */
    private boolean isLoading = false;
    /**
     * Counts first-page requests. A response to a request from an earlier count is ignored.
     */
    private int requestGeneration = 0;
    /**
     * Whether the list currently shows a filtered search; next() sends searchedText as the filter
     * when set, and an empty filter otherwise.
     */
    private boolean searched = false;
    private String searchedText;
    /**
     * Set once the server has no more pages to give (a short, empty or failed page); the -5 action
     * then hides the bottom loader instead of requesting more. Each new first-page search clears
     * it.
     */
    private boolean LastData = false;
    /**
     * Number of the last page asked for; next() requests pageIndex + 1, and the search paths reset
     * it to 0.
     */
    private int pageIndex = 0;
    /**
     * Customer values from the launching intent; custPkey also goes into every contact request and
     * into each draft row saved by ShowDialog.
     */
    private String custName, custPkey, custReg;
    private Button saveandback;
    /**
     * custPkey parsed to a number and sent as vendorKey in item-page requests.
     */
    private Long pkey;
    /**
     * Request code that onActivityResult matches to pick out the barcode reader's result.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    private ImageView camera;
    /**
     * Replaced by a new GPSTracker on each item-page fetch and each contact add, update or delete;
     * getCustomerInfo reuses whichever instance is there.
     */
    GPSTracker gps;
    /**
     * Coordinates as strings for the contact calls; they keep their last value, starting at "0.0",
     * whenever no location is available.
     */
    private String _latitude = "0.0", _longitude = "0.0";
    /**
     * Created on first use by the contact methods for their one-second delayed posts; onDestroy
     * drops any posts still waiting.
     */
    private Handler handler;
    /**
     * Local draft store: item pages read saved quantities from it, and ShowDialog writes picked
     * items to it.
     */
    private DBHelper mydb;
    private CheckPermission checkPermission = new CheckPermission(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_add_item);

        name = (TextView) findViewById(R.id.order_add_item_name);
        reg = (TextView) findViewById(R.id.order_add_item_sku);
        saveandback = (Button) findViewById(R.id.order_add_item_btn);

        mydb = new DBHelper(this);

        // Tapping the customer name opens the contact-entry dialog after a fetch that waits one
        // second.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCustomerInfo();
            }
        });

        main = (LinearLayout) findViewById(R.id.order_add_item_main);
        notfound = (LinearLayout) findViewById(R.id.order_add_item_notfound);

        camera = (ImageView) findViewById(R.id.order_add_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any fragment left in fm_container is removed before the reader activity starts;
                // commitAllowingStateLoss lets the removal go through even after state was saved.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment barcodeFragment = fm.findFragmentById(R.id.fm_container);
                if (barcodeFragment != null) {
                    ft.remove(barcodeFragment);
                }
                ft.commitAllowingStateLoss();
                launchBarCodeActivity();
            }
        });

        searchLayout = (LinearLayout) findViewById(R.id.order_add_search_layout);
        searchLayout.bringToFront();
        // The search button always restarts at page 0: an empty box loads the unfiltered list, and
        // any other text becomes the filter. Unlike the keyboard action below, it reloads even
        // when no filter was set.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);
                if (searchEdit.getText().toString().isEmpty()) {
                    LastData = false;
                    searched = false;
                    searchedText = "";
                    // Old rows are cleared first because results are appended, so page 0 would
                    // otherwise land below the previous list.
                    if (itemList != null && itemList.size() > 0) {
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    loader.setVisibility(View.VISIBLE);
                    getCustomerItems(0, "");
                    // The request was already sent with index 0, so resetting pageIndex after the
                    // call does not change which page is fetched.
                    pageIndex = 0;
                } else {
                    searched = true;
                    searchedText = searchEdit.getText().toString();
                    LastData = false;
                    if (itemList != null && itemList.size() > 0) {
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    loader.setVisibility(View.VISIBLE);
                    getCustomerItems(0, searchEdit.getText().toString());
                    pageIndex = 0;
                }
            }
        });

        searchEdit = (EditText) findViewById(R.id.order_add_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; returning false for other actions
                // lets their default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(textView);
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);
                    // With an empty box, the list is reloaded only when a filter was active
                    // before. Otherwise nothing is reloaded.
                    if (searchEdit.getText().toString().isEmpty()) {
                        if (searched) {
                            LastData = false;
                            searched = false;
                            searchedText = "";
                            if (itemList != null && itemList.size() > 0) {
                                itemList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            loader.setVisibility(View.VISIBLE);
                            getCustomerItems(0, "");
                            pageIndex = 0;
                        }
                    } else {
                        searched = true;
                        searchedText = searchEdit.getText().toString();
                        LastData = false;
                        if (itemList != null && itemList.size() > 0) {
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        loader.setVisibility(View.VISIBLE);
                        getCustomerItems(0, searchEdit.getText().toString());
                        pageIndex = 0;
                    }
                    return true;
                }
                return false;
            }
        });

        // The launching intent supplies the customer key, name and registration as strings; the
        // key is parsed into pkey with Long.parseLong.
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            custPkey = extras.getString("pkey");
            custName = extras.getString("name");
            custReg = extras.getString("reg");

            pkey = Long.parseLong(custPkey);
            name.setText(""+custName);
            reg.setText(""+custReg);
        }

        // With at least one picked row, the confirm dialog saves the picks before closing; with
        // none, the screen closes without writing to the draft store.
        saveandback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemPicked()){
                    ShowDialog();
                }
                else {
                    OrderAddItemActivity.super.onBackPressed();
                }

            }
        });

        loader = (LinearLayout) findViewById(R.id.progress_order_add_item);
        loaderBottom = (LinearLayout) findViewById(R.id.progress_order_add_item_bottom);

        recyclerView = (RecyclerView) findViewById(R.id.order_add_item_view);
        // The multi-role JSON from the base class is parsed into RoleInfo objects through a
        // TypeToken, because a generic List type cannot be given to Gson as a plain class.
        Gson gson = new Gson();
        String json = GetMultiUserRole();
        List<RoleInfo> rInfoList = gson.fromJson(json, new TypeToken<List<RoleInfo>>(){}.getType());
        // The adapter gets the same itemList the activity edits, plus the user role and the parsed
        // role list.
        mAdapter = new OrderAddItemAdapter(OrderAddItemActivity.this, itemList, GetUserRole(),rInfoList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // A zero change duration turns off the change animation for the frequent full
        // notifyDataSetChanged refreshes.
        recyclerView.getItemAnimator().setChangeDuration(0);

        mAdapter.setOnItemClickListener(this);

        loader.setVisibility(View.VISIBLE);
        loaderBottom.setVisibility(View.GONE);

        // The first page is requested once on creation; the loader stays visible until a callback
        // or an error path hides it.
        if (!isLoading) {
            isLoading = true;
            getCustomerItems(0, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume so the application-wide connection receiver reports to this
        // screen.
        TestApplication.getInstance().setConnectionListener(this);

    }

    @Override
    protected void onDestroy() {
        // Delayed posts from the contact methods are dropped, so their Retrofit calls never start
        // after destruction; calls already enqueued are not affected.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int actionCode) {
        // Action codes from the adapter: -1 decreases, -2 increases, -3 opens the numeric pad, -4
        // toggles the pick, and -5 asks for the next page. Other codes are ignored.
        if (actionCode == -1) {
            minusQty(position);
        } else if (actionCode == -2) {
            addQty(position);
        } else if (actionCode == -3) {
            showNumPad(position);
        } else if (actionCode == -4) {
            PickItem(position);
        } else if(actionCode == -5){
            // The bottom loader is shown, then hidden again at once if a request is running or the
            // last page was reached, so only one page is fetched at a time.
            loaderBottom.setVisibility(View.VISIBLE);
            if (isLoading || LastData) {
                loaderBottom.setVisibility(View.GONE);
            }
            else{
                isLoading = true;
                next();
            }
        }

    }

    private boolean checkConnection() {
        // Reads the connection state kept by ConnectionReceiver; onNetworkConnectionChanged does
        // nothing, so each request checks the connection here.
        return ConnectionReceiver.isConnected();
    }

    public boolean itemPicked() {
        // Stops at the first picked row; an empty list gives false.
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getPicked()) {
                return true;
            }
        }
        return false;
    }

    public void PickItem(int position) {
        OrderItem orderitem = itemList.get(position);

        if (orderitem != null) {
            // Toggling a pick also resets the quantity: unpicking sets 0 and picking starts at 1,
            // so a quantity typed earlier is not kept.
            if(orderitem.getPicked()){
                orderitem.setPicked(false);
                orderitem.setQty(0D);
                itemList.set(position, orderitem);
            }
            else {
                orderitem.setPicked(true);
                orderitem.setQty(1D);
                itemList.set(position, orderitem);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addQty(int position) {
        OrderItem orderitem = itemList.get(position);
        if (orderitem != null) {
            Double qty0;
            // A stored 0 and a nonzero quantity end up in the same qty0. The increase stops at
            // 10000, so 9999 becomes 10000 and a further press leaves 10000.
            if (orderitem.getQty()!= 0) {
                qty0 = orderitem.getQty();
            } else
                qty0 = 0D;
            if (qty0 < 10000) {
                qty0 += 1;
                orderitem.setQty(qty0);

                itemList.set(position, orderitem);

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void minusQty(int position) {
        OrderItem orderitem = itemList.get(position);
        if (orderitem != null) {
            Double qty0;
            if (orderitem.getQty()!= 0) {
                qty0 = orderitem.getQty();
            } else
                qty0 = 0D;
            // The decrease stops once the quantity is 1 or less: 3 becomes 2 and 1 stays 1, but
            // 1.5 becomes 0.5 because the check comes before the subtraction.
            if (qty0 > 1) {
                qty0 -= 1;
                orderitem.setQty(qty0);
                itemList.set(position, orderitem);
                Log.wtf("message --------->", ""+itemList.get(position).getQty());
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void next() {
        // pageIndex advances only when a request is actually sent. With no connection, location
        // or fix it stays put, so a later retry asks for the same page.
        if (checkConnection()) {
            isLoading = true;
            if (searched) {
                getCustomerItems(pageIndex + 1, searchedText);
                // getCustomerItems clears isLoading before returning on every path that sends
                // nothing, so isLoading still being true here means a call was enqueued and the
                // page counter may advance.
                if (isLoading)
                    pageIndex++;
            } else {
                getCustomerItems(pageIndex + 1, "");
                if (isLoading)
                    pageIndex++;
            }
        } else {
            // Without a connection, the flags and loaders are reset so a later -5 action can try
            // again.
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of the customer's items and appends the decoded rows through the adapter.
     * Page 0 starts a new generation, and later pages reuse the current one, so a later page
     * fetched for an older search is dropped as well.
     */
    private void getCustomerItems(int index, String filterValue)

    {
        // Example: search A sends page 0 as generation 1, then search B sends page 0 as generation
        // 2; A's late reply sees 1 != 2 and returns without touching the list.
        if (index == 0) {
            requestGeneration++;
        }
        final int generation = requestGeneration;
        isLoading = true;
        if (checkConnection()) {

            try {
                // A request is sent only with location permission, a location source and a fix;
                // each refusal resets the loaders and isLoading on its own.
                if (checkPermission.GrantLocation()){

                    gps = new GPSTracker(OrderAddItemActivity.this, OrderAddItemActivity.this);
                    if (gps.canGetLocation()) {

                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        // A position of exactly (0.0, 0.0) counts as no fix yet, and the user is
                        // sent to the location settings instead.
                        if (latitude == 0.0 && longitude == 0.0) {
                            gps.showSettingsAlert();
                            isLoading = false;
                            loader.setVisibility(View.GONE);
                            loaderBottom.setVisibility(View.INVISIBLE);
                        } else {
                            LastData = false;
                            // A Retrofit service carrying the stored JWT is built for each
                            // request.
                            IOrder svendor = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
                            // Body fields: the vendor key, the page number, the stored location
                            // and user keys, the fix as strings, the device id, and the filter,
                            // which is empty for an unfiltered list.
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("vendorKey", pkey);
                            jsonParams.put("page", index);
                            jsonParams.put("location", GetPrefLocKey());
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("latitude", "" + latitude);
                            jsonParams.put("longitude", "" + longitude);
                            jsonParams.put("deviceId", GetDeviceId());
                            jsonParams.put("searchValue", filterValue);

                            // The map is turned into a JSONObject string and posted with a JSON
                            // UTF-8 media type.
                            Call<OrderItemResponse> call = svendor.getOrderCustomerItems(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString()));
                            Log.wtf("URL Called", "" + call.request().url());
                            // The callbacks run later. A response to a superseded first-page
                            // request is ignored. Every other exit path below clears isLoading and
                            // hides both loaders; otherwise the next-page action would stay
                            // blocked for good.
                            call.enqueue(new Callback<OrderItemResponse>() {
                                @Override
                                public void onResponse(Call<OrderItemResponse> call, @NonNull Response<OrderItemResponse> response) {
                                    if (generation != requestGeneration) {
                                        return;
                                    }
                                    // An error body starting with "ClientError" is split on ';'
                                    // and its second part goes to ShowLoginActivity; for example
                                    // "ClientError;text" passes "text". Processing then goes on to
                                    // the checks below.
                                    if (response.errorBody() != null) {
                                        try {
                                            String error = response.errorBody().string();
                                            if (error.startsWith("ClientError")) {
                                                String[] simpleError = error.split(";");
                                                ShowLoginActivity(simpleError[1]);
                                            }
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }

                                    }
                                    // A failed or empty reply ends paging; the not-found panel
                                    // replaces the list only when no rows were loaded before.
                                    if (response == null || !response.isSuccessful() || response.body() == null) {
                                        isLoading = false;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.GONE);
                                        LastData = true;
                                        if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                    } else {

                                        // Only a "success" message yields rows; jsonData holds
                                        // them as a JSON array string, and Gson decodes each
                                        // element into an OrderItem.
                                        if ((response.body() != null) && (response.body().getMessage() != null) && (response.body().getMessage().equals("success"))) {
                                            List<OrderItem> orderItems = new ArrayList<>();
                                            if ((response.body().getJsonData() != null) && (!response.body().getJsonData().equals(""))) {

                                                try {

                                                    JSONArray jArray = new JSONArray(response.body().getJsonData());

                                                    Gson gson = new Gson();
                                                    for (int i = 0; i < jArray.length(); i++) {

                                                        orderItems.add(gson.fromJson(jArray.get(i).toString(), OrderItem.class));

                                                    }

                                                } catch (JSONException e) {
                                                    // If the string is not a JSON array, no rows are
                                                    // decoded, and the short-page rule below then ends
                                                    // paging.
                                                    e.printStackTrace();
                                                }
                                                // a short page means there is nothing more to load
                                                if (orderItems.size() < 20) {
                                                    // For example, a page of 7 rows ends paging, while a
                                                    // page of exactly 20 leaves it open, and the next
                                                    // request returns the rest or an empty page.
                                                    LastData = true;
                                                }

                                                for (int i = 0; i < orderItems.size(); i++) {
                                                    OrderItem db = orderItems.get(i);
                                                    // The server quantity is kept as the quotation
                                                    // quantity before any draft value replaces it.
                                                    db.setQuotationQty(db.getQty());
                                                    // Rows already in the local draft, matched by bkey,
                                                    // come back picked with the draft's quantity; if the
                                                    // draft row cannot be read, the quantity falls back
                                                    // to 1.
                                                    if (mydb.findItem(db.getBkey())) {

                                                        Log.wtf("itemId --------->", "" + mydb.getItemId(db.getBkey()));
                                                        OrderDraftModel dbmodel = mydb.getData(mydb.getItemId(db.getBkey()));
                                                        if (dbmodel != null) {
                                                            // The draft stores quantities as text, so the value
                                                            // is parsed back into a double.
                                                            db.setQty(Double.parseDouble(dbmodel.getItemQty()));
                                                            db.setQty_first(orderItems.get(i).getQty());
                                                        }
                                                        else {
                                                            db.setQty(1D);
                                                            db.setQty_first(orderItems.get(i).getQty());
                                                        }
                                                        db.setPicked(true);
                                                    }

                                                    // Rows are appended in server order, so successive
                                                    // pages pile up one after another in the list.
                                                    mAdapter.AddItem(db);
                                                    mAdapter.notifyDataSetChanged();

                                                }

                                            } else {
                                                LastData = true;
                                                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                                    main.setVisibility(View.GONE);
                                                    notfound.setVisibility(View.VISIBLE);
                                                }
                                            }

                                            // Reached for both the rows case and the empty case,
                                            // so loading always ends after a success message.
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                        } else if ((response.body() != null) && (response.body().getMessage() != null) && (response.body().getMessage().equals("OutLocation"))) {
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                            ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                                        } else if ((response != null) && (response.body() != null) && (response.body().getMessage() != null)) {
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                            ShowAlertToast("" + response.body().getMessage());
                                        } else {
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }


                                @Override
                                public void onFailure(Call<OrderItemResponse> call, @NonNull Throwable t) {
                                    if (generation != requestGeneration) {
                                        return;
                                    }
                                    // A network failure for the current generation ends paging
                                    // until a new search, as a failed reply does.
                                    isLoading = false;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.GONE);
                                    LastData = true;
                                    if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                            });


                        }

                    } else {
                        gps.showSettingsAlert();
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.INVISIBLE);
                    }
                }

                else {
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.INVISIBLE);
                }

            } catch (Exception ex) {

                // Any exception while preparing the request is shown as a toast, and the flags are
                // reset as on the other paths.
                ShowAlertToast("" + ex.getMessage());
                isLoading = false;
                loader.setVisibility(View.INVISIBLE);
                loaderBottom.setVisibility(View.GONE);
            }


        } else {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.GONE);
        }
    }


    /**
     * Connection changes arrive here but are ignored; requests check the connection when they are
     * made.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the reader's request code that carry data are handled; a scan that
        // returns no data changes nothing.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {

            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            if (barcode.rawValue != null) {
                String barcodeValue = "";

                // strip the "]C1" symbology prefix of GS1-128 codes
                if (barcode.rawValue.contains("]C1") && barcode.rawValue.length() == 21) {
                    // A 21-character code keeps the six characters at indexes 3 to 8, so it always
                    // gives a six-character search. Any other code containing "]C1" keeps
                    // everything after its first three characters.
                    barcodeValue = barcode.rawValue.substring(3, 9);
                } else if (barcode.rawValue.contains("]C1")) {
                    barcodeValue = barcode.rawValue.substring(3, barcode.rawValue.length());
                } else {
                    barcodeValue = barcode.rawValue;
                }
                // The scanned value is handled like a typed search: it fills the box, becomes the
                // filter, and page 0 is reloaded into an emptied list.
                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);
                searched = true;
                LastData = false;
                searchedText = barcodeValue;
                searchEdit.setText(barcodeValue);
                if (itemList != null && itemList.size() > 0) {
                    itemList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                loader.setVisibility(View.VISIBLE);
                getCustomerItems(0, barcodeValue);
                pageIndex = 0;
            }
        }
    }

    /**
     * Called when a barcode is successfully detected and decoded.
     */
    @Override
    public void onScanned(Barcode barcode) {
        // Only shows the decoded text; the search starts in onActivityResult when the reader
        // activity returns.
        Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when barcode scanning fails.
     */
    @Override
    public void onScanError(String errorMessage) {

    }

    /**
     * Called when the camera permission was not granted
     */
    @Override
    public void onCameraPermissionDenied() {
        Toast.makeText(this, "Camera permission denied!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> barcode) {

    }

    private void launchBarCodeActivity() {

        // The result comes back to onActivityResult under BARCODE_READER_ACTIVITY_REQUEST, with
        // the barcode under BarcodeReaderActivity.KEY_CAPTURED_BARCODE.
        Intent intent = BarcodeReaderActivity.getLaunchIntent(OrderAddItemActivity.this, true, false);
        startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    /**
     * Asks for confirmation before writing the picked rows to the draft store and leaving the
     * screen; the no button only closes the dialog.
     */
    public void ShowDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");


        final TextView txstatus = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        String text = "Сонгосон бараануудыг сагсанд хийх гэж байна. Үргэлжлүүлэх үү ?";
        txstatus.setText(text);

        Button yes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picked row is written with InsertOrUpdate together with the customer
                // values; numbers are stored as text by string concatenation, which is why the
                // item loader parses them back.
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getPicked()){
                        mydb.InsertOrUpdate(custPkey, custName, custReg,
                                itemList.get(i).getPkey(),
                                itemList.get(i).getBkey(),
                                itemList.get(i).getName(),
                                itemList.get(i).getItemId(),
                                itemList.get(i).getBarcode(),
                                "" + itemList.get(i).getBoxQty(),
                                "" + itemList.get(i).getQty(),
                                "" + itemList.get(i).getQuotationQty(),
                                "" + itemList.get(i).getBoxQty(),
                                "" + itemList.get(i).getBoxInQty());
                    }
                }
                OrderAddItemActivity.super.onBackPressed();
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

        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        // The dialog takes nine tenths of the screen width, with the division done first: a
        // 1080-pixel screen gives 9 * 108 = 972, and so does 1085. The height follows the content.
        int dialogWidth = 9 * (metrics.widthPixels / 10);
        dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens a numeric pad for one row. The keys edit only the shown text; the row changes only
     * when save or the box button is pressed, and cancel drops the text.
     */
    public void showNumPad(final int _position) {
        try {
            final Dialog dialog = new Dialog(OrderAddItemActivity.this);
            dialog.setContentView(R.layout.pop_order_item);
            dialog.setTitle("");

            TextView headerText = (TextView) dialog.findViewById(R.id.pop_header_text);
            OrderItem text = itemList.get(_position);

            if (text != null && text.getName() != null) {
                headerText.setText(text.getName());
            }


            final TextView quantityText = (TextView) dialog.findViewById(R.id.pop_textview);
            OrderItem qtyText = itemList.get(_position);

            // Box-barcode rows (flag "Y") start from their box count, and other rows from their
            // item quantity.
            if (qtyText.getBarCodeBox().equals("Y"))
                quantityText.setText("" + qtyText.getBoxQty());
            else {
                // Other items show the quantity with up to two decimals and no grouping, so the
                // save can parse it back. For example, 1234.5 appears as "1234.5".
                DecimalFormat formatter = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                String customerQty = formatter.format((qtyText.getQty()));
                quantityText.setText(customerQty);
            }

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
            Button comma = (Button) dialog.findViewById(R.id.pop_point);
            comma.setText(".");
            Button ce = (Button) dialog.findViewById(R.id.pop_ce);
            final Button save = (Button) dialog.findViewById(R.id.pop_save);
            ImageView cancel = (ImageView) dialog.findViewById(R.id.pop_cancel);
            final Button boxBtn = (Button) dialog.findViewById(R.id.pop_boxBtn);

            final OrderItem item1 = itemList.get(_position);
            // Box-barcode rows hide the plain save button, so their entry can only be stored as
            // boxes; the box button appears only when a box holds more than one item.
            if (item1.getBarCodeBox().equals("Y"))
                save.setVisibility(View.GONE);
            else
                save.setVisibility(View.VISIBLE);

            if (item1.getBoxInQty() > 1)
                boxBtn.setVisibility(View.VISIBLE);
            else
                boxBtn.setVisibility(View.GONE);

            // The digit keys all go through setNumText, which applies the length limit and the
            // leading-zero rule.
            one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumText(quantityText, "1");
                }
            });
            two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumText(quantityText, "2");
                }
            });
            three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumText(quantityText, "3");
                }
            });
            four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumText(quantityText, "4");
                }
            });
            five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumText(quantityText, "5");
                }
            });
            six.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumText(quantityText, "6");
                }
            });
            seven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumText(quantityText, "7");
                }
            });
            eight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumText(quantityText, "8");
                }
            });
            nine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumText(quantityText, "9");
                }
            });
            zero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumText(quantityText, "0");
                }
            });
            // Zero keeps a lone "0" as it is instead of making "00", and otherwise appends a 0
            // under the same six-character limit as the other digits.
            zero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quantityText.getText() != null && quantityText.getText().length() < 6) {
                        String curNum = quantityText.getText().toString();

                        if (curNum.equals("0")) {
                            quantityText.setText("0");
                        } else {
                            curNum += "0";
                            quantityText.setText(curNum);
                        }
                    }
                }
            });
            // An empty or "0" text becomes "0."; otherwise a point is appended only when none is
            // present yet.
            comma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quantityText.getText() == null || (quantityText.getText() != null && quantityText.getText().toString().equals(""))) {
                        quantityText.setText("0.");
                    } else if (quantityText.getText() != null && quantityText.getText().toString().equals("0")) {
                        quantityText.setText("0.");
                    } else if (!quantityText.getText().toString().contains(".")) {
                        String curNum = quantityText.getText().toString();
                        curNum += ".";
                        quantityText.setText(curNum);
                    }
                }
            });

            ce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quantityText.setText("0");
                }
            });
            // Save stores the typed amount as loose items and resets the box count to 0. The text
            // "0" is ignored, so the row keeps its old quantity.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    OrderItem item = itemList.get(_position);
                    if (quantityText.getText() != null && !quantityText.getText().toString().equals("0")) {
                        item.setQty(convertToDouble(quantityText));
                        item.setBoxQty(0);
                        itemList.set(_position, item);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

            // The typed number counts boxes, and the quantity is boxes × box size. For example, 3
            // boxes of 12 give quantity 36 and box count 3, and 2.5 boxes give 30 with a box count
            // of 2 after truncation.
            boxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    OrderItem item = itemList.get(_position);
                    if (quantityText.getText() != null && !quantityText.getText().toString().equals("0")) {
                        Double boxQty = convertToDouble(quantityText);
                        item.setQty((double) boxQty * item.getBoxInQty());
                        item.setBoxQty(boxQty.intValue());
                        itemList.set(_position, item);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Log.wtf("button clicked ---------------> ", " --- > " + "save");
                }
            });

            dialog.show();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            int dialogHeight = height / 10;
            int dialogWidth = 9 * (width / 10);
            dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);

        } catch (Exception e) {
            // Any exception while building or showing the pad is printed and not passed on.
            e.printStackTrace();
        }

    }


    /**
     * Appends one digit while the text is shorter than six characters, replacing a lone "0": "0"
     * plus "7" gives "7", "12" plus "3" gives "123", and at "123456" further digits are ignored.
     */
    public void setNumText(TextView t, String num) {
        if (t.getText() != null && t.getText().length() < 6) {
            String curNum = t.getText().toString();

            if (curNum.equals("0")) {
                curNum = num;
            } else {
                curNum += num;
            }
            t.setText(curNum);
        }
    }


    /**
     * Text that does not parse gives 0; a trailing point is accepted, so "12." gives 12.0, while
     * "." alone gives 0.
     */
    private Double convertToDouble(TextView textView) {
        Double result = 0D;
        try {
            result = Double.parseDouble(textView.getText().toString());
        } catch (Exception e) {
            result = 0D;
        }
        return result;
    }

    /**
     * Shows the contact-entry dialog for the given list and edits that list in place. Three panels
     * share the dialog: the list with its two bottom bars, the add or edit form, and the delete
     * confirmation; buttons move between them by switching visibility.
     */
    public void showCustomerInfo(final List<CustomerInfo> info) {
        final Dialog dialog = new Dialog(OrderAddItemActivity.this);
        dialog.setContentView(R.layout.customer_info);
        dialog.setTitle("");

        final Button customer_info_main_add = (Button) dialog.findViewById(R.id.customer_info_main_add);
        Button customer_info_main_back = (Button) dialog.findViewById(R.id.customer_info_main_back);

        final LinearLayout customer_info_main_bot1 = (LinearLayout) dialog.findViewById(R.id.customer_info_main_bot1);
        final LinearLayout customer_info_main_bot2 = (LinearLayout) dialog.findViewById(R.id.customer_info_main_bot2);

        Button customer_info_main_btn1 = (Button) dialog.findViewById(R.id.customer_info_main_btn1);
        Button customer_info_main_btn2 = (Button) dialog.findViewById(R.id.customer_info_main_btn2);

        final LinearLayout customer_info_add = (LinearLayout) dialog.findViewById(R.id.customer_info_add);
        final EditText customer_info_add_name = (EditText) dialog.findViewById(R.id.customer_info_add_name);
        final EditText customer_info_add_number = (EditText) dialog.findViewById(R.id.customer_info_add_number);
        final Button customer_info_add_btn1 = (Button) dialog.findViewById(R.id.customer_info_add_btn1);
        Button customer_info_add_btn2 = (Button) dialog.findViewById(R.id.customer_info_add_btn2);
        final TextView customer_info_add_alert = (TextView) dialog.findViewById(R.id.customer_info_add_alert);

        final LinearLayout customer_info_q2 = (LinearLayout) dialog.findViewById(R.id.customer_info_q2);
        Button customer_info_q2_del = (Button) dialog.findViewById(R.id.customer_info_q2_del);
        Button customer_info_q2_back = (Button) dialog.findViewById(R.id.customer_info_q2_back);

        final LinearLayout customer_info_main = (LinearLayout) dialog.findViewById(R.id.customer_info_main);

        // Starts in browse mode: the list with the first bottom bar.
        customer_info_main_bot1.setVisibility(View.VISIBLE);
        customer_info_main_bot2.setVisibility(View.GONE);
        customer_info_main.setVisibility(View.VISIBLE);

        RecyclerView recyclerViewList = (RecyclerView) dialog.findViewById(R.id.customer_info_main_view);
        final CustomerInfoAdapter mAdapter = new CustomerInfoAdapter(info);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerViewList.setLayoutManager(mLayoutManager);
        recyclerViewList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewList.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) mLayoutManager).getOrientation()));
        recyclerViewList.setAdapter(mAdapter);

        recyclerViewList.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(), recyclerViewList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A tap dials the entry's phone; when the call permission is missing, it is
                // requested instead and this tap places no call.
                CustomerInfo item = info.get(position);
                if (item != null && item.getPhone() != null) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + item.getPhone()));
                    if (ContextCompat.checkSelfPermission(OrderAddItemActivity.this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(OrderAddItemActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                1);
                    } else {
                        startActivity(callIntent);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

                // A long press enters selection mode: it marks the entry picked, swaps to the
                // second bottom bar and relabels main_add so that it leaves this mode. Several
                // entries can be picked this way.
                customer_info_main_bot1.setVisibility(View.GONE);
                customer_info_main_bot2.setVisibility(View.VISIBLE);
                customer_info_main_add.setText("Буцах");

                CustomerInfo picked = info.get(position);
                picked.setPicked(true);
                info.set(position, picked);
                mAdapter.notifyDataSetChanged();

            }
        }));
        customer_info_main_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customer_info_add_alert.setText("");

                // main_add has two roles, chosen by which bar is showing: in selection mode it
                // clears every pick and returns to browse mode; in browse mode it opens an empty
                // form labelled for adding.
                if (customer_info_main_bot1.getVisibility() == View.GONE) {
                    customer_info_main_bot1.setVisibility(View.VISIBLE);
                    customer_info_main_bot2.setVisibility(View.GONE);
                    customer_info_main_add.setText("Нэмэх");

                    if (info != null && info.size() > 0) {
                        for (int i = 0; i < info.size(); i++) {
                            CustomerInfo picked = info.get(i);
                            picked.setPicked(false);
                            info.set(i, picked);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    customer_info_main.setVisibility(View.GONE);
                    customer_info_add.setVisibility(View.VISIBLE);
                    customer_info_add_btn1.setText("Нэмэх");
                    customer_info_add_name.setText("");
                    customer_info_add_number.setText("");
                }
            }
        });
        customer_info_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        customer_info_main_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the delete confirmation for the picked entries.
                customer_info_main.setVisibility(View.GONE);
                customer_info_add.setVisibility(View.GONE);
                customer_info_q2.setVisibility(View.VISIBLE);
            }
        });

        customer_info_main_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the form with the label used for saving an edit.
                customer_info_main.setVisibility(View.GONE);

                customer_info_add.setVisibility(View.VISIBLE);
                customer_info_add_btn1.setText("Хадгалах");

                customer_info_add_alert.setText("");

                // With more than one entry picked, the form is filled from the first picked entry.
                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        CustomerInfo picked = info.get(i);
                        if (picked != null && picked.isPicked()) {
                            customer_info_add_name.setText(picked.getName());
                            customer_info_add_number.setText(picked.getPhone());
                            break;
                        }
                    }
                }
            }
        });
        customer_info_add_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields must be filled. The form's mode is read back from add_btn1's label:
                // the label set by main_add's handler means addCustomerInfo, and any other label
                // updates the first picked entry.
                if (customer_info_add_name.getText().toString() != null && !customer_info_add_name.getText().toString().isEmpty()
                        && customer_info_add_number.getText().toString() != null && !customer_info_add_number.getText().toString().isEmpty()) {
                    if (customer_info_add_btn1.getText().toString() != null && customer_info_add_btn1.getText().toString().equals("Нэмэх")) {
                        dialog.dismiss();
                        addCustomerInfo(customer_info_add_name.getText().toString(), customer_info_add_number.getText().toString());
                    } else {
                        // The first picked entry, the one in the form, gets the edited name and
                        // number.
                        if (info != null && info.size() > 0) {
                            for (int i = 0; i < info.size(); i++) {
                                CustomerInfo picked = info.get(i);
                                if (picked != null && picked.isPicked()) {
                                    dialog.dismiss();
                                    updateCustomerInfo("" + picked.getPkey(), "" + customer_info_add_name.getText().toString(), "" + customer_info_add_number.getText().toString());
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    customer_info_add_alert.setText("Талбаруудыг бөглөнө үү ");
                }
            }
        });
        customer_info_add_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the form for browse mode and clears every pick.
                customer_info_main.setVisibility(View.VISIBLE);
                customer_info_main_add.setText("Нэмэх");

                customer_info_main_bot1.setVisibility(View.VISIBLE);
                customer_info_main_bot2.setVisibility(View.GONE);

                customer_info_add.setVisibility(View.GONE);
                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        CustomerInfo picked = info.get(i);
                        picked.setPicked(false);
                        info.set(i, picked);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        customer_info_q2_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation returns to browse mode, then sends one delete per picked entry;
                // the dialog is dismissed at the first one.
                customer_info_main.setVisibility(View.VISIBLE);

                customer_info_main_bot1.setVisibility(View.VISIBLE);
                customer_info_main_bot2.setVisibility(View.GONE);
                customer_info_main_add.setText("Нэмэх");

                customer_info_q2.setVisibility(View.GONE);

                if (info != null && info.size() > 0) {

                    for (int i = 0; i < info.size(); i++) {
                        CustomerInfo picked = info.get(i);
                        // Every picked entry is deleted, with one request per entry. The last
                        // request to finish reloads the customer list.
                        if (picked != null && picked.isPicked()) {
                            dialog.dismiss();
                            delCustomerInfo("" + picked.getPkey(), picked.getName(), picked.getPhone());
                        }
                    }
                }
            }
        });
        customer_info_q2_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the confirmation clears the picks and deletes nothing.
                customer_info_main.setVisibility(View.VISIBLE);

                customer_info_main_bot1.setVisibility(View.VISIBLE);
                customer_info_main_bot2.setVisibility(View.GONE);
                customer_info_main_add.setText("Нэмэх");

                customer_info_q2.setVisibility(View.GONE);

                if (info != null && info.size() > 0) {

                    for (int i = 0; i < info.size(); i++) {
                        CustomerInfo picked = info.get(i);
                        if (picked != null && picked.isPicked()) {
                            picked.setPicked(false);
                            info.set(i, picked);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int dialogWidth = 9 * (width / 10);
        dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fetches the customer's contact entries one second after showing a progress dialog, then
     * opens the entry dialog with them. The last known fix is used when there is one; otherwise
     * the previous coordinate strings are sent.
     */
    public void getCustomerInfo() {

        if (gps != null && gps.canGetLocation()) {
            _latitude = "" + gps.getLatitude();
            _longitude = "" + gps.getLongitude();
        }
        final List<CustomerInfo> infoList = new ArrayList<>();
        // The new list marks the current fetch; any later fetch, add, update or delete replaces
        // customerList, and then this fetch's reply no longer opens a dialog.
        customerList = infoList;
        ShowCustomDialog("Харилцагчийн мэдээлэл татаж байна ...");
        if (handler == null) handler = new Handler();


        handler.postDelayed(new Runnable() {
            public void run() {

                ISetting svendor = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> jsonParams = new ArrayMap<>();
                // Empty name, phone and key are sent, and customerKey names the customer.
                jsonParams.put("name", "");
                jsonParams.put("phone", "");
                jsonParams.put("userKey", GetPrefKey());
                jsonParams.put("location", GetPrefLocKey());
                jsonParams.put("key", "");
                jsonParams.put("customerKey", custPkey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                Call<CustomerInfoResponse> call = svendor.getCustomerInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString()));

                call.enqueue(new Callback<CustomerInfoResponse>() {
                    public void onResponse(Call<CustomerInfoResponse> call, @NonNull Response<CustomerInfoResponse> response) {
                        // Same ClientError handling as the item requests.
                        if (response.errorBody() != null) {
                            try {
                                String error = response.errorBody().string();
                                if (error.startsWith("ClientError")) {
                                    String[] simpleError = error.split(";");
                                    ShowLoginActivity(simpleError[1]);
                                }
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }

                        }
                        Log.wtf("customer info -------------> ", "" + response.body());
                        if ((response != null) && (response.body() != null)) {
                            Log.wtf("customer info -------------> ", "" + response.body());

                            // Only key, name and phone are copied into new CustomerInfo objects,
                            // so no picked flag is carried over from the reply.
                            List<CustomerInfo> resultData = response.body().getResultData();
                            if (resultData != null && resultData.size() > 0) {
                                for (int i = 0; i < resultData.size(); i++) {
                                    CustomerInfo customerInfo = new CustomerInfo();
                                    customerInfo.setPkey(resultData.get(i).getPkey());
                                    customerInfo.setName(resultData.get(i).getName());
                                    customerInfo.setPhone(resultData.get(i).getPhone());
                                    infoList.add(customerInfo);
                                }
                            }
                        }
                        // Only the latest fetch opens the dialog. It opens even when the response
                        // carried no entries, so the user can still add one.
                        if (customerList == infoList) {
                            showCustomerInfo(infoList);
                        }
                        Hide();
                    }

                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {

                        // On failure the progress dialog closes and no entry dialog opens.
                        Hide();


                    }
                });



            }
        }, 1000);

    }

    /**
     * Deletes one entry. It is called once per picked entry, so several calls can be in flight at
     * once, and they share pendingCustomerRequests with updates.
     */
    public void delCustomerInfo(final String key, final String name, final String number) {
        gps = new GPSTracker(OrderAddItemActivity.this, OrderAddItemActivity.this);
        if (gps.canGetLocation()) {
            _latitude = "" + gps.getLatitude();
            _longitude = "" + gps.getLongitude();
        }
        // Replacing customerList stops any fetch still in flight from opening its dialog, so only
        // the reload after the last call shows one.
        customerList = new ArrayList<>();

        // Example: deleting two entries raises the count from 0 to 1, showing the dialog, and then
        // to 2; the replies bring it to 1 and then 0, and only that last reply hides the dialog
        // and reloads, once.
        if (pendingCustomerRequests++ == 0) {
            ShowCustomDialog("Мэдээллийг устгаж байна ...");
        }
        if (handler == null) handler = new Handler();


        handler.postDelayed(new Runnable() {
            public void run() {

                ISetting svendor = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> jsonParams = new ArrayMap<>();
                jsonParams.put("name", name);
                jsonParams.put("phone", number);
                jsonParams.put("userKey", GetPrefKey());
                jsonParams.put("location", GetPrefLocKey());
                jsonParams.put("key", key);
                jsonParams.put("customerKey", custPkey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                Call<CustomerInfoResponse> call = svendor.delCustomerInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString()));

                call.enqueue(new Callback<CustomerInfoResponse>() {
                    public void onResponse(Call<CustomerInfoResponse> call, @NonNull Response<CustomerInfoResponse> response) {

                        // Success and failure are treated alike: each lowers the count, and the
                        // reload runs whatever the server replied.
                        if (--pendingCustomerRequests == 0) {
                            Hide();
                            getCustomerInfo();
                        }
                    }

                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        if (--pendingCustomerRequests == 0) {
                            Hide();
                            getCustomerInfo();
                        }
                    }
                });

            }
        }, 1000);

    }

    /**
     * Sends the edited name and phone for one entry key, using the same counter and reload scheme
     * as delCustomerInfo.
     */
    public void updateCustomerInfo(final String key, final String name, final String number) {
        gps = new GPSTracker(OrderAddItemActivity.this, OrderAddItemActivity.this);
        if (gps.canGetLocation()) {
            _latitude = "" + gps.getLatitude();
            _longitude = "" + gps.getLongitude();
        }
        customerList = new ArrayList<>();

        if (pendingCustomerRequests++ == 0) {
            ShowCustomDialog("Мэдээллийг хадгалж байна ...");
        }
        if (handler == null) handler = new Handler();


        handler.postDelayed(new Runnable() {
            public void run() {

                ISetting svendor = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> jsonParams = new ArrayMap<>();
                jsonParams.put("name", name);
                jsonParams.put("phone", number);
                jsonParams.put("userKey", GetPrefKey());
                jsonParams.put("location", GetPrefLocKey());
                jsonParams.put("key", key);
                jsonParams.put("customerKey", custPkey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                Call<CustomerInfoResponse> call = svendor.updateCustomerInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString()));

                call.enqueue(new Callback<CustomerInfoResponse>() {
                    public void onResponse(Call<CustomerInfoResponse> call, @NonNull Response<CustomerInfoResponse> response) {

                        if (--pendingCustomerRequests == 0) {
                            Hide();
                            getCustomerInfo();
                        }
                    }

                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        if (--pendingCustomerRequests == 0) {
                            Hide();
                            getCustomerInfo();
                        }
                    }
                });

            }
        }, 1000);
    }

    /**
     * Adds one entry with an empty key. It does not use pendingCustomerRequests: its progress
     * dialog is shown directly, and each reply, success or failure, hides it and reloads the
     * entries.
     */
    public void addCustomerInfo(final String name, final String number) {
        gps = new GPSTracker(OrderAddItemActivity.this, OrderAddItemActivity.this);
        if (gps.canGetLocation()) {
            _latitude = "" + gps.getLatitude();
            _longitude = "" + gps.getLongitude();
        }
        customerList = new ArrayList<>();

        ShowCustomDialog("Мэдээллийг хадгалж байна ...");
        if (handler == null) handler = new Handler();


        handler.postDelayed(new Runnable() {
            public void run() {

                ISetting svendor = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> jsonParams = new ArrayMap<>();
                jsonParams.put("name", name);
                jsonParams.put("phone", number);
                jsonParams.put("userKey", GetPrefKey());
                jsonParams.put("location", GetPrefLocKey());
                jsonParams.put("key", "");
                jsonParams.put("customerKey", custPkey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                Call<CustomerInfoResponse> call = svendor.addCustomerInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString()));

                call.enqueue(new Callback<CustomerInfoResponse>() {
                    public void onResponse(Call<CustomerInfoResponse> call, @NonNull Response<CustomerInfoResponse> response) {

                        Hide();

                        getCustomerInfo();

                    }

                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        Hide();


                        getCustomerInfo();

                    }
                });

            }
        }, 1000);

    }
}
