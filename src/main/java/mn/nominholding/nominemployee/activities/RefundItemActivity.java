/*
 * Shows a paged list of items for one customer from the intent extras; each row gets a quantity
 * and a reason or date, and picked rows are written to the DBHelper draft on leaving. prepareData
 * loads the plain list and searchData serves text and barcode searches; both send GPS coordinates
 * and append group header rows and item rows to itemList. The adapter reports row actions through
 * onRecyclerViewItemClicked, including next-page requests served by next(). The flags isLoading,
 * lastData, searched, pageIndex and listGeneration keep page loads in order. Tapping the customer
 * name opens a contact dialog backed by delayed ISetting calls.
 */
package mn.nominholding.nominemployee.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.Utils.TestApplication;
import mn.nominholding.nominemployee.adapters.CustomerInfoAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.adapters.RefundAddItemAdapter;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IRefund;
import mn.nominholding.nominemployee.interfaces.ISetting;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.RefundDraftModel;
import mn.nominholding.nominemployee.models.RefundItem;
import mn.nominholding.nominemployee.models.RefundItemResponse;
import mn.nominholding.nominemployee.models.customer.CustomerInfo;
import mn.nominholding.nominemployee.models.customer.CustomerInfoResponse;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own row listener, connection listener and barcode fragment listener. Of the barcode
 * fragment callbacks, only onScanned and onCameraPermissionDenied do anything; scanned values that
 * drive a search arrive through onActivityResult.
 */
public class RefundItemActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener, BarcodeReaderFragment.BarcodeReaderListener {

    /**
     * Request code passed to startActivityForResult by launchBarCodeActivity; onActivityResult
     * reacts only to results that carry this code.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    /**
     * Name of the shared preferences file opened in onResume.
     */
    private static final String PREFS_NAME = "preferences";
    private static final String PREF_PKEY = "Pkey";
    private TextView name;
    private TextView reg;
    private ImageView camera;
    private Button saveandback;
    private LinearLayout loaderBottom;
    private LinearLayout linlaHeaderProgress;
    /**
     * Sent as pkey in every item and search request. onCreate copies the customer key from the
     * extras into it, so it stays null when the activity starts without extras.
     */
    private String pkey;
    /**
     * Customer key, name and registration read from the extras. All three are stored with each
     * saved draft row, and custPkey is also sent as customerKey in every contact request.
     */
    private String custPkey;
    private String custName;
    private String custReg;
    /**
     * Mode string from the extras. The value 2 turns the row reason action into a date picker; the
     * value is also handed to the adapter and, together with a row's bkey, identifies the row in
     * the draft for lookup and save.
     */
    private String control;
    private DatePickerDialog picker;
    private RecyclerView recyclerView;
    private RefundAddItemAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It mixes header rows (header 1, group name only) and item
     * rows (header 0), so a position from the adapter can point at either kind.
     */
    private List<RefundItem> itemList = new ArrayList<>();
    /**
     * Group name of the most recent header row appended. A header is added only when an incoming
     * item's group differs from it; clearing the list does not reset it, but the empty-list branch
     * of both loaders overwrites it with the first item's group.
     */
    private String lastHeader = "";
    public static final String ITEM_QTY = "itemQty";
    private DBHelper mydb ;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private LinearLayout main;
    private LinearLayout notfound;
    /**
     * When searched is true, next() pages through searchData with searchedText; otherwise it pages
     * through prepareData.
     */
    private String searchedText;
    private boolean searched = false;
    /**
     * Set once a page shorter than 20 rows, an empty page, an error or a failure arrives;
     * next-page requests are ignored until a new list or search clears it.
     */
    private boolean lastData = false;
    /**
     * Guards against overlapping page loads. It is set before a load starts and cleared by the
     * response handlers and by each early exit in the loaders.
     */
    private boolean isLoading = false;
    /**
     * Last page number asked for; reset to 0 with each new list or search and advanced by next()
     * once a request has gone out.
     */
    private int pageIndex = 0;
    /**
     * Counter captured by each page request. Raising it makes callbacks of requests started
     * earlier return without touching itemList.
     */
    private int listGeneration = 0;
    /**
     * Number of contact update or delete requests not yet answered. The loader dialog is shown
     * when it leaves 0, and the contact list is fetched again when it falls back to 0.
     */
    private int pendingCustomerRequests = 0;
    /**
     * Created by the first contact request and shared by all of them; onDestroy clears its queued
     * runnables.
     */
    private Handler handler;
    private List<CustomerInfo> customerList = new ArrayList<>();
    private String _device;
    /**
     * Coordinates sent with contact requests, kept as text. They start at 0.0 and keep the last
     * fix whenever GPS cannot supply a new one.
     */
    private String _latitude = "0.0";
    private String _longitude = "0.0";
    /**
     * Replaced with a new tracker by every page load and every contact request.
     */
    GPSTracker gps;

