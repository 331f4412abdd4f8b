/*
 * Runs a stock-keeping screen where a worker scans or types barcodes, looks each one up on the
 * server, sets a quantity on an on-screen number pad, and sends the gathered items as a purchase,
 * a refund or another record chosen by typeNumber. Every looked-up item goes into itemList, newest
 * first. A spinner of customers filters itemList into customList, the copy the RecyclerView shows,
 * so Calculate and GetCustomList are rerun after each change to keep totals and rows in step.
 * Barcodes from the hardware field, the search dialog and the camera all arrive as text ending in
 * a newline in barcodeEdit, which calls SearchBarcode. Each send reads a GPS position first and is
 * posted one second later on a shared Handler. Purchases and refunds pass through
 * ChooseOrderActivity and then a reason screen, with request codes 1, 2 and 3 routing the replies
 * in onActivityResult.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.RecyclerTouchListenerWithSwipe;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.SpinnerAdapter;
import mn.nominholding.nominemployee.adapters.StoreKeeperAdapter;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.models.store.CreateItemRequest;
import mn.nominholding.nominemployee.models.store.CreatePurchase;
import mn.nominholding.nominemployee.models.store.CreatePurchaseResponse;
import mn.nominholding.nominemployee.models.store.CreateRefund;
import mn.nominholding.nominemployee.models.store.CreateRefundResponse;
import mn.nominholding.nominemployee.models.store.CustomerInfo;
import mn.nominholding.nominemployee.models.store.InsertItem;
import mn.nominholding.nominemployee.models.store.InsertItemRequest;
import mn.nominholding.nominemployee.models.store.ItemInfo;
import mn.nominholding.nominemployee.models.store.ItemInfoResponse;
import mn.nominholding.nominemployee.models.store.ReasonModel;
import mn.nominholding.nominemployee.models.store.RefundReason;
import mn.nominholding.nominemployee.models.store.RefundReasonRequest;
import mn.nominholding.nominemployee.models.store.RequestItem;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreKeeperActivity extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener, BarcodeReaderFragment.BarcodeReaderListener {

    /**
     * Request code for the camera barcode activity. It differs from the codes 1, 2 and 3 that
     * onActivityResult uses for order choice, purchase reasons and refund reasons, so the replies
     * cannot be mixed up.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    /**
     * Title text for the screen, also used in the progress message of SendOtherItems.
     */
    private String typeName = "";
    /**
     * Selects the send path: 1 runs the purchase checks, 2 is a refund, and any other value goes
     * to SendOtherItems. It is also passed to the adapter, ChooseOrderActivity and
     * PurchaseListActivity.
     */
    private int typeNumber = 0;
    /**
     * Customer whose items fill customList and the totals. Lookups compare only its customer key,
     * so it can be a different object from the spinner entry with the same key.
     */
    private CustomerInfo selectedCustomer = new CustomerInfo();
    RecyclerView recyclerView;
    private StoreKeeperAdapter mAdapter;
    EditText barcodeEdit;
    Button send, num_0, num_1, num_2, num_3, num_4, num_5, num_6, num_7, num_8, num_9, num_ce, num_b, num_box, num_save, num_close;
    private Spinner spinner;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Created lazily by the first send method. Every network request is posted on it with a 1000
     * ms delay, and onDestroy drops any that have not run yet.
     */
    private Handler handler;
    /**
     * Holds "new" (item just inserted at index 0), "old" (a barcode already in itemList was
     * scanned again) or "edit" (swipe edit). calcItemQty uses it to choose between setting and
     * adding a quantity.
     */
    private String LastType = "";
    /**
     * Items from the intent extra or the saved state. A non-empty array puts the screen in edit
     * mode, and PrepareData rebuilds itemList from it.
     */
    private Object[] data;
    RecyclerTouchListenerWithSwipe touchListener;

    /**
     * Every item for every customer, newest first. Quantities, the saved state, the send checks
     * and ChooseOrderActivity all read this list, not customList.
     */
    List<ItemInfo> itemList = new ArrayList<>();
    /**
     * Fresh copies of the selected customer's items, shown by the adapter. Changes to these copies
     * do not reach itemList, so edits go to itemList by barcode or key, and GetCustomList then
     * rebuilds this list.
     */
    List<ItemInfo> customList = new ArrayList<>();
    /**
     * Refund rows returned by the server and handed to SubmitRefundActivity. It is replaced by a
     * new empty list at the start of each refund send and each SendOtherItems call.
     */
    List<CreateRefund> refundResult = new ArrayList<>();
    GPSTracker gps;
    /**
     * Last reason parsed from SubmitReasonActivity. SubmitReason reads this field, not its
     * parameter, when it builds the request body.
     */
    ReasonModel reasonModel = new ReasonModel();
    CreatePurchase purchaseResponse;
    /**
     * Backs the spinner. AddCustomer adds one entry per customer key not yet present, and
     * RemoveCustomer drops an entry when its items are gone.
     */
    List<CustomerInfo> customerList = new ArrayList<>();
    /**
     * Item the number pad applies to. In the "old" and "edit" cases only its barcode is used, to
     * find the matching entries in itemList.
     */
    ItemInfo LastItem = new ItemInfo();
    LinearLayout num_layout, send_layout, barcode_add_num, barcode_camera, barcode_editor;
    TextView num_text, item_amount, item_count, item_qty, title;
    /**
     * Index in itemList of the item last touched. SortRecycleView moves the item at this index to
     * the front and resets it to 0.
     */
    int LastPosition = 0;
    private Toolbar toolbar;
    /**
     * Server header key of the document being edited, "0" by default. Requests send it as hdrKey
     * only while isEdit is true, and a successful send sets it to null.
     */
    private String headerKey = "0";
    /**
     * True only when the screen opened with a non-empty data array. In that mode a scanned item
     * must belong to the first customer in the spinner, and the send button shows the save label.
     */
    private boolean isEdit = false;
    ImageView num_barcode;

    // Shared Preferences
    private static final String PREFS_NAME = "preferences";
    /**
     * These preference keys are read directly only by SubmitRefundReason, with "0" as the default.
     * The other requests get the same values through GetPrefKey and GetPrefLocKey.
     */
    private static final String PREF_PKEY = "Pkey";
    private static final String PREF_LOCKEY = "LocationKey";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_keeper);

        // Reads the extras name, type, key and data. isEdit becomes true only when data is
        // non-null and has at least one element, so an empty array still starts a new document.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.typeName = bundle.getString("name");
            this.typeNumber = (int) bundle.get("type");
            this.headerKey = bundle.getString("key");
            Log.wtf("header key ----------->", this.headerKey);
            this.data = (Object[]) bundle.get("data");
            if (data != null) {
                if (data.length > 0) {
                    this.isEdit = true;
                }
            }
        }

        // The spinner shares customerList with its adapter, so adding or removing customers only
        // needs notifyDataSetChanged.
        spinner = findViewById(R.id.store_spinner);
        // Initializing an ArrayAdapter
        spinnerAdapter = new SpinnerAdapter(this, R.layout.spinner_item, customerList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new spinner choice swaps the active customer. Recomputing the totals and
                // rebuilding customList makes the header and the rows show only that customer's
                // items. This can also run after the code itself calls setSelection.
                selectedCustomer  = (CustomerInfo) parent.getItemAtPosition(position);
                Calculate();
                GetCustomList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Toolbar
        toolbar = findViewById(R.id.toolbarStoreKeeper);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar arrow follows the same rule as onBackPressed: with items in itemList it asks
        // for confirmation through ShowBack, otherwise it leaves at once.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemList != null) {
                    if (itemList.size() > 0) {
                        ShowBack();
                    } else {
                        StoreKeeperActivity.super.onBackPressed();
                    }
                } else {
                    StoreKeeperActivity.super.onBackPressed();
                }
            }
        });
        title = findViewById(R.id.store_keeper_title);
        item_amount = findViewById(R.id.store_amount);
        item_count = findViewById(R.id.store_count);
        item_qty = findViewById(R.id.store_qty);
        // The totals show "0" until Calculate runs for a customer with items.
        item_amount.setText("0");
        item_qty.setText("0");
        item_count.setText("0");

        title.setText(typeName);
        barcode_add_num = (LinearLayout) findViewById(R.id.store_add_num);
        num_barcode = findViewById(R.id.store_add_num_img);
        // The add, editor and camera layouts are brought to the front so they draw above, and take
        // taps before, the views that overlap them in the layout.
        barcode_add_num.bringToFront();
        barcode_add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowSearchField();
            }
        });
        barcode_editor = findViewById(R.id.store_editor_layout);
        barcode_editor.bringToFront();
        barcode_camera = findViewById(R.id.store_camera_layout);
        barcode_camera.bringToFront();
        barcode_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any fragment left in fm_container is removed before the full-screen reader
                // opens. commitAllowingStateLoss does not throw if the activity state has already
                // been saved.
                FragmentManager fragmentManager = getSupportFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment previousFragment = fragmentManager.findFragmentById(R.id.fm_container);

                // Remove the fragment currently in the container
                if(previousFragment != null) {
                    fragmentTransaction.remove(previousFragment);
                }
                fragmentTransaction.commitAllowingStateLoss();

                // Launch the barcode activity.
                launchBarCodeActivity();
            }
        });
        barcodeEdit = findViewById(R.id.store_edit);
        barcodeEdit.requestFocus();
        // The input type is set to TYPE_NULL only while the native handler processes the touch,
        // and then restored. A tap can move the cursor and keep focus for the scanner without
        // opening the soft keyboard. Returning true consumes the event.
        barcodeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = barcodeEdit.getInputType(); // backup the input type
                barcodeEdit.setInputType(InputType.TYPE_NULL); // disable soft input
                barcodeEdit.onTouchEvent(event); // call native handler
                barcodeEdit.setInputType(inType); // restore input type
                return true;
            }
        });
        barcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Scanners, the search dialog and the camera result all end their text with a
                // newline. Only then is the text before the newline taken as a barcode. Partial
                // input without a newline is left in the field.
                if(s.length() > 0 && s.charAt(s.length()-1) == '\n'){
                    String barcode = s.subSequence(0, s.length() - 1).toString();
                    // Clearing the field fires this watcher again with empty text. The length
                    // check stops that second call from searching.
                    barcodeEdit.setText("");
                    SearchBarcode(barcode);
                }
            }
        });

        // Layouts
        send_layout = findViewById(R.id.store_send_layout);
        num_layout = findViewById(R.id.store_num_layout);
        num_text = findViewById(R.id.store_num_text);
        num_0 = findViewById(R.id.store_num_0);
        // Each digit key appends its digit through setCalculatorNum. That method replaces a lone
        // "0" and caps the display at eight characters.
        num_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCalculatorNum("0");
            }
        });
        num_1 = findViewById(R.id.store_num_1);
        num_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCalculatorNum("1");
            }
        });
        num_2 = findViewById(R.id.store_num_2);
        num_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCalculatorNum("2");
            }
        });
        num_3 = findViewById(R.id.store_num_3);
        num_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCalculatorNum("3");
            }
        });
        num_4 = findViewById(R.id.store_num_4);
        num_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCalculatorNum("4");
            }
        });
        num_5 = findViewById(R.id.store_num_5);
        num_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCalculatorNum("5");
            }
        });
        num_6 = findViewById(R.id.store_num_6);
        num_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCalculatorNum("6");
            }
        });
        num_7 = findViewById(R.id.store_num_7);
        num_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCalculatorNum("7");
            }
        });
        num_8 = findViewById(R.id.store_num_8);
        num_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCalculatorNum("8");
            }
        });
        num_9 = findViewById(R.id.store_num_9);
        num_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCalculatorNum("9");
            }
        });
        num_b = findViewById(R.id.store_num_b);
        num_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a decimal point at most once. "0" or an empty display becomes "0.", "12"
                // becomes "12.", and "12.5" stays as it is. calcItemQty later parses the text with
                // Double.parseDouble, which accepts a trailing point, so "12." reads as 12.0.
                if (num_text.getText() != null && !num_text.getText().toString().isEmpty()) {
                    if (num_text.getText() != null && num_text.getText().toString().equals("0")) {
                        num_text.setText("0.");
                    } else {
                        if (!num_text.getText().toString().contains(".")) {
                            String num = num_text.getText().toString();
                            num_text.setText(num + ".");
                        }
                    }
                } else {
                    num_text.setText("0.");
                }
            }
        });
        num_ce = findViewById(R.id.store_num_ce);
        num_ce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to "0", which setCalculatorNum treats as empty and calcItemQty treats as
                // a confirm with no number typed.
                num_text.setText("0");
            }
        });
        num_close = findViewById(R.id.store_num_back);
        num_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the pad without touching quantities, so the item keeps the qty it already
                // had, which is 1 for an item just fetched by GetItemInfo.
                setLayoutVisibility("send");
            }
        });
        num_box = findViewById(R.id.store_num_box);
        // Hidden at the start. setLayoutVisibility shows it whenever the last item has box
        // packing.
        num_box.setVisibility(View.GONE);
        num_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad closes first, then the entered number is read as a count of boxes.
                // calcItemQty multiplies it by the box size only when the item's boxInQty is above
                // 1.
                setLayoutVisibility("send");
                if (LastItem != null) {
                    if (num_text.getText() != null) {
                        calcItemQty("box");
                    }
                }
            }
        });
        num_save = findViewById(R.id.store_num_save);
        num_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the box button, but the entered number is read as single units.
                setLayoutVisibility("send");
                if (LastItem != null) {
                    if (num_text.getText() != null) {
                        calcItemQty("qty");
                    }
                }
            }
        });

        // List
        recyclerView = findViewById(R.id.store_view);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);

        // Create adapter for the items of the selected customer
        mAdapter = new StoreKeeperAdapter(this, customList,typeNumber);
        // Attach the adapter to the recyclerview to populate items
        recyclerView.setAdapter(mAdapter);

        // Built once here. onResume attaches it to the RecyclerView and onPause detaches it, so it
        // never stays registered twice.
        touchListener = new RecyclerTouchListenerWithSwipe(this, recyclerView);
        touchListener
                .setClickable(new RecyclerTouchListenerWithSwipe.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {

                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {

                    }
                })
                .setSwipeOptionViews(R.id.delete_task, R.id.edit_task)
                .setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListenerWithSwipe.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        switch (viewID) {
                            case R.id.delete_task:
                                // Deletion removes the item from itemList by its key, then from
                                // customList by row index. Both must happen because customList
                                // holds copies. Example: deleting row 1 of three rows calls
                                // notifyItemRemoved(1) and then refreshes rows from 1 to the new
                                // count of 2.
                                RemoveItemFromList(customList.get(position));
                                customList.remove(position);
                                mAdapter.notifyItemRemoved(position);
                                mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
                                // Нэмэгдсэн бараанууд байхгүй бол аваачдыг устгана.
                                if (customList.size() == 0) {
                                    RemoveCustomer(GetCustomerIndex(selectedCustomer));
                                } else {
                                    Calculate();
                                    GetCustomList();
                                }
                                break;
                            case R.id.edit_task:
                                // The edit path loads the row's copy as LastItem and opens the
                                // pad. calcItemQty then finds the real entries in itemList by
                                // barcode and replaces their quantity instead of adding to it.
                                LastType = "edit";
                                LastItem = customList.get(position);
                                LastPosition = position;
                                setLayoutVisibility("number");
                                // Shows the box count when the item has more than one unit per
                                // box, otherwise the unit quantity. Format "0.##" with US symbols
                                // always uses "." as the decimal point, which the later
                                // parseDouble accepts. Example: boxQty 2.5 shows "2.5" and qty 3.0
                                // shows "3".
                                num_text.setText(new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(LastItem.getBoxInQty() > 1 ? LastItem.getBoxQty() : LastItem.getQty()));
                                break;
                        }
                    }
                });

        send = findViewById(R.id.store_send_btn);

        // Edit mode shows the save label, a new document shows the send label.
        if (isEdit) {
            send.setText("Хадгалах");
        } else {
            send.setText("Илгээх");
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemList != null) {
                    if (itemList.size() > 0) {
                        // Type 1 (purchase) checks the items first. Both types then open
                        // ChooseOrderActivity, and the items are sent from onActivityResult.
                        // Every other type is sent through SendOtherItems. Nothing happens while
                        // itemList is empty.
                        if (typeNumber == 1 || typeNumber == 2) {
                            // 0 means all items passed. 1 means some item exceeds its order
                            // quantity by more than 30 percent. 3 means some item has
                            // sectionConfig "NotConfig". The first offending item ends the loop,
                            // so only one reason is reported.
                            int validateNum = 0;
                            if (typeNumber == 1) {
                                for (int i = 0; i < itemList.size(); i++) {
                                    ItemInfo item = itemList.get(i);
                                    if (item.getSectionConfig() != null) {
                                        if (item.getSectionConfig().equals("NotConfig")) {
                                            validateNum = 3;
                                            break;
                                        }
                                    }
                                    Double qty = item.getQty();
                                    Double orderQty = item.getOrderQty();
                                    // Tolerance is 30 percent of the ordered amount. Example:
                                    // orderQty 10 gives middleQty 3, so qty 13 passes and qty 14
                                    // sets validateNum to 1. Quantities below the order quantity
                                    // are not checked here.
                                    Double middleQty = orderQty * 0.3;
                                    if (qty > orderQty) {
                                        if (qty > (orderQty + middleQty)) {
                                            validateNum = 1;
                                            break;
                                        }
                                    }
                                }
                                if (validateNum > 0) {
                                    showSectionNotConfig(validateNum);
                                } else {
                                    CallActivity(headerKey);
                                }
                            } else {
                                CallActivity(headerKey);
                            }
                        } else {
                            SendOtherItems();
                        }
                    }
                }
            }
        });

        // Runs last in onCreate, because AddItemToList uses the spinner, the number pad and the
        // totals views that are set up above.
        if (this.data != null) {
            PrepareData();
        }
    }

    /**
     * "number" shows the pad and hides the send bar, and any other value does the reverse. The box
     * and save buttons are set only when the pad opens and depend on LastItem.
     */
    private void setLayoutVisibility(String type) {
        send_layout.setVisibility(type.equals("number") ? View.GONE : View.VISIBLE);
        num_layout.setVisibility(type.equals("number") ? View.VISIBLE : View.GONE);
        if (type.equals("number")) {
            if (LastItem != null) {
                // Three cases. A box-barcode item ("Y") offers only the box button. An item with
                // more than one unit per box offers both buttons. Any other item offers only the
                // save button.
                if (LastItem.getBarCodeBox().equals("Y")) {
                    num_box.setVisibility(View.VISIBLE);
                    num_save.setVisibility(View.GONE);
                } else {
                    if (LastItem.getBoxInQty() > 1) {
                        num_box.setVisibility(View.VISIBLE);
                        num_save.setVisibility(View.VISIBLE);
                    } else {
                        num_box.setVisibility(View.GONE);
                        num_save.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Applies the number pad to itemList according to LastType and the pressed button ("box" or
     * "qty"), then moves the changed item to the front and refreshes totals and rows. info keeps a
     * readable history of the quantities entered, such as "5 + 24".
     */
    private void calcItemQty(String type) {
        String age = num_text.getText().toString();
        if (age != null) {
            // "0" means the pad was confirmed with nothing typed, so one unit, or one whole box
            // for box items, is used as the amount.
            if (age.equals("0")) {
                // A "new" item is always at index 0 because AddItemToList inserts there, so no
                // barcode search is needed.
                if (itemList != null && itemList.size() > 0 && LastType != null && LastType.equals("new")) {
                    if (type.equals("box")) {
                        // Example: boxInQty 12 with the box button gives qty 12, info "12" and
                        // boxQty 1. With boxInQty 1 the same press gives qty 1, info "1" and
                        // boxQty 0.
                        itemList.get(0).setQty(itemList.get(0).getBoxInQty() > 1 ? itemList.get(0).getBoxInQty() : 1.0);
                        itemList.get(0).setInfo(itemList.get(0).getBoxInQty() > 1 ? "" + new DecimalFormat("#,###.##").format(itemList.get(0).getBoxInQty()) : "1");
                        itemList.get(0).setBoxQty(itemList.get(0).getBoxInQty() > 1 ? 1.0 : 0.0);
                    } else {
                        itemList.get(0).setQty(1.0);
                        itemList.get(0).setInfo("1");
                        itemList.get(0).setBoxQty(0.0);
                    }
                    LastPosition = 0;
                } else if (LastType != null && LastType.equals("old")) {
                    if (itemList != null && itemList.size() > 0) {
                        for (int i = 0; i < itemList.size(); i++) {
                            // Every itemList entry with LastItem's barcode is updated.
                            // LastPosition ends at the last match, and that entry is the one moved
                            // to the front afterwards.
                            if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                if (type.equals("box") && itemList.get(i).getBoxInQty() > 1) {
                                    itemList.get(i).setQty(itemList.get(i).getQty() + itemList.get(i).getBoxInQty());
                                    itemList.get(i).setBoxQty(itemList.get(i).getBoxQty() + 1.0);
                                    // "old" adds to what is there. Example: qty 5 and boxQty 0
                                    // plus one box of 12 gives qty 17, boxQty 1 and info "5 + 12".
                                    itemList.get(i).setInfo(itemList.get(i).getInfo() + " + " + new DecimalFormat("#,###.##").format(itemList.get(i).getBoxInQty()));
                                } else {
                                    itemList.get(i).setQty(itemList.get(i).getQty() + 1.0);
                                    itemList.get(i).setInfo(itemList.get(i).getInfo() + " + 1");
                                    // A plain unit entry resets boxQty to 0, so from then on the
                                    // row counts units even if boxes were added before.
                                    itemList.get(i).setBoxQty(0.0);
                                }
                                LastPosition = i;
                            }
                        }
                    }
                } else if (LastType != null && LastType.equals("edit")) {
                    if (itemList != null && itemList.size() > 0) {
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                if (type.equals("box") && itemList.get(i).getBoxInQty() > 1) {
                                    itemList.get(i).setQty(itemList.get(i).getBoxInQty());
                                    itemList.get(i).setBoxQty(1.0);
                                    itemList.get(i).setInfo("" + new DecimalFormat("#,###.##").format(itemList.get(i).getBoxInQty()));
                                } else {
                                    itemList.get(i).setQty(1.0);
                                    itemList.get(i).setInfo("1");
                                    itemList.get(i).setBoxQty(0.0);
                                }
                                LastPosition = i;
                            }
                        }
                    }
                }
            } else {
                // The text comes only from the digit and point keys, so it parses as a plain
                // decimal. Example: "2.5" gives 2.5.
                Double intQty = Double.parseDouble(age);

                if (itemList != null && itemList.size() > 0 && LastType != null && LastType.equals("new")) {
                    if (type.equals("box") && itemList.get(0).getBoxInQty() > 1) {
                        // Example: typing 3 with the box button on an item of 12 per box gives qty
                        // 36, info "36" and boxQty 3.
                        itemList.get(0).setQty(intQty * itemList.get(0).getBoxInQty());
                        itemList.get(0).setInfo("" + new DecimalFormat("#,###.##").format(intQty * itemList.get(0).getBoxInQty()));
                        itemList.get(0).setBoxQty(intQty);
                    } else {
                        itemList.get(0).setQty(intQty);
                        itemList.get(0).setInfo(age);
                        itemList.get(0).setBoxQty(0.0);
                    }
                    LastPosition = 0;
                } else if (LastType != null && LastType.equals("old")) {
                    if (itemList != null && itemList.size() > 0) {
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                if (type.equals("box") && itemList.get(i).getBoxInQty() > 1) {
                                    // Example: an existing qty of 5 with info "5", plus 2 boxes of
                                    // 12, gives qty 29, info "5 + 24" and boxQty increased by 2.
                                    itemList.get(i).setQty(itemList.get(i).getQty() + (itemList.get(i).getBoxInQty() * intQty));
                                    itemList.get(i).setInfo(itemList.get(i).getInfo() + " + " + new DecimalFormat("#,###.##").format(itemList.get(i).getBoxInQty() * intQty));
                                    itemList.get(i).setBoxQty(itemList.get(i).getBoxQty() + intQty);
                                } else {
                                    itemList.get(i).setQty(itemList.get(i).getQty() + intQty);
                                    itemList.get(i).setInfo(itemList.get(i).getInfo() + " + " + new DecimalFormat("#,###.##").format(intQty));
                                    itemList.get(i).setBoxQty(0.0);
                                }
                                LastPosition = i;
                            }
                        }
                    }
                } else if (LastType != null && LastType.equals("edit")) {
                    if (itemList != null && itemList.size() > 0) {
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                if (type.equals("box") && itemList.get(i).getBoxInQty() > 1) {
                                    // Replaces the quantity. Example: 4 boxes of 6 sets qty 24,
                                    // boxQty 4 and info "24". A unit entry of "7" sets qty 7 with
                                    // info "7".
                                    itemList.get(i).setQty(intQty * itemList.get(i).getBoxInQty());
                                    itemList.get(i).setInfo("" + new DecimalFormat("#,###.##").format(intQty * itemList.get(i).getBoxInQty()));
                                    itemList.get(i).setBoxQty(intQty);
                                } else {
                                    itemList.get(i).setQty(intQty);
                                    itemList.get(i).setInfo(age);
                                    itemList.get(i).setBoxQty(0.0);
                                }
                                LastPosition = i;
                            }
                        }
                    }
                }
            }
            // The changed item goes to the front first, then the totals and customList are rebuilt
            // from itemList. Without GetCustomList the shown rows would keep the old copied
            // quantities.
            SortRecycleView(LastPosition);
            Calculate();
            GetCustomList();
        }
    }

    /**
     * Asks the user to confirm before items that failed the purchase check go to
     * ChooseOrderActivity. validateNum 3 selects the section message, and any other value selects
     * the 30 percent message.
     */
    private void showSectionNotConfig(int validateNum) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        TextView text = dialog.findViewById(R.id.alert_dialog_text);
        if (validateNum == 3) {
            text.setText("Та тасаг тохируулаагүй бараа орлогод авах гэж байна. Та хадгалахдаа итгэлтэй байна уу?");
        } else {
            // The yes button goes on to the order choice after a connection check. The dialog stays
            // open while offline.
            text.setText("Орлогод авах бараа захиалсан тооноос " + (validateNum == 1 ? "30%-р хэтэрсэн" : "30%-р бага") + " байна. Та хадгалахдаа итгэлтэй байна уу?");
        }
        Button dialogButton = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnection()) {
                    CallActivity(headerKey);
                    dialog.dismiss();
                } else {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.alert_dialog_no);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Sets the dialog to 80 percent of the screen width using integer division. Example: 1080
        // px gives 108 × 8 = 864, and so does 1085 px.
        dialog.getWindow().setLayout(width / 10 * 8, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Example: "0" followed by 5 becomes "5", and "12" followed by 5 becomes "125". Once the
     * display has 8 characters, further digits are ignored.
     */
    private void setCalculatorNum(String i) {
        if (num_text.getText() != null) {
            if (num_text.getText().length() < 8) {
                String age = num_text.getText().toString();
                if (age.equals("0")) {
                    num_text.setText(i);
                } else {
                    num_text.setText(age + i);
                }
            }
        }
    }

    /**
     * Clearing first means a second call, as in onRestoreInstanceState, does not double the list.
     * Each AddItemToList call also registers the item's customer, selects it and opens the number
     * pad.
     */
    public void PrepareData() {
        if (itemList != null) {
            if (itemList.size() > 0) {
                itemList.clear();
            }
        }
        // AddItemToList inserts at index 0, so the items end up in reverse order: data [A, B, C]
        // gives itemList [C, B, A]. Only the fields copied below survive. The box-barcode flag
        // and info start unset on the rebuilt items.
        for (int i = 0; i < data.length; i++) {
            ItemInfo item = (ItemInfo) data[i];
            if (item != null) {
                ItemInfo newItem = new ItemInfo();
                newItem.setKey(item.getKey());
                newItem.setItemKey(item.getItemKey());
                newItem.setBarcode(item.getBarcode());
                newItem.setName(item.getName());
                newItem.setPrice(item.getPrice());
                newItem.setQty(item.getQty());
                newItem.setCustomerKey(item.getCustomerKey());
                newItem.setCustomerName(item.getCustomerName());
                newItem.setBoxInQty(item.getBoxInQty());
                newItem.setBoxQty(item.getBoxQty());
                newItem.setOrderQty(item.getOrderQty());
                newItem.setSectionConfig(item.getSectionConfig());
                AddItemToList(newItem);
            }
            // Closes the pad that AddItemToList opened, so a rebuilt list ends on the send bar
            // instead of waiting for a quantity.
            setLayoutVisibility("send");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Add the touch listener
        recyclerView.addOnItemTouchListener(touchListener);
        Log.wtf("Log ----------------->", "Here Resume");
    }

    @Override
    public void onDestroy() {
        // Drops any delayed request runnables so they do not start calls after the activity is
        // gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        Log.wtf("Log ----------------->", "Here Destroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.wtf("Log ----------------->", "Here onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        recyclerView.removeOnItemTouchListener(touchListener);
        Log.wtf("Log ----------------->", "Here onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.wtf("Log ----------------->", "Here onRestart");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the state written in onSaveInstanceState. Items come back only if itemList was
        // non-empty at save time.
        this.typeName = savedInstanceState.getString("name");
        this.typeNumber = (int) savedInstanceState.getInt("type");
        this.headerKey = savedInstanceState.getString("key");
        this.isEdit = savedInstanceState.getBoolean("isEdit");
        this.data = (Object[]) savedInstanceState.getSerializable("data");
        Log.wtf("typeName------->", typeName + "");
        Log.wtf("typeNumber------->", typeNumber + "");
        Log.wtf("headerKey------->", headerKey + "");
        Log.wtf("isEdit------->", isEdit + "");
        Log.wtf("data------->", data + "");
        // Rebuilds itemList from the saved array. The saved items are already the newest-first
        // itemList, and PrepareData adds them in reverse through AddItemToList.
        if (this.data != null) {
            PrepareData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("name", typeName);
        savedInstanceState.putInt("type", typeNumber);
        savedInstanceState.putString("key", headerKey);
        // isEdit is saved on its own because the saved data array here holds the current items,
        // not the array the screen opened with.
        savedInstanceState.putBoolean("isEdit", isEdit);
        // save the data to the bundle
        if (itemList != null) {
            if (itemList.size() > 0) {
                // An empty itemList writes no "data" entry, so a restore then finds null and
                // leaves the list as it is.
                savedInstanceState.putSerializable("data", itemList.toArray());
            }
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Leaving with unsent items needs the ShowBack confirmation, because the items exist only
        // in memory.
        if (itemList != null) {
            if (itemList.size() > 0) {
                ShowBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Open the purchase list
        if (id == R.id.menu_list)
        {
            // Opens the purchase list for the same type, passed as a string extra.
            Intent intent = new Intent(this, PurchaseListActivity.class);
            intent.putExtra("type", "" + typeNumber);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    // Бараанны мэдээлэл авах
    public void GetItemInfo(String barcode) {
        // Looks up a barcode on the server and adds the result to itemList as a new item with
        // quantity 1. It needs a connection, location permission and a GPS fix. Any exception
        // thrown while building the request is shown as a toast.
        if (checkConnection()) {
            try {
                if (GrantLocation()) {
                    gps = new GPSTracker(this, this);
                    if(gps.canGetLocation() ){
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        // A position of exactly 0,0 is treated as no fix, so the settings prompt
                        // appears and no request is sent.
                        if (latitude == 0 && longitude == 0) {
                            gps.showSettingsAlert();
                        } else {
                            ShowCustomDialog("Барааны мэдээлэл татаж байна ...");

                            // The body is a JSON object built from this map. deviceOS and
                            // deviceMark are sent as empty strings.
                            Map jsonParams = new ArrayMap();
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("barcode", barcode);
                            jsonParams.put("locationKey", GetPrefLocKey());
                            jsonParams.put("latitude", "" + latitude);
                            jsonParams.put("longitude", "" + longitude);
                            jsonParams.put("deviceId", GetDeviceId());
                            jsonParams.put("deviceOS", "");
                            jsonParams.put("deviceMark", "");

                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(new JSONObject(jsonParams)).toString());

                            if (handler == null) handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    IStore itemInfo = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                                    Call<ItemInfoResponse> call = itemInfo.getItemInfo(body);
                                    Log.wtf("URL Called", call.request().url() + "");
                                    call.enqueue(new Callback<ItemInfoResponse>() {
                                        @Override
                                        public void onResponse(Call<ItemInfoResponse> call, Response<ItemInfoResponse> response) {
                                            // An error body that starts with "ClientError" sends
                                            // the user to login, passing the segment after the
                                            // first semicolon. Processing then continues with the
                                            // checks below.
                                            if (response.errorBody() != null) {
                                                try {
                                                    String msg = response.errorBody().string();
                                                    if (msg.startsWith("ClientError")) {
                                                        ShowLoginActivity(msg.split(";")[1]);
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (response != null && response.body() != null && response.isSuccessful()) {
                                                // The server reports its outcome in the message
                                                // field: "success" with data adds the item,
                                                // "OutLocation" and "notfound" get their own toasts,
                                                // and any other message is shown as it is.
                                                if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                                    ItemInfo info = response.body().getResultData();
                                                    if (info != null) {
                                                        // Builds a fresh item from the response, starting at
                                                        // qty 1 and boxQty 0 so the number pad can then set
                                                        // the real amount.
                                                        ItemInfo item = new ItemInfo();
                                                        item.setItemKey(info.getItemKey());
                                                        item.setQty(1.0);
                                                        item.setCustomerName(info.getCustomerName());
                                                        Log.wtf("price -------------> ", "" + info.getPrice());
                                                        item.setPrice(info.getPrice());
                                                        item.setName(info.getName());
                                                        item.setCustomerKey(info.getCustomerKey());
                                                        item.setBarcode(info.getBarcode());
                                                        item.setKey(info.getKey());
                                                        item.setSectionConfig(info.getSectionConfig());
                                                        item.setBoxInQty(info.getBoxInQty());
                                                        item.setBoxQty(0.0);
                                                        item.setBarCodeBox(info.getBarCodeBox());
                                                        item.setOrderQty(info.getOrderQty());
                                                        item.setReceiveDate(info.getReceiveDate());
                                                        // In edit mode the document belongs to one vendor,
                                                        // so an item is accepted only when the spinner is
                                                        // empty or its customer key equals the first
                                                        // customer's key. A mismatch shows a toast and the
                                                        // item is dropped.
                                                        if (isEdit) {
                                                            if (customerList == null || customerList.size() == 0){
                                                                AddItemToList(item);
                                                                Hide();
                                                            } else {
                                                                if (customerList.get(0).getCustomerKey() != null && customerList.get(0).getCustomerKey().equals(item.getCustomerKey())) {
                                                                    AddItemToList(item);
                                                                    Hide();
                                                                } else {
                                                                    Hide();
                                                                    ShowAlertToast("Өөр бэлтгэн нийлүүлэгчийн бараа байна !!!");
                                                                }
                                                            }
                                                        } else {
                                                            AddItemToList(item);
                                                            Hide();
                                                        }
                                                    } else {
                                                        Hide();
                                                        ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                                    }
                                                } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                                    Hide();
                                                    ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                                } else if (response.body().getMessage() != null && response.body().getMessage().equals("notfound")) {
                                                    Hide();
                                                    ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                                } else if (response.body().getMessage() != null){
                                                    Hide();
                                                    ShowAlertToast("" + response.body().getMessage());
                                                } else {
                                                    Hide();
                                                    ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                                }
                                            } else {
                                                Log.wtf("log test", "1");
                                                Hide();
                                                ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ItemInfoResponse> call, Throwable t) {
                                            Log.wtf("log test", "2");
                                            Hide();
                                            ShowAlertToast("" + t.getMessage());
                                        }
                                    });
                                }
                            }, 1000);
                        }
                    } else {
                        gps.showSettingsAlert();
                    }
                }
            } catch (Exception e) {
                ShowAlertToast("" + e.getMessage());
            }
        } else {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");

        }
    }

    // Худалдан авалт үүсгэх
    public void SendItems(List<String> list) {
        // Sends the selected customer's items (customList) as a purchase, with the order keys
        // chosen in ChooseOrderActivity. Unlike GetItemInfo it does not check the connection
        // first.
        if (customList != null) {
            if (customList.size() > 0) {
                try {
                    if (GrantLocation()) {
                        gps = new GPSTracker(this, this);
                        if(gps.canGetLocation() ){
                            double latitude = gps.getLatitude();
                            double longitude = gps.getLongitude();
                            if (latitude == 0 && longitude == 0) {
                                gps.showSettingsAlert();
                            } else {
                                ShowCustomDialog("Худалдан авалтын хүсэлт бүртгэж байна ...");

                                CreateItemRequest request = new CreateItemRequest();
                                request.setVendorKey(customList.get(0).getCustomerKey());
                                // Edit mode sends the stored header key so the server updates that
                                // document, and a new purchase sends "0".
                                request.setHdrKey(isEdit ? headerKey : "0");
                                request.setLocationKey(GetPrefLocKey());
                                request.setUserKey(GetPrefKey());
                                request.setLatitude("" + latitude);
                                request.setLongitude("" + longitude);
                                request.setDeviceId(GetDeviceId());
                                request.setDeviceMark("");
                                request.setDeviceOS("");
                                request.setOrderKey(list);

                                List<RequestItem> itemList = new ArrayList<>();
                                for (int i = 0; i < customList.size(); i++) {
                                    RequestItem item = new RequestItem();
                                    item.setItemKey(customList.get(i).getItemKey());
                                    item.setBarcodeKey(customList.get(i).getKey());
                                    // The price goes through the BigDecimal(double) constructor,
                                    // which keeps the exact binary value of the double rather than
                                    // its shortest decimal form.
                                    item.setPrice(new BigDecimal(customList.get(i).getPrice()));
                                    item.setQty(customList.get(i).getQty());
                                    item.setSectionConfig(customList.get(i).getSectionConfig());
                                    item.setBoxQty(customList.get(i).getBoxQty());
                                    item.setOrderQty(customList.get(i).getOrderQty());
                                    itemList.add(item);
                                }
                                request.setData(itemList);

                                if (handler == null) handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        IStore itemInfo = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                                        Call<CreatePurchaseResponse> call = itemInfo.setPurchaseRequest(request);
                                        call.enqueue(new Callback<CreatePurchaseResponse>() {
                                            @Override
                                            public void onResponse(Call<CreatePurchaseResponse> call, Response<CreatePurchaseResponse> response) {
                                                if (response.errorBody() != null) {
                                                    try {
                                                        String msg = response.errorBody().string();
                                                        if (msg.startsWith("ClientError")) {
                                                            ShowLoginActivity(msg.split(";")[1]);
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if (response != null && response.isSuccessful() && response.body() != null) {
                                                    if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                                        CreatePurchase resultData = response.body().getResultData();
                                                        if (resultData != null) {
                                                            // After success the screen returns to new-document
                                                            // mode, and the sent customer's items and spinner
                                                            // entry are removed.
                                                            headerKey = null;
                                                            isEdit = false;
                                                            RemoveSentItems();
                                                            // When all four counts are zero the purchase is
                                                            // done. Otherwise the counts and purchase key go to
                                                            // SubmitReasonActivity, whose reply reaches
                                                            // SubmitReason through request code 2.
                                                            if (resultData.getCountOrder() == 0 && resultData.getCountPurchase() == 0 &&
                                                                    resultData.getQtyMissing() == 0 && resultData.getQtyMore() == 0) {
                                                                ShowSuccessToast("Амжилттай бүртгэгдлээ !!!");
                                                            } else {
                                                                purchaseResponse = new CreatePurchase();
                                                                purchaseResponse.setMessage(resultData.getMessage());
                                                                purchaseResponse.setCountOrder(resultData.getCountOrder());
                                                                purchaseResponse.setCountPurchase(resultData.getCountPurchase());
                                                                purchaseResponse.setPurchaseKey(resultData.getPurchaseKey());
                                                                purchaseResponse.setQtyMissing(resultData.getQtyMissing());
                                                                purchaseResponse.setQtyMore(resultData.getQtyMore());
                                                                CallSubmitActivity(purchaseResponse);
                                                            }
                                                        } else {
                                                            Hide();
                                                            ShowAlertToast("Худалдан авалтын хүсэлт амжилтгүй боллоо ");
                                                        }
                                                    } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                                        Hide();
                                                        ShowAlertToast("Апп ажиллах хүрээнээс гарсан байна !!!");
                                                    } else if (response.body().getMessage() != null){
                                                        ShowAlertToast("" + response.body().getMessage());
                                                    }
                                                } else {
                                                    Hide();
                                                    ShowAlertToast("Худалдан авалтын хүсэлт амжилтгүй боллоо ");
                                                }
                                                // Runs after every response branch, including the
                                                // ones that already hid the dialog, so the progress
                                                // dialog never stays open after a response.
                                                Hide();
                                            }

                                            @Override
                                            public void onFailure(Call<CreatePurchaseResponse> call, Throwable t) {
                                                Hide();
                                                ShowAlertToast("" + t.getMessage());
                                            }
                                        });
                                    }
                                }, 1000);
                            }
                        } else {
                            gps.showSettingsAlert();
                        }
                    }
                } catch (Exception ex) {
                    ShowAlertToast("" + ex.getMessage());
                }
            }
        }
    }

    //Буцаалт үүсгэх
    public void SendRefundItems(List<String> list) {
        if (customList != null) {
            if (customList.size() > 0) {
                try {
                    if (GrantLocation()) {
                        gps = new GPSTracker(this, this);
                        if (gps.canGetLocation()) {
                            double latitude = gps.getLatitude();
                            double longitude = gps.getLongitude();
                            if (latitude == 0 && longitude == 0) {
                                gps.showSettingsAlert();
                            } else {
                                // Cleared before each refund, so the rows handed to
                                // SubmitRefundActivity come only from this response.
                                refundResult = new ArrayList<>();
                                ShowCustomDialog("Буцаалтын хүсэлт бүртгэж байна ...");

                                CreateItemRequest request = new CreateItemRequest();
                                request.setVendorKey(customList.get(0).getCustomerKey());
                                request.setHdrKey(isEdit ? headerKey : "0");
                                request.setLocationKey(GetPrefLocKey());
                                request.setUserKey(GetPrefKey());
                                request.setLatitude("" + latitude);
                                request.setLongitude("" + longitude);
                                request.setDeviceId(GetDeviceId());
                                request.setDeviceMark("");
                                request.setDeviceOS("");
                                request.setOrderKey(list);

                                // Refund lines carry only item key, barcode key, price and
                                // quantity. The section, box and order fields sent with purchases
                                // are left out.
                                List<RequestItem> itemList = new ArrayList<>();
                                for (int i = 0; i < customList.size(); i++) {
                                    RequestItem item = new RequestItem();
                                    item.setItemKey(customList.get(i).getItemKey());
                                    item.setBarcodeKey(customList.get(i).getKey());
                                    item.setPrice(new BigDecimal(customList.get(i).getPrice()));
                                    item.setQty(customList.get(i).getQty());
                                    itemList.add(item);
                                }
                                request.setData(itemList);

                                if (handler == null) handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        IStore itemInfo = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                                        Call<CreateRefundResponse> call = itemInfo.setRefundRequest(request);
                                        call.enqueue(new Callback<CreateRefundResponse>() {
                                            @Override
                                            public void onResponse(Call<CreateRefundResponse> call, Response<CreateRefundResponse> response) {
                                                if (response.errorBody() != null) {
                                                    try {
                                                        String msg = response.errorBody().string();
                                                        if (msg.startsWith("ClientError")) {
                                                            ShowLoginActivity(msg.split(";")[1]);
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if (response != null && response.isSuccessful() && response.body() != null) {
                                                    if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                                        // Local state is reset before the returned rows are
                                                        // read, so the sent items are gone even if the rows
                                                        // then lead to the reason screen.
                                                        headerKey = null;
                                                        isEdit = false;
                                                        RemoveSentItems();
                                                        List<CreateRefund> result = response.body().getResultData();
                                                        // Each non-null row is copied into refundResult. On
                                                        // the last index the dialog is hidden and
                                                        // SubmitRefundActivity opens, with its reply
                                                        // arriving as request code 3.
                                                        if (result != null && result.size() > 0) {
                                                            for (int i = 0; i < result.size(); i++) {
                                                                CreateRefund item = result.get(i);
                                                                if (item != null) {
                                                                    CreateRefund createRefund = new CreateRefund();
                                                                    createRefund.setPkey(item.getPkey());
                                                                    createRefund.setItemName(item.getItemName());
                                                                    createRefund.setBarcode(item.getBarcode());
                                                                    createRefund.setReasonMsg(item.getReasonMsg());
                                                                    createRefund.setReasonType(item.getReasonType());
                                                                    createRefund.setQty(item.getQty());
                                                                    refundResult.add(createRefund);
                                                                }
                                                                if (i == result.size() - 1) {
                                                                    Hide();
                                                                    CallSubmitRefundActivity();
                                                                }
                                                            }
                                                        } else if (result != null && result.size() == 0) {
                                                            Hide();
                                                            customList.clear();
                                                            mAdapter.notifyDataSetChanged();
                                                            Calculate();
                                                            ShowAlertToast("Буцаалтын хүсэлт амжилттай илгээгдлээ");
                                                        } else if (result == null) {
                                                            Hide();
                                                            customList.clear();
                                                            mAdapter.notifyDataSetChanged();
                                                            Calculate();
                                                            ShowAlertToast("Буцаалтын хүсэлт амжилттай илгээгдлээ");
                                                        }
                                                    } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                                        Hide();
                                                        ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                                    } else if (response.body().getMessage() != null){
                                                        Hide();
                                                        ShowAlertToast("" + response.body().getMessage());
                                                    } else {
                                                        Hide();
                                                    }
                                                } else {
                                                    Hide();
                                                    ShowAlertToast("Буцаалтын хүсэлт илгээх үйлдэл амжилтгүй боллоо !!!");
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<CreateRefundResponse> call, Throwable t) {
                                                Hide();
                                                ShowAlertToast("" + t.getMessage());
                                            }
                                        });
                                    }
                                }, 1000);
                            }
                        } else {
                            gps.showSettingsAlert();
                        }
                    }
                } catch (Exception ex) {
                    Hide();
                    ShowAlertToast("" + ex.getMessage());
                }
            }
        }
    }

    // Бусад төрлийн барааг бүртгэж байх функц
    public void SendOtherItems() {
        // Sends the selected customer's items for any type other than 1 or 2. Only barcode and
        // quantity are sent, and the type number tells the server what kind of record this is. The
        // caller has already checked that itemList is not empty.
        try {
            if (GrantLocation()) {
                gps = new GPSTracker(this, this);
                if(gps.canGetLocation()){

                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    if (latitude == 0 && longitude == 0) {
                        gps.showSettingsAlert();
                    } else {
                        refundResult = new ArrayList<>();
                        ShowCustomDialog(typeName + " бүртгэж байна ...");

                        InsertItemRequest request = new InsertItemRequest();
                        request.setLocationKey(GetPrefLocKey());
                        request.setUserKey(GetPrefKey());
                        request.setType(typeNumber);
                        request.setLatitude("" + latitude);
                        request.setLongitude("" + longitude);
                        request.setDeviceId(GetDeviceId());
                        request.setDeviceMark("");
                        request.setDeviceOS("");

                        List<InsertItem> itemList = new ArrayList<>();
                        for (int i = 0; i < customList.size(); i++) {
                            InsertItem item = new InsertItem();
                            item.setBarcode(customList.get(i).getBarcode());
                            // Quantity is sent as the string form of the double, so 3.0 becomes
                            // "3.0".
                            item.setQty("" + customList.get(i).getQty());
                            itemList.add(item);
                        }
                        request.setData(itemList);

                        if (handler == null) handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                IStore itemInfo = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                                Call<String> call = itemInfo.insertStoreKeeper(request);
                                call.enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        Log.wtf("response : ", "" + response);
                                        Log.wtf("body : ", "" + response.body());
                                        if (response != null && response.isSuccessful() && response.body() != null) {
                                            // The reply is a plain string, not a wrapped object.
                                            // "success" clears the sent items, "OutLocation" gets
                                            // its own toast, and any other text is shown as it is.
                                            if (response.body() != null && response.body().equals("success")) {
                                                headerKey = null;
                                                isEdit = false;
                                                RemoveSentItems();
                                                Hide();
                                                ShowAlertToast("Амжилттай хадгаллаа.");

                                            } else if (response.body() != null && response.body().equals("OutLocation")) {
                                                Hide();
                                                ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                            } else if (response.body() != null){
                                                Hide();
                                                ShowAlertToast("" + response.body());
                                            }
                                        } else {
                                            Hide();
                                            ShowAlertToast("Илгээх үйлдэл амжилтгүй боллоо !!!");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        Hide();
                                        ShowAlertToast("" + t.getMessage());
                                    }
                                });
                            }
                        }, 1000);
                    }
                } else {
                    gps.showSettingsAlert();
                }
            }
        } catch (Exception e) {
            ShowAlertToast("" + e.getMessage());
        }
    }

    // Худалдан авалтын алдаатай бүртгэлийг шалтгаан үндэслэлтэй оруулах
    public void SubmitReason(ReasonModel model) {
        // Sends the reasons entered after a purchase whose counts did not match. It is reached
        // only from onActivityResult with request code 2, after all four reasons and the purchase
        // key were checked as non-null.
        try {
            gps = new GPSTracker(this, this);
            if(gps.canGetLocation()){
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                if (latitude == 0 && longitude == 0) {
                    gps.showSettingsAlert();
                } else {
                    ShowCustomDialog("Шалтгаан хадгалж байна ...");
                    if (handler == null) handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            IStore request = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);

                            Map jsonParams = new ArrayMap();
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("locationKey", GetPrefLocKey());
                            // These values come from the reasonModel field, which onActivityResult
                            // sets to the same object it passes in as model.
                            jsonParams.put("purchaseKey", reasonModel.getPurchaseKey());
                            jsonParams.put("onlyPurchase", reasonModel.getReasonPurchase());
                            jsonParams.put("onlyOrder", reasonModel.getReasonOrder());
                            jsonParams.put("qtyMore", reasonModel.getReasonQtyMore());
                            jsonParams.put("qtyMissing", reasonModel.getReasonQtyMissing());
                            jsonParams.put("latitude", "" + latitude);
                            jsonParams.put("longitude", "" + longitude);
                            jsonParams.put("deviceId", GetDeviceId());
                            jsonParams.put("deviceOS", "");
                            jsonParams.put("deviceMark", "");

                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(new JSONObject(jsonParams)).toString());
                            Call<String> call = request.submitReason(body);
                            call.enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    if (response.errorBody() != null) {
                                        try {
                                            String msg = response.errorBody().string();
                                            if (msg.startsWith("ClientError")) {
                                                ShowLoginActivity(msg.split(";")[1]);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Success is judged by the HTTP status alone, and the body
                                    // text is not checked.
                                    if (response != null && response.isSuccessful()) {
                                        Hide();
                                        ShowSuccessToast("Амжилттай хадгаллаа");
                                    } else {
                                        Hide();
                                        ShowAlertToast("Хадгалах үйлдэл амжилтгүй боллоо");
                                    }
                                }
                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    Hide();
                                    ShowAlertToast("" + t.getMessage());
                                }
                            });
                        }
                    }, 1000);
                }
            }
        } catch (Exception ex) {
            Hide();
            ShowAlertToast("" + ex.getMessage());
        }
    }

    // Буцаалтын алдаатай хүсэлтийг шалтгаан үндэслэлтэй оруулах
    public void SubmitRefundReason(final List<CreateRefund> request) {
        // Sends the reasons entered for the refund rows the server flagged. It shows its own
        // progress dialog and plain toasts instead of the shared helpers.
        try {
            gps = new GPSTracker(this, this);
            if (gps.canGetLocation()) {
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                if (latitude == 0 && longitude == 0) {
                    gps.showSettingsAlert();
                } else {
                    // Reads the user and location keys straight from preferences, falling back to
                    // "0", and uses the secure ANDROID_ID as the device id.
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    final String android_id = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage("Шалтгаан хадгалж байна ...");
                    progressDialog.show();
                    if (handler == null) handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            IStore iStore = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                            RefundReasonRequest reqs = new RefundReasonRequest();
                            reqs.setLocationKey(settings.getString(PREF_LOCKEY, "0"));
                            reqs.setUserKey(settings.getString(PREF_PKEY, "0"));
                            reqs.setLatitude("" + latitude);
                            reqs.setLongitude("" + longitude);
                            reqs.setDeviceId(android_id);
                            reqs.setDeviceMark("");
                            reqs.setDeviceOS("");

                            List<RefundReason> data = new ArrayList<>();
                            // Only the row key and the entered reason are sent. Barcode, name and
                            // reason type go out as empty strings.
                            for (int i = 0; i < request.size(); i++) {
                                RefundReason item = new RefundReason();
                                item.setPkey(request.get(i).getPkey());
                                item.setBarcode("");
                                item.setItemName("");
                                item.setReasonMsg(request.get(i).getReasonMsg());
                                item.setReasonType("");
                                data.add(item);
                            }
                            reqs.setData(data);

                            Call<String> call = iStore.submitRefund(reqs);
                            call.enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    if (response != null && response.isSuccessful()) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getBaseContext(), "Амжилттай хадгаллаа", Toast.LENGTH_LONG).show();
                                    } else {
                                        progressDialog.dismiss();
                                        Toast.makeText(getBaseContext(), "Амжилтгүй", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }, 1000);
                }
            } else {
                gps.showSettingsAlert();
            }
        } catch (Exception ex) {
            Toast.makeText(getBaseContext(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirms leaving with unsent items. Yes closes the screen and drops them, No only closes the
     * dialog.
     */
    public void ShowBack() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        TextView text = dialog.findViewById(R.id.alert_dialog_text);
        text.setText("Цонхыг хаах гэж байна. Нэмэгдсэн бараанууд хадгалагдахгүй. Үргэлжлүүлэх үү ?");
        Button dialogButton = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the parent's onBackPressed directly, so this activity's override, which
                // would show this dialog again, is skipped.
                StoreKeeperActivity.super.onBackPressed();
                dialog.dismiss();
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.alert_dialog_no);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        dialog.getWindow().setLayout(width / 10 * 8, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lets the user type a barcode by hand in a bottom dialog. The search key on the keyboard and
     * the search icon both submit it.
     */
    public void ShowSearchField() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_field);
        dialog.setTitle("");

        final ImageView search = dialog.findViewById(R.id.edit_field_search);
        final EditText txt = dialog.findViewById(R.id.edit_field_text);
        txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dialog.dismiss();
                    if (txt.getText().toString() != null) {
                        // A newline is added so the barcodeEdit watcher picks up the typed code
                        // just as it does for scanner input.
                        barcodeEdit.setText(txt.getText().toString() + "\n");
                    }
                    return true;
                }
                return false;
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (txt.getText().toString() != null) {
                    barcodeEdit.setText(txt.getText().toString() + "\n");
                }
            }
        });
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;

        final Window window = dialog.getWindow();
        // Full width and pinned to the bottom of the screen, so the dialog sits just above the
        // keyboard.
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Rebuilds customList with copies of the itemList entries whose customer key equals the
     * selected customer's. It keeps itemList order, newest first.
     */
    public void GetCustomList() {
        // Cleared before any check, so with no selected customer key, or no items, the list is
        // left empty.
        customList.clear();
        mAdapter.notifyDataSetChanged();
        if (selectedCustomer != null) {
            if (selectedCustomer.getCustomerKey() != null) {
                if (itemList != null) {
                    if (itemList.size() > 0) {
                        Log.wtf("item List", "" + itemList.size());
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i) != null) {
                                if (itemList.get(i).getCustomerKey() != null) {
                                    if (itemList.get(i).getCustomerKey().equals(selectedCustomer.getCustomerKey())) {
                                        // Copies every field the adapter and the send methods
                                        // read. Swipe edits change these copies, never the
                                        // itemList entries.
                                        ItemInfo item = new ItemInfo();
                                        item.setKey(itemList.get(i).getKey());
                                        item.setCustomerKey(itemList.get(i).getCustomerKey());
                                        item.setCustomerName(itemList.get(i).getCustomerName());
                                        item.setItemKey(itemList.get(i).getItemKey());
                                        item.setBarcode(itemList.get(i).getBarcode());
                                        item.setName(itemList.get(i).getName());
                                        item.setQty(itemList.get(i).getQty());
                                        item.setPrice(itemList.get(i).getPrice());
                                        item.setInfo(itemList.get(i).getInfo());
                                        item.setStatus(itemList.get(i).getStatus());
                                        item.setSectionConfig(itemList.get(i).getSectionConfig());
                                        item.setBoxInQty(itemList.get(i).getBoxInQty());
                                        item.setBoxQty(itemList.get(i).getBoxQty());
                                        item.setBarCodeBox(itemList.get(i).getBarCodeBox());
                                        item.setOrderQty(itemList.get(i).getOrderQty());
                                        item.setReceiveDate(itemList.get(i).getReceiveDate());
                                        customList.add(item);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles one barcode from any source. A barcode already in itemList reopens the pad as an
     * "old" item and moves it to the front, and an unknown one is fetched with GetItemInfo. Errors
     * appear as a toast.
     */
    public void SearchBarcode(String barcode) {
        try {
            barcodeEdit.requestFocus();
            if (barcode != null) {
                if (itemList != null && itemList.size() > 0) {
                    int index = GetItem(barcode);
                    // For a repeat scan the pad is reset to "0", so confirming without typing adds
                    // one unit or one box.
                    if (index != -1) {
                        setLayoutVisibility("number");
                        num_text.setText("0");
                        LastItem = itemList.get(index);
                        itemList.get(index).setStatus("old");
                        LastPosition = index;
                        LastType = "old";
                        SortRecycleView(LastPosition);
                    } else {
                        GetItemInfo(barcode);
                    }
                } else if (itemList != null && itemList.size() == 0) {
                    GetItemInfo(barcode);
                }
            }
        } catch (Exception ex) {
            ShowAlertToast("" + ex.getMessage());

        }
    }

    /**
     * Returns the first index whose barcode equals key, or -1. An item with a null barcode throws
     * inside the loop, and that is also caught and returned as -1.
     */
    public int GetItem(String key) {
        try {
            for (int i = 0; i < itemList.size(); i++) {
                ItemInfo item = itemList.get(i);
                if (item != null) {
                    if (item.getBarcode().equals(key)) {
                        return i;
                    }
                }
            }
            return -1;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * The argument only decides whether to act: the item moved is the one at LastPosition, and
     * every caller passes LastPosition itself. Example: LastPosition 3 moves that item to index 0,
     * items 0 to 2 shift to 1 to 3, and LastPosition becomes 0. Position 0 changes nothing and
     * does not notify.
     */
    public void SortRecycleView(int position) {
        if (position != 0) {
            if (itemList != null && itemList.size() > 0) {
                LastItem = itemList.get(LastPosition);
                itemList.remove(LastPosition);
                itemList.add(0, LastItem);
            }
            LastItem = itemList.get(0);
            LastPosition = 0;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inserts at the front, makes the item the pad target as "new", opens the pad at "0", then
     * selects the item's customer. AddCustomer reruns Calculate and GetCustomList, so the new row
     * appears at once.
     */
    public void AddItemToList(ItemInfo item) {
        if (itemList != null && item != null) {
            itemList.add(0, item);
            LastItem = item;
            LastPosition = 0;
            setLayoutVisibility("number");
            num_text.setText("0");
            LastType = "new";
            AddCustomer(item.getCustomerKey(), item.getCustomerName());
        }
    }

    /**
     * Sums count, quantity and price times quantity over the selected customer's items in
     * itemList. Every case with no items or no selected customer key resets the labels to "0".
     */
    public void Calculate() {
        if (itemList != null && itemList.size() > 0) {
            if (selectedCustomer != null) {
                if (selectedCustomer.getCustomerKey() != null) {
                    Double qty = 0.0, amount = 0.0;
                    int count = 0;
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i).getCustomerKey() != null) {
                            if (itemList.get(i).getCustomerKey().equals(selectedCustomer.getCustomerKey())) {
                                count = count + 1;
                                qty = qty + itemList.get(i).getQty();
                                // Example: price 1500 at qty 2 plus price 250 at qty 4 gives
                                // amount 4000.00, qty 6.0 and count 2. Number formats follow the
                                // default locale.
                                amount = amount + (itemList.get(i).getPrice() * itemList.get(i).getQty());
                                Log.wtf("amount -------------->", "" + amount);
                                // The labels are written inside the loop, only when an item
                                // matches. If the selected customer has no items here, they keep
                                // whatever they showed before.
                                item_amount.setText(String.format("%.2f", amount) + "");
                                item_qty.setText(String.format("%.1f", qty) + "");
                                item_count.setText(count + "");
                            }
                        }
                    }
                } else {
                    item_amount.setText("0");
                    item_qty.setText("0");
                    item_count.setText("0");
                }
            } else {
                item_amount.setText("0");
                item_qty.setText("0");
                item_count.setText("0");
            }
        } else {
            item_amount.setText("0");
            item_qty.setText("0");
            item_count.setText("0");
        }
    }

    /**
     * Opens the order chooser for the selected customer, with request code 1. Its reply, a list of
     * order keys, is sent by SendItems or SendRefundItems depending on typeNumber.
     */
    public void CallActivity(String key) {
        if (customList != null) {
            if (customList.size() > 0) {
                Intent intent = new Intent(this, ChooseOrderActivity.class);
                intent.putExtra("type", "" + typeNumber);
                intent.putExtra("vendor", customList.get(0).getCustomerKey());
                intent.putExtra("key", key);
                // The vendor comes from the first shown row, but the whole itemList, for every
                // customer, is passed as items.
                intent.putExtra("items", itemList.toArray());
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * The purchase summary is passed as a Gson JSON string. onActivityResult with code 2 reads
     * back the reasons as JSON under "reason".
     */
    public void CallSubmitActivity(CreatePurchase result) {
        Gson gson = new Gson();
        String cpjson = gson.toJson(result);
        Intent intent = new Intent(this, SubmitReasonActivity.class);
        intent.putExtra("items", cpjson);
        startActivityForResult(intent, 2);
    }

    /**
     * Opens the refund reason screen only when the server returned rows. Otherwise a toast says
     * there is nothing to pass.
     */
    public void CallSubmitRefundActivity() {
        if (refundResult != null && refundResult.size() > 0) {
            Intent intent = new Intent(this, SubmitRefundActivity.class);
            intent.putExtra("items", refundResult.toArray());
            startActivityForResult(intent, 3);
        } else {
            ShowAlertToast("Дамжуулах утга байхгүй !!!");
        }
    }

    /**
     * Removes only the first itemList entry whose key equals the item's key. Entries with a null
     * key are skipped.
     */
    public void RemoveItemFromList(ItemInfo item) {
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getKey() != null) {
                    if (itemList.get(i).getKey().equals(item.getKey())) {
                        itemList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Drops every item of the selected customer after a successful send, then removes that
     * customer from the spinner. RemoveCustomer selects the next customer and refreshes totals and
     * rows.
     */
    public void RemoveSentItems() {
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getCustomerKey() != null) {
                    if (itemList.get(i).getCustomerKey().equals(selectedCustomer.getCustomerKey())) {
                        itemList.remove(i);
                        // the next item has shifted into this index
                        i--;
                    }
                }
            }
            RemoveCustomer(GetCustomerIndex(selectedCustomer));
        }
    }

    /**
     * Reads the shared connection state that ConnectionReceiver keeps.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.wtf("StoreKeeper Activity requestCode:", requestCode + "");
        Log.wtf("StoreKeeper Activity resultCode:", resultCode + "");
        Log.wtf("StoreKeeper Activity data:", data + "");
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            // Raw values containing the "]C1" marker are cut before being searched, and other
            // values are used as they are. Example: a 21-character value keeps only the six
            // characters at indexes 3 to 8, and a longer or shorter one keeps everything from
            // index 3.
            if (barcode.rawValue != null) {
                // Gs1 128 Barcode
                String barcodeInf = barcode.rawValue;
                if (barcode.rawValue.contains("]C1") && barcode.rawValue.length() == 21) {
                    barcodeInf = barcode.rawValue.substring(3, 9);
                } else if (barcode.rawValue.contains("]C1")) {
                    barcodeInf = barcode.rawValue.substring(3, barcode.rawValue.length());
                } else {
                    barcodeInf = barcode.rawValue;
                }
                // Sent through barcodeEdit with a newline, so the watcher calls SearchBarcode as
                // it does for a hardware scan.
                barcodeEdit.setText(barcodeInf + "\n");
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The chosen order keys become orderKey on the request. Only types 1 and 2 send
                // anything here.
                ArrayList<String> result = data.getStringArrayListExtra("list");
                if (typeNumber == 1) {
                    SendItems(result);
                } else if (typeNumber == 2) {
                    SendRefundItems(result);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("reason");
                Gson gson = new Gson();
                // The reply is parsed into the reasonModel field, which SubmitReason reads when it
                // builds the request body.
                ReasonModel message = gson.fromJson(result, ReasonModel.class);
                reasonModel = message;
                if (reasonModel != null) {
                    if (reasonModel.getPurchaseKey() != null && reasonModel.getReasonOrder() != null && reasonModel.getReasonPurchase() != null &&
                            reasonModel.getReasonQtyMore() != null && reasonModel.getReasonQtyMissing() != null) {
                        Log.wtf("reason order:", "" + reasonModel.getReasonOrder());
                        Log.wtf("reason purchase:", "" + reasonModel.getReasonPurchase());
                        Log.wtf("reason qtyMissing:", "" + reasonModel.getReasonQtyMissing());
                        Log.wtf("reason qtyMore:", "" + reasonModel.getReasonQtyMore());
                        // At least one of the four reasons must be non-empty. If all are empty,
                        // nothing is sent.
                        if (!reasonModel.getReasonOrder().isEmpty() || !reasonModel.getReasonPurchase().isEmpty() ||
                                !reasonModel.getReasonQtyMissing().isEmpty() || !reasonModel.getReasonQtyMore().isEmpty()) {
                            SubmitReason(reasonModel);
                        }
                    }
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // The refund rows come back from SubmitRefundActivity with their reasons.
                List<CreateRefund> reasons = new ArrayList<>();
                // The rows come back as an Object array extra and are cast one by one to
                // CreateRefund.
                for (Object row : (Object[]) data.getExtras().get("items")) {
                    reasons.add((CreateRefund) row);
                }
                SubmitRefundReason(reasons);
            }
        }
    }

    @Override
    public void onScanned(Barcode barcode) {
        // A scan from the embedded reader fragment is only shown as a toast. It is not searched or
        // added to the list.
        Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();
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
        Toast.makeText(this, "Camera permission denied!", Toast.LENGTH_LONG).show();
    }


    private void launchBarCodeActivity() {
        Intent launchIntent = BarcodeReaderActivity.getLaunchIntent(this,
                true, false);
        startActivityForResult(launchIntent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    /**
     * Ignores -1. After a removal the first remaining customer is selected, or, if none are left,
     * selectedCustomer becomes a new empty CustomerInfo. Either way the totals and rows are
     * rebuilt.
     */
    public void RemoveCustomer(int index) {
        if (index != -1) {
            if (customerList != null && customerList.size() > 0) {
                customerList.remove(index);
                spinnerAdapter.notifyDataSetChanged();
                if (customerList.size() > 0) {
                    selectedCustomer = customerList.get(0);
                    spinner.setSelection(0);
                    Calculate();
                    GetCustomList();
                } else {
                    selectedCustomer = new CustomerInfo();
                    Calculate();
                    GetCustomList();
                }
            }
        }
    }

    /**
     * Makes the given customer the selected one, adding it to the spinner first if its key is new.
     * The first customer is selected at index 0. Known or new customers are found by key through
     * GetCustomerIndex.
     */
    public void AddCustomer(String key, String name) {
        if (customerList != null && customerList.size() > 0) {
            Boolean response = CheckCustomer(key);
            if (response) {
                // A new CustomerInfo with the same key stands in for the existing entry, which is
                // enough because every lookup compares keys.
                selectedCustomer = new CustomerInfo(key, name);
                spinner.setSelection(GetCustomerIndex(selectedCustomer));
                spinnerAdapter.notifyDataSetChanged();
                Calculate();
                GetCustomList();
            } else {
                selectedCustomer = new CustomerInfo(key, name);
                customerList.add(selectedCustomer);
                spinnerAdapter.notifyDataSetChanged();
                spinner.setSelection(GetCustomerIndex(selectedCustomer));
                Calculate();
                GetCustomList();
            }
        } else {
            selectedCustomer = new CustomerInfo(key, name);
            customerList.add(selectedCustomer);
            spinnerAdapter.notifyDataSetChanged();
            spinner.setSelection(0);
            Calculate();
            GetCustomList();
        }
    }

    /**
     * Returns the index of the last customer whose key equals the item's key, or -1 for a null
     * item, a null key or a key not in the list.
     */
    public int GetCustomerIndex(CustomerInfo item) {
        int index = -1;
        if (item != null) {
            if (item.getCustomerKey() != null) {
                Boolean res = CheckCustomer(item.getCustomerKey());
                if (res) {
                    if (customerList != null && customerList.size() > 0) {
                        for (int i = 0; i < customerList.size(); i++) {
                            if (customerList.get(i).getCustomerKey().equals(item.getCustomerKey())) {
                                index = i;
                            }
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Returns true as soon as a customer with a non-null key equal to key is found. An empty list
     * returns false.
     */
    public boolean CheckCustomer(String key) {
        if (customerList != null && customerList.size() > 0) {
            for (int i = 0; i < customerList.size(); i++) {
                if (customerList.get(i).getCustomerKey() != null) {
                    if (customerList.get(i).getCustomerKey().equals(key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
