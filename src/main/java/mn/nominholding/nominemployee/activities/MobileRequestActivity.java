/*
 * Builds a list of scanned items with quantities and sends it to the server as a mobile request,
 * or re-saves an existing one when items arrive in the launch intent. A code typed, pasted or
 * scanned into barcodeEdit is handled once it ends with a newline, and goes to SearchBarcode. A
 * code already in the list opens the number keypad for that row in "old" mode; an unknown code is
 * fetched by GetItemInfo and inserted at the top through AddItemToList in "new" mode. Keypad
 * buttons end in calcItemQty, which updates the row, moves it to index 0 with SortRecycleView and
 * refreshes totals with Calculate. itemList, LastItem, LastPosition and LastType are shared by all
 * these steps, and a type must be picked before any code is looked up. Sending needs a division, a
 * type and at least one item, then goes through SendAlert and SendOtherItems.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Activity;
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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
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
import mn.nominholding.nominemployee.adapters.MobileRequestAdapter;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.models.store.CreateMobileRequest;
import mn.nominholding.nominemployee.models.store.ItemInfo;
import mn.nominholding.nominemployee.models.store.ItemInfoResponse;
import mn.nominholding.nominemployee.models.store.OrderInfo;
import mn.nominholding.nominemployee.models.store.OrderInfoResponse;
import mn.nominholding.nominemployee.models.store.RequestItem;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MobileRequestActivity extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener, BarcodeReaderFragment.BarcodeReaderListener {
    /**
     * name is shown as the title and in progress text. type holds the picked label text, which is
     * read from the "invType" extra, while invType is the server value derived from it by
     * setCurrentInvType. headerKey is sent as the header key when editing and "0" otherwise.
     */
    private String name = "", divisionName, divisionKey, type, invType, headerKey = "0";
    /**
     * Items handed in by the launch intent or by saved state; PrepareData copies them into
     * itemList, and a non-empty array switches the screen to edit mode.
     */
    private Object[] data;
    /**
     * Integer from the "type" extra. It picks the invType mapping (3, 4 or 5), the same-customer
     * rule in GetItemInfo (4), the order picker chain (5) and the division reset in Calculate (4),
     * and it is passed to the adapter.
     */
    private int number = 0;

    private Toolbar toolbar;
    TextView title, censusType, division, item_count, item_qty;
    LinearLayout barcode_add_num, barcode_editor, barcode_camera;
    ImageView num_barcode;
    private CheckPermission checkPermission = new CheckPermission(this);
    GPSTracker gps;
    EditText barcodeEdit;
    /**
     * Backing list shared by reference with mAdapter, so every change must be followed by a notify
     * call. The row most recently added or changed is kept at index 0.
     */
    List<ItemInfo> itemList = new ArrayList<>();
    CustomToast toast = new CustomToast(this, this);
    /**
     * LastItem, LastPosition and LastType describe the row the keypad acts on. LastType is "new"
     * after AddItemToList, "old" after rescanning a listed code and "edit" after the edit swipe
     * option, and calcItemQty branches on it.
     */
    ItemInfo LastItem = new ItemInfo();
    int LastPosition = 0;
    private String LastType = "";
    private MobileRequestAdapter mAdapter;
    RecyclerView recyclerView;
    LinearLayout num_layout, send_layout;
    Button num_save, num_close, num_1, num_2, num_3, num_4, num_5, num_6, num_7, num_8, num_9, num_b, num_0, num_ce, send, num_box;
    TextView num_text;
    private CustomDialog dialog;
    /**
     * Created lazily by GetItemInfo or SendOtherItems to delay network calls by one second;
     * onDestroy clears it so pending calls do not run after the screen is gone.
     */
    private Handler handler;
    /**
     * Request code for the camera scanner; onActivityResult matches on it, next to the codes 1 and
     * 2 used by CallActivity.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    RecyclerTouchListenerWithSwipe touchListener;
    /**
     * Controls the send button label, the progress text and whether headerKey or "0" goes out as
     * the header key; a successful send resets it to false.
     */
    private boolean isEdit = false;

    /**
     * Reads the launch extras, binds every view and listener, and calls PrepareData last, so the
     * adapter already exists when passed-in items are added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_request);
        toast = new CustomToast(this, this);
        dialog = new CustomDialog(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            name = extras.getString("name");
            // The value is cast to Integer and unboxed, so whenever extras exist the "type" extra
            // must hold an int; a missing value would throw NullPointerException here.
            number = (Integer) extras.get("type");
            type = extras.getString("invType");
            divisionKey = extras.getString("divisionKey");
            divisionName = extras.getString("divisionName");
            headerKey = extras.getString("key");
            data = (Object[]) extras.get("data");
            // Only a non-empty array starts edit mode; a null or empty one leaves isEdit false and
            // headerKey is not sent.
            if (data != null && data.length > 0) {
                isEdit = true;
            }

        }
        toolbar = findViewById(R.id.toolbarMobileRequest);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Works like onBackPressed: with no items it leaves at once, otherwise ShowBack asks for
        // confirmation first.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemList == null || itemList.size() <= 0) {
                    MobileRequestActivity.super.onBackPressed();

                } else {
                    ShowBack();
                }
            }
        });
        title = findViewById(R.id.mobile_request_title);
        censusType = findViewById(R.id.mobile_request_type);
        division = findViewById(R.id.mobile_request_division);
        item_count = findViewById(R.id.mobile_request_count);
        item_qty = findViewById(R.id.mobile_request_qty);
        item_qty.setText("0");
        item_count.setText("0");
        title.setText(name);
        Log.wtf("type", "" + type);
        Log.wtf("divisionName", "" + divisionName);
        Log.wtf("number", "" + number);
        // The labels and the derived invType are set only when both the type and the division came
        // in with the intent; otherwise the views keep their layout text.
        if (type != null && divisionName != null) {
            censusType.setText("" + type);
            division.setText("" + divisionName);
            setCurrentInvType();
            Log.wtf("invType", "" + invType);
        }
        // The type can change only while the list is empty, because invType applies to the whole
        // request and items already added were checked under the old type.
        censusType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemList == null || itemList.size() <= 0) {
                    PickType();
                } else {
                    toast.ShowAlertToast("Бараа нэмсний дараа төрөл өөрчлөх боломжгүй");
                }
            }
        });
        // Opens the division picker; its result comes back in onActivityResult with request code
        // 1.
        division.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallActivity("Division");
            }
        });

        barcode_add_num = findViewById(R.id.mobile_request_add_num);
        num_barcode = findViewById(R.id.mobile_request_add_num_img);
        barcode_add_num.bringToFront();
        barcode_add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowSearchField();
            }
        });
        barcode_editor = findViewById(R.id.mobile_request_editor_layout);
        barcode_editor.bringToFront();
        barcode_camera = findViewById(R.id.mobile_request_camera_layout);
        barcode_camera.bringToFront();
        // Removes any fragment left in fm_container before starting the scanner activity.
        // commitAllowingStateLoss lets the transaction run even if the activity state has already
        // been saved.
        barcode_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment old = fragmentManager.findFragmentById(R.id.fm_container);
                if (old != null) {
                    transaction.remove(old);
                }
                transaction.commitAllowingStateLoss();
                launchBarCodeActivity();
            }
        });

        barcodeEdit = findViewById(R.id.mobile_request_edit);
        barcodeEdit.requestFocus();
        barcodeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handle the touch without bringing up the soft keyboard
                int inType = barcodeEdit.getInputType();
                // Setting TYPE_NULL while the touch is forwarded keeps the field from raising the
                // keyboard. Restoring the old input type afterwards keeps it able to take text,
                // and returning true consumes the event.
                barcodeEdit.setInputType(InputType.TYPE_NULL);
                barcodeEdit.onTouchEvent(event);
                barcodeEdit.setInputType(inType);
                return true;
            }
        });
        barcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A code counts as complete only when the text ends with '\n'; ShowSearchField and
                // onActivityResult both append that newline. For example "4865\n" gives str =
                // "4865", and text without a newline just waits.
                if (editable.length() > 0 && editable.charAt(editable.length() - 1) == '\n') {
                    String str = editable.subSequence(0, editable.length() - 1).toString();
                    // Clearing the field fires afterTextChanged again with empty text, which the
                    // length check above ignores, so the code is not processed twice.
                    barcodeEdit.setText("");
                    // Lookups need a chosen type first; without one the code is dropped and only a
                    // toast is shown.
                    if (type != null) {
                        SearchBarcode(str);
                    } else {
                        toast.ShowAlertToast("Бараа нэмхээс өмнө илгээх төрлөө сонгоно уу !!!");
                    }
                }
            }
        });

        // Hidden until setLayoutVisibility shows it for box-capable items. It closes the keypad
        // and applies the typed number as a count of boxes.
        num_box = findViewById(R.id.request_num_box);
        num_box.setVisibility(View.GONE);
        num_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayoutVisibility("send");
                if (LastItem != null && num_text.getText() != null) {
                    calcItemQty("box");
                }
            }
        });
        send_layout = findViewById(R.id.mobile_request_send_layout);
        num_layout = findViewById(R.id.mobile_request_num_layout);
        num_text = findViewById(R.id.mobile_request_num_text);
        num_0 = findViewById(R.id.mobile_request_num_0);
        // Every digit button sends its digit to setNumberText, which handles the leading zero and
        // the length limit.
        num_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberText("0");
            }
        });
        num_1 = findViewById(R.id.mobile_request_num_1);
        num_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberText("1");
            }
        });
        num_2 = findViewById(R.id.mobile_request_num_2);
        num_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberText("2");
            }
        });
        num_3 = findViewById(R.id.mobile_request_num_3);
        num_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberText("3");
            }
        });
        num_4 = findViewById(R.id.mobile_request_num_4);
        num_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberText("4");
            }
        });
        num_5 = findViewById(R.id.mobile_request_num_5);
        num_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberText("5");
            }
        });
        num_6 = findViewById(R.id.mobile_request_num_6);
        num_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberText("6");
            }
        });
        num_7 = findViewById(R.id.mobile_request_num_7);
        num_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberText("7");
            }
        });
        num_8 = findViewById(R.id.mobile_request_num_8);
        num_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberText("8");
            }
        });
        num_9 = findViewById(R.id.mobile_request_num_9);
        num_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumberText("9");
            }
        });
        num_b = findViewById(R.id.mobile_request_num_b);
        num_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a decimal point: "0" or empty text becomes "0.", other text gets a dot only
                // if it has none, so "12" becomes "12." while "12.5" is left as is.
                if (num_text.getText() != null && (num_text.getText() == null || !num_text.getText().toString().isEmpty())) {
                    if (num_text.getText() != null && num_text.getText().toString().equals("0")) {
                        num_text.setText("0.");
                    } else {
                        if (!num_text.getText().toString().contains(".")) {
                            String number = num_text.getText().toString();
                            number += ".";
                            num_text.setText(number);
                        }
                    }
                } else {
                    num_text.setText("0.");
                }

            }
        });
        num_ce = findViewById(R.id.mobile_request_num_ce);
        num_ce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to "0". calcItemQty reads "0" as one unit, or one box for box items, not
                // as zero.
                num_text.setText("0");
            }
        });
        num_close = findViewById(R.id.mobile_request_num_back);
        num_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keypad without calling calcItemQty, so the row keeps the quantity it
                // already had, such as the 1 that GetItemInfo gives a new item.
                setLayoutVisibility("send");
            }
        });
        num_save = findViewById(R.id.mobile_request_num_save);
        num_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the typed number as single units; the check is against null because
                // getText always gives an object, so this branch runs after every press.
                setLayoutVisibility("send");
                if (LastItem != null && num_text.getText() != null) {
                    calcItemQty("qty");
                }
            }
        });
        recyclerView = findViewById(R.id.mobile_request_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets the same itemList instance, so later changes to the list show up only
        // after notifyDataSetChanged or the item notify calls.
        mAdapter = new MobileRequestAdapter(this, itemList, number);
        recyclerView.setAdapter(mAdapter);
        // The listener is attached in onResume, not here, so that it is re-registered after each
        // pause.
        touchListener = new RecyclerTouchListenerWithSwipe(this, recyclerView);
        touchListener.setClickable(new RecyclerTouchListenerWithSwipe.OnRowClickListener() {
            @Override
            public void onRowClicked(int position) {

            }

            @Override
            public void onIndependentViewClicked(int independentViewID, int position) {

            }
        }).setSwipeOptionViews(R.id.request_delete_task, R.id.request_edit_task).setSwipeable(R.id.request_rowFG, R.id.request_rowBG, new RecyclerTouchListenerWithSwipe.OnSwipeOptionsClickListener() {
            @Override
            public void onSwipeOptionClicked(int viewID, int position) {
                switch (viewID) {
                    case R.id.request_delete_task:
                        // After removing the row, the range change rebinds the rows below it so
                        // that their positions match the list again for later swipe clicks;
                        // Calculate then refreshes the totals.
                        itemList.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
                        Calculate();
                        break;
                    case R.id.request_edit_task:
                        // Opens the keypad filled with the current amount: in boxes when BoxInQty
                        // is over 1, otherwise in units. The "#.##" pattern with US symbols always
                        // uses '.' so Double.parseDouble in calcItemQty can read it, for example
                        // 2.5 gives "2.5" and 3.0 gives "3".
                        LastType = "edit";
                        LastItem = itemList.get(position);
                        LastPosition = position;
                        setLayoutVisibility("number");
                        num_text.setText(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(LastItem.getBoxInQty() > 1 ? LastItem.getBoxQty() : LastItem.getQty()));
                        break;
                }
            }
        });
        send = findViewById(R.id.mobile_request_send_btn);
        send.setText(isEdit ? "Хадгалах" : "Илгээх");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: division, then type, then a non-empty list, and only then
                // the confirmation dialog; each failure shows its own toast.
                if (divisionName != null && divisionKey != null && !divisionKey.isEmpty()) {
                    if (type == null) {
                        toast.ShowAlertToast("Төрөл сонгоно уу !!!");
                    } else {
                        if (itemList == null || itemList.size() == 0) {
                            toast.ShowAlertToast("Барааны мэдээлэл оруулна уу !!!");
                        } else {
                            SendAlert();
                        }
                    }
                } else {
                    toast.ShowAlertToast("Салбар сонгоно уу !!!");
                }
            }
        });
        // Passed-in items are loaded only after all views and the adapter are ready, because
        // AddItemToList touches the keypad views and the adapter.
        if (data != null) {
            PrepareData();
        }
    }

    /**
     * "number" shows the keypad and hides the send bar, and any other value does the reverse. For
     * the keypad the buttons follow LastItem: BarCodeBox "Y" shows only the box button, BoxInQty
     * over 1 shows both, anything else shows only save.
     */
    private void setLayoutVisibility(String type) {
        send_layout.setVisibility(type.equals("number") ? View.GONE : View.VISIBLE);
        num_layout.setVisibility(type.equals("number") ? View.VISIBLE : View.GONE);
        if (type.equals("number") && LastItem != null) {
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

    /**
     * Applies the keypad number to the LastItem row according to LastType: "new" sets the
     * quantity, "old" adds to it, and "edit" replaces it. The type argument is "box" or "qty". For
     * example, with BoxInQty 12, 2 typed and box pressed, "new" gives qty 24, info "24" and boxQty
     * 2, while "old" on a row with qty 5 and info "5" gives qty 29, info "5 + 24" and boxQty
     * raised by 2.
     */
    private void calcItemQty(String type) {
        String number = num_text.getText().toString();
        if (number != null) {
            // "0" is the keypad's starting text, so pressing save or box without typing means one
            // unit or one box.
            if (number.equals("0")) {
                // A "new" item is always at index 0 because AddItemToList inserts there, so no
                // barcode search is needed in this branch.
                if (itemList != null && itemList.size() > 0 && LastType != null && LastType.equals("new")) {
                    if (type.equals("box")) {
                        // With no number typed, box mode counts one box (qty = BoxInQty, boxQty 1)
                        // when BoxInQty is over 1, and otherwise falls back to one unit with
                        // boxQty 0.
                        itemList.get(0).setQty(itemList.get(0).getBoxInQty() > 1 ? itemList.get(0).getBoxInQty() : 1);
                        itemList.get(0).setInfo(itemList.get(0).getBoxInQty() > 1 ? "" + new DecimalFormat("#,###.##").format(itemList.get(0).getBoxInQty()) : "1");
                        itemList.get(0).setBoxQty(itemList.get(0).getBoxInQty() > 1 ? 1 : 0D);
                    } else {
                        itemList.get(0).setQty(1D);
                        itemList.get(0).setInfo("1");
                        itemList.get(0).setBoxQty(0D);
                    }
                    LastPosition = 0;
                } else if (LastType != null && LastType.equals("old")) {
                    if (itemList != null && itemList.size() > 0) {
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                if (type.equals("box") && itemList.get(i).getBoxInQty() > 1) {
                                    itemList.get(i).setQty(itemList.get(i).getQty() + itemList.get(i).getBoxInQty());
                                    itemList.get(i).setBoxQty(itemList.get(i).getBoxQty() + 1);
                                    itemList.get(i).setInfo(itemList.get(i).getInfo() + " + " + new DecimalFormat("#,###.##").format(itemList.get(i).getBoxInQty()));
                                } else {
                                    // A unit addition sets boxQty to 0 even if boxes were counted
                                    // before, while qty keeps the full running total; info grows
                                    // as a readable history such as "5 + 24 + 1".
                                    itemList.get(i).setQty(itemList.get(i).getQty() + 1D);
                                    itemList.get(i).setInfo(itemList.get(i).getInfo() + " + 1");
                                    itemList.get(i).setBoxQty(0D);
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
                                    itemList.get(i).setBoxQty(1D);
                                    itemList.get(i).setInfo("" + new DecimalFormat("#,###.##").format(itemList.get(i).getBoxInQty()));
                                } else {
                                    itemList.get(i).setQty(1D);
                                    itemList.get(i).setInfo("1");
                                    itemList.get(i).setBoxQty(0D);
                                }
                                LastPosition = i;
                            }
                        }
                    }
                }
            } else {
                // The keypad can only produce digits with at most one dot, up to 8 characters, so
                // the text parses; a trailing dot such as "12." reads as 12.0.
                Double qty = Double.parseDouble(number);
                if (itemList != null && itemList.size() > 0 && LastType != null && LastType.equals("new")) {
                    if (type.equals("box") && itemList.get(0).getBoxInQty() > 1) {
                        itemList.get(0).setQty(qty * itemList.get(0).getBoxInQty());
                        itemList.get(0).setInfo("" + new DecimalFormat("#,###.##").format(qty * itemList.get(0).getBoxInQty()));
                        itemList.get(0).setBoxQty(qty);
                    } else {
                        itemList.get(0).setQty(qty);
                        // info keeps the raw keypad text for unit entries, for example "2.5",
                        // while box entries get the formatted unit total.
                        itemList.get(0).setInfo(number);
                        itemList.get(0).setBoxQty(0D);
                    }
                    LastPosition = 0;
                } else if (LastType != null && LastType.equals("old")) {
                    if (itemList != null && itemList.size() > 0) {
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                if (type.equals("box") && itemList.get(i).getBoxInQty() > 1) {
                                    itemList.get(i).setQty(itemList.get(i).getQty() + (itemList.get(i).getBoxInQty() * qty));
                                    itemList.get(i).setInfo(itemList.get(i).getInfo() + " + " + new DecimalFormat("#,###.##").format(itemList.get(i).getBoxInQty() * qty));
                                    itemList.get(i).setBoxQty(itemList.get(i).getBoxQty() + qty);
                                } else {
                                    itemList.get(i).setQty(itemList.get(i).getQty() + qty);
                                    itemList.get(i).setInfo(itemList.get(i).getInfo() + " + " + new DecimalFormat("#,###.##").format(qty));
                                    itemList.get(i).setBoxQty(0D);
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
                                    itemList.get(i).setQty(qty * itemList.get(i).getBoxInQty());
                                    itemList.get(i).setInfo("" + new DecimalFormat("#,###.##").format(qty * itemList.get(i).getBoxInQty()));
                                    itemList.get(i).setBoxQty(qty);
                                } else {
                                    itemList.get(i).setQty(qty);
                                    itemList.get(i).setInfo(number);
                                    itemList.get(i).setBoxQty(0D);
                                }
                                LastPosition = i;
                            }
                        }
                    }
                }
            }
            // Runs after every branch, including when no row matched: the touched row moves to the
            // top and the count and total labels are recomputed.
            SortRecycleView(LastPosition);
            Calculate();
        }
    }

    /**
     * Replaces a lone "0" instead of appending to it, so "0" then 5 gives "5", but "0." then 5
     * gives "0.5". Presses are ignored once the text is 8 characters long, dot included.
     */
    private void setNumberText(String number) {
        if (num_text.getText() != null && num_text.getText().length() < 8) {
            String text = num_text.getText().toString();
            text = text.equals("0") ? number : text + number;
            num_text.setText(text);
        }
    }

    /**
     * Rebuilds itemList as copies of the passed-in items. The list is cleared first, so a second
     * call, as from onRestoreInstanceState after onCreate, does not duplicate rows.
     */
    public void PrepareData() {
        if (itemList != null && itemList.size() > 0) {
            itemList.clear();
        }
        for (int i = 0; i < data.length; i++) {
            ItemInfo model = (ItemInfo) data[i];
            if (model != null) {
                ItemInfo info = new ItemInfo();
                info.setKey(model.getKey());
                info.setItemKey(model.getItemKey());
                info.setBarcode(model.getBarcode());
                info.setName(model.getName());
                info.setPrice(model.getPrice());
                info.setQty(model.getQty());
                info.setOrderQty(model.getOrderQty());
                info.setCustomerKey(model.getCustomerKey());
                info.setCustomerName(model.getCustomerName());
                info.setOrderHdrKey(model.getOrderHdrKey());
                info.setBoxInQty(model.getBoxInQty());
                info.setBoxQty(model.getBoxQty());
                // AddItemToList inserts at index 0, so the order is reversed: data [A, B, C] ends
                // up as [C, B, A]. Each insert also opens the keypad with LastType "new", which
                // the next line closes again.
                AddItemToList(info);
            }
            setLayoutVisibility("send");
        }
    }

    /**
     * The listener is removed before it is added so only one instance is registered, however often
     * the activity resumes. A fresh GPSTracker is made on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.addOnItemTouchListener(touchListener);
        gps = new GPSTracker(this, this);
        Log.wtf("Log ----------------->", "Here Resume");
    }

    @Override
    protected void onDestroy() {
        // Drops the one-second network runnables still waiting, so none of them runs against a
        // destroyed activity.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reads the same keys onSaveInstanceState writes; the "invType" key holds the type label, and
     * invType is derived again from it. The items come back through PrepareData, which clears the
     * list first.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        name = savedInstanceState.getString("name");
        number = savedInstanceState.getInt("type");
        type = savedInstanceState.getString("invType");
        divisionName = savedInstanceState.getString("divisionName");
        divisionKey = savedInstanceState.getString("divisionKey");
        headerKey = savedInstanceState.getString("key");
        isEdit = savedInstanceState.getBoolean("isEdit");
        data = (Object[]) savedInstanceState.getSerializable("data");

        setCurrentInvType();
        // Falls back to the layout's prompt texts when nothing was chosen, so the labels never
        // show a stale value.
        if (censusType != null && type != null) {
            censusType.setText("" + type);
        } else {
            if (censusType != null) {
                censusType.setText("Төрөл сонгох");
            }
        }
        if (division != null && divisionName != null && divisionKey != null) {
            division.setText("" + divisionName);
        } else {
            if (division != null) {
                division.setText("Салбар сонгох");
            }
        }
        if (data != null) {
            PrepareData();
        }
    }

    /**
     * Maps number and the type label to the server's inventory type: 3 gives RegionMovement, 5
     * Consignment and 4 VendorRefund, with Send for "Илгээх" and Receive for "Хүлээн авах". For
     * example number 5 with "Илгээх" gives "ConsignmentSend". Any other combination leaves invType
     * unchanged, null at first.
     */
    private void setCurrentInvType() {
        if (number == 3 && type != null && type.contains("Илгээх")) {
            invType = "RegionMovementSend";
        } else if (number == 3 && type != null && type.contains("Хүлээн авах")) {
            invType = "RegionMovementReceive";
        } else if (number == 5 && type != null && type.contains("Илгээх")) {
            invType = "ConsignmentSend";
        } else if (number == 5 && type != null && type.contains("Хүлээн авах")) {
            invType = "ConsignmentReceive";
        } else if (number == 4 && type != null && type.contains("Илгээх")) {
            invType = "VendorRefundSend";
        } else if (number == 4 && type != null && type.contains("Хүлээн авах")) {
            invType = "VendorRefundReceive";
        }

    }

    /**
     * The label is stored under "invType" and the integer under "type", matching
     * onRestoreInstanceState. Items are stored only when the list is non-empty, and toArray gives
     * the Object[] that the restore cast expects; the elements must be Serializable for the bundle
     * to be written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("name", name);
        outState.putInt("type", number);
        outState.putString("invType", type);
        outState.putString("divisionName", divisionName);
        outState.putString("divisionKey", divisionKey);
        outState.putString("key", headerKey);
        outState.putBoolean("isEdit", isEdit);
        if (itemList != null && itemList.size() > 0) {
            outState.putSerializable("data", itemList.toArray());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * With items in the list, leaving goes through the ShowBack confirmation; an empty list leaves
     * at once.
     */
    @Override
    public void onBackPressed() {
        if (itemList != null && itemList.size() > 0) {
            ShowBack();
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

    /**
     * The list screen gets number as a string under "type", unlike the int extra this activity
     * reads.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_list) {
            Intent intent = new Intent(this, MobileRequestListActivity.class);
            intent.putExtra("type", "" + number);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Looks up one barcode on the server and adds the result as a new row. It needs a connection,
     * location permission and a non-zero position, builds a JSON body, and sends it after a
     * one-second delay on the main thread. A "success" reply adds a row with qty 1 through
     * AddItemToList; "OutLocation", "notfound" and other messages only produce toasts.
     */
    public void GetItemInfo(final String barcode) {
        if (!checkConnection()) {
            toast.ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        } else {
            try {
                boolean grantLocation = checkPermission.GrantLocation();
                if (grantLocation) {
                    gps = new GPSTracker(this, this);
                    if (gps.canGetLocation()) {
                        final double latitude = gps.getLatitude();
                        final double longitude = gps.getLongitude();
                        // A position of exactly 0, 0 is treated as no fix, so the settings prompt
                        // opens and no request is sent.
                        if (latitude == 0 && longitude == 0) {
                            gps.showSettingsAlert();
                        } else {
                            dialog.ShowProgressDialog("Барааны мэдээлэл татаж байна ...");
                            Map<String, String> params = new ArrayMap<>();
                            params.put("userKey", GetPrefKey());
                            params.put("barcode", barcode);
                            params.put("locationKey", GetPrefLocKey());
                            params.put("latitude", "" + latitude);
                            params.put("longitude", "" + longitude);
                            params.put("deviceId", GetDeviceId());
                            params.put("deviceOS", "");
                            params.put("deviceMark", "");
                            // The map becomes a JSON object string, and each value, coordinates
                            // included, is sent as a string.
                            final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
                            // One Handler serves every delayed call, so onDestroy can cancel all
                            // of them at once.
                            if (handler == null) handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Retrofit retrofit = RetrofitInstance.getRetrofitInstance(GetJWT());
                                    IStore service = retrofit.create(IStore.class);
                                    Call<ItemInfoResponse> call = service.getItemInfo(body);
                                    Log.wtf("URL Called", "" + call.request().url());
                                    call.enqueue(new Callback<ItemInfoResponse>() {
                                        @Override
                                        public void onResponse(Call<ItemInfoResponse> call, Response<ItemInfoResponse> response) {
                                            if (response.errorBody() != null) {
                                                try {
                                                    String message = response.errorBody().string();
                                                    // An error body such as "ClientError;text" sends the
                                                    // part after the first ';' to ShowLoginActivity.
                                                    // Handling then goes on to the failure toast below,
                                                    // because an error response has no usable body.
                                                    if (message.startsWith("ClientError")) {
                                                        ShowLoginActivity(message.split(";")[1]);
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (response == null || response.body() == null || !response.isSuccessful()) {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                            } else {
                                                if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                                    // The row is built fresh and not taken from the
                                                    // server object, with qty 1 and boxQty 0, so the
                                                    // keypad in "new" mode starts from a single unit.
                                                    ItemInfo model = response.body().getResultData();
                                                    if (model != null) {
                                                        ItemInfo info = new ItemInfo();
                                                        info.setItemKey(model.getItemKey());
                                                        info.setQty(1D);
                                                        info.setCustomerName(model.getCustomerName());
                                                        Log.wtf("price -------------> ", "" + model.getPrice());
                                                        info.setPrice(model.getPrice());
                                                        info.setName(model.getName());
                                                        info.setCustomerKey(model.getCustomerKey());
                                                        info.setBarcode(model.getBarcode());
                                                        info.setKey(model.getKey());
                                                        info.setBoxInQty(model.getBoxInQty());
                                                        info.setBoxQty(0D);
                                                        info.setBarCodeBox(model.getBarCodeBox());
                                                        // For number 4 all rows must share the first row's
                                                        // customer key. A row from another customer is
                                                        // refused with a toast, and the first item of an
                                                        // empty list is always accepted.
                                                        if (number == 4) {
                                                            if (itemList != null && itemList.size() > 0) {
                                                                if (itemList.get(0).getCustomerKey() != null && itemList.get(0).getCustomerKey().equals(info.getCustomerKey())) {
                                                                    AddItemToList(info);
                                                                } else {
                                                                    ShowAlertToast("Өөр харилцагчийн бараа байна !!!");
                                                                }
                                                            } else {
                                                                AddItemToList(info);
                                                            }
                                                        } else {
                                                            AddItemToList(info);
                                                        }
                                                        // The progress dialog is hidden after the add or the
                                                        // refusal, so every path in this branch closes it.
                                                        dialog.HideDialog();
                                                    } else {
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                                    }
                                                } else {
                                                    if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                                    } else if (response.body().getMessage() != null && response.body().getMessage().equals("notfound")) {
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                                    } else {
                                                        dialog.HideDialog();
                                                        if (response.body().getMessage() != null) {
                                                            toast.ShowAlertToast("" + response.body().getMessage());
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ItemInfoResponse> call, Throwable t) {
                                            dialog.HideDialog();
                                            toast.ShowAlertToast("" + t.getMessage());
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
                toast.ShowAlertToast("" + ex.getMessage());
            }
        }
    }

    /**
     * Sends the whole list as one CreateMobileRequest with the same location rules as GetItemInfo
     * and a one-second delay. Each item becomes a RequestItem, and the item's Key goes out as
     * BarcodeKey. The reply body is a plain string: "success" resets the screen for a new request,
     * and other texts are shown as toasts.
     */
    public void SendOtherItems() {
        try {
            boolean grantLocation = checkPermission.GrantLocation();
            if (grantLocation) {
                gps = new GPSTracker(this, this);
                if (gps.canGetLocation()) {
                    final double latitude = gps.getLatitude();
                    final double longitude = gps.getLongitude();
                    if (latitude == 0 && longitude == 0) {
                        gps.showSettingsAlert();
                    } else {
                        dialog.ShowProgressDialog(name + (isEdit ? " засварлаж байна ..." : " бүртгэж байна ..."));
                        final CreateMobileRequest request = new CreateMobileRequest();
                        request.setLocationKey(GetPrefLocKey());
                        request.setUserKey(GetPrefKey());
                        request.setDivisionKey(divisionKey);
                        request.setInvType(invType);
                        // Edit mode sends the stored headerKey so the server changes that request,
                        // while a new request always sends "0".
                        request.setHdrKey(isEdit ? headerKey : "0");
                        request.setLatitude("" + latitude);
                        request.setLongitude("" + longitude);
                        request.setDeviceId(GetDeviceId());
                        request.setDeviceMark("");
                        request.setDeviceOS("");

                        List<RequestItem> list = new ArrayList<>();
                        for (int i = 0; i < itemList.size(); i++) {
                            RequestItem data = new RequestItem();
                            data.setItemKey(itemList.get(i).getItemKey());
                            data.setBarcodeKey(itemList.get(i).getKey());
                            data.setQty(itemList.get(i).getQty());
                            data.setOrderHdrKey(itemList.get(i).getOrderHdrKey());
                            data.setOrderQty(itemList.get(i).getOrderQty());
                            data.setBoxQty(itemList.get(i).getBoxQty());
                            list.add(data);
                        }
                        request.setData(list);
                        if (handler == null) handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Retrofit retrofit = RetrofitInstance.getRetrofitInstance(GetJWT());
                                IStore service = retrofit.create(IStore.class);
                                Call<String> call = service.setMobileRequest(request);
                                call.enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        Log.wtf("response : ", "" + response);
                                        Log.wtf("body : ", "" + response.body());
                                        if (response == null || !response.isSuccessful() || response.body() == null) {
                                            dialog.HideDialog();
                                            toast.ShowAlertToast(isEdit ? "Хадгалах үйлдэл амжилтгүй боллоо" : "Илгээх үйлдэл амжилтгүй боллоо");
                                        } else {
                                            // After success the header, edit flag, division and
                                            // items are cleared, while type and invType stay, so
                                            // the next request keeps the same type.
                                            if (response.body() != null && response.body().equals("success")) {
                                                headerKey = null;
                                                isEdit = false;
                                                divisionName = "";
                                                divisionKey = "";
                                                division.setText("Салбар сонгох");
                                                itemList.clear();
                                                mAdapter.notifyDataSetChanged();
                                                Calculate();
                                                dialog.HideDialog();
                                                toast.ShowSuccessToast("Амжилттай хадгаллаа !!!");
                                            } else if (response.body() != null && response.body().equals("OutLocation")) {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна. ");
                                            } else {
                                                if (response.body() != null) {
                                                    dialog.HideDialog();
                                                    toast.ShowAlertToast("" + response.body());
                                                }

                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        dialog.HideDialog();
                                        toast.ShowAlertToast("" + t.getMessage());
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
            toast.ShowAlertToast("" + ex.getMessage());
        }
    }

    /**
     * Asks for confirmation before sending; yes closes the dialog and calls SendOtherItems, no
     * only closes it. The width is set after show() to 80% of the screen, for example 1080 px
     * gives 108 × 8 = 864.
     */
    public void SendAlert() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.alert_dialog);
        alertDialog.setTitle("");
        TextView text = (TextView) alertDialog.findViewById(R.id.alert_dialog_text);
        text.setText("Дараах бараануудыг илгээх гэж байна. Үргэлжлүүлэх үү ?");
        Button btnOk = (Button) alertDialog.findViewById(R.id.alert_dialog_yes);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                SendOtherItems();
            }
        });
        Button btnCancel = (Button) alertDialog.findViewById(R.id.alert_dialog_no);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels / 10;
        int width = (displaymetrics.widthPixels / 10) * 8;
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks before leaving a non-empty list. Yes calls the superclass onBackPressed directly,
     * because calling this class's override would only open this dialog again.
     */
    public void ShowBack() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.alert_dialog);
        alertDialog.setTitle("");
        TextView text = (TextView) alertDialog.findViewById(R.id.alert_dialog_text);
        text.setText("Цонхыг хаах гэж байна. Нэмэгдсэн бараанууд хадгалагдахгүй. Үргэлжлүүлэх үү ?");
        Button btnOk = (Button) alertDialog.findViewById(R.id.alert_dialog_yes);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileRequestActivity.super.onBackPressed();
                alertDialog.dismiss();
            }
        });
        Button btnCancel = (Button) alertDialog.findViewById(R.id.alert_dialog_no);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels / 10;
        int width = (displaymetrics.widthPixels / 10) * 8;
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Type picker built on the refund reason layout, with the third option hidden. The two
     * checkboxes are disabled, so only the row layouts change them, and each row checks its own
     * box and unchecks the other. OK applies the checked option, or keeps the current type when
     * neither is checked.
     */
    public void PickType() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.refund_reason);
        alertDialog.setTitle("");
        LinearLayout back3 = (LinearLayout) alertDialog.findViewById(R.id.refund_reason_3_layout);
        back3.setVisibility(View.GONE);
        TextView divisionText1 = (TextView) alertDialog.findViewById(R.id.refund_reason_1_text);
        divisionText1.setText("Илгээх");
        TextView divisionText2 = (TextView) alertDialog.findViewById(R.id.refund_reason_2_text);
        divisionText2.setText("Хүлээн авах");
        // The local copy shadows the field, and null becomes "" so the equals checks below need no
        // null test.
        String type = this.type == null ? "" : this.type;
        final CheckBox reason1 = (CheckBox) alertDialog.findViewById(R.id.refund_reason_1);
        reason1.setEnabled(false);
        if (type.equals("Илгээх")) {
            reason1.setChecked(true);
        }
        final CheckBox reason2 = (CheckBox) alertDialog.findViewById(R.id.refund_reason_2);
        reason2.setEnabled(false);
        if (type.equals("Хүлээн авах")) {
            reason2.setChecked(true);
        }
        CheckBox reason3 = (CheckBox) alertDialog.findViewById(R.id.refund_reason_3);
        reason3.setVisibility(View.GONE);
        LinearLayout d1layout = (LinearLayout) alertDialog.findViewById(R.id.refund_reason_1_layout);
        d1layout.bringToFront();
        d1layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason1.setChecked(true);
                if (reason2.isChecked()) {
                    reason2.setChecked(false);
                }
            }
        });
        LinearLayout d2layout = (LinearLayout) alertDialog.findViewById(R.id.refund_reason_2_layout);
        d2layout.bringToFront();
        d2layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason2.setChecked(true);
                if (reason1.isChecked()) {
                    reason1.setChecked(false);
                }
            }
        });
        LinearLayout d3layout = (LinearLayout) alertDialog.findViewById(R.id.refund_reason_4_layout);
        d3layout.bringToFront();
        TextView title = (TextView) alertDialog.findViewById(R.id.refund_reason_title);
        title.setText("Төрөл сонгох");
        Button btnOk = (Button) alertDialog.findViewById(R.id.refund_reason_btn);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking "Илгээх" with number 5 goes straight to the order picker, but only once
                // a division key is set, because the order list is requested for that division.
                if (reason1.isChecked()) {
                    MobileRequestActivity.this.type = "Илгээх";
                    censusType.setText(MobileRequestActivity.this.type);
                    setCurrentInvType();
                    if (divisionKey != null && number == 5) {
                        CallActivity("Order");
                    }
                } else if (reason1.isChecked() || reason2.isChecked()) {
                    if (reason2.isChecked()) {
                        MobileRequestActivity.this.type = "Хүлээн авах";
                        censusType.setText(MobileRequestActivity.this.type);
                        setCurrentInvType();
                    }
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = (displaymetrics.heightPixels / 10);
        int width = (displaymetrics.widthPixels / 10) * 9;
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Manual entry dialog, full width at the bottom of the screen. The keyboard search action and
     * the search icon both close it and put the text plus a newline into barcodeEdit, so manual
     * codes take the same afterTextChanged path as scanned ones.
     */
    public void ShowSearchField() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.edit_field);
        alertDialog.setTitle("");
        final ImageView search = (ImageView) alertDialog.findViewById(R.id.edit_field_search);
        final EditText txt = (EditText) alertDialog.findViewById(R.id.edit_field_text);
        txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    alertDialog.dismiss();
                    if (txt.getText().toString() != null) {
                        barcodeEdit.setText(txt.getText().toString() + "\n");
                    }
                    return true;
                }
                return false;
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (txt.getText().toString() != null) {
                    barcodeEdit.setText(txt.getText().toString() + "\n");
                }
            }
        });
        alertDialog.show();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        Window window = alertDialog.getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Routes a code: if it is already listed, the keypad opens for that row in "old" mode;
     * otherwise the server is asked through GetItemInfo. Any exception is swallowed, so a bad code
     * leaves the screen unchanged.
     */
    public void SearchBarcode(String str) {
        try {
            barcodeEdit.requestFocus();
            if (str != null) {
                if (itemList != null && itemList.size() > 0) {
                    int barcodePosition = GetItem(str);
                    if (barcodePosition != -1) {
                        // The scanned row becomes LastItem first, so the keypad offers its buttons.
                        LastItem = itemList.get(barcodePosition);
                        LastPosition = barcodePosition;
                        setLayoutVisibility("number");
                        num_text.setText("0");
                        // The quantity is written back unchanged, so the real effect is moving the
                        // row to the top and refreshing totals, and that happens only when the
                        // quantity is below 10000.
                        Double total_qty = LastItem.getQty();
                        LastType = "old";
                        if (total_qty != null && total_qty < 10000) {
                            LastItem.setQty(total_qty);
                            itemList.set(barcodePosition, LastItem);
                            SortRecycleView(LastPosition);
                            Calculate();
                        }
                    } else {
                        GetItemInfo(str);
                    }
                } else if (itemList != null && itemList.size() == 0) {
                    GetItemInfo(str);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Linear search that returns the first row whose barcode equals str, or -1. An exception, for
     * example from a row with a null barcode, also gives -1, so the code is then looked up as new.
     */
    public int GetItem(String str) {
        try {
            for (int i = 0; i < itemList.size(); i++) {
                ItemInfo item = itemList.get(i);
                if (item != null && item.getBarcode().equals(str)) {
                    return i;
                }
            }
            return -1;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Moves the row at LastPosition, not at position, to index 0; the argument only decides
     * whether to move. For example [A, B, C] with LastPosition 2 becomes [C, A, B], and LastItem
     * and LastPosition then point at index 0.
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
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inserts at the top, makes the item the keypad target in "new" mode and opens the keypad with
     * "0", so the user can set the amount right after the scan.
     */
    public void AddItemToList(ItemInfo item) {
        if (itemList != null) {
            if (item != null) {
                itemList.add(0, item);
                LastItem = item;
                LastPosition = 0;
                setLayoutVisibility("number");
                num_text.setText("0");
                LastType = "new";
                mAdapter.notifyDataSetChanged();
                Calculate();
            }
        }
    }

    /**
     * Counts non-null rows and sums their qty, writing the labels on each step, so they end with
     * the full values. For example quantities 2.5 and 3 give count "2" and total "5.5".
     */
    public void Calculate() {
        Double total = 0D;
        int counter = 0;
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) != null) {
                    counter = counter + 1;
                    total = total + itemList.get(i).getQty();
                    item_qty.setText(String.format("%.1f", total));
                    item_count.setText("" + counter);
                }
            }
        } else {
            item_qty.setText("0");
            item_count.setText("0");
            // For number 4 an empty list also clears the division, together with the same-customer
            // rule in GetItemInfo.
            if (number == 4) {
                division.setText("");
                divisionKey = "";
                divisionName = "";
            }
        }
    }

    /**
     * "Division" starts the division picker with request code 1, and "Order" starts the order
     * picker with code 2 and the current divisionKey; any other value does nothing.
     */
    public void CallActivity(String from) {
        Intent intent;
        if (from.equals("Division")) {
            intent = new Intent(this, MobileRequestDivisionsActivity.class);
            startActivityForResult(intent, 1);
        } else if (from.equals("Order")) {
            intent = new Intent(this, MobileRequestOrdersActivity.class);
            intent.putExtra("divisionKey", divisionKey);
            startActivityForResult(intent, 2);
        }
    }

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Handles three results: scanned codes, the division picker (1) and the order picker (2). The
     * scanner branch also requires data to be non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.wtf("StoreKeeper Activity requestCode:", "" + requestCode);
        Log.wtf("StoreKeeper Activity resultCode:", "" + resultCode);
        Log.wtf("StoreKeeper Activity data:", "" + data);
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            if (barcode.rawValue != null) {
                // Strip the "]C1" symbology prefix from scanned codes
                String brcode = barcode.rawValue;
                // A 21-character value containing "]C1" keeps only characters 3 to 8, six
                // characters in all; any other value containing it loses its first three
                // characters. Other values pass unchanged, and the newline sends the result
                // through the afterTextChanged path.
                if (brcode.contains("]C1") && brcode.length() == 21) {
                    brcode = barcode.rawValue.substring(3, 9);
                } else if (brcode.contains("]C1")) {
                    brcode = barcode.rawValue.substring(3, barcode.rawValue.length());
                }
                barcodeEdit.setText(brcode + "\n");
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String key = data.getStringExtra("key");
                String name = data.getStringExtra("name");
                if (key != null && name != null) {
                    divisionKey = key;
                    divisionName = name;
                    division.setText(divisionName);
                    // For number 5 with "Илгээх" already chosen, picking a division goes straight
                    // on to the order picker.
                    if (number == 5) {
                        if (type != null && type.equals("Илгээх")) {
                            CallActivity("Order");
                        }
                    }
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Fetches the lines of the chosen order and appends them at the end of the list
                // with their own quantities. Unlike AddItemToList it does not open the keypad, and
                // a failed call is ignored without a message.
                String hdrKey = data.getStringExtra("orderKey");
                IStore stService = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                Map<String, String> params = new ArrayMap<>();
                params.put("hdrKey", hdrKey);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
                Call<OrderInfoResponse> ordersCall = stService.getOrderInfo(body);
                Log.wtf("URL Called", "" + ordersCall.request().url());
                ordersCall.enqueue(new Callback<OrderInfoResponse>() {
                    @Override
                    public void onResponse(Call<OrderInfoResponse> call, Response<OrderInfoResponse> response) {
                        if (response.isSuccessful()) {
                            List<OrderInfo> myData = response.body().getResultData();
                            if (myData != null && myData.size() > 0) {
                                Log.wtf("list size", "" + myData.size());
                                for (int i = 0; i < myData.size(); i++) {
                                    OrderInfo model = myData.get(i);
                                    ItemInfo info = new ItemInfo();
                                    info.setKey(model.getKey());
                                    info.setItemKey(model.getItemKey());
                                    info.setBarcode(model.getBarcode());
                                    info.setName(model.getName());
                                    info.setPrice(model.getPrice());
                                    info.setQty(model.getQty());
                                    info.setCustomerKey(model.getCustomerKey());
                                    info.setCustomerName(model.getCustomerName());
                                    info.setOrderHdrKey(model.getOrderHdrKey());
                                    info.setOrderQty(model.getOrderQty());
                                    info.setBoxQty(model.getBoxQty());
                                    info.setBoxInQty(model.getBoxInQty());
                                    itemList.add(info);
                                }
                                mAdapter.notifyDataSetChanged();
                                Calculate();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderInfoResponse> call, Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * Only shows a toast; scanned codes reach the list through the BarcodeReaderActivity result in
     * onActivityResult.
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
    public void onScanError(String errorMessage) {

    }

    @Override
    public void onCameraPermissionDenied() {
        toast.ShowAlertToast("Камера зөвшөөрөгдөөгүй байна !!!");
    }

    /**
     * The scanner's result comes back in onActivityResult under BARCODE_READER_ACTIVITY_REQUEST.
     */
    private void launchBarCodeActivity() {
        Intent intent = BarcodeReaderActivity.getLaunchIntent(this, true, false);

        startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    /**
     * No action is taken when the network changes; GetItemInfo checks the connection itself before
     * each lookup.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

}
