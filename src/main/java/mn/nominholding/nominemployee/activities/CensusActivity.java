/*
 * Runs a stock-count screen where barcodes are scanned, typed or read by camera, matched against a
 * growing item list, and given quantities on an on-screen keypad. Every barcode source ends up
 * writing the code plus a newline into barcodeEdit, whose text watcher strips the newline and
 * calls SearchBarcode. SearchBarcode either reopens an existing row or fetches or builds a new one
 * through GetItemInfo and AddItemToList. The fields LastItem, LastPosition and LastType carry the
 * chosen row from those steps to the keypad save handler, which updates quantities, writes the row
 * to DBHelper, moves it to the top and refreshes the totals. SendOtherItems posts the whole list
 * to the server and, on a "success" reply, clears both the list and the local table.
 */
package mn.nominholding.nominemployee.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.CheckPermission;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.CustomDialog;
import mn.nominholding.nominemployee.Utils.CustomToast;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.RecyclerTouchListenerWithSwipe;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.CensusAdapter;
import mn.nominholding.nominemployee.adapters.CensusSectionAdapter;
import mn.nominholding.nominemployee.adapters.CensusTypeAdapter;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.ISetting;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.models.setting.SectionModel;
import mn.nominholding.nominemployee.models.setting.SectionResponse;
import mn.nominholding.nominemployee.models.store.CensusType;
import mn.nominholding.nominemployee.models.store.InsertItem;
import mn.nominholding.nominemployee.models.store.InsertItemRequest;
import mn.nominholding.nominemployee.models.store.ItemInfo;
import mn.nominholding.nominemployee.models.store.ItemInfoResponse;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ConnectionReceiverListener and BarcodeReaderListener, but the network-change callback
 * is empty and onScanned only shows a toast; camera results actually arrive through
 * onActivityResult.
 */