    /**
     * Finds the views, wires the name, camera, search and save actions, reads the customer extras,
     * builds the adapter and starts the first page load. The adapter is created only after the
     * extras are read so that it receives the control value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_item);

        name = findViewById(R.id.refund_add_name);
        reg = findViewById(R.id.refund_add_sku);
        saveandback = findViewById(R.id.refund_add_btn);
        mydb = new DBHelper(this);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCustomerInfo();

            }
        });
        main = findViewById(R.id.refund_add_main);
        notfound = findViewById(R.id.refund_add_notfound);
        camera = findViewById(R.id.refund_add_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any barcode fragment still in fm_container is removed before the scanner
                // activity opens; commitAllowingStateLoss lets this commit even after the activity
                // state has been saved.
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
        searchLayout = findViewById(R.id.refund_add_search_layout);
        // Moves the search layout to the top of its parent's drawing order.
        searchLayout.bringToFront();
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same reload as the keyboard search action, except that an empty box
                // here reloads the plain list every time, even when no search was active.
                hideKeyboard(view);
                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);
                if (searchEdit.getText().toString().isEmpty()){
                    lastData = false;
                    searched = false;
                    searchedText = "";
                    if (itemList != null && itemList.size() > 0){
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    linlaHeaderProgress.setVisibility(View.VISIBLE);
                    // pageIndex is reset after the request is queued; the response is handled
                    // later, so it already sees 0.
                    prepareData(0);
                    pageIndex = 0;
                }else{

                    // Raising listGeneration before clearing makes any page or search still in
                    // flight drop its response, so old rows are not appended to the new list.
                    listGeneration++;
                    searched = true;
                    searchedText = searchEdit.getText().toString();
                    lastData = false;
                    if (itemList != null && itemList.size() > 0){
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    linlaHeaderProgress.setVisibility(View.VISIBLE);
                    // Typed searches use the RefundItems category; only the first page of a
                    // barcode scan uses RefundItemsBarcode.
                    searchData(0,searchEdit.getText().toString(), "RefundItems");
                    pageIndex = 0;
                }
            }
        });
        searchEdit = findViewById(R.id.refund_add_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard search action is handled; any other action returns false so
                // the default handling applies.
                if(i == EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboard(textView);
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);
                    if (searchEdit.getText().toString().isEmpty()){
                        // With an empty box nothing happens unless a search was active, in which
                        // case the plain list is reloaded from page 0.
                        if (searched){
                            lastData = false;
                            searched = false;
                            searchedText = "";
                            if (itemList != null && itemList.size() > 0){
                                itemList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            linlaHeaderProgress.setVisibility(View.VISIBLE);
                            prepareData(0);
                            pageIndex = 0;
                        }
                    }else{
                        listGeneration++;
                        searched = true;
                        searchedText = searchEdit.getText().toString();
                        lastData = false;
                        if (itemList != null && itemList.size() > 0){
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        linlaHeaderProgress.setVisibility(View.VISIBLE);
                        searchData(0,searchEdit.getText().toString(), "RefundItems");
                        pageIndex = 0;
                    }
                    return true;
                }
                return false;
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            custPkey = extras.getString("pkey");
            custName = extras.getString("name");
            custReg = extras.getString("reg");
            control = extras.getString("control");
            pkey =  custPkey ;

            name.setText(custName+"");
            reg.setText(custReg+"");
        }
        saveandback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no picked row, leaving skips the confirm dialog and nothing is written.
                // RefundItemActivity.super calls the parent class's onBackPressed directly.
                if (itemPicked()){
                    ShowDialog();
                }else{
                    RefundItemActivity.super.onBackPressed();
                }
            }
        });

        linlaHeaderProgress = findViewById(R.id.refund_add_loader);
        loaderBottom = findViewById(R.id.refund_add_loaderbot);
        recyclerView = findViewById(R.id.refund_add_view);
        mAdapter = new RefundAddItemAdapter(RefundItemActivity.this, itemList, control);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // Change animations last zero time, so the frequent notifyDataSetChanged calls during
        // quantity edits redraw rows without a fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        mAdapter.setOnItemClickListener(this);
        linlaHeaderProgress.setVisibility(View.VISIBLE);
        loaderBottom.setVisibility(View.GONE);
        // Setting isLoading before the first load keeps a next-page request from the adapter from
        // starting a second, overlapping load.
        if (!isLoading){
            isLoading = true;
            prepareData(0);
        }
    }

    /**
     * Registers this activity as the application's connection listener each time it returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TestApplication.getInstance().setConnectionListener(this);
        SharedPreferences settings = getBaseContext().getSharedPreferences(PREFS_NAME, 0);
    }

    /**
     * Drops delayed contact requests that have not started yet, so they do not run after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Dispatches the negative action codes the adapter passes in: -1 and -2 step the quantity down
     * or up, -3 opens the number pad, -4 edits the reason or date, -5 asks for the next page. The
     * int parameter named control hides the field of the same name, so the mode string is read as
     * this.control.
     */
    @Override
    public void onRecyclerViewItemClicked(int position, int control) {
        if (control == -1){
            minusQty(position);
        }else if (control == -2){
            addQty(position);
        }else if(control == -3){
            showNumPad(position);
        }else if(control == -4){
            // In mode 2 the reason field holds a date as d/M/yyyy text edited with a date picker;
            // in other modes it holds one of three fixed reasons chosen in showReason.
            if (this.control != null && this.control.equals("2")){
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);

                RefundItem _item = itemList.get(position);
                // A date already stored in the row becomes the picker's start; text that fails to
                // parse falls back to the current time inside convertString2Date.
                if (_item != null && _item.getReason() != null && !_item.getReason().isEmpty()) {
                    Date _date = convertString2Date(""+_item.getReason());
                    calendar.setTime(_date);
                    Log.wtf("date ------------------> ", ""+_date);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    month = calendar.get(Calendar.MONTH);
                    year = calendar.get(Calendar.YEAR);
                }
                picker = new DatePickerDialog(RefundItemActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months count from 0, so picking day 5 of month index 0 stores
                        // 5/1/ followed by the year. convertString2Date reads it back with
                        // dd/MM/yyyy, whose parser accepts single-digit day and month.
                        _item.setReason(day + "/" + (month+1) + "/" +year);
                        itemList.set(position, _item);
                        mAdapter.notifyDataSetChanged();
                    }
                },year,month ,day);
                // The minimum date is the calendar's time: the stored date when one was read,
                // otherwise the current moment, so no earlier day can be picked.
                picker.getDatePicker().setMinDate(calendar.getTimeInMillis());
                picker.show();
            }else{
                showReason(position);
            }
        }else if (control == -5){
            // The bottom loader is shown first and hidden again at once when a load is already
            // running or the last page has already arrived.
            loaderBottom.setVisibility(View.VISIBLE);
            if (!isLoading && !lastData){
                isLoading = true;
                next();
            }else{
                loaderBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the barcode returned by the scanner, trims a GS1-128 prefix and searches from page 0
     * in the RefundItemsBarcode category. The value is also put in the search box and
     * searchedText, so later pages of this search go through the RefundItems category.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            if (barcode.rawValue != null) {
                String newValue = "";
                // Strip the "]C1" symbology prefix of GS1-128 barcodes
                if (barcode.rawValue.contains("]C1") && barcode.rawValue.length() == 21){
                    newValue = barcode.rawValue.substring(3,9);
                }else if (barcode.rawValue.contains("]C1")){
                    newValue = barcode.rawValue.substring(3,barcode.rawValue.length());
                }else{
                    newValue = barcode.rawValue;
                }
                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);
                listGeneration++;
                searched = true;
                lastData = false;
                searchedText = newValue;
                searchEdit.setText(newValue);
                if (itemList != null && itemList.size() > 0){
                    itemList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                linlaHeaderProgress.setVisibility(View.VISIBLE);
                searchData(0,newValue, "RefundItemsBarcode");
                pageIndex = 0;
            }
        }
    }
    /**
     * Only shows the raw value in a toast; it does not start a search.
     */
    @Override
    public void onScanned(Barcode barcode) {
        Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String s) {

    }

    @Override
    public void onCameraPermissionDenied() {
        ShowAlertToast("Камера зөвшөөрөөгүй байна !!!");
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * The scanner's result comes back to onActivityResult under BARCODE_READER_ACTIVITY_REQUEST.
     */
    private void launchBarCodeActivity() {

        Intent intent = BarcodeReaderActivity.getLaunchIntent(this,true,false);
        startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    /**
     * Reads the static connection state held by ConnectionReceiver; both page loaders and next()
     * check it before doing anything else.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Asks for confirmation before leaving with picked rows. Yes saves the picked rows to the
     * draft before calling the parent's onBackPressed, so the rows are stored even though the
     * screen closes; No only dismisses.
     */
    public void ShowDialog() {
        final Dialog dialog = new Dialog(RefundItemActivity.this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        TextView exit = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        exit.setText("Сонгосон бараануудыг сагсанд хийх гэж байна. Үргэлжлүүлэх үү ?");

        Button dialogButton2 = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePickedItems();
                RefundItemActivity.super.onBackPressed();
                dialog.dismiss();
            }
        });
        Button dialogButton3 = (Button) dialog.findViewById(R.id.alert_dialog_no);
        dialogButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        // Nine tenths of the screen width with integer division: a 1080-pixel width gives 108 × 9
        // = 972, and 1085 also gives 972. The layout is set after show() and the height wraps the
        // content.
        int width = (metrics.widthPixels / 10) * 9;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens a dialog with three reason check boxes, pre-checks the one matching the row's current
     * reason and writes the checked reason back to the row when the button is pressed.
     */
    public void showReason(final int _position) {
        final Dialog dialog = new Dialog(RefundItemActivity.this);
        dialog.setContentView(R.layout.refund_reason);
        dialog.setTitle("");
        String _selected = "";
        if (itemList != null && itemList.get(_position).getReason() != null) {
            _selected = itemList.get(_position).getReason();
        }
        final CheckBox reason1 = (CheckBox) dialog.findViewById(R.id.refund_reason_1);
        // Matching is by exact text, so a reason that is none of the three, such as a date stored
        // in mode 2, leaves all boxes clear.
        if (_selected.equals("Хугацаа")){
            reason1.setChecked(true);
        }
        final CheckBox reason2 = (CheckBox) dialog.findViewById(R.id.refund_reason_2);
        if (_selected.equals("Чанар")){
            reason2.setChecked(true);
        }
        final CheckBox reason3 = (CheckBox) dialog.findViewById(R.id.refund_reason_3);
        if (_selected.equals("Бусад")){
            reason3.setChecked(true);
        }

        // Only one reason can be checked at a time
        reason1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    reason2.setChecked(false);
                    reason3.setChecked(false);
                }
            }
        });
        reason2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    reason1.setChecked(false);
                    reason3.setChecked(false);
                }
            }
        });
        reason3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    reason1.setChecked(false);
                    reason2.setChecked(false);
                }
            }
        });
        TextView _product = dialog.findViewById(R.id.refund_reason_title);
        RefundItem _item = itemList.get(_position);
        if (_item != null && _item.getName() != null) {
            _product.setText(_item.getName());
        }
        Button close = dialog.findViewById(R.id.refund_reason_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first checked box in order wins; closing with no box checked leaves the
                // row's reason as it was.
                if (reason1.isChecked()) {
                    RefundItem _item = itemList.get(_position);
                    if (_item != null) {
                        _item.setReason("Хугацаа");
                        itemList.set(_position, _item);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (reason2.isChecked()) {
                    if (reason2.isChecked()) {
                        RefundItem _item = itemList.get(_position);
                        if (_item != null) {
                            _item.setReason("Чанар");
                            itemList.set(_position, _item);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (reason3.isChecked()){
                    if (reason3.isChecked()) {
                        RefundItem _item = itemList.get(_position);
                        if (_item != null) {
                            _item.setReason("Бусад");
                            itemList.set(_position, _item);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int viewHeight = (height / 10);
        int viewWidth = (width / 10) * 9;
        dialog.getWindow().setLayout(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens a keypad dialog that edits the row's quantity as text and writes it to the row on
     * save. Building the dialog runs inside a try block, so a failure there, such as a position
     * outside itemList, only prints the stack trace and no dialog appears.
     */
    public void showNumPad(final int _position) {
        try {
            final Dialog dialog = new Dialog(RefundItemActivity.this);
            dialog.setContentView(R.layout.pop_order_item);
            dialog.setTitle("");
            TextView _product = dialog.findViewById(R.id.pop_header_text);
            RefundItem _item = itemList.get(_position);
            if (_item != null && _item.getName() != null) {
                _product.setText(_item.getName());
            }
            final TextView textview = (TextView) dialog.findViewById(R.id.pop_textview);
            RefundItem _qtyItem = itemList.get(_position);
            if (_qtyItem != null) {
                // The text starts from the stored quantity as Java prints a double, 3.0 for 3, and
                // the digit keys extend that text.
                textview.setText("" + _qtyItem.getQty());
            }
            final Button one = (Button) dialog.findViewById(R.id.pop_one);
            final Button two = (Button) dialog.findViewById(R.id.pop_two);
            final Button three = (Button) dialog.findViewById(R.id.pop_three);
            final Button four = (Button) dialog.findViewById(R.id.pop_four);
            final Button five = (Button) dialog.findViewById(R.id.pop_five);
            final Button six = (Button) dialog.findViewById(R.id.pop_six);
            final Button seven = (Button) dialog.findViewById(R.id.pop_seven);
            final Button eight = (Button) dialog.findViewById(R.id.pop_eight);
            final Button nine = (Button) dialog.findViewById(R.id.pop_nine);
            final Button zero = (Button) dialog.findViewById(R.id.pop_zero);
            final Button point = (Button) dialog.findViewById(R.id.pop_point);
            point.setText(".");
            final Button ce = (Button) dialog.findViewById(R.id.pop_ce);
            final Button save = (Button) dialog.findViewById(R.id.pop_save);
            final ImageView cancel = (ImageView) dialog.findViewById(R.id.pop_cancel);
            // Digit buttons append to the quantity, up to 6 characters
            one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String _txt = textview.getText().toString();
                        // A lone 0 is replaced rather than extended, so pressing 0 then 1 gives 1
                        // and not 01.
                        if (_txt.equals("0")) {
                            textview.setText("" + 1);
                        } else {
                            textview.setText(_txt + "1");
                        }
                    }
                }
            });
            two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String _txt = textview.getText().toString();
                        if (_txt.equals("0")) {
                            textview.setText("" + 2);
                        } else {
                            textview.setText(_txt + "2");
                        }
                    }
                }
            });
            three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String _txt = textview.getText().toString();
                        if (_txt.equals("0")) {
                            textview.setText("" + 3);
                        } else {
                            textview.setText(_txt + "3");
                        }
                    }
                }
            });
            four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String _txt = textview.getText().toString();
                        if (_txt.equals("0")) {
                            textview.setText("" + 4);
                        } else {
                            textview.setText(_txt + "4");
                        }
                    }
                }
            });
            five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String _txt = textview.getText().toString();
                        if (_txt.equals("0")) {
                            textview.setText("" + 5);
                        } else {
                            textview.setText(_txt + "5");
                        }
                    }
                }
            });
            six.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String _txt = textview.getText().toString();
                        if (_txt.equals("0")) {
                            textview.setText("" + 6);
                        } else {
                            textview.setText(_txt + "6");
                        }
                    }
                }
            });
            seven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String _txt = textview.getText().toString();
                        if (_txt.equals("0")) {
                            textview.setText("" + 7);
                        } else {
                            textview.setText(_txt + "7");
                        }
                    }
                }
            });
            eight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String _txt = textview.getText().toString();
                        if (_txt.equals("0")) {
                            textview.setText("" + 8);
                        } else {
                            textview.setText(_txt + "8");
                        }
                    }
                }
            });
            nine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String _txt = textview.getText().toString();
                        if (_txt.equals("0")) {
                            textview.setText("" + 9);
                        } else {
                            textview.setText(_txt + "9");
                        }
                    }
                }
            });
            zero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textview.getText() != null && textview.getText().length() < 6) {
                        String _txt = textview.getText().toString();
                        // Pressing 0 on a lone 0 keeps a single 0.
                        if (_txt.equals("0")) {
                            textview.setText("" + 0);
                        } else {
                            textview.setText(_txt + "0");
                        }
                    }
                }
            });
            // Adds at most one decimal point: an empty text or a lone 0 becomes 0., and otherwise
            // a point is appended only when none is present. The point counts toward the
            // six-character limit checked by the digit keys.
            point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textview.getText() != null && !textview.getText().toString().isEmpty()) {
                        if (textview.getText() != null && textview.getText().toString().equals("0")) {
                            textview.setText("0.");
                        } else {
                            if (!textview.getText().toString().contains(".")) {
                                String _txt = textview.getText().toString();
                                textview.setText(_txt + ".");
                            }
                        }
                    } else {
                        textview.setText("0.");
                    }
                }
            });
            ce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A lone 0 is what save treats as no change, so clearing and saving leaves the
                    // row's quantity as it was.
                    textview.setText("0");
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first; the text is then parsed into the row unless it is
                    // exactly 0. A trailing point still parses, so 12. becomes 12.0.
                    dialog.dismiss();
                    RefundItem _item = itemList.get(_position);
                    if (_item != null && textview.getText().toString() != null && !textview.getText().toString().equals("0")) {
                        _item.setQty(Double.parseDouble(textview.getText().toString()));
                        itemList.set(_position, _item);
                        Log.wtf("message --------->", "" + itemList.get(_position).getQty());
                        mAdapter.notifyDataSetChanged();
                    }
                    Log.wtf("button clicked ---------------> ", " --- > save");
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without changing the row.
                    dialog.dismiss();
                    Log.wtf("button clicked ---------------> ", " --- > save");
                }
            });
            dialog.show();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            int viewHeight = (height / 10);
            int viewWidth = (width / 10) * 9;
            dialog.getWindow().setLayout(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of the plain item list for the customer and appends it to itemList. The
     * request goes out only when there is a connection, GrantLocation returns true and GPS reports
     * a position other than 0,0; each refusal clears isLoading and hides the loaders so a later
     * attempt can run.
     */
    private void prepareData(int pageIndex){
        if (checkConnection()){
            try {
                if (GrantLocation()){
                    gps = new GPSTracker(this, this);
                    if (gps.canGetLocation()){
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        // A position of exactly 0,0 counts as no fix, so the settings alert is
                        // shown and nothing is sent.
                        if (latitude == 0 && longitude == 0 ){
                            gps.showSettingsAlert();
                            isLoading = false;
                            linlaHeaderProgress.setVisibility(View.INVISIBLE);
                            loaderBottom.setVisibility(View.GONE);
                        }else{
                            // lastData is cleared only once a request is about to be sent.
                            lastData = false;
                            IRefund iApiService = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IRefund.class);
                            // The body carries key RefundItems, the page number under page, the
                            // customer pkey, weekday fixed at 0, the coordinates as text, and the
                            // user, location and device identifiers from the parent class.
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("key", "RefundItems");
                            jsonParams.put("pkey", pkey);
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("page", pageIndex);
                            jsonParams.put("location", GetPrefLocKey());
                            jsonParams.put("weekday", 0);
                            jsonParams.put("latitude", ""+latitude);
                            jsonParams.put("longitude", ""+longitude);
                            jsonParams.put("deviceId", GetDeviceId());
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                            Call<RefundItemResponse> itemInfo = iApiService.getItems(body);
                            // Captured before enqueueing; the callbacks compare it with
                            // listGeneration to tell whether a newer search has replaced the list
                            // since.
                            final int _gen = listGeneration;
                            Log.wtf("URL Called", itemInfo.request().url() + "");

                            itemInfo.enqueue(new Callback<RefundItemResponse>() {
                                @Override
                                public void onResponse(Call<RefundItemResponse> call, Response<RefundItemResponse> response) {
                                    // An error body starting with ClientError is split on
                                    // semicolons and its second part goes to ShowLoginActivity.
                                    // This runs before the generation check, so even a superseded
                                    // response can lead to the login screen.
                                    if (response.errorBody() != null){
                                        try {
                                            String _errors = response.errorBody().string();
                                            if (_errors.startsWith("ClientError")){
                                                ShowLoginActivity(_errors.split(";")[1]);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // A superseded response stops here without touching itemList
                                    // or the loaders.
                                    if (_gen != listGeneration){
                                        return;
                                    }
                                    // An HTTP error or an empty body ends paging; the not-found
                                    // panel replaces the list only when no rows were loaded
                                    // before.
                                    if (response == null || !response.isSuccessful() || response.body() == null) {
                                        isLoading = false;
                                        linlaHeaderProgress.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.GONE);
                                        lastData = true;
                                        if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // Only the message success carries rows; OutLocation shows
                                        // a location warning, and any other message falls through
                                        // to the generic branch below.
                                        if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                            List<RefundItem> itemData = response.body().getResultData();
                                            if (itemData != null && itemData.size() > 0) {
                                                // A page shorter than 20 items is the last one
                                                if (itemData.size() < 20) {
                                                    lastData = true;
                                                }
                                                // On an empty list a header for the first item's
                                                // group is always added. On later pages a header is
                                                // added only when the page starts a new group, so a
                                                // group split across pages keeps a single header.
                                                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                                    lastHeader = itemData.get(0).getGroupName();
                                                    RefundItem _item = new RefundItem();
                                                    _item.setHeader(1);
                                                    _item.setGroupName(lastHeader);
                                                    itemList.add(_item);
                                                }else{
                                                    if (!lastHeader.equals(itemData.get(0).getGroupName())){
                                                        lastHeader = itemData.get(0).getGroupName();
                                                        RefundItem _item = new RefundItem();
                                                        _item.setHeader(1);
                                                        _item.setGroupName(lastHeader);
                                                        itemList.add(_item);
                                                    }
                                                }
                                                // Each server row is copied into a fresh RefundItem,
                                                // and a header row is inserted whenever the group
                                                // changes. A page with groups A, A, B appended after
                                                // a list ending in group A adds A, A, header B, B.
                                                for (int i = 0; i < itemData.size(); i++) {
                                                    RefundItem _item = new RefundItem();
                                                    _item.setGroupName(itemData.get(i).getGroupName());
                                                    _item.setBarcode(itemData.get(i).getBarcode());
                                                    _item.setItemId(itemData.get(i).getItemId());
                                                    _item.setName(itemData.get(i).getName());
                                                    _item.setPkey(itemData.get(i).getPkey());
                                                    _item.setBkey(itemData.get(i).getBkey());
                                                    _item.setQty(itemData.get(i).getQty());
                                                    _item.setEndQty(itemData.get(i).getEndQty());
                                                    _item.setReason(itemData.get(i).getReason());
                                                    if (!lastHeader.equals(_item.getGroupName())){
                                                        lastHeader = _item.getGroupName();
                                                        RefundItem __item = new RefundItem();
                                                        __item.setGroupName(_item.getGroupName());
                                                        __item.setHeader(1);
                                                        itemList.add(__item);
                                                    }

                                                    // Restore quantity and reason from the saved draft
                                                    if (mydb.findRefundItem(_item.getBkey(), control)){

                                                        Log.wtf("itemId --------->", ""+ mydb.getRefundItemId(_item.getBkey(),control+""));
                                                        RefundDraftModel _draf = mydb.getRefundData(mydb.getRefundItemId(_item.getBkey(),control+""));
                                                        if (_draf != null){
                                                            _item.setQty(Double.parseDouble(_draf.getItemQty()));
                                                            _item.setReason(_draf.getItemReason());
                                                        }else{
                                                            _item.setQty(1.0);
                                                        }
                                                        _item.setPicked(true);
                                                    }
                                                    // Every copy is marked as an item row before it is
                                                    // appended.
                                                    _item.setHeader(0);
                                                    itemList.add(_item);

                                                }
                                                // One full refresh after the whole page has been
                                                // appended.
                                                mAdapter.notifyDataSetChanged();

                                            } else {
                                                // A success with no rows also ends paging.
                                                lastData = true;
                                                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                                    main.setVisibility(View.GONE);
                                                    notfound.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            isLoading = false;
                                            linlaHeaderProgress.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                        } else if(response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")){
                                            ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                                            isLoading = false;
                                            linlaHeaderProgress.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                        } else{
                                            // Any other message clears the loading state, and a
                                            // non-null one is shown as a toast.
                                            isLoading = false;
                                            linlaHeaderProgress.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                            if (response.body().getMessage() != null){
                                                ShowAlertToast(""+response.body().getMessage());
                                            }
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Call<RefundItemResponse> call, Throwable t) {
                                    if (_gen != listGeneration){
                                        return;
                                    }
                                    isLoading = false;
                                    linlaHeaderProgress.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.GONE);
                                    lastData = true;
                                    if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }else{
                        gps.showSettingsAlert();
                        isLoading = false;
                        linlaHeaderProgress.setVisibility(View.INVISIBLE);
                        loaderBottom.setVisibility(View.GONE);
                    }
                }else{
                    isLoading = false;
                    linlaHeaderProgress.setVisibility(View.INVISIBLE);
                    loaderBottom.setVisibility(View.GONE);
                }
            }catch (Exception ex){
                // Any exception while building or sending the request is shown as a toast and
                // clears the loading state.
                ShowAlertToast(""+ex.getMessage());
                isLoading = false;
                linlaHeaderProgress.setVisibility(View.INVISIBLE);
                loaderBottom.setVisibility(View.GONE);
            }
        }else{
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;
            linlaHeaderProgress.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow and list building as prepareData, sent through searchItems. Here key carries the
     * search text, page carries the category (RefundItems or RefundItemsBarcode) and the page
     * number goes under pagination.
     */
    private void searchData(int page, String key, final String _cat){
        if (checkConnection()){
            try {
                if (GrantLocation()){
                    gps = new GPSTracker(this, this);
                    if (gps.canGetLocation()){
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        if (latitude == 0 && longitude == 0 ){
                            gps.showSettingsAlert();
                            isLoading = false;
                            linlaHeaderProgress.setVisibility(View.GONE);
                            loaderBottom.setVisibility(View.GONE);
                        }else{
                            // A new tracker replaces the one that gave the coordinates; the values
                            // already read are the ones sent.
                            gps = new GPSTracker(this, this);
                            lastData = false;
                            IRefund iApiService = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IRefund.class);
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("key", key);
                            jsonParams.put("page", _cat);
                            jsonParams.put("pkey", pkey);
                            jsonParams.put("pagination", page);
                            jsonParams.put("location", GetPrefLocKey());
                            jsonParams.put("weekday", 0);
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("latitude", ""+latitude);
                            jsonParams.put("longitude", ""+longitude);
                            jsonParams.put("deviceId", GetDeviceId());
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                            Call<RefundItemResponse> itemInfo = iApiService.searchItems(body);
                            final int _gen = listGeneration;
                            Log.wtf("URL Called", itemInfo.request().url() + "");
                            itemInfo.enqueue(new Callback<RefundItemResponse>() {
                                @Override
                                public void onResponse(Call<RefundItemResponse> call, Response<RefundItemResponse> response) {
                                    if (response.errorBody() != null){
                                        try {
                                            String _errors = response.errorBody().string();
                                            if (_errors.startsWith("ClientError")){
                                                ShowLoginActivity(_errors.split(";")[1]);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (_gen != listGeneration){
                                        return;
                                    }
                                    if (response == null || !response.isSuccessful() || response.body() == null) {
                                        lastData = true;
                                        if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                        isLoading = false;
                                        linlaHeaderProgress.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.GONE);
                                    } else {
                                        if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                            List<RefundItem> itemData = response.body().getResultData();
                                            if (itemData != null && itemData.size() > 0) {
                                                // A page shorter than 20 items is the last one
                                                if (itemData.size() < 20) {
                                                    lastData = true;
                                                }
                                                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                                    lastHeader = itemData.get(0).getGroupName();
                                                    RefundItem _item = new RefundItem();
                                                    _item.setHeader(1);
                                                    _item.setGroupName(lastHeader);
                                                    itemList.add(_item);
                                                }else{
                                                    if (!lastHeader.equals(itemData.get(0).getGroupName())){
                                                        lastHeader = itemData.get(0).getGroupName();
                                                        RefundItem _item = new RefundItem();
                                                        _item.setHeader(1);
                                                        _item.setGroupName(lastHeader);
                                                        itemList.add(_item);
                                                    }
                                                }
                                                for (int i = 0; i < itemData.size(); i++) {
                                                    RefundItem _item = new RefundItem();
                                                    _item.setGroupName(itemData.get(i).getGroupName());
                                                    _item.setBarcode(itemData.get(i).getBarcode());
                                                    _item.setItemId(itemData.get(i).getItemId());
                                                    _item.setName(itemData.get(i).getName());
                                                    _item.setPkey(itemData.get(i).getPkey());
                                                    _item.setBkey(itemData.get(i).getBkey());
                                                    _item.setQty(itemData.get(i).getQty());
                                                    _item.setEndQty(itemData.get(i).getEndQty());
                                                    _item.setReason(itemData.get(i).getReason());
                                                    if (!lastHeader.equals(_item.getGroupName())){
                                                        lastHeader = _item.getGroupName();
                                                        RefundItem __item = new RefundItem();
                                                        __item.setGroupName(_item.getGroupName());
                                                        __item.setHeader(1);
                                                        itemList.add(__item);
                                                    }
                                                    // Restore quantity and reason from the saved draft
                                                    if (mydb.findRefundItem(_item.getBkey(), control + "")) {
                                                        Log.wtf("itemId --------->", "" + mydb.getRefundItemId(_item.getBkey(), control + ""));
                                                        RefundDraftModel _draf = mydb.getRefundData(mydb.getRefundItemId(_item.getBkey(), control + ""));
                                                        if (_draf != null) {
                                                            _item.setQty(Double.parseDouble(_draf.getItemQty()));
                                                            _item.setReason(_draf.getItemReason());
                                                        } else {
                                                            _item.setQty(1.0);
                                                        }
                                                        _item.setPicked(true);
                                                    }
                                                    _item.setHeader(0);
                                                    itemList.add(_item);
                                                }
                                                // Here the loading state is cleared before the
                                                // refresh, in the same handler call, so the order
                                                // does not change what the user sees.
                                                isLoading = false;
                                                linlaHeaderProgress.setVisibility(View.GONE);
                                                loaderBottom.setVisibility(View.GONE);
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                isLoading = false;
                                                linlaHeaderProgress.setVisibility(View.GONE);
                                                loaderBottom.setVisibility(View.GONE);
                                                lastData = true;
                                                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                                    main.setVisibility(View.GONE);
                                                    notfound.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")){
                                            // An OutLocation answer leaves the list and lastData
                                            // unchanged and only warns.
                                            isLoading = false;
                                            linlaHeaderProgress.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                            ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                        }else{
                                            isLoading = false;
                                            linlaHeaderProgress.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);
                                            if (response.body().getMessage() != null){
                                                ShowAlertToast(""+response.body().getMessage());
                                            }
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Call<RefundItemResponse> call, Throwable t) {
                                    if (_gen != listGeneration){
                                        return;
                                    }
                                    lastData = true;
                                    if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                    isLoading = false;
                                    linlaHeaderProgress.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.GONE);
                                }
                            });
                        }
                    }else {
                        gps.showSettingsAlert();
                        isLoading = false;
                        linlaHeaderProgress.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.GONE);
                    }
                }else{
                    isLoading = false;
                    linlaHeaderProgress.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.GONE);
                }
            }catch (Exception ex){
                ShowAlertToast(""+ex.getMessage());
                isLoading = false;
                linlaHeaderProgress.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.GONE);
            }

        }else{
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;
            linlaHeaderProgress.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Writes every picked row to the draft through InsertOrUpdateRefund, together with the
     * customer key, name and registration and the control mode. Numbers are stored as text, so a
     * quantity of 3 is saved as 3.0, and a null reason is saved as the text null by the string
     * concatenation.
     */
    public void savePickedItems(){
        for (int i = 0 ; i < itemList.size(); i++){
            if (itemList.get(i).getPicked()){
                mydb.InsertOrUpdateRefund(custPkey, custName, custReg, itemList.get(i).getPkey(),
                        itemList.get(i).getBkey(), itemList.get(i).getName(), itemList.get(i).getItemId(),
                        itemList.get(i).getBarcode(), itemList.get(i).getEndQty()+"", itemList.get(i).getQty()+"",
                        itemList.get(i).getReason()+"", control+"");
            }
        }
    }

    /**
     * Stops at the first picked row; an empty list gives false, so leaving then skips the confirm
     * dialog.
     */
    public boolean itemPicked(){
        for (int i = 0 ; i < itemList.size(); i++){
            if (itemList.get(i).getPicked()){
                return true;
            }
        }
        return false;
    }

    /**
     * Parses d/M/yyyy text. A null argument becomes the text null and, like any other unparsable
     * input, yields the current time instead of an error.
     */
    public Date convertString2Date(String date){
        try {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            return df.parse(""+date);
        }catch (Exception e){
            return Calendar.getInstance().getTime();
        }
    }

    /**
     * Adds one to the row's quantity below a cap: 9999 becomes 10000, and 10000 stays because the
     * step is allowed only below 10000. A quantity of 0 becomes 1.
     */
    public void addQty(int position){
        RefundItem _item = itemList.get(position);
        if (_item != null) {
            Double qty = 0.0;
            if (_item.getQty() != 0) {
                qty = _item.getQty();
            }
            if (qty < 10000) {
                _item.setQty(qty + 1);
                itemList.set(position, _item);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Subtracts one only while the quantity is above 1, so 2 becomes 1 while 1 and 0 stay as they
     * are.
     */
    public void minusQty(int position){
        RefundItem _item = itemList.get(position);
        if (_item != null) {
            Double qty = 0.0;
            if (_item.getQty() != 0) {
                qty = _item.getQty();
            }
            if (qty > 1) {
                _item.setQty(qty - 1);
                itemList.set(position, _item);
                Log.wtf("message --------->", "" + itemList.get(position).getQty());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Loads the page after pageIndex through the loader that matches the current mode: searchData
     * with the saved search text in the RefundItems category, or prepareData. With no connection
     * it clears the loading state itself, since neither loader is called.
     */
    private void next(){
        if (checkConnection()){
            isLoading = true;
            if (searched){
                searchData(pageIndex + 1, searchedText, "RefundItems");
                // The page number is incremented only after the request is started. The request
                // therefore carries the next page, and pageIndex then records it as the last page
                // asked for. When no request went out, isLoading is already cleared.
                if (isLoading)
                    pageIndex = pageIndex + 1;
            }else{
                prepareData(pageIndex + 1);
                if (isLoading)
                    pageIndex = pageIndex + 1;
            }
        } else {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;
            linlaHeaderProgress.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the contact dialog over the given list. One dialog switches between panels: the main
     * list with its normal or selection button bar, the add and edit form, and the delete
     * confirmation. Rows are selected through their picked flag, which the edit, save and delete
     * handlers read.
     */
    public void showCustomerInfo(final List<CustomerInfo> _cInfo) {
        final Dialog dialog = new Dialog(RefundItemActivity.this);
        dialog.setContentView(R.layout.customer_info);
        dialog.setTitle("");

        final Button main_add_btn = dialog.findViewById(R.id.customer_info_main_add);
        final Button main_back_btn = dialog.findViewById(R.id.customer_info_main_back);
        final LinearLayout main_bot1 = dialog.findViewById(R.id.customer_info_main_bot1);
        final LinearLayout main_bot2 = dialog.findViewById(R.id.customer_info_main_bot2);
        final Button main_btn1 = dialog.findViewById(R.id.customer_info_main_btn1);
        final Button main_btn2 = dialog.findViewById(R.id.customer_info_main_btn2);
        final LinearLayout add_layout = dialog.findViewById(R.id.customer_info_add);
        final EditText add_name = dialog.findViewById(R.id.customer_info_add_name);
        final EditText add_number = dialog.findViewById(R.id.customer_info_add_number);
        final Button add_save_btn = dialog.findViewById(R.id.customer_info_add_btn1);
        final Button add_back_btn = dialog.findViewById(R.id.customer_info_add_btn2);
        final TextView add_alert = dialog.findViewById(R.id.customer_info_add_alert);
        final LinearLayout q2_layout = dialog.findViewById(R.id.customer_info_q2);
        final Button q2_del_btn = dialog.findViewById(R.id.customer_info_q2_del);
        final Button q2_back_btn = dialog.findViewById(R.id.customer_info_q2_back);

        final LinearLayout main_layout = dialog.findViewById(R.id.customer_info_main);
        // The dialog opens in the normal state: the main panel with the first button bar.
        main_bot1.setVisibility(View.VISIBLE);
        main_bot2.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);

        RecyclerView main_info_view = dialog.findViewById(R.id.customer_info_main_view);
        // This local adapter hides the activity's mAdapter field, so the refreshes inside this
        // method update the contact list and not the item list.
        final CustomerInfoAdapter mAdapter = new CustomerInfoAdapter(_cInfo);
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        main_info_view.setLayoutManager(mLayoutManager);
        main_info_view.setItemAnimator(new DefaultItemAnimator());
        // The divider takes its context from the item list's RecyclerView.
        main_info_view.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager) mLayoutManager).getOrientation()));
        main_info_view.setAdapter(mAdapter);
        main_info_view.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(),
                main_info_view, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                CustomerInfo _o = _cInfo.get(position);
                if (_o != null && _o.getPhone() != null) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + _o.getPhone()));
                    if (ContextCompat.checkSelfPermission(RefundItemActivity.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(RefundItemActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }else{
                        startActivity(callIntent);
                    }
                }
            }

            @Override
            public void onLongClick(View view, final int position) {
                main_bot1.setVisibility(View.GONE);
                main_bot2.setVisibility(View.VISIBLE);
                main_add_btn.setText("Буцах");
                CustomerInfo _data = _cInfo.get(position);
                _data.setPicked(true);
                _cInfo.set(position, _data);
                mAdapter.notifyDataSetChanged();
            }
        }));

        main_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode, recognised by the first bar being hidden, this button leaves
                // it and clears every picked flag; otherwise it opens the empty form in add mode.
                add_alert.setText("");
                if (main_bot1.getVisibility() == View.GONE){
                    main_bot1.setVisibility(View.VISIBLE);
                    main_bot2.setVisibility(View.GONE);
                    main_add_btn.setText("Нэмэх");
                    if (_cInfo != null && _cInfo.size() > 0){
                        for (int i = 0 ; i < _cInfo.size(); i++){
                            CustomerInfo _data = _cInfo.get(i);
                            _data.setPicked(false);
                            _cInfo.set(i, _data);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    main_layout.setVisibility(View.GONE);
                    add_layout.setVisibility(View.VISIBLE);
                    add_save_btn.setText("Нэмэх");
                    add_name.setText("");
                    add_number.setText("");
                }
            }
        });
        main_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        main_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the delete confirmation for the picked rows.
                main_layout.setVisibility(View.GONE);
                add_layout.setVisibility(View.GONE);
                q2_layout.setVisibility(View.VISIBLE);
            }
        });
        main_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the form in save mode, which updates an existing contact.
                main_layout.setVisibility(View.GONE);
                add_layout.setVisibility(View.VISIBLE);
                add_save_btn.setText("Хадгалах");
                add_alert.setText("");
                if (_cInfo != null && _cInfo.size() > 0){
                    for (int i =0 ; i < _cInfo.size(); i++){
                        CustomerInfo _i = _cInfo.get(i);
                        // When several rows are picked, the form is filled from the first one.
                        if (_i != null && _i.isPicked()){
                            add_name.setText(_i.getName());
                            add_number.setText(_i.getPhone());
                            break;
                        }
                    }
                }
            }
        });
        add_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty; otherwise an alert line is shown and the dialog
                // stays open.
                if (add_name.getText().toString() != null && !add_name.getText().toString().isEmpty() &&
                        add_number.getText().toString() != null && !add_number.getText().toString().isEmpty()){
                    // The save button's label selects the action. The add label creates a new
                    // contact, and any other label updates the first picked row, the one in the form.
                    if (add_save_btn.getText().toString() != null && add_save_btn.getText().toString().equals("Нэмэх")){
                        dialog.dismiss();
                        addCustomerInfo(add_name.getText().toString(), add_number.getText().toString());
                    }else{
                        if (_cInfo != null && _cInfo.size() > 0){
                            for (int i =0 ; i < _cInfo.size(); i++){
                                CustomerInfo _i = _cInfo.get(i);
                                if (_i != null && _i.isPicked()){
                                    dialog.dismiss();
                                    updateCustomerInfo(_i.getPkey()+"", add_name.getText().toString(), add_number.getText().toString());
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    add_alert.setText("Талбаруудыг бөглөнө үү ");
                }
            }
        });
        add_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the main panel in normal mode and clears every pick, whichever mode
                // the form was opened from.
                main_layout.setVisibility(View.VISIBLE);
                main_add_btn.setText("Нэмэх");
                main_bot1.setVisibility(View.VISIBLE);
                main_bot2.setVisibility(View.GONE);
                add_layout.setVisibility(View.GONE);
                if (_cInfo != null && _cInfo.size() > 0){
                    for (int i = 0 ; i < _cInfo.size(); i++){
                        CustomerInfo _data = _cInfo.get(i);
                        _data.setPicked(false);
                        _cInfo.set(i, _data);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        q2_del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends one delete per picked row, so deleting three rows queues three requests;
                // pendingCustomerRequests lets them share one loader and one refetch.
                main_layout.setVisibility(View.VISIBLE);
                main_bot1.setVisibility(View.VISIBLE);
                main_bot2.setVisibility(View.GONE);
                main_add_btn.setText("Нэмэх");
                q2_layout.setVisibility(View.GONE);
                if (_cInfo != null && _cInfo.size() > 0){
                    for (int i =0 ; i < _cInfo.size(); i++){
                        CustomerInfo _i = _cInfo.get(i);
                        if (_i != null && _i.isPicked()){
                            dialog.dismiss();
                            delCustomerInfo(_i.getPkey()+"", _i.getName(), _i.getPhone());
                        }
                    }
                }
            }
        });
        q2_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the delete and returns to normal mode with picks cleared.
                main_layout.setVisibility(View.VISIBLE);
                main_bot1.setVisibility(View.VISIBLE);
                main_bot2.setVisibility(View.GONE);
                main_add_btn.setText("Нэмэх");
                q2_layout.setVisibility(View.GONE);
                if (_cInfo != null && _cInfo.size() > 0){
                    for (int i = 0 ; i < _cInfo.size(); i++){
                        CustomerInfo _data = _cInfo.get(i);
                        if (_data != null && _data.isPicked()){
                            _data.setPicked(false);
                            _cInfo.set(i, _data);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (metrics.widthPixels / 10) * 9;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fetches the customer's contacts and opens showCustomerInfo with them. Coordinates are
     * refreshed when GPS can supply them, the loader dialog appears at once and the request is
     * sent one second later on the shared handler; name, phone and key are sent empty.
     */
    public void getCustomerInfo(){
        gps = new GPSTracker(RefundItemActivity.this, RefundItemActivity.this);
        if (gps.canGetLocation()){
            _latitude = gps.getLatitude() +"";
            _longitude = gps.getLongitude() + "";
        }
        customerList = new ArrayList<>();

        ShowCustomDialog("Харилцагчийн мэдээлэл татаж байна ...");
        if (handler == null) handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ISetting iApiService = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> jsonParams = new ArrayMap<>();
                jsonParams.put("name", "");
                jsonParams.put("phone", "");
                jsonParams.put("userKey", GetPrefKey());
                jsonParams.put("location", GetPrefLocKey());
                jsonParams.put("key", "" );
                jsonParams.put("customerKey", custPkey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                Call<CustomerInfoResponse> userCall = iApiService.getCustomerInfo(body);
                userCall.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {
                        // An error body starting with ClientError hands its second
                        // semicolon-separated part to ShowLoginActivity before the rest of the
                        // answer is handled.
                        if (response.errorBody() != null){
                            try {
                                String _errors = response.errorBody().string();
                                if (_errors.startsWith("ClientError")){
                                    ShowLoginActivity(_errors.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.wtf("customer info -------------> ", ""+response.body());
                        if (response != null && response.body() != null) {
                            Log.wtf("customer info -------------> ", ""+response.body());
                            List<CustomerInfo> _list = response.body().getResultData();
                            if (_list != null && _list.size() > 0) {
                                // Each contact is copied into a new object with only key, name and
                                // phone, so picks from a previous dialog are not carried over. The
                                // dialog opens even when the answer holds no contacts.
                                for (int i = 0 ; i < _list.size(); i++){
                                    CustomerInfo _info = new CustomerInfo();
                                    _info.setPkey(_list.get(i).getPkey());
                                    _info.setName(_list.get(i).getName());
                                    _info.setPhone(_list.get(i).getPhone());
                                    customerList.add(_info);
                                }
                            }
                        }
                        showCustomerInfo(customerList);
                        Hide();
                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        // On failure only the loader closes; no dialog opens.
                        Hide();
                    }
                });
            }
        }, 1000);
    }

    /**
     * Deletes one contact, identified by its key and sent with its name and phone, after the same
     * one-second delay as the other contact requests.
     */
    public void delCustomerInfo(final String pkey, final String name, final String phone){
        gps = new GPSTracker(RefundItemActivity.this, RefundItemActivity.this);
        if (gps.canGetLocation()){
            _latitude = gps.getLatitude() +"";
            _longitude = gps.getLongitude() + "";
        }
        // The list is emptied here and again in getCustomerInfo, which refills it from the
        // refetch.
        customerList = new ArrayList<>();

        // Only the first of overlapping requests shows the loader. Deleting three rows moves the
        // counter from 0 to 3 behind one dialog; the answers count it down 3, 2, 1, 0, and only
        // the last hides the loader and refetches.
        if (pendingCustomerRequests++ == 0){
            ShowCustomDialog("Мэдээллийг устгаж байна ...");
        }
        if (handler == null) handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ISetting iApiService = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> jsonParams = new ArrayMap<>();
                jsonParams.put("name", name );
                jsonParams.put("phone", phone );
                jsonParams.put("userKey", GetPrefKey());
                jsonParams.put("location", GetPrefLocKey());
                jsonParams.put("key", pkey );
                jsonParams.put("customerKey", custPkey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                Call<CustomerInfoResponse> userCall = iApiService.delCustomerInfo(body);
                userCall.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {
                        if (response.errorBody() != null){
                            try {
                                String _errors = response.errorBody().string();
                                if (_errors.startsWith("ClientError")){
                                    ShowLoginActivity(_errors.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // After the last pending delete, success or not, the contact list is fetched
                        // again, which reopens the contact dialog with fresh data.
                        if (--pendingCustomerRequests == 0){
                            Hide();
                            getCustomerInfo();
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        if (--pendingCustomerRequests == 0){
                            Hide();
                            getCustomerInfo();
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Saves a new name and phone for the contact with the given key. Counting and refetch work as
     * in delCustomerInfo and share the same counter.
     */
    public void updateCustomerInfo(final String pkey, final String name, final String phone){
        gps = new GPSTracker(RefundItemActivity.this, RefundItemActivity.this);
        if (gps.canGetLocation()){
            _latitude = gps.getLatitude() +"";
            _longitude = gps.getLongitude() + "";
        }
        customerList = new ArrayList<>();

        if (pendingCustomerRequests++ == 0){
            ShowCustomDialog("Мэдээллийг хадгалж байна ...");
        }
        if (handler == null) handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ISetting iApiService = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> jsonParams = new ArrayMap<>();
                jsonParams.put("name", name );
                jsonParams.put("phone", phone );
                jsonParams.put("userKey", GetPrefKey());
                jsonParams.put("location", GetPrefLocKey());
                jsonParams.put("key", pkey );
                jsonParams.put("customerKey", custPkey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                Call<CustomerInfoResponse> userCall = iApiService.updateCustomerInfo(body);
                userCall.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {
                        if (response.errorBody() != null){
                            try {
                                String _errors = response.errorBody().string();
                                if (_errors.startsWith("ClientError")){
                                    ShowLoginActivity(_errors.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // After the last pending update, success or not, the list is fetched
                        // again and the dialog is rebuilt.
                        if (--pendingCustomerRequests == 0){
                            Hide();
                            getCustomerInfo();
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        if (--pendingCustomerRequests == 0){
                            Hide();
                            getCustomerInfo();
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Creates a contact, sent with an empty key. It does not use pendingCustomerRequests: it
     * always shows the loader and, on any answer or failure, hides it and fetches the list again.
     */
    public void addCustomerInfo(final String name, final String phone){
        gps = new GPSTracker(RefundItemActivity.this, RefundItemActivity.this);
        if (gps.canGetLocation()){
            _latitude = gps.getLatitude() +"";
            _longitude = gps.getLongitude() + "";
        }
        customerList = new ArrayList<>();

        ShowCustomDialog("Мэдээллийг хадгалж байна ...");
        if (handler == null) handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ISetting iApiService = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
                Map<String, Object> jsonParams = new ArrayMap<>();
                jsonParams.put("name", name );
                jsonParams.put("phone", phone );
                jsonParams.put("userKey", GetPrefKey());
                jsonParams.put("location", GetPrefLocKey());
                jsonParams.put("key", "" );
                jsonParams.put("customerKey", custPkey);
                jsonParams.put("latitude", _latitude);
                jsonParams.put("longitude", _longitude);
                jsonParams.put("deviceId", GetDeviceId());
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
                Call<CustomerInfoResponse> userCall = iApiService.addCustomerInfo(body);
                userCall.enqueue(new Callback<CustomerInfoResponse>() {
                    @Override
                    public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {
                        if (response.errorBody() != null){
                            try {
                                String _errors = response.errorBody().string();
                                if (_errors.startsWith("ClientError")){
                                    ShowLoginActivity(_errors.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Hide();
                        getCustomerInfo();
                    }

                    @Override
                    public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                        Hide();
                        getCustomerInfo();
                    }
                });
            }
        }, 1000);
    }
}
