/*
 * Shows a paged list of ItemInterrupted rows fetched from the server through IOrder. The user can
 * change each row's quantity and selection, then submit the selected rows as an order with a
 * chosen receive date. Every list request goes through getItems, which needs a network connection,
 * location permission and a non-zero GPS fix; it sends the user, location and device keys with the
 * coordinates and appends the returned page to itemList. itemList is the same list object the
 * adapter draws, so each change to it is followed by notifyDataSetChanged. Paging state lives in
 * pageIndex, isLoading, LastData, searched and searchedText: a new search clears the list and
 * resets them, and Next reads them to ask for the following page. Saving runs the order button
 * check, a confirmation dialog, a date dialog, then saveItemOrder, which reuses the coordinates of
 * the last GPSTracker created.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.ItemInterruptedAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.adapters.StrSuggestInterrupdedAdapter;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.ItemInterruptRequest;
import mn.nominholding.nominemployee.models.ItemInterrupted;
import mn.nominholding.nominemployee.models.ItemInterruptedChange;
import mn.nominholding.nominemployee.models.ItemInterruptedChangeResponse;
import mn.nominholding.nominemployee.models.ItemInterruptedResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemInterruptedActivity extends SuperActivity implements
    OnRecyclerViewItemClickListener,ConnectionReceiver.ConnectionReceiverListener{
    /**
     * Holds the rows of the most recent non-empty suggestion reply. It is replaced, not appended
     * to, on each such reply, and is read only to decide whether a failed or empty reply should
     * show the "nothing found" toast.
     */
    private List<ItemInterruptedChange> itemInterruptedList;
    /**
     * Built in onCreate over itemList itself, so it renders whatever that list holds at the moment
     * notifyDataSetChanged is called.
     */
    private ItemInterruptedAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Owned by this activity and shared by reference with mAdapter. It must be cleared or appended
     * to, never reassigned, or the adapter would keep drawing the old list.
     */
    private List<ItemInterrupted> itemList = new ArrayList<>();
    private Button orderBtn;
    private EditText searchEdit;
    private LinearLayout searchLayout;
    private LinearLayout main,notfound,loader,loaderBottom;
    /**
     * Zero-based number of the last page requested. A new search or a permission-granted reload
     * sets it to 0, and Next moves it forward by one per page sent.
     */
    private int pageIndex=0;
    /**
     * LastData becomes true when a page brings fewer than 19 rows, no rows, or fails, and it stops
     * Next from paging. searched records whether the list comes from a non-empty search. isLoading
     * keeps a second page request from starting while one is running.
     */
    private boolean LastData=false,searched=false,isLoading=false;
    private Toolbar toolbar;
    /**
     * Kept so that Next and the permission reload repeat the same query as the first page, even if
     * the search box has since been edited.
     */
    private String searchedText;
    /**
     * Replaced on each getItems or suggestion call. saveItemOrder reads its coordinates without
     * creating a new tracker.
     */
    GPSTracker gps;
    /**
     * The latest list request, kept so the next getItems can cancel it. A stale page then cannot
     * land in a list that a new search has just cleared.
     */
    private Call<ItemInterruptedResponse> itemsCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_interrupted);
        toolbar = findViewById(R.id.toolbarItemInterrupted);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation starts MainActivity as a new activity instead of finishing this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(),MainActivity.class);
                startActivity(intent);
            }
        });
        main=findViewById(R.id.item_interrupted_main);
        notfound=findViewById(R.id.item_interrupted_notfound);
        loader=findViewById(R.id.item_interrupted_loading);
        loaderBottom=findViewById(R.id.item_interrupted_loading_bottom);

        final ItemInterruptedChange itemInter=new ItemInterruptedChange();
        ArrayAdapter myAdapter = new ArrayAdapter<ItemInterruptedChange>(getApplicationContext(), R.layout.suggest_interrupted, Collections.singletonList(itemInter));

        orderBtn=findViewById(R.id.item_interrupted_order_btn);
        // Checks selection before confirming. Any selected row with quantity 0 stops the whole
        // order with a toast, even when other rows are valid. At least one selected row with a
        // positive quantity is needed. For example, A selected with 2 and B unselected with 0
        // passes, while A selected with 2 and B selected with 0 is refused.
        this.orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selectedAny=false;
                for (int i=0;i<itemList.size();i++){
                    if(itemList.get(i).isSelected() && itemList.get(i).getQty()==0){
                        ShowAlertToast("Захиалах тоо оруулна уу");
                        return ;
                    }
                    if(itemList.get(i).isSelected() && itemList.get(i).getQty()>0) selectedAny=true;
                }
                if(selectedAny){
                    showSaveDialog();
                }else{
                    ShowAlertToast("Дор хаяж нэг бараа сонгоно уу!");
                }
            }
        });
        searchLayout=(LinearLayout)findViewById(R.id.item_interrupted_search_btn);
        searchLayout.bringToFront();
        // A press with an empty box always reloads the unfiltered list, unlike the keyboard search
        // action, which reloads on empty text only when a search was active. Both paths clear
        // itemList and notify the adapter before the request, so old rows vanish at once.
        // pageIndex is reset after getItems, which is harmless because the request is
        // asynchronous.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                if(checkConnection()){

                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);

                    if(searchEdit.getText().toString().isEmpty()) {
                        searched=false;
                        LastData=false;
                        searchedText="";
                        if(itemList!=null && itemList.size()>0) itemList.clear();
                        isLoading=true;
                        mAdapter.notifyDataSetChanged();
                        loader.setVisibility(View.VISIBLE);
                        getItems(0,"");
                        pageIndex=0;
                    }
                    else {
                        searched=true;
                        LastData = false;
                        searchedText=searchEdit.getText().toString();
                        if(itemList!=null && itemList.size()>0) itemList.clear();
                        isLoading=true;
                        mAdapter.notifyDataSetChanged();
                        loader.setVisibility(View.VISIBLE);
                        getItems(0, searchEdit.getText().toString());
                        pageIndex = 0;
                    }
                }else{
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });
        searchEdit =  (EditText)findViewById(R.id.item_interrupted_search);
        // Only the IME search action is handled and consumed by returning true. Other editor
        // actions return false so the default handling still runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(textView);
                    if(checkConnection()) {
                        main.setVisibility(View.VISIBLE);
                        notfound.setVisibility(View.GONE);
                        if (searchEdit.getText().toString().isEmpty()) {
                            // With an empty box and no active search, the list already shows
                            // unfiltered data, so nothing is reloaded.
                            if (searched) {
                                searched=false;
                                LastData=false;
                                searchedText="";
                                if(itemList!=null && itemList.size()>0) itemList.clear();
                                isLoading=true;
                                mAdapter.notifyDataSetChanged();
                                loader.setVisibility(View.VISIBLE);
                                getItems(0,"");
                                pageIndex=0;
                            }
                        } else {
                            searched=true;
                            LastData = false;
                            searchedText=searchEdit.getText().toString();
                            if(itemList!=null && itemList.size()>0) itemList.clear();
                            isLoading=true;
                            mAdapter.notifyDataSetChanged();
                            loader.setVisibility(View.VISIBLE);
                            getItems(0,searchEdit.getText().toString());
                            pageIndex=0;
                        }
                    }else{
                        ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                    }
                    return true;
                }
                return false;
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.item_interrupted_recyclerview);
        mAdapter = new ItemInterruptedAdapter(this,itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                (((LinearLayoutManager)mLayoutManager).getOrientation()));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);

        // The adapter reports button presses through onRecyclerViewItemClicked with a tag code
        // that selects the action.
        mAdapter.setOnItemClickListener(this);

        // Row taps only warn when offline. The row actions themselves come through the adapter
        // listener.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if(!checkConnection()) {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // isLoading is still false on a fresh instance, so the first page is requested here with
        // an empty search value. When offline, the loaders are hidden and only a toast is shown.
        loader.setVisibility(View.VISIBLE);
        if(!this.isLoading) {
            this.isLoading=true;
            if(checkConnection()) {
                getItems(this.pageIndex, "");
            }else{
                ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                loader.setVisibility(View.INVISIBLE);
                loaderBottom.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Opens a list dialog for one row's hdrKey, using the same connection, permission and GPS
     * checks as getItems. The dialog is shown only when the reply message is "success", so a
     * missing permission, a zero fix, an error or a failure never displays it. The offline branch
     * resets isLoading and the loaders that belong to the main list.
     */
    private void showSuggestInterruptedDialog(Long hdrKey,String itemName){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.interrupted_order_list);
        dialog.setTitle(itemName+" - жагсаалт");
        TextView dialogHeader = (TextView)dialog.findViewById(R.id.suggest_dialog_text);
        dialogHeader.setText(itemName+" - жагсаалт");
        if(!checkConnection()){
            this.isLoading=false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            return;
        }
        try {
            if (GrantLocation()) {
            gps = new GPSTracker(this, this);
        if (gps.canGetLocation()) {
            final double latitude = gps.getLatitude();
            final double longitude = gps.getLongitude();
            // A fix of exactly 0,0 is treated as no location, and the user is sent to the location
            // settings instead.
            if (latitude == 0 && longitude == 0) {
                this.isLoading=false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
                gps.showSettingsAlert();
            } else {
            LastData=false;
            IOrder order = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
            // The ArrayMap becomes the JSON body. Coordinates are sent as strings and hdrKey as a
            // number.
            final Map<Object, Object> jsonParams = new ArrayMap<>();
            jsonParams.put("locationKey",GetPrefLocKey());
            jsonParams.put("userKey",GetPrefKey());
            jsonParams.put("latitude",""+latitude);
            jsonParams.put("longitude", ""+longitude);
            jsonParams.put("deviceId",GetDeviceId());
                jsonParams.put("hdrKey",hdrKey);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
            Call<ItemInterruptedChangeResponse> call = order.getSuggestItemInterruptedList(body);
            Log.wtf("URL Called", ""+call.request().url());
            call.enqueue(new Callback<ItemInterruptedChangeResponse>() {
                @Override
                public void onResponse(Call<ItemInterruptedChangeResponse> call, Response<ItemInterruptedChangeResponse> response) {
                    jsonParams.put("token",GetJWT());
                    if(response!=null && response.isSuccessful()){
                        if(response.body()!=null) {
                            if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                // The dialog is shown before its list is filled, so a reply with
                                // no rows shows an empty dialog together with the toast below.
                                dialog.show();
                                List<ItemInterruptedChange> list = response.body().getList();
                                if (list != null && list.size() > 0) {
                                    itemInterruptedList = new ArrayList<>();
                                    itemInterruptedList.addAll(list);
                                    ListView listView = (ListView) dialog.findViewById(R.id.mobile_list);
                                    StrSuggestInterrupdedAdapter adapter = new StrSuggestInterrupdedAdapter(getBaseContext(), R.layout.spinner_item_report, itemInterruptedList);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // With no rows in the reply, a toast is shown and the main
                                    // list stays as it is.
                                    ShowAlertToast("Ямар нэгэн мэдээлэл олсонгүй !!!");
                                }
                            } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                            } else if (response.body().getMessage() != null) {
                                isLoading=false;
                                loader.setVisibility(View.GONE);
                                loaderBottom.setVisibility(View.INVISIBLE);
                                ShowAlertToast(response.body().getMessage());
                            }
                        }else{
                            // A null body or an unsuccessful reply only toasts when no earlier
                            // suggestion list is held.
                            if (itemInterruptedList == null || (itemInterruptedList != null &&  itemInterruptedList.size()== 0)){
                                ShowAlertToast("Ямар нэгэн мэдээлэл олсонгүй !!!");
                            }
                        }
                    }else{
                        if (itemInterruptedList == null || (itemInterruptedList != null &&  itemInterruptedList.size()== 0)){
                            ShowAlertToast("Ямар нэгэн мэдээлэл олсонгүй !!!");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ItemInterruptedChangeResponse> call, Throwable t) {
                    // Network errors and unreadable replies arrive here and show only the
                    // throwable's message.
                    ShowAlertToast(""+t.getMessage());
                }
            });
            }
        } else {
            gps.showSettingsAlert();
        }
            }
        } catch (Exception e) {
            ShowAlertToast(""+e.getMessage());
        }
        // Sizing runs whether or not the dialog is ever shown. The width is 80% of the screen,
        // with the division done first: 1080 becomes 108 * 8 = 864, and 1085 also gives 864.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels / 10 * 8;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks for confirmation. "Yes" opens the receive date dialog before dismissing this one, and
     * "No" only dismisses.
     */
    private void showSaveDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        TextView dialogHeader = (TextView)dialog.findViewById(R.id.alert_dialog_text);
        dialogHeader.setText("Захиалга хийхдээ итгэлтэй байна уу ?");

        Button updatebtn = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        updatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiveDateDialog();
                dialog.dismiss();
            }
        });
        Button canclebtn = (Button) dialog.findViewById(R.id.alert_dialog_no);
        canclebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels / 10 * 8;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Picks the receive date, starting at today. The plus and minus buttons move one shared
     * Calendar by a day. Minus compares the formatted current date with today's string and does
     * nothing when they match, so the date never goes before today. For example, after two plus
     * taps, two minus taps return to today and a third does nothing.
     */
    public void showReceiveDateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.order_receivedate);

        dialog.setTitle("");
        final TextView date = (TextView) dialog.findViewById(R.id.order_receive_date);
        final Calendar c = Calendar.getInstance();
        final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        final String minDate = dateformat.format(c.getTime());
        date.setText(minDate);
        ImageView next = (ImageView) dialog.findViewById(R.id.order_receive_add);
        next.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                c.add(Calendar.DATE, 1);
                String newDate=dateformat.format(c.getTime());
                date.setText(newDate);
            }
        });
        ImageView minus = (ImageView) dialog.findViewById(R.id.order_receive_minus);
        minus.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                String currentDate=dateformat.format(c.getTime());
                if(!minDate.equals(currentDate)){
                    c.add(Calendar.DATE, -1);
                    String newDate=dateformat.format(c.getTime());
                    date.setText(newDate);
                }
            }
        });
        Button save =(Button)dialog.findViewById(R.id.order_receive_btn);
        // The displayed yyyy-MM-dd text is what gets sent. When offline, the dialog stays open so
        // the user can retry.
        save.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if(checkConnection()){
                    saveItemOrder(date.getText() + "");
                    dialog.dismiss();
                }else{
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });
        dialog.show();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels / 10 * 8;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Sends every selected row, with its current quantity and box count, as one request.
     * divisionKey is fixed at "0" and the coordinates come from the last tracker, not a new fix.
     * Selection is checked again here, so a call with nothing selected ends with a toast and no
     * request. Any exception while building or sending the request ends the method without a
     * message.
     */
    private void saveItemOrder(String receiveDate){
        try {
            final double latitude = gps.getLatitude();
            final double longitude = gps.getLongitude();
            ItemInterruptRequest itemInterruptRequest =new ItemInterruptRequest();
            itemInterruptRequest.setDivisionKey("0");
            itemInterruptRequest.setLocationKey(GetPrefLocKey());
            itemInterruptRequest.setUserKey(GetPrefKey());
            itemInterruptRequest.setLatitude(""+latitude);
            itemInterruptRequest.setLongitude(""+longitude);
            itemInterruptRequest.setDeviceId(GetDeviceId());
            itemInterruptRequest.setReceiveDate(receiveDate);
            List<ItemInterrupted> orders = new ArrayList<>();
            for(int i=0;i<itemList.size();i++){
                if(itemList.get(i).isSelected()){
                    orders.add(itemList.get(i));
                }
            }
            if(orders.size()==0){
                ShowAlertToast("Хадгалах өгөгдөл байхгүй байна");
                return ;
            }
            IOrder order = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
            itemInterruptRequest.setData(orders);
            Call<String> call = order.saveInterruptOrder(itemInterruptRequest);
            Log.wtf("URL Called", ""+call.request().url());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit fills errorBody only for unsuccessful replies, so such a reply runs
                    // this block and then the final else below. A body such as "ClientError;text"
                    // opens the login screen with the part after the first semicolon and also
                    // toasts the status code.
                    if(response.errorBody()!=null) {
                        try {
                            String error = response.errorBody().string();
                            if (error.startsWith("ClientError")) {
                                String[] ar = error.split(";");
                                ShowLoginActivity(ar[1]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (response != null && response.isSuccessful()) {
                        // On "success", a new ItemInterruptedActivity is started, which loads the
                        // list again from page 0 with all selections cleared.
                        if(response.body()!=null && response.body().equals("success")){
                            ShowAlertToast("Амжилттай хадгаллаа");
                            Intent intent = new Intent(getBaseContext(),ItemInterruptedActivity.class);
                            startActivity(intent);
                        }else if(response.body()!=null && response.body().contains("Error;")){
                            String[] ar = response.body().split(";");
                            ShowAlertToast(ar[1]);
                        }else if(response.body()!=null && response.body().equals("OutLocation")){
                            ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                        }else if(response.body()!=null && response.body().equals("TokenError")){
                            ShowLoginActivity("Token -ийн хугацаа дууссан байна. Та дахин нэвтэрнэ үү");
                        }
                        else if(response.body()!=null){
                            ShowAlertToast(""+response.body());
                        }
                    }else{
                        // Shows the HTTP status and reason, for example "500 Internal Server
                        // Error".
                        ShowAlertToast(""+response.code()+" "+response.message());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    ShowAlertToast(t.getMessage());
                }
            });
        }catch (Exception ex){

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_plus, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The plus item opens ItemInterruptAddActivity. Every item still falls through to the
        // superclass handler.
        if (item.getItemId() == R.id.menu_plus) {
            Intent intent = new Intent(this,ItemInterruptAddActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int tag){
        if (tag==-1){
            if (!isLoading && !LastData) {
                loaderBottom.setVisibility(View.VISIBLE);
                isLoading=true;
                Next();
            }else{
                loaderBottom.setVisibility(View.GONE);
            }
        }else if (tag==3){
            // The decrease stops at zero: 0.5 becomes max(0, -0.5) = 0 rather than going negative.
            // Neither step changes boxQty.
            if(itemList.get(position).getQty()>0) itemList.get(position).setQty(Math.max(0d,itemList.get(position).getQty()-1));
            mAdapter.notifyDataSetChanged();
        }else if (tag==4){
            itemList.get(position).setQty(itemList.get(position).getQty()+1);
            mAdapter.notifyDataSetChanged();
        }else if(tag==5){
            openDialog(position);
        }else if(tag==-7){
            showSuggestInterruptedDialog(itemList.get(position).getpKey(),itemList.get(position).getItemId());
        }
    }

    /**
     * Opens a keypad that edits one row's quantity in a TextView. The typed text only reaches the
     * row through the save or box button, and the dialog is 90% of the screen width.
     */
    public void openDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_order_item);
        dialog.setTitle("");
        TextView dialogHeader = (TextView)dialog.findViewById(R.id.pop_header_text);
        ItemInterrupted itemEach = itemList.get(position);
        if(itemEach!=null && itemEach.getItemName()!=null){
            dialogHeader.setText(itemEach.getItemName());
        }
        final TextView text = dialog.findViewById(R.id.pop_textview);
        final ItemInterrupted it = itemList.get(position);
        // The start value is the box count for box-barcoded rows and the unit quantity for the
        // others. The "0.##" pattern rounds to two decimals without grouping and always uses a
        // point, so 1234.567 shows as "1234.57" and parses back on save.
        text.setText(it.getBarCodeBox().equals("Y")?""+it.getBoxQty():new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(it.getQty()));
        Button btn_one = dialog.findViewById(R.id.pop_one);
        Button btn_two = dialog.findViewById(R.id.pop_two);
        Button btn_three = dialog.findViewById(R.id.pop_three);
        Button btn_four = dialog.findViewById(R.id.pop_four);
        Button btn_five = dialog.findViewById(R.id.pop_five);
        Button btn_six = dialog.findViewById(R.id.pop_six);
        Button btn_seven = dialog.findViewById(R.id.pop_seven);
        Button btn_eight = dialog.findViewById(R.id.pop_eight);
        Button btn_nine = dialog.findViewById(R.id.pop_nine);
        Button btn_zero = dialog.findViewById(R.id.pop_zero);
        Button btn_point = dialog.findViewById(R.id.pop_point);
        btn_point.setText(".");
        Button btn_ce = dialog.findViewById(R.id.pop_ce);
        Button btn_save = dialog.findViewById(R.id.pop_save);
        ImageView btn_cancel = dialog.findViewById(R.id.pop_cancel);
        Button btn_box = dialog.findViewById(R.id.pop_boxBtn);
        // Rows with barCodeBox "Y" lose the unit save button, and the box button appears only when
        // boxInQty is above 1. A "Y" row with boxInQty of 1 or less therefore offers only cancel.
        btn_save.setVisibility(it.getBarCodeBox().equals("Y")?View.GONE:View.VISIBLE);
        btn_box.setVisibility((it.getBoxInQty()>1)?View.VISIBLE:View.GONE);
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNumText(text,"1");
            }
        });
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNumText(text,"2");
            }
        });
        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNumText(text,"3");
            }
        });
        btn_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNumText(text,"4");
            }
        });
        btn_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNumText(text,"5");
            }
        });
        btn_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNumText(text,"6");
            }
        });
        btn_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNumText(text,"7");
            }
        });
        btn_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNumText(text,"8");
            }
        });
        btn_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNumText(text,"9");
            }
        });
        btn_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNumText(text,"0");
            }
        });
        // A view holds one click listener, so this replaces the zero listener set just above. Its
        // logic matches setNumText with "0": a lone 0 stays 0, and input stops at six characters.
        btn_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(text.getText()!=null && text.getText().length()<6){
                    String value=text.getText().toString();
                    if(value.equals("0")) text.setText("0");
                    else text.setText(value+"0");
                }
            }
        });
        // An empty or "0" display becomes "0.". Otherwise a point is appended only if none is
        // present, so "12" becomes "12." while "12.5" stays the same. There is no length check
        // here, so "123456" can become "123456.".
        btn_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(text.getText()!=null && (text.getText()==null || !text.getText().toString().equals(""))){
                    if(text.getText()!=null && text.getText().toString().equals("0")){
                        text.setText("0.");
                    }else if(!text.getText().toString().contains(".")){
                        text.setText(text.getText().toString()+".");
                    }
                }else{
                    text.setText("0.");
                }
            }
        });
        // Resets the display to "0", not to the row's stored value.
        btn_ce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text.setText("0");
            }
        });
        // Dismisses first, then stores the typed value as units and clears boxQty. An exact "0"
        // leaves the row unchanged. "0." still passes the check and parses to 0.0, setting the
        // quantity to zero.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ItemInterrupted i = itemList.get(position);
                if(text.getText()!=null && !text.getText().toString().equals("0")){
                    i.setQty(convertToDouble(text));
                    i.setBoxQty(0);
                    itemList.set(position,i);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // Treats the typed value as boxes. With 2.5 typed and boxInQty 12, the quantity becomes
        // 30.0 and boxQty becomes 2, since intValue drops the fraction.
        btn_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ItemInterrupted i = itemList.get(position);
                if (text.getText() != null && !text.getText().toString().equals("0")) {
                    Double r = convertToDouble(text);
                    i.setQty(r * i.getBoxInQty());
                    i.setBoxQty(r.intValue());
                    itemList.set(position, i);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // Dismisses without copying the typed text, so the row keeps its previous values.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Log.wtf("button clicked ---------------> "," --- > save");
            }
        });
        dialog.show();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels / 10 * 9;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Replaces a lone "0" with the digit and otherwise appends it, ignoring input once the text is
     * six characters long. For example, "0" becomes "7", "12" becomes "127", and "0." followed by
     * 5 gives "0.5".
     */
    public void setNumText(TextView text, String num){
        if(text.getText()!=null && text.getText().length()<6){
            String value=text.getText().toString();
            if(value.equals("0")) text.setText(num);
            else text.setText(value+num);
        }
    }
    /**
     * Any text that Double.parseDouble rejects, such as an empty string, yields 0.
     */
    private Double convertToDouble(TextView text){
        try {
            String number=text.getText().toString();
            return Double.parseDouble(number);
        } catch (Exception e) {
            return 0d;
        }
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }
    /**
     * Reads ConnectionReceiver's static state. onNetworkConnectionChanged does nothing, so
     * connectivity is only checked when an action asks for it.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && itemList.isEmpty() && !isLoading) {
            isLoading=true;
            loader.setVisibility(View.VISIBLE);
            getItems(0, searched ? searchedText : "");
            pageIndex=0;
        }
    }

    /**
     * Requests one page and appends it to itemList. Any earlier request is cancelled first. Every
     * early exit, whether offline, no permission, a zero fix, no location provider or an
     * exception, clears isLoading and hides both loaders so paging can be tried again.
     */
    private void getItems(final int page, final String searchValue) {
        if(itemsCall!=null) itemsCall.cancel();
        if(!checkConnection()){
            this.isLoading=false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            return;
        }
        try {
            if (!GrantLocation()) {
                this.isLoading=false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
                return;
            }
            gps = new GPSTracker(this, this);
        if (gps.canGetLocation()) {
            final double latitude = gps.getLatitude();
            final double longitude = gps.getLongitude();
            if (latitude == 0 && longitude == 0) {
                this.isLoading=false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
                gps.showSettingsAlert();
                return;
            }
            // Cleared before each request so an earlier end-of-list flag cannot block the pages of
            // this query.
            LastData=false;
            IOrder order = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
            final Map<Object, Object> jsonParams = new ArrayMap<>();
            jsonParams.put("page", page);
            jsonParams.put("locationKey",GetPrefLocKey());
            jsonParams.put("userKey",GetPrefKey());
            jsonParams.put("latitude",""+latitude);
            jsonParams.put("longitude", ""+longitude);
            jsonParams.put("deviceId",GetDeviceId());
            jsonParams.put("searchValue", searchValue);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
            Call<ItemInterruptedResponse> call = order.getItemInterruptedList(body);
            // Stored before enqueue so the next getItems call can cancel this one.
            itemsCall=call;
            Log.wtf("URL Called", ""+call.request().url());
            call.enqueue(new Callback<ItemInterruptedResponse>() {
                @Override
                public void onResponse(Call<ItemInterruptedResponse> call, Response<ItemInterruptedResponse> response) {
                    jsonParams.put("token",GetJWT());
                    if(response!=null && response.isSuccessful() && response.body()!=null){
                        if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                            List<ItemInterrupted> list = response.body().getResultData();
                            if (list != null && list.size() > 0) {
                                // A page shorter than 19 rows is taken as the last one. Eighteen
                                // rows set LastData and twenty keep paging, which assumes the
                                // server's page size is at least 19.
                                if(list.size()<19){
                                    LastData=true;
                                }
                                itemList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                LastData=true;
                                // The condition reduces to the list already holding rows. An empty
                                // page after earlier pages only toasts, while an empty first page
                                // swaps the list for the "not found" view.
                                if (itemList != null && (itemList == null || itemList.size() != 0)) {
                                    ShowAlertToast("Ямар нэгэн мэдээлэл олсонгүй !!!");
                                } else {
                                    main.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);
                                }
                            }
                            // Each reply branch ends by clearing isLoading and hiding both
                            // loaders, so the next scroll or search can start a request.
                            isLoading=false;loader.setVisibility(View.GONE);loaderBottom.setVisibility(View.INVISIBLE);
                        } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                            isLoading=false;loader.setVisibility(View.GONE);loaderBottom.setVisibility(View.INVISIBLE);
                            ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                        } else if (response.body().getMessage() != null) {
                            isLoading=false;loader.setVisibility(View.GONE);loaderBottom.setVisibility(View.INVISIBLE);
                            ShowAlertToast(response.body().getMessage());
                        } else {
                            isLoading=false;loader.setVisibility(View.GONE);loaderBottom.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        // An unsuccessful reply or null body also ends paging, and shows the "not
                        // found" view if nothing was loaded yet.
                        isLoading=false;loader.setVisibility(View.GONE);loaderBottom.setVisibility(View.INVISIBLE);
                        LastData=true;
                        if (itemList == null || (itemList != null &&  itemList.size()== 0)){
                            main.setVisibility(View.GONE);
                            notfound.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ItemInterruptedResponse> call, Throwable t) {
                    // Cancelling in getItems makes the old call fail here. Returning early keeps
                    // it from clearing isLoading or setting LastData for the request that replaced
                    // it.
                    if(call.isCanceled()) return;
                    ShowAlertToast(""+t.getMessage());
                    isLoading=false;loader.setVisibility(View.GONE);loaderBottom.setVisibility(View.INVISIBLE);
                    LastData=true;
                    if (itemList == null || (itemList != null &&  itemList.size()== 0)){
                        main.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            isLoading=false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
            gps.showSettingsAlert();
        }
        } catch (Exception e) {
            isLoading=false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
            ShowAlertToast(""+e.getMessage());
        }
    }
    /**
     * Asks for the page after pageIndex and advances the index only when the request was sent.
     * The request runs asynchronously, so the increment happens before any result arrives. A
     * failed or empty page sets LastData, which blocks further paging until a new search resets
     * it.
     */
    private void Next() {
        if(checkConnection()){
            isLoading=true;
            // Continues the same query: with pageIndex at 2 this asks for page 3, using
            // searchedText only when the list came from a search.
            if(searched){
                getItems(pageIndex+1, searchedText);
                if(isLoading) pageIndex++;
            }else {
                getItems(pageIndex + 1, "");
                if(isLoading) pageIndex++;
            }
        }else{
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading=false;
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
        }
    }
    public void hideKeyboard(View view) {
        getBaseContext();
        // Hides the soft keyboard attached to the given view's window.
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