public class CensusActivity extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener,
        BarcodeReaderFragment.BarcodeReaderListener {

    private RecyclerView recyclerView;

    private CensusAdapter mAdapter;

    private CensusTypeAdapter mCensusAdapter;

    private CensusSectionAdapter mCensusSectionAdapter;

    private Toolbar toolbar;

    /**
     * main and notfound are declared but never looked up or used in this activity.
     */
    private LinearLayout  main, notfound;

    Button send;

    /**
     * Digit buttons, the decimal key num_b, clear num_ce, and the close and save buttons of the
     * inline quantity keypad that appears inside num_layout.
     */
    Button num_0, num_1, num_2, num_3, num_4, num_5, num_6, num_7, num_8, num_9, num_b, num_ce, num_close, num_save;

    /**
     * Exactly one of these is meant to be visible at a time: send_layout with the send button, or
     * num_layout with the quantity keypad.
     */
    LinearLayout send_layout, num_layout;

    TextView num_text;

    /**
     * When checked, GetItemInfo looks items up on the server; when unchecked, it builds offline
     * rows from the raw barcode. The state is saved and restored with the instance state.
     */
    Switch online;

    /**
     * Holds the date field of the dialog built by ShowTextField so that updateLabel can write the
     * picked date into it; it is reassigned every time that dialog is shown.
     */
    EditText txt;

    Spinner spinner;

    Spinner sectionSpinner;

    LinearLayout barcode_editor;
    LinearLayout barcode_camera;
    LinearLayout barcode_add_num;
    ImageView num_barcode;
    ImageView add_barcode;
    EditText barcodeEdit;

    TextView title;

    RecyclerTouchListenerWithSwipe touchListener;

    /**
     * Request code passed to startActivityForResult; onActivityResult only reads a barcode when
     * this code comes back with non-null data.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;

    private DBHelper mydb;

    TextView item_qty;
    TextView item_count;

    private CustomDialog dialog;
    private CustomToast toast;

    /**
     * Keeps the last picked date across date dialogs, so each new DatePickerDialog opens on the
     * previously chosen day rather than on today.
     */
    private final Calendar myCalendar = Calendar.getInstance();

    private LinearLayout loaderBottom, linlaHeaderProgress;

    GPSTracker gps;
    /**
     * Created lazily by the first delayed network request and cleared in onDestroy, so pending
     * delayed calls are dropped when the activity goes away.
     */
    private Handler handler;

    /**
     * typeName is shown as the screen title and in the send progress text; both it and typeNumber
     * come from the launching intent extras "name" and "type".
     */
    private String typeName = "";
    /**
     * One of "new", "old" or "edit". It is set by AddItemToList or GetItemInfo, by SearchBarcode
     * and by the swipe edit action, and it selects how num_save applies the typed quantity.
     */
    private String LastType = "";
    /**
     * Sent as the request type in SendOtherItems. The send button does nothing when this is 1 or
     * 2.
     */
    private int typeNumber = 0;
    /**
     * Updated by the damage-type spinner. Its id is copied into each new row's key and later sent
     * as the row type.
     */
    private CensusType selectedCensusType = new CensusType();
    /**
     * Starts as an empty model and is replaced by the spinner's selection. Scanning, typing and
     * camera entry are refused while its section key is 0, which is the key of the placeholder
     * entry added in onCreate.
     */
    private SectionModel selectedSection = new SectionModel();

    /**
     * Rows shown by mAdapter, newest or most recently touched first. The list is mutated in place,
     * so the adapter, which is built on the same list, sees every change once it is notified.
     */
    List<ItemInfo> itemList = new ArrayList<>();

    /**
     * Index 0 always holds the placeholder section with key 0; sections fetched by
     * prepareLocationData are appended after it.
     */
    List<SectionModel> sectionList = new ArrayList<>();

    /**
     * Built at field initialisation with this activity; GrantLocation is consulted before every
     * location-dependent request.
     */
    private CheckPermission checkPermission = new CheckPermission(CensusActivity.this);

    /**
     * Filled by initList before the spinner adapter is built, which is why initList must run first
     * in onCreate.
     */
    private ArrayList<CensusType> censusTypeList;

    /**
     * Row that the keypad will act on. num_save matches rows against its barcode, and
     * ShowTextField writes the picked date into it.
     */
    ItemInfo LastItem = new ItemInfo();
    /**
     * Index of LastItem in itemList. SortRecycleView uses this, not its argument, to decide which
     * row to move to the top.
     */
    int LastPosition = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_census);

        // The database helper and GPS tracker are recreated again in onResume, so these instances
        // only serve until the first resume.
        mydb = new DBHelper(this);
        gps = new GPSTracker(this,CensusActivity.this);
        toast = new CustomToast(this,CensusActivity.this);
        dialog = new CustomDialog(this);

        // Extras are optional; without them the title stays empty and typeNumber stays 0, which
        // still allows sending.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            typeName = extras.getString("name");
            typeNumber = (int) extras.get("type");
        }

        // Placeholder entry with section key 0. All scan paths test for key 0 to block entry until
        // a real section is chosen.
        SectionModel model = new SectionModel();
        model.setSectionKey(new Long(0));
        model.setSectionName("Тасаг сонгох");
        sectionList.add(model);

        // Find the toolbar view inside the activity layout
        toolbar = (Toolbar) findViewById(R.id.toolbarCensus);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation calls the superclass onBackPressed directly, skipping the confirmation
        // dialog in ShowBack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CensusActivity.super.onBackPressed();
            }
        });

        title = (TextView) findViewById(R.id.census_title);

        item_count = (TextView) findViewById(R.id.census_count);

        item_qty = (TextView) findViewById(R.id.census_qty);

        online = (Switch) findViewById(R.id.census_swtich);

        // Must run before the spinner adapter is created, because censusTypeList is null until
        // initList assigns it.
        initList();

        spinner = (Spinner) findViewById(R.id.census_damage_swtich);
        mCensusAdapter = new CensusTypeAdapter(this, R.layout.spinner_item, censusTypeList);
        mCensusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(mCensusAdapter);
        // The first spinner item is normally reported on layout, so selectedCensusType becomes the
        // first type, "S", without any user action.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedCensusType = (CensusType) adapterView.getItemAtPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Starts the asynchronous section fetch. Results are appended to sectionList later, and
        // mCensusSectionAdapter is notified from the callback once it exists.
        prepareLocationData();

        sectionSpinner = (Spinner) findViewById(R.id.census_section_swtich);

        mCensusSectionAdapter = new CensusSectionAdapter(this, R.layout.spinner_item, sectionList);
        mCensusSectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sectionSpinner.setAdapter(mCensusSectionAdapter);
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedSection = (SectionModel) adapterView.getItemAtPosition(i);
                Log.wtf("section id",""+selectedSection.getSectionKey());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Totals start at zero; PrepareData at the end of onCreate overwrites them when the local
        // table already has rows.
        item_qty.setText("0");
        item_count.setText("0");
        title.setText(typeName);

        barcode_add_num = (LinearLayout) findViewById(R.id.census_add_num);
        num_barcode = (ImageView) findViewById(R.id.census_add_num_img);

        // The add, editor and camera panels are raised above sibling views so their touches are
        // not swallowed by overlapping layouts.
        barcode_add_num.bringToFront();
        // Opens the bottom search dialog, which feeds the typed code back through barcodeEdit.
        barcode_add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedSection.getSectionKey() != (long) 0){
                    ShowSearchField();
                }else{
                    toast.ShowAlertToast("Тасаг сонгоно уу !!!");
                }
            }
        });

        barcode_editor = (LinearLayout) findViewById(R.id.census_editor_layout);
        barcode_editor.bringToFront();

        barcode_camera = (LinearLayout) findViewById(R.id.census_camera_layout);
        barcode_camera.bringToFront();
        barcode_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedSection.getSectionKey() != (long) 0){
                    // Removes any fragment currently in fm_container before launching the reader,
                    // using commitAllowingStateLoss so the commit does not throw if state was
                    // already saved.
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment frag = fragmentManager.findFragmentById(R.id.fm_container);
                    if (frag != null) {
                        transaction.remove(frag);
                    }
                    transaction.commitAllowingStateLoss();

                    // The result arrives in onActivityResult under
                    // BARCODE_READER_ACTIVITY_REQUEST.
                    launchBarCodeActivity();
                }else{
                    toast.ShowAlertToast("Тасаг сонгоно уу !!!");
                }
            }
        });

        barcodeEdit = (EditText) findViewById(R.id.census_edit);
        // Focus is kept on this field so that key input lands here; SearchBarcode requests focus
        // again after each lookup.
        barcodeEdit.requestFocus();
        // While the event is handled the input type is briefly set to TYPE_NULL, so the touch can
        // still move the cursor without opening the soft keyboard. The listener returns true, so
        // no other touch handling runs.
        barcodeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent evt) {
                int inType = barcodeEdit.getInputType();       // Backup the input type
                barcodeEdit.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                barcodeEdit.onTouchEvent(evt);               // Call native handler
                barcodeEdit.setInputType(inType);              // Restore input type
                return true; // Consume touch event
            }
        });
        // Central entry point for all barcode sources. A code counts as complete only when the
        // text ends with a newline; everything before that newline is treated as the barcode.
        barcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "12345\n" yields barcode "12345". Text without a trailing newline
                // is left to accumulate.
                if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
                    String barcode = s.subSequence(0, s.length() - 1).toString();

                    // A lone newline gives an empty barcode, which is just cleared. Input from
                    // ShowNumPad or the editor action in ShowSearchField can arrive this way.
                    if (barcode != null && barcode.length() > 0) {
                        if(selectedSection.getSectionKey() != (long) 0){
                            Log.wtf("length ",""+barcode.length());
                            SearchBarcode(barcode);
                        }else{
                            toast.ShowAlertToast("Тасаг сонгоно уу !!!");
                        }
                        // Clearing the text fires afterTextChanged again with an empty string,
                        // which fails the length check, so there is no loop.
                        barcodeEdit.setText("");
                    } else {
                        barcodeEdit.setText("");
                    }
                }
            }

        });

        send_layout = (LinearLayout)findViewById(R.id.census_send_layout);
        num_layout = (LinearLayout)findViewById(R.id.census_num_layout);

        num_text = (TextView)findViewById(R.id.census_num_text);
        num_0 = (Button) findViewById(R.id.census_num_0);
        // Each digit key from 0 to 9 follows the same rule: the display is capped at 8 characters,
        // and a lone "0" is replaced by the digit instead of being followed by it.
        num_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 8 characters already shown, further digits are ignored; for example
                // "1234567" plus "8" gives "12345678", and a ninth digit has no effect.
                if(num_text.getText() != null &&  num_text.getText().length() < 8 ){
                    String val = num_text.getText().toString();
                    // Pressing 0 on a display of "0" keeps it at "0", so no leading zeros build
                    // up.
                    if(val.equals("0")){
                        num_text.setText("0");
                    }else {
                        num_text.setText(val + "0");
                    }
                }
            }
        });
        num_1 = (Button) findViewById(R.id.census_num_1);
        num_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(num_text.getText() != null &&  num_text.getText().length() < 8){
                    String val = num_text.getText().toString();
                    if(val.equals("0")){
                        num_text.setText("1");
                    }else {
                        num_text.setText(val + "1");
                    }
                }
            }
        });
        num_2 = (Button) findViewById(R.id.census_num_2);
        num_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(num_text.getText() != null &&  num_text.getText().length() < 8){
                    String val = num_text.getText().toString();
                    if(val.equals("0")){
                        num_text.setText("2");
                    }else {
                        num_text.setText(val + "2");
                    }
                }
            }
        });
        num_3 = (Button) findViewById(R.id.census_num_3);
        num_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(num_text.getText() != null &&  num_text.getText().length() < 8){
                    String val = num_text.getText().toString();
                    if(val.equals("0")){
                        num_text.setText("3");
                    }else {
                        num_text.setText(val + "3");
                    }
                }
            }
        });
        num_4 = (Button) findViewById(R.id.census_num_4);
        num_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(num_text.getText() != null &&  num_text.getText().length() < 8){
                    String val = num_text.getText().toString();
                    if(val.equals("0")){
                        num_text.setText("4");
                    }else {
                        num_text.setText(val + "4");
                    }
                }
            }
        });
        num_5 = (Button) findViewById(R.id.census_num_5);
        num_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(num_text.getText() != null &&  num_text.getText().length() < 8){
                    String val = num_text.getText().toString();
                    if(val.equals("0")){
                        num_text.setText("5");
                    }else {
                        num_text.setText(val + "5");
                    }
                }
            }
        });
        num_6 = (Button) findViewById(R.id.census_num_6);
        num_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(num_text.getText() != null &&  num_text.getText().length() < 8){
                    String val = num_text.getText().toString();
                    if(val.equals("0")){
                        num_text.setText("6");
                    }else {
                        num_text.setText(val + "6");
                    }
                }
            }
        });
        num_7 = (Button) findViewById(R.id.census_num_7);
        num_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(num_text.getText() != null &&  num_text.getText().length() < 8){
                    String val = num_text.getText().toString();
                    if(val.equals("0")){
                        num_text.setText("7");
                    }else {
                        num_text.setText(val + "7");
                    }
                }
            }
        });
        num_8 = (Button) findViewById(R.id.census_num_8);
        num_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(num_text.getText() != null &&  num_text.getText().length() < 8){
                    String val = num_text.getText().toString();
                    if(val.equals("0")){
                        num_text.setText("8");
                    }else {
                        num_text.setText(val + "8");
                    }
                }
            }
        });
        num_9 = (Button) findViewById(R.id.census_num_9);
        num_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(num_text.getText() != null &&  num_text.getText().length() < 8){
                    String val = num_text.getText().toString();
                    if(val.equals("0")){
                        num_text.setText("9");
                    }else {
                        num_text.setText(val + "9");
                    }
                }
            }
        });
        // Decimal key: "0" becomes "0.", other text gets one "." appended unless it already has
        // one, and empty text becomes "0.".
        num_b = (Button) findViewById(R.id.census_num_b);
        num_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(num_text.getText() != null &&  (num_text.getText() == null ||  !num_text.getText().toString().isEmpty()) ){
                    if(num_text.getText() != null && num_text.getText().toString().equals("0")){
                        num_text.setText("0.");
                    }else if(!num_text.getText().toString().contains(".")) {
                        String val = num_text.getText().toString();
                        num_text.setText(val + ".");
                    }
                }else {
                    num_text.setText("0.");
                }
            }
        });
        num_ce = (Button) findViewById(R.id.census_num_ce);
        num_ce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear resets the display to "0", which num_save treats as a quantity of 1.
                num_text.setText("0");
            }
        });
        num_close = (Button) findViewById(R.id.census_num_back);
        // Hides the keypad without applying the value. A row already inserted by AddItemToList
        // stays in the list, but this path does not write it to the database.
        num_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_layout.setVisibility(View.VISIBLE);
                num_layout.setVisibility(View.GONE);
            }
        });
        num_save = (Button) findViewById(R.id.census_num_save);
        // Applies the keypad value to the row chosen by LastType and LastItem, persists it, moves
        // it to the top, and recomputes the totals.
        num_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                num_layout.setVisibility(View.GONE);
                send_layout.setVisibility(View.VISIBLE);

                if (LastItem != null) {
                    if (num_text.getText()!= null) {
                        String data = num_text.getText().toString();
                        if (data != null) {
                            // A display of "0" counts as one unit in every mode, so saving without
                            // typing adds 1 to an old row or sets new and edited rows to 1.
                            if (data.equals("0")) {
                                // A "new" row was inserted at index 0 by AddItemToList, so it is
                                // addressed directly there instead of being searched for by
                                // barcode.
                                if (itemList != null && itemList.size() > 0 && LastType != null && LastType.equals("new")) {
                                    itemList.get(0).setQty(1.0);
                                    itemList.get(0).setCustomerKey("1");
                                    LastPosition = 0;
                                }else if (LastType != null && LastType.equals("old")) {
                                    if (itemList != null && itemList.size() > 0) {
                                        for (int i = 0; i < itemList.size(); i++) {
                                            if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                                itemList.get(i).setQty(itemList.get(i).getQty() + 1.0);
                                                itemList.get(i).setCustomerKey(itemList.get(i).getCustomerKey() + " + 1");
                                                LastPosition = i;
                                            }
                                        }
                                    }
                                }else if (LastType != null && LastType.equals("edit")) {
                                    if (itemList != null && itemList.size() > 0) {
                                        for (int i = 0; i < itemList.size(); i++) {
                                            if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                                itemList.get(i).setQty(1.0);
                                                itemList.get(i).setCustomerKey("1");
                                                LastPosition = i;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Non-zero input is parsed with Double.parseDouble; a value such
                                // as "2." parses as 2.0.
                                if (itemList != null && itemList.size() > 0 && LastType != null && LastType.equals("new")) {
                                    itemList.get(0).setQty(Double.parseDouble(data));
                                    itemList.get(0).setCustomerKey(data);
                                    LastPosition = 0;
                                } else if (LastType != null && LastType.equals("old")) {
                                    if (itemList != null && itemList.size() > 0) {
                                        for (int i = 0; i < itemList.size(); i++) {
                                            if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                                itemList.get(i).setQty(itemList.get(i).getQty() + Double.parseDouble(data));
                                                itemList.get(i).setCustomerKey(itemList.get(i).getCustomerKey() + " + " + data);
                                                LastPosition = i;
                                            }
                                        }
                                    }
                                }else if (LastType != null && LastType.equals("edit")) {
                                    if (itemList != null && itemList.size() > 0) {
                                        for (int i = 0; i < itemList.size(); i++) {
                                            if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                                itemList.get(i).setQty(Double.parseDouble(data));
                                                itemList.get(i).setCustomerKey(data);
                                                LastPosition = i;
                                            }
                                        }
                                    }
                                }
                            }
                            // LastPosition was set by the branch above, or earlier by
                            // SearchBarcode, AddItemToList or the swipe edit, so this fetches the
                            // row just updated.
                            ItemInfo item = itemList.get(LastPosition);
                            if (item != null) {
                                // Only here, and not when a row is first added, is the row
                                // inserted or updated in the local census table.
                                mydb.insertOrUpdateCensus(item.getKey(), item.getItemKey(), item.getBarcode(), item.getName(), item.getQty(), item.getCustomerKey());
                            }
                            // Moves the updated row to index 0 and redraws; with position 0 it
                            // only redraws.
                            SortRecycleView(LastPosition);
                            Calculate();
                        }
                    }
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.census_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mAdapter = new CensusAdapter(CensusActivity.this, itemList);

        recyclerView.setAdapter(mAdapter);

        // The touch listener is added in onResume after first being removed, so resuming
        // repeatedly does not stack duplicate listeners.
        touchListener = new RecyclerTouchListenerWithSwipe(CensusActivity.this, recyclerView);
        touchListener
                .setClickable(new RecyclerTouchListenerWithSwipe.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                    }
                    @Override
                    public void onIndependentViewClicked(int position, int x) {
                    }
                })
                .setSwipeOptionViews(R.id.census_delete_task, R.id.census_edit_task)
                .setSwipeable(R.id.census_rowFG, R.id.census_rowBG, new RecyclerTouchListenerWithSwipe.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        // Actions for the buttons revealed by swiping a row.
                        switch (viewID) {
                            case R.id.census_delete_task:
                                // Deletes every stored entry with this barcode from the table,
                                // then removes the row from the list and updates the totals.
                                mydb.deleteCensus(itemList.get(position).getBarcode());
                                itemList.remove(position);
                                mAdapter.notifyItemRemoved(position);
                                // Rebinds the rows from the removed index onward, so their adapter
                                // positions stay correct after the shift.
                                mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
                                Calculate();
                                break;
                            case R.id.census_edit_task:
                                // Edit mode: the keypad opens with the current quantity, and
                                // saving replaces it rather than adding to it.
                                LastItem = itemList.get(position);
                                LastPosition = position;
                                LastType = "edit";
                                send_layout.setVisibility(View.GONE);
                                num_layout.setVisibility(View.VISIBLE);
                                // The quantity is shown with one decimal, for example 2.0. Digits
                                // then append to that text, so pressing 5 turns "2.0" into "2.05".
                                num_text.setText(String.format(Locale.US, "%.1f", LastItem.getQty()));
                                break;
                        }
                    }
                });

        send = (Button)findViewById(R.id.census_send_btn);

        send.setText("Илгээх");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending needs at least one row and a typeNumber other than 1 or 2; otherwise the
                // button silently does nothing.
                if(itemList != null && itemList.size() >0 && (typeNumber != 1 && typeNumber != 2)){
                    SendAlert();
                }
            }
        });
        // Restores rows left in the local table from an earlier session.
        if(mydb.censusRowNum() > 0 ){
            Log.wtf("row ",""+mydb.censusRowNum());
            PrepareData();
        }
    }

    /**
     * Rebuilds itemList from the local table and refreshes the totals; it runs from onCreate and
     * onRestoreInstanceState.
     */
    public void PrepareData(){
        // Clearing first keeps rows from being duplicated when both onCreate and
        // onRestoreInstanceState call this method.
        if(itemList != null && itemList.size() >0 ){
            itemList.clear();
        }
        // AddItemToList inserts each row at index 0, so the displayed order is the reverse of the
        // table order; for example, stored A, B, C show as C, B, A.
        List<ItemInfo> LastItems = mydb.getAllCensus();
        if(LastItems != null && LastItems.size() >0 ){
            for(int i = 0 ; i< LastItems.size(); i++){
                AddItemToList(LastItems.get(i));
                Calculate();
                // AddItemToList opens the keypad for every restored row; these lines close it
                // again so the screen ends in sending mode.
                send_layout.setVisibility(View.VISIBLE);
                num_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing before adding keeps exactly one copy of the swipe listener attached across
        // repeated resumes.
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.addOnItemTouchListener(touchListener);

        // Replaces the helper and tracker built in onCreate with fresh instances on every resume.
        mydb = new DBHelper(this);
        gps = new GPSTracker(this,CensusActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Drops any delayed network request still queued, so it does not run after the activity is
        // gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Restores the title, the send type and the online switch from the saved bundle, then reloads
     * rows from the local table.
     */
    @Override
    public void onRestoreInstanceState(Bundle inState) {
        typeName = inState.getString("name");
        typeNumber = inState.getInt("type");
        online.setChecked(inState.getBoolean("online"));
        Log.wtf("typeName------->",""+typeName);
        Log.wtf("typeNumber------->",""+typeNumber);
        PrepareData();
    }

    /**
     * Saves the values that onRestoreInstanceState reads back: name, type and the online switch
     * state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("name", typeName);
        outState.putInt("type", typeNumber);
        outState.putBoolean("online", online.isChecked());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    /**
     * The list menu item opens CensusDetailActivity; every selection is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_list){
            Intent intent = new Intent(CensusActivity.this,CensusDetailActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Produces a new row for a barcode that is not yet in the list. In online mode the item comes
     * from the server after connection, permission, GPS and non-zero coordinate checks; in offline
     * mode it is built locally from the barcode. Either way the row goes through AddItemToList,
     * which opens the keypad.
     */
    public void GetItemInfo(String barcode) {
        try {
            // The online branch reports failures through toasts or the GPS settings alert and adds
            // no row in those cases.
            if(online.isChecked()){
                if (checkConnection()) {
                    if(checkPermission.GrantLocation()){
                        if (gps.canGetLocation()) {
                            double latitude = gps.getLatitude();
                            double longitude = gps.getLongitude();

                            // Coordinates of exactly 0,0 are treated as "no fix", and the GPS
                            // settings alert is shown instead of making the request.
                            if (latitude != 0 || longitude != 0) {
                                dialog.ShowProgressDialog("Барааны мэдээлэл татаж байна ...");

                                // Request body fields; deviceOS and deviceMark are sent as empty
                                // strings.
                                Map<String, String> jsonParams = new ArrayMap<>();
                                jsonParams.put("userKey", GetPrefKey());
                                jsonParams.put("barcode", barcode);
                                jsonParams.put("locationKey", GetPrefLocKey());
                                jsonParams.put("latitude", latitude + "");
                                jsonParams.put("longitude", longitude + "");
                                jsonParams.put("deviceId", GetDeviceId());
                                jsonParams.put("deviceOS", "");
                                jsonParams.put("deviceMark", "");

                                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());

                                // The call is posted with a delay of 1000 ms on a lazily created
                                // handler; onDestroy cancels it if the activity closes first.
                                if (handler == null) handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The Retrofit client is built with the current JWT at
                                        // call time, not when the request is queued.
                                        Call<ItemInfoResponse> callback = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class).getItemInfo(body);
                                        Log.wtf("URL Called", callback.request().url() + "");
                                        callback.enqueue(new Callback<ItemInfoResponse>() {
                                            @Override
                                            public void onResponse(Call<ItemInfoResponse> call, Response<ItemInfoResponse> response) {
                                                // An error body of the form "ClientError;<text>"
                                                // sends the user to the login screen with the text
                                                // that follows the first semicolon.
                                                if (response.errorBody() != null) {
                                                    try {
                                                        String message = response.errorBody().string();
                                                        // Split on ";", so "ClientError;Session ended"
                                                        // passes "Session ended" to ShowLoginActivity.
                                                        if (message.startsWith("ClientError")) {
                                                            String[] mimes = message.split(";");
                                                            ShowLoginActivity(mimes[1]);
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // Only a successful response whose message equals
                                                // "success" produces a row; "OutLocation" and any
                                                // other message each give a toast, and the progress
                                                // dialog is hidden on every path.
                                                if (response != null && response.body() != null && response.isSuccessful()) {
                                                    if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                                        ItemInfo info = response.body().getResultData();
                                                        if (info != null) {
                                                            // A new row starts with qty 1.0, a customerKey text
                                                            // of "1", and customerName "new", which marks it as
                                                            // unsaved.
                                                            ItemInfo item = new ItemInfo();
                                                            item.setItemKey(info.getItemKey());
                                                            item.setQty(1.0);
                                                            item.setCustomerName("new");
                                                            item.setPrice(0.0);
                                                            item.setName(info.getName());
                                                            item.setCustomerKey("1");
                                                            item.setBarcode(info.getBarcode());
                                                            item.setKey(info.getKey());
                                                            // This second setKey overwrites the server key, so
                                                            // the row's key ends up holding the census type id;
                                                            // SendOtherItems later sends that key as the row
                                                            // type.
                                                            item.setKey(selectedCensusType.getId());
                                                            item.setSectionKey(selectedSection.getSectionKey());
                                                            LastItem = item;
                                                            LastType = "new";
                                                            AddItemToList(item);
                                                            // Looks up the same two layouts again; AddItemToList
                                                            // has already switched their visibility by this
                                                            // point.
                                                            send_layout = (LinearLayout)findViewById(R.id.census_send_layout);
                                                            num_layout = (LinearLayout)findViewById(R.id.census_num_layout);
                                                            dialog.HideDialog();
                                                        } else {
                                                            dialog.HideDialog();
                                                            toast.ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                                        }
                                                    } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна. ");
                                                    } else if (response.body().getMessage() != null) {
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast("" + response.body().getMessage());
                                                    } else {
                                                        dialog.HideDialog();
                                                    }
                                                } else {
                                                    dialog.HideDialog();
                                                    toast.ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ItemInfoResponse> call, Throwable t) {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                            }
                                        });

                                    }
                                }, 1000);

                            } else {
                                // Reached when the coordinates are both 0; the outer else handles
                                // a tracker that cannot get a location at all.
                                gps.showSettingsAlert();
                            }

                        } else {
                            gps.showSettingsAlert();
                        }
                    }
                } else {
                    toast.ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }else{
                // Offline row: item key "0", with the barcode used as both name and barcode, plus
                // the chosen census type and section.
                ItemInfo item = new ItemInfo();
                item.setItemKey("0");
                item.setQty(1.0);
                item.setCustomerName("new");
                item.setPrice(0.0);
                item.setName(barcode);
                item.setCustomerKey("1");
                item.setBarcode(barcode);
                item.setKey(selectedCensusType.getId());
                item.setSectionKey(selectedSection.getSectionKey());
                LastItem = item;
                LastType = "new";
                AddItemToList(item);
                send_layout = (LinearLayout)findViewById(R.id.census_send_layout);
                num_layout = (LinearLayout)findViewById(R.id.census_num_layout);
            }
        } catch (Exception e) {
            dialog.HideDialog();
            toast.ShowAlertToast("" + e.getMessage());
        }
    }

    /**
     * Posts every row in itemList as a single InsertItemRequest. Only a "success" reply clears the
     * list, refreshes the totals and empties the local table, so a failed send keeps everything
     * for a retry.
     */
    public void SendOtherItems() {
        try {
            if(checkPermission.GrantLocation()){
                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();

                    if (latitude != 0 || longitude != 0) {
                        dialog.ShowProgressDialog(""+typeName + " бүртгэж байна ...");

                        final InsertItemRequest request = new InsertItemRequest();
                        request.setLocationKey(GetPrefLocKey());
                        request.setUserKey(GetPrefKey());
                        // typeNumber comes from the launching intent and tells the server which
                        // kind of record this is.
                        request.setType(typeNumber);
                        request.setLatitude(latitude + "");
                        request.setLongitude(longitude + "");
                        request.setDeviceId(GetDeviceId());
                        request.setDeviceMark("");
                        request.setDeviceOS("");
                        // Each row is flattened to strings: barcode, quantity (for example 2.5
                        // becomes "2.5"), the census type id stored in the row key, the picked
                        // date, and the section key.
                        List<InsertItem> list = new ArrayList<>();
                        for (int i = 0; i < itemList.size(); i++) {
                            InsertItem row = new InsertItem();
                            row.setBarcode(itemList.get(i).getBarcode());
                            row.setQty(itemList.get(i).getQty() + "");
                            row.setType(itemList.get(i).getKey() + "");
                            row.setMydate(itemList.get(i).getMyDate() + "");
                            row.setSectionkey(itemList.get(i).getSectionKey() + "");
                            list.add(row);
                        }
                        request.setData(list);

                        // Same delayed 1000 ms posting as in GetItemInfo, so a send queued just
                        // before the activity is destroyed is cancelled.
                        if (handler == null) handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Call<String> callback = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class).insertStoreKeeper(request);
                                callback.enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        // A "ClientError;<text>" error body routes to the login
                                        // screen, as in GetItemInfo.
                                        if (response.errorBody() != null) {
                                            try {
                                                String message = response.errorBody().string();
                                                if (message.startsWith("ClientError")) {
                                                    String[] mimes = message.split(";");
                                                    ShowLoginActivity(mimes[1]);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Log.wtf("body : ", "" + response.body());
                                        if (response != null && response.isSuccessful() && response.body() != null) {
                                            // The body is compared as a plain string: "success"
                                            // clears all data, "OutLocation" shows a location
                                            // toast, and any other body is shown as is.
                                            if (response.body() != null && response.body().equals("success")) {
                                                itemList.clear();
                                                mAdapter.notifyDataSetChanged();
                                                Calculate();
                                                // The local table is emptied only after the server
                                                // has confirmed, keeping the in-memory list and the
                                                // table in step.
                                                mydb.deleteALLCensus();
                                                dialog.HideDialog();
                                                toast.ShowSuccessToast("Амжилттай хадгаллаа. ");
                                            } else if (response.body() != null && response.body().equals("OutLocation")) {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна. ");
                                            } else if (response.body() != null) {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast(response.body());
                                            }
                                        } else {
                                            dialog.HideDialog();
                                            toast.ShowAlertToast("Илгээх үйлдэл амжилтгүй боллоо");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        toast.ShowAlertToast("" + t.getMessage());
                                        dialog.HideDialog();
                                    }
                                });
                            }
                        }, 1000);

                    } else {
                        gps.showSettingsAlert();
                    }

                } else {
                    gps.showSettingsAlert();
                }
            }
        }catch (Exception e){
            toast.ShowAlertToast(""+e.getMessage());
        }
    }

    /**
     * Shows a dialog keypad for typing a barcode of up to 30 digits; on save the text plus a
     * newline is written into barcodeEdit, so it goes through the same watcher as every other
     * source.
     */
    public void ShowNumPad() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.pop_order_item);
            dialog.setTitle("");

            TextView headText = (TextView) dialog.findViewById(R.id.pop_header_text);
            headText.setText("Баркод оруулна уу");
            // The typed code builds up in this TextView, starting empty.
            final TextView edit = (TextView) dialog.findViewById(R.id.pop_textview);
            edit.setText("");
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
            Button ce = (Button) dialog.findViewById(R.id.pop_ce);
            Button save = (Button) dialog.findViewById(R.id.pop_save);
            save.setText("оруулах");
            ImageView cancel = (ImageView) dialog.findViewById(R.id.pop_cancel);
            one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Digit keys append freely up to 30 characters; unlike the quantity keypad, a
                    // leading zero is kept.
                    if (edit.getText() != null && edit.getText().length() < 30) {
                        String val = edit.getText().toString();
                        edit.setText(val + "1");
                    }
                }
            });
            two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getText() != null && edit.getText().length() < 30) {
                        String val = edit.getText().toString();
                        edit.setText(val + "2");
                    }
                }
            });
            three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getText() != null && edit.getText().length() < 30) {
                        String val = edit.getText().toString();
                        edit.setText(val + "3");
                    }
                }
            });
            four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getText() != null && edit.getText().length() < 30) {
                        String val = edit.getText().toString();
                        edit.setText(val + "4");
                    }
                }
            });
            five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getText() != null && edit.getText().length() < 30) {
                        String val = edit.getText().toString();
                        edit.setText(val + "5");
                    }
                }
            });
            six.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getText() != null && edit.getText().length() < 30) {
                        String val = edit.getText().toString();
                        edit.setText(val + "6");
                    }
                }
            });
            seven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getText() != null && edit.getText().length() < 30) {
                        String val = edit.getText().toString();
                        edit.setText(val + "7");
                    }
                }
            });
            eight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getText() != null && edit.getText().length() < 30) {
                        String val = edit.getText().toString();
                        edit.setText(val + "8");
                    }
                }
            });
            nine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getText() != null && edit.getText().length() < 30) {
                        String val = edit.getText().toString();
                        edit.setText(val + "9");
                    }
                }
            });
            zero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getText() != null && edit.getText().length() < 30) {
                        String val = edit.getText().toString();
                        edit.setText(val + "0");
                    }
                }
            });
            // Despite its id, this key deletes the last character: one character leaves "", and
            // "1234" becomes "123".
            point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getText() != null && edit.getText().length() == 1) {
                        if (edit.getText().toString() != null) {
                            edit.setText("");
                        }
                    } else {
                        if (edit.getText() != null && edit.getText().length() > 1) {
                            String val = edit.getText().toString();
                            edit.setText(val.substring(0, val.length() - 1));
                        }
                    }

                }
            });
            ce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edit.setText("");
                }
            });
            // Saves even when the field is empty; the watcher then sees only a newline, ignores it
            // and clears the field.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (edit.getText().toString() != null) {
                        barcodeEdit.setText(edit.getText().toString() + "\n");
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Log.wtf("button clicked ---------------> "," --- > save");
                }
            });
            dialog.show();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            int newheight = (int) (height / 10);
            // Integer division applies before scaling, so a 1080 px wide screen gives 108 × 9 =
            // 972 px of width, with the height wrapping its content.
            int newwidth = (int) ((width / 10) * 9);
            int newheight2 = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(newwidth, newheight2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation dialog for leaving the screen; "yes" runs the superclass back action and closes
     * the dialog.
     */
    public void ShowBack(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        TextView text = (TextView)dialog.findViewById(R.id.alert_dialog_text);
        text.setText("Цонхыг хаах гэж байна. Нэмэгдсэн бараанууд хадгалагдахгүй. Үргэлжлүүлэх үү ?");
        Button yes = (Button)dialog.findViewById(R.id.alert_dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CensusActivity.super.onBackPressed();
                dialog.dismiss();
            }
        });
        Button no = (Button)dialog.findViewById(R.id.alert_dialog_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int newheight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is 80% of the screen after integer division, for example 1080 px gives 108 × 8 =
        // 864 px.
        int newwidth = (int) ((width / 10) * 8);
        dialog.getWindow().setLayout(newwidth, newheight);
    }

    /**
     * Bottom-anchored, full-width dialog for typing a barcode with the system keyboard; the search
     * action or the search icon forwards the text to barcodeEdit with a trailing newline.
     */
    public void ShowSearchField() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_field);
        dialog.setTitle("");
        ImageView searchIcon = (ImageView) dialog.findViewById(R.id.edit_field_search);
        final EditText txt = (EditText) dialog.findViewById(R.id.edit_field_text);
        txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // Action id 3 is EditorInfo.IME_ACTION_SEARCH. This path forwards even empty text,
                // which the watcher then ignores.
                if (keyCode == 3) {
                    dialog.dismiss();
                    if (txt.getText().toString() != null) {
                        barcodeEdit.setText(txt.getText().toString() + "\n");
                    }
                    return true;
                }
                return false;
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The icon closes the dialog in every case but forwards only non-empty text.
                if (txt.getText().toString() != null && !txt.getText().toString().isEmpty()) {
                    barcodeEdit.setText(txt.getText().toString() + "\n");
                }
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        Window window = dialog.getWindow();
        window.setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Asks for confirmation before SendOtherItems; "no" only closes the dialog.
     */
    public void SendAlert(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        TextView text = (TextView)dialog.findViewById(R.id.alert_dialog_text);
        text.setText("Дараах бараануудыг илгээх гэж байна. Үргэлжлүүлэх үү ?");
        Button yes = (Button)dialog.findViewById(R.id.alert_dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before sending, so the progress dialog shown by
                // SendOtherItems is not layered under it.
                SendOtherItems();
            }
        });
        Button no = (Button)dialog.findViewById(R.id.alert_dialog_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int newheight = ViewGroup.LayoutParams.WRAP_CONTENT;
        int newwidth = (int) ((width / 10) * 8);
        dialog.getWindow().setLayout(newwidth, newheight);
    }

    /**
     * Decides whether a barcode is already in the list. A match reopens the keypad in "old" mode
     * and moves that row to the top; no match, or an empty list, goes to GetItemInfo. Any
     * exception is swallowed.
     */
    public void SearchBarcode(String barcode){
        try{
            // Focus goes back to barcodeEdit so the next input lands in the field the watcher
            // listens to.
            barcodeEdit.requestFocus();
            if(barcode != null){
                int position = -1;
                if(itemList != null && itemList.size() > 0){
                    position = GetItem(barcode);
                    if(position != -1){
                        send_layout.setVisibility(View.GONE);
                        num_layout.setVisibility(View.VISIBLE);
                        // The keypad starts at "0", so saving without typing adds one unit to the
                        // existing row.
                        num_text.setText("0");
                        LastItem = itemList.get(position);
                        LastItem.setCustomerName("old");
                        LastPosition = position;
                        LastType = "old";
                        // LastPosition is set just above, so the matched row moves to index 0,
                        // where LastItem and LastPosition now point.
                        SortRecycleView(position);
                    }else{
                        GetItemInfo(barcode);
                    }
                }else if (itemList != null && itemList.size() == 0) {
                    GetItemInfo(barcode);
                }
                if(selectedCensusType.getId() == "T"){
                    ShowTextField();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Returns the index of the first row whose barcode equals the argument, or -1 if there is
     * none. An exception, such as a row with a null barcode, also returns -1.
     */
    public int GetItem(String barcode){
        try{
            int position = -1;
            for(int i = 0 ;  i < itemList.size() ; i++){
                ItemInfo item = itemList.get(i);
                if(item != null){
                    if(item.getBarcode().equals(barcode)){
                        position = i;
                        break;
                    }
                }
            }
            return position;
        }catch (Exception e){
            return -1;
        }
    }

    /**
     * Moves the row at LastPosition to the top and redraws. The argument only decides whether a
     * move is needed; for example, with [A, B, C] and LastPosition 2 the list becomes [C, A, B].
     */
    public void SortRecycleView(int position){
        if(position != 0){
            if(itemList != null && itemList.size() > 0){
                // The row is removed and reinserted at 0, and LastItem and LastPosition are then
                // reset to that top slot.
                LastItem = itemList.get(LastPosition);
                itemList.remove(LastPosition);
                itemList.add(0,LastItem);
            }
            LastItem = itemList.get(0);
            LastPosition = 0;
            mAdapter.notifyDataSetChanged();
        }else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts a row at the top and prepares the keypad for it in "new" mode with "0" shown. Nothing
     * is written to the database here; that happens when num_save is pressed.
     */
    public void AddItemToList(ItemInfo item){
        if(itemList != null){
            if(item != null){
                itemList.add(0,item);
                LastItem = item;
                LastPosition = 0;
                LastType = "new";
                send_layout.setVisibility(View.GONE);
                num_layout.setVisibility(View.VISIBLE);
                num_text.setText("0");
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Recomputes the row count and quantity sum over all non-null rows; with an empty list both
     * labels show "0".
     */
    public void Calculate(){
        if(itemList != null && itemList.size() > 0){
            Double qty = 0.0;
            int count = 0;
            for(int i = 0 ; i< itemList.size() ; i++){
                ItemInfo item = itemList.get(i);
                if(item != null){
                    count++;
                    qty += itemList.get(i).getQty();
                    // Labels are rewritten on every pass, so they end with the full totals; for
                    // example, quantities 1.0 and 2.5 give a count of 2 and a quantity of 3.5.
                    item_qty.setText(String.format("%.1f",qty));
                    item_count.setText(""+count);
                }
            }
        }else{
            item_qty.setText("0");
            item_count.setText("0");
        }
    }

    /**
     * Reads ConnectionReceiver's connectivity state at the moment of the call; there is no
     * listener-driven caching here.
     */
    private boolean checkConnection() {
        boolean isConnected = ConnectionReceiver.isConnected();
        return isConnected;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * Handles the camera reader's result by turning the captured barcode into text and feeding it,
     * with a newline, into barcodeEdit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.wtf("StoreKeeper Activity requestCode:", requestCode + "");
        Log.wtf("StoreKeeper Activity resultCode:", resultCode + "");
        Log.wtf("StoreKeeper Activity data:", data + "");

        // Canceled readers usually return no data, and this check skips them.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            if (barcode.rawValue != null) {
                String bar = "";
                // Values containing "]C1" lose their first three characters. A 21-character value
                // keeps only the six characters at indexes 3 to 8; other such values keep
                // everything from index 3 to the end.
                if (barcode.rawValue.contains("]C1") && barcode.rawValue.length() == 21) {
                    bar = barcode.rawValue.substring(3, 9);
                } else if (barcode.rawValue.contains("]C1")) {
                    bar = barcode.rawValue.substring(3, barcode.rawValue.length());
                } else {
                    bar = barcode.rawValue;
                }
                // The trailing newline triggers the barcodeEdit watcher, which also repeats the
                // section check.
                barcodeEdit.setText(bar + "\n");
            }
        }
    }

    /**
     * Only a short toast of the raw value; this path does not add a row.
     */
    @Override
    public void onScanned(Barcode barcode) {
        Toast.makeText(CensusActivity.this, barcode.rawValue, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String errorMessage) {

    }

    @Override
    public void onCameraPermissionDenied() {
        toast.ShowAlertToast("Камер зөвшөөрөгдөөгүй байна. !!!");
    }

    /**
     * The reader's answer comes back through onActivityResult under this request code.
     */
    private void launchBarCodeActivity() {
        startActivityForResult(BarcodeReaderActivity.getLaunchIntent(this, true, false),
                BARCODE_READER_ACTIVITY_REQUEST);
    }

    /**
     * Fixed list of census types (id and label) for the damage-type spinner; the order decides
     * which type is selected first.
     */
    private void initList() {
        censusTypeList = new ArrayList<>();
        censusTypeList.add(new CensusType("S","Энгийн"));
        censusTypeList.add(new CensusType("T","Хугацаа"));
        censusTypeList.add(new CensusType("K","Иж бүрдэл"));
        censusTypeList.add(new CensusType("P","Сав баглаа"));
        censusTypeList.add(new CensusType("PH","Биет байдал"));
        censusTypeList.add(new CensusType("B","Баркодгүй"));
        censusTypeList.add(new CensusType("N","Нэршил алдаатай"));
        censusTypeList.add(new CensusType("RT","Нөөц /Дээд/"));
        censusTypeList.add(new CensusType("RB","Нөөц /Доод/"));
    }

    /**
     * Loads sections from the server and appends them after the placeholder at index 0. Without a
     * connection, or on any error, only the placeholder remains, and scanning stays blocked.
     */
    private void prepareLocationData() {
        if (checkConnection()) {
            ISetting interfaces = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);

            Map<String, String> jsonParams = new ArrayMap<>();
            jsonParams.put("key", "YOUR_SECTIONS_API_KEY");

            // The request body is a JSON object with a single "key" field, built the same way as
            // the item lookup body.
            Call<SectionResponse> callback = interfaces.getSections(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString()));
            Log.wtf("URL Called", callback.request().url() + "");

            callback.enqueue(new Callback<SectionResponse>() {
                @Override
                public void onResponse(Call<SectionResponse> call, Response<SectionResponse> response) {
                    // A successful status is assumed to carry a body; an empty or missing result
                    // list shows a toast instead.
                    if (response.isSuccessful()) {
                        List<SectionModel> result = response.body().getResultData();
                        if (result != null && result.size() > 0) {
                            Log.wtf("Data Size -------------------------> ", result.size() + "");
                            for(int i = 0 ; i< result.size() ; i++){
                                SectionModel newSection = new SectionModel();
                                newSection.setSectionKey(result.get(i).getSectionKey());
                                newSection.setSectionName(result.get(i).getSectionName());
                                // Fresh SectionModel copies hold only the key and name of each
                                // result; appending keeps the placeholder first.
                                sectionList.add(newSection);
                            }
                            mCensusSectionAdapter.notifyDataSetChanged();
                        } else {
                            ShowAlertToast("Сервисээс мэдээлэл ирсэнгүй !!!");
                        }
                    } else {
                        ShowAlertToast("Сервис дуудахад алдаа гарлаа !!!");
                    }
                }

                @Override
                public void onFailure(Call<SectionResponse> call, Throwable t) {
                    ShowAlertToast("Сервис дуудахад алдаа гарлаа !!!");
                }
            });
        } else {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
    }

    /**
     * Top-anchored dialog that asks for a date and stores it on LastItem as text; it cannot be
     * dismissed by an outside tap and closes only once a date has been set.
     */
    public void ShowTextField() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_census_field);
        // Blocking outside taps means the dialog can only be left through the search icon with a
        // non-empty date, or through the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("");
        ImageView searchIcon = (ImageView) dialog.findViewById(R.id.edit_field_right);
        // Assigned to the shared field txt so updateLabel can fill it from the date picker
        // callback.
        txt = (EditText) dialog.findViewById(R.id.edit_field_right_text);

        // Stores the picked day in myCalendar and then formats it into the field.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on myCalendar's current value, which is the previously chosen
                // date or today.
                new DatePickerDialog(CensusActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-empty date is stored on LastItem; SendOtherItems later sends it in
                // each row's date field.
                if (txt.getText().toString() != null && (txt.getText().toString() != null && !txt.getText().toString().isEmpty())) {
                    Log.wtf("selected date",""+txt.getText().toString());
                    LastItem.setMyDate(txt.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        Window window = dialog.getWindow();
        window.setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
    }

    /**
     * Formats myCalendar as a four-digit year, two-digit month and two-digit day joined by
     * hyphens, using Locale.US so the digits stay ASCII regardless of the device locale.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txt.setText(sdf.format(myCalendar.getTime()));
    }

}
