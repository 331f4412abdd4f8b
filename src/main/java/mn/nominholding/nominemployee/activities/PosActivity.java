/*
 * Runs a point-of-sale screen that builds a cart of sales items from barcodes, prices it locally
 * and submits it as one sale. A barcode from the camera scanner or the typed search dialog goes
 * through SearchBarcode. That method either raises the quantity of a row already in itemList or
 * fetches the item from the server with the device location and adds it at the top. The numeric
 * keypad edits the quantity of LastItem, the row last added or touched, and Calculate refreshes
 * the three totals after each change. sendItems posts the whole cart with the chosen customer and
 * coordinates; on success it clears the cart and opens the print screen with the returned bill.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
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
import mn.nominholding.nominemployee.adapters.PosAdapter;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IPos;
import mn.nominholding.nominemployee.models.BaseResponse;
import mn.nominholding.nominemployee.models.pos.BillInfo;
import mn.nominholding.nominemployee.models.pos.CreateSalesRequest;
import mn.nominholding.nominemployee.models.pos.SalesItemInfo;
import mn.nominholding.nominemployee.models.pos.SalesItemResponse;
import mn.nominholding.nominemployee.models.store.RequestItem;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the screen itself and also receives the barcode reader's callbacks and network change
 * notices; codes that go into the cart arrive through onActivityResult from the scanner activity.
 */
public class PosActivity extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener,
        BarcodeReaderFragment.BarcodeReaderListener {

    private Toolbar toolbar;
    /**
     * Summary counters for total quantity, number of rows and total amount; zeroed in onCreate and
     * rewritten by Calculate after each cart change.
     */
    TextView item_qty;
    TextView item_count;
    TextView item_amount;

    /**
     * Shows the chosen company's name, or a default label when none is chosen; both this text and
     * the image beside it open the customer dialog.
     */
    TextView customer_txt;
    ImageView customer_img;

    /**
     * Keypad panel and send bar; each toggle in this class shows one of them and hides the other.
     */
    LinearLayout num_layout;
    LinearLayout send_layout;

    /**
     * Tapping this overlay opens the typed barcode search dialog.
     */
    LinearLayout barcode_add_num;
    ImageView num_barcode;

    /**
     * Overlays raised in onCreate; the camera one opens the scanner activity.
     */
    LinearLayout barcode_editor;
    LinearLayout barcode_camera;

    /**
     * Keypad display; digit keys stop at eight characters, and a lone "0" means no entry, which
     * save turns into quantity 1.
     */
    TextView num_text;
    Button num_0;
    Button num_1;
    Button num_2;
    Button num_3;
    Button num_4;
    Button num_5;
    Button num_6;
    Button num_7;
    Button num_8;
    Button num_9;
    Button num_b;
    Button num_ce;
    Button num_close;
    Button num_save;

    Button send;

    /**
     * Created on first use by the network methods to delay each request by one second; onDestroy
     * removes its pending runnables.
     */
    private Handler handler;
    /**
     * Progress dialog shown before each request and hidden in the response, failure and exception
     * branches of the request methods.
     */
    private CustomDialog dialog;

    RecyclerView recyclerView;
    /**
     * Adapter given itemList; list changes here are followed by notify calls on it so the rows
     * redraw.
     */
    private PosAdapter mAdapter;
    /**
     * Swipe handler, detached and re-attached in each onResume.
     */
    RecyclerTouchListenerWithSwipe touchListener;

    /**
     * Built at field initialisation with this activity; its GrantLocation check gates all three
     * request methods.
     */
    private CheckPermission checkPermission = new CheckPermission(this);

    /**
     * Request code that onActivityResult matches to recognise the scanner's result.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;

    /**
     * The cart. Index 0 holds the row most recently added or edited, because new rows are inserted
     * there and SortRecycleView moves an edited row there.
     */
    List<SalesItemInfo> itemList = new ArrayList<>();

    /**
     * Recreated before each location-dependent request so the coordinates are read fresh.
     */
    GPSTracker gps;
    /**
     * Saved cart array read back in onRestoreInstanceState and consumed by PrepareData.
     */
    private Object[] data;

    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket socket;
    BluetoothDevice bluetoothDevice;

    OutputStream outputStream;
    InputStream inputStream;
    String value = "";

    byte FONT_TYPE;

    /**
     * Built at field initialisation and rebuilt in onCreate; onCameraPermissionDenied shows its
     * message through it.
     */
    CustomToast toast = new CustomToast(this, PosActivity.this);

    /**
     * Row the keypad edits and its index in itemList. AddItemToList, SearchBarcode, the swipe edit
     * option and SortRecycleView set them; keypad save applies the typed quantity to rows with
     * LastItem's barcode.
     */
    SalesItemInfo LastItem = new SalesItemInfo();
    int LastPosition = 0;

    /**
     * Customer attached to the sale. A successful searchCustomer sets both together, and a failed
     * search or the dialog's clear button clears both together. sendItems sends them, and they
     * survive recreation through the saved state.
     */
    private String customerName = "";
    private String customerRegister = "";


    /**
     * Wires all views and listeners. Nothing is loaded here: the cart starts empty unless
     * onRestoreInstanceState refills it, and all network work starts from user actions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos);

        send_layout = findViewById(R.id.pos_send_layout);
        num_layout = findViewById(R.id.pos_num_layout);

        toolbar = findViewById(R.id.toolbarPos);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the previous line, so it is non-null
        // here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar arrow follows the same rule as onBackPressed: a non-empty cart asks for
        // confirmation, an empty one closes at once.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemList != null && itemList.size() > 0) {
                    showBack();
                } else
                    PosActivity.super.onBackPressed();

            }
        });

        toast = new CustomToast(this, PosActivity.this);
        dialog = new CustomDialog(PosActivity.this);

        item_count = findViewById(R.id.pos_count);
        item_qty = findViewById(R.id.pos_qty);
        item_amount = findViewById(R.id.pos_amount);

        customer_txt = findViewById(R.id.pos_customer_txt);
        customer_img = findViewById(R.id.pos_customer_img);

        // All three counters start at zero, matching Calculate's empty-cart output except the
        // amount, which Calculate writes as "0.0".
        item_qty.setText("0");
        item_count.setText("0");
        item_amount.setText("0");

        // With a customer set, the dialog opens with the register, the name, and the name as its
        // header, which puts its button in clear mode; otherwise it opens empty with the default
        // header and the button in save mode.
        customer_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerName != null && !customerName.isEmpty()) {
                    showSearchCustomer(customerRegister, customerName, customerName);
                } else
                    showSearchCustomer("", "", "Регистрээр хайх");
            }
        });

        // Same behaviour as tapping the name text.
        customer_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerName != null && !customerName.isEmpty()) {
                    showSearchCustomer(customerRegister, customerName, customerName);
                } else
                    showSearchCustomer("", "", "Регистрээр хайх");
            }
        });

        barcode_add_num = findViewById(R.id.pos_add_num);
        num_barcode = findViewById(R.id.pos_add_num_img);
        // bringToFront moves the overlay to the top of its parent's drawing order, above its
        // sibling views.
        barcode_add_num.bringToFront();
        barcode_add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchField();
            }
        });

        barcode_editor = findViewById(R.id.pos_editor_layout);
        barcode_editor.bringToFront();

        barcode_camera = findViewById(R.id.pos_camera_layout);
        barcode_camera.bringToFront();
        barcode_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any fragment held in fm_container is removed before the scanner activity starts.
                // commitAllowingStateLoss lets this run even after the activity's state has been
                // saved, where a plain commit would throw.
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragment = fragmentManager.findFragmentById(R.id.fm_container);
                if (fragment!=null)
                    transaction.remove(fragment);
                transaction.commitAllowingStateLoss();

                launchBarCodeActivity();
            }
        });

        num_text = findViewById(R.id.pos_num_text);
        num_0 = findViewById(R.id.pos_num_0);
        // Each digit key appends its digit while the display is under eight characters and
        // replaces a lone "0", so no leading zero forms. For example "0" then 5 gives "5", "12"
        // then 5 gives "125", and "1234.567" ignores further digits. Pressing 0 on "0" leaves "0".
        num_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num_text.getText() != null && num_text.getText().length() < 8) {
                    String s = num_text.getText().toString();
                    if (s.equals("0")) {
                        num_text.setText("0");
                    } else
                        num_text.setText(s + "0");
                }
            }
        });

        num_1 = findViewById(R.id.pos_num_1);
        num_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num_text.getText() != null && num_text.getText().length() < 8) {
                    String s = num_text.getText().toString();
                    if (s.equals("0")) {
                        num_text.setText("1");
                    } else
                        num_text.setText(s + "1");
                }
            }
        });

        num_2 = findViewById(R.id.pos_num_2);
        num_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num_text.getText() != null && num_text.getText().length() < 8) {
                    String s = num_text.getText().toString();
                    if (s.equals("0")) {
                        num_text.setText("2");
                    } else
                        num_text.setText(s + "2");
                }
            }
        });

        num_3 = findViewById(R.id.pos_num_3);
        num_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num_text.getText() != null && num_text.getText().length() < 8) {
                    String s = num_text.getText().toString();
                    if (s.equals("0")) {
                        num_text.setText("3");
                    } else
                        num_text.setText(s + "3");
                }
            }
        });

        num_4 = findViewById(R.id.pos_num_4);
        num_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num_text.getText() != null && num_text.getText().length() < 8) {
                    String s = num_text.getText().toString();
                    if (s.equals("0")) {
                        num_text.setText("4");
                    } else
                        num_text.setText(s + "4");
                }
            }
        });

        num_5 = findViewById(R.id.pos_num_5);
        num_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num_text.getText() != null && num_text.getText().length() < 8) {
                    String s = num_text.getText().toString();
                    if (s.equals("0")) {
                        num_text.setText("5");
                    } else
                        num_text.setText(s + "5");
                }
            }
        });

        num_6 = findViewById(R.id.pos_num_6);
        num_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num_text.getText() != null && num_text.getText().length() < 8) {
                    String s = num_text.getText().toString();
                    if (s.equals("0")) {
                        num_text.setText("6");
                    } else
                        num_text.setText(s + "6");
                }
            }
        });

        num_7 = findViewById(R.id.pos_num_7);
        num_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num_text.getText() != null && num_text.getText().length() < 8) {
                    String s = num_text.getText().toString();
                    if (s.equals("0")) {
                        num_text.setText("7");
                    } else
                        num_text.setText(s + "7");
                }
            }
        });

        num_8 = findViewById(R.id.pos_num_8);
        num_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num_text.getText() != null && num_text.getText().length() < 8) {
                    String s = num_text.getText().toString();
                    if (s.equals("0")) {
                        num_text.setText("8");
                    } else
                        num_text.setText(s + "8");
                }
            }
        });

        num_9 = findViewById(R.id.pos_num_9);
        num_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num_text.getText() != null && num_text.getText().length() < 8) {
                    String s = num_text.getText().toString();
                    if (s.equals("0")) {
                        num_text.setText("9");
                    } else
                        num_text.setText(s + "9");
                }
            }
        });

        // The point key adds a decimal point at most once: an empty or "0" display becomes "0.",
        // "12" becomes "12.", and "12.5" is left unchanged. The point counts toward the
        // eight-character limit of the digit keys.
        num_b = findViewById(R.id.pos_num_b);
        num_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num_text.getText() != null && (num_text.getText() != null && !num_text.getText().toString().isEmpty())) {
                    if (num_text.getText() != null && num_text.getText().toString().equals("0")) {
                        num_text.setText("0.");
                    } else if (!num_text.getText().toString().contains(".")) {
                        String s = num_text.getText().toString();
                        num_text.setText("" + s + ".");
                    }
                } else
                    num_text.setText("0.");
            }
        });

        num_ce = findViewById(R.id.pos_num_ce);
        num_ce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to "0", which save treats as quantity 1.
                num_text.setText("0");
            }
        });

        // Closes the keypad without touching any quantity.
        num_close = findViewById(R.id.pos_num_back);
        num_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_layout.setVisibility(View.VISIBLE);
                num_layout.setVisibility(View.GONE);
            }
        });

        // Applies the typed quantity to each row whose barcode equals LastItem's, then moves the
        // last matching row to the top and recomputes the totals. "0" sets quantity 1.0; other
        // text goes through Double.parseDouble, so "2.5" gives 2.5 and "3." gives 3.0. If no row
        // matches, LastPosition keeps its old value.
        num_save = findViewById(R.id.pos_num_save);
        num_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num_layout.setVisibility(View.GONE);
                send_layout.setVisibility(View.VISIBLE);
                if (LastItem != null && num_text.getText() != null) {
                    String s = num_text.getText().toString();
                    if (s != null) {
                        if (s.equals("0")) {
                            LastItem.setQty(1.0);
                            if (itemList != null && itemList.size() > 0) {
                                for (int i = 0; i < itemList.size(); i++) {
                                    if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                        itemList.get(i).setQty(1.0);
                                        LastPosition = i;
                                    }
                                }
                            }
                        } else {
                            if (itemList != null && itemList.size() > 0) {
                                for (int i = 0; i < itemList.size(); i++) {
                                    if (itemList.get(i).getBarcode().equals(LastItem.getBarcode())) {
                                        itemList.get(i).setQty(Double.parseDouble(s));
                                        LastPosition = i;
                                    }
                                }
                            }
                        }
                        // SortRecycleView moves the row at LastPosition, so LastPosition must
                        // point at the edited row by this step.
                        SortRecycleView(LastPosition);
                        Calculate();
                    }
                }
            }
        });

        recyclerView = findViewById(R.id.pos_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new PosAdapter(this, itemList);
        recyclerView.setAdapter(mAdapter);
        // Row taps do nothing; swiping a row reveals its delete and edit options, handled below.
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
                .setSwipeOptionViews(R.id.census_delete_task, R.id.census_edit_task)
                .setSwipeable(R.id.census_rowFG, R.id.census_rowBG, new RecyclerTouchListenerWithSwipe.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        switch (viewID) {
                            // After the removal, the range notify makes the rows below rebind with
                            // their new positions. Calculate then refreshes the totals, which fall
                            // to zero when the last row goes.
                            case R.id.census_delete_task:
                                itemList.remove(position);
                                mAdapter.notifyItemRemoved(position);
                                mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());

                                Calculate();
                                break;
                            // Makes the swiped row the keypad target and shows its quantity with
                            // one decimal in US format, for example 3.0 as "3.0". The separator is
                            // therefore a '.' that Double.parseDouble accepts on save.
                            case R.id.census_edit_task:
                                LastItem = itemList.get(position);
                                LastPosition = position;
                                send_layout.setVisibility(View.GONE);
                                num_layout.setVisibility(View.VISIBLE);
                                num_text.setText(String.format(Locale.US, "%.1f", LastItem.getQty()));
                                break;
                        }
                    }
                });


        send = findViewById(R.id.pos_send_btn);
        // Sending needs a non-empty cart and goes through the confirmation dialog first.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemList != null && itemList.size() > 0) {
                    sendAlert();
                }
            }
        });


    }

    /**
     * Removing before adding keeps a single registration of the swipe listener however many times
     * the screen resumes. A new GPS tracker is also made on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.addOnItemTouchListener(touchListener);
        gps = new GPSTracker(this, PosActivity.this);

    }

    /**
     * Pending delayed requests are dropped so none is enqueued after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Restores the customer fields and label, then rebuilds the cart from the saved array. When
     * the cart was empty nothing was saved under "data", so data is read as null and the cart
     * stays empty.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        customerName = savedInstanceState.getString("customerName");
        customerRegister = savedInstanceState.getString("customerRegister");

        if (customerName != null)
            customer_txt.setText(customerName);

        data = (Object[]) savedInstanceState.getSerializable("data");
        if (data != null) {
            PrepareData();
        }
    }

    /**
     * The customer fields are always saved; the cart is saved as an Object[] only when it has
     * rows. The array goes in as a Serializable, so its SalesItemInfo elements are written through
     * Java serialization.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("customerName", customerName);
        outState.putString("customerRegister", customerRegister);

        if (itemList != null && itemList.size() > 0) {
            outState.putSerializable("data", itemList.toArray());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * A non-empty cart needs confirmation before leaving, since leaving discards it.
     */
    @Override
    public void onBackPressed() {
        if (itemList != null && itemList.size() > 0) {
            showBack();
        } else
            super.onBackPressed();
    }

    /**
     * Rebuilds itemList from the array restored from saved state; data must be non-null. The
     * key, item key, barcode, name, prices, quantities and customer fields are copied into fresh
     * items. Each row is inserted at index 0.
     */
    public void PrepareData() {
        if (itemList != null && itemList.size() > 0) {
            itemList.clear();
        }
        // Walking the array from its end while AddItemToList inserts at index 0 keeps the saved
        // order. Saved [A, B, C] is inserted as C, then B, then A, giving [A, B, C] again, with A
        // left as LastItem.
        for (int i = data.length - 1; i >= 0; i--) {
            SalesItemInfo curr = (SalesItemInfo) data[i];
            if (curr != null) {
                SalesItemInfo currItem = new SalesItemInfo();
                currItem.setKey(curr.getKey());
                currItem.setItemKey(curr.getItemKey());
                currItem.setBarcode(curr.getBarcode());
                currItem.setName(curr.getName());


                currItem.setPrice(curr.getPrice());
                currItem.setWholePrice(curr.getWholePrice());
                currItem.setWholeQty(curr.getWholeQty());
                currItem.setDisPrice(curr.getDisPrice());
                currItem.setDisWholePrice(curr.getDisWholePrice());
                currItem.setDisWholeQty(curr.getDisWholeQty());
                currItem.setQty(curr.getQty());

                currItem.setCustomerKey(curr.getCustomerKey());
                currItem.setCustomerName(curr.getCustomerName());

                // AddItemToList opens the keypad for each row, so the two lines below close it
                // again and leave the send bar showing.
                AddItemToList(currItem);
            }
            send_layout.setVisibility(View.VISIBLE);
            num_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    /**
     * The list menu item opens PosListActivity; every item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_list) {
            Intent intent;
            intent = new Intent(PosActivity.this, PosListActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Connectivity is read from ConnectionReceiver's static state at the moment of the call.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Fetches one item by barcode and adds it to the top of the cart. The steps run in order:
     * network check, location permission, a usable location fix, then a progress dialog and a
     * request posted one second later. When GrantLocation returns false nothing happens here, and
     * a missing fix shows the location settings prompt instead of a request.
     */
    public void getItemInfo(final String barcode) {
        if (checkConnection()) {
            try {
                if (checkPermission.GrantLocation()) {
                    gps = new GPSTracker(this, PosActivity.this);
                    if (gps.canGetLocation()) {
                        final double latitude = gps.getLatitude();
                        final double longitude = gps.getLongitude();

                        // A position of exactly 0, 0 is taken as no fix yet.
                        if (latitude == 0 && longitude == 0) {
                            gps.showSettingsAlert();
                        } else {
                            dialog.ShowProgressDialog("Барааны мэдээлэл татаж байна ...");
                            IPos service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IPos.class);

                            // The parameters become one JSON object sent as the request body; the
                            // coordinates go as decimal text through string concatenation, for
                            // example 47.9 becomes "47.9".
                            Map<String, String> jsonParams = new ArrayMap<String, String>();
                            jsonParams.put("userKey", GetPrefKey());
                            jsonParams.put("barcode", barcode);
                            jsonParams.put("locationKey", GetPrefLocKey());
                            jsonParams.put("latitude", "" + latitude);
                            jsonParams.put("longitude", "" + longitude);
                            jsonParams.put("deviceId", GetDeviceId());
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                    (new JSONObject(jsonParams)).toString());
                            // A Handler made with no arguments binds to the looper of the creating
                            // thread, here the main thread, so the delayed runnable runs there.
                            if (handler == null) handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    // The call is built inside the runnable, one second after the
                                    // dialog appears.
                                    Call<SalesItemResponse> call = service.getItemInfo(body);

                                    Log.wtf("URL Called", "" + call.request().url());
                                    call.enqueue(new Callback<SalesItemResponse>() {
                                        @Override
                                        public void onResponse(Call<SalesItemResponse> call, Response<SalesItemResponse> response) {
                                            // An error body starting with "ClientError" holds
                                            // fields split on ';', and the second field is passed
                                            // to ShowLoginActivity, so "ClientError;expired"
                                            // passes "expired". Handling then continues below,
                                            // where an unsuccessful response reaches the final
                                            // else and hides the dialog.
                                            if (response.errorBody() != null) {
                                                try {
                                                    String message = response.errorBody().string();
                                                    if (message.startsWith("ClientError")) {
                                                        String arrMsg[] = message.split(";");
                                                        ShowLoginActivity(arrMsg[1]);
                                                    }

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (response != null && response.body() != null && response.isSuccessful()) {
                                                // On "success" a fresh item is built from the result
                                                // with quantity 1 and the barcode the user scanned,
                                                // not one from the server. AddItemToList then puts
                                                // it first and opens the keypad on it.
                                                if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                                    final SalesItemInfo curr = response.body().getResultData();
                                                    if (curr != null) {

                                                        final SalesItemInfo currItem = new SalesItemInfo();
                                                        currItem.setItemKey(curr.getItemKey());
                                                        currItem.setQty(1.0);
                                                        currItem.setName(curr.getName());
                                                        currItem.setKey(curr.getKey());
                                                        currItem.setBarcode(barcode);

                                                        currItem.setPrice(curr.getPrice());
                                                        currItem.setWholePrice(curr.getWholePrice());
                                                        currItem.setWholeQty(curr.getWholeQty());

                                                        currItem.setDisPrice(curr.getDisPrice());
                                                        currItem.setDisWholePrice(curr.getDisWholePrice());
                                                        currItem.setDisWholeQty(curr.getDisWholeQty());

                                                        currItem.setCustomerName(curr.getCustomerName());
                                                        currItem.setCustomerKey(curr.getCustomerKey());

                                                        LastItem = currItem;

                                                        dialog.HideDialog();
                                                        AddItemToList(currItem);
                                                    } else {
                                                        dialog.HideDialog();
                                                        ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                                    }
                                                } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                                    dialog.HideDialog();
                                                    ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна. ");
                                                } else if (response.body().getMessage() != null) {
                                                    dialog.HideDialog();
                                                    ShowAlertToast("" + response.body().getMessage());
                                                } else {
                                                    dialog.HideDialog();
                                                    ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                                }
                                            } else {
                                                dialog.HideDialog();
                                                ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<SalesItemResponse> call, Throwable t) {
                                            dialog.HideDialog();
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
                dialog.HideDialog();
                ShowAlertToast("" + e.getMessage());
            }
        } else
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
    }


    /**
     * Submits the whole cart as one sale with the location, user, device id and customer. Each
     * line carries the row's item key, its key as barcode key, its quantity and a unit price
     * picked by the rules below. A network failure lands in onFailure, which hides the dialog and
     * shows the error.
     */
    public void sendItems() {

        try {
            if (checkPermission.GrantLocation()) {
                gps = new GPSTracker(this, PosActivity.this);
                if (gps.canGetLocation()) {
                    final double latitude = gps.getLatitude();
                    final double longitude = gps.getLongitude();

                    if (latitude == 0 && longitude == 0) {
                        gps.showSettingsAlert();
                    } else {
                        dialog.ShowProgressDialog("Бараануудыг бүртгэж байна ...");
                        CreateSalesRequest request = new CreateSalesRequest();
                        request.setLocationKey(GetPrefLocKey());
                        request.setUserKey(GetPrefKey());
                        request.setLatitude("" + latitude);
                        request.setLongitude("" + longitude);
                        request.setDeviceId(GetDeviceId());
                        // Device mark and OS are sent as empty strings.
                        request.setDeviceMark("");
                        request.setDeviceOS("");
                        // Register and name are empty strings when no customer is chosen.
                        request.setRegister(customerRegister);
                        request.setName(customerName);

                        final List<RequestItem> list = new ArrayList<>();
                        for (int i = 0; i < itemList.size(); i++) {
                            RequestItem currItem = new RequestItem();
                            currItem.setItemKey(itemList.get(i).getItemKey());
                            // The row's key, which a lookup fills from the server result, is sent
                            // as the barcode key.
                            currItem.setBarcodeKey(itemList.get(i).getKey());
                            currItem.setQty(itemList.get(i).getQty());


                            // This picks the unit price sent to the server. With a discount price
                            // above 0, the discount wholesale price applies once qty reaches a
                            // discount wholesale quantity above 0; otherwise the discount price
                            // applies. Without a discount, wholePrice applies once qty reaches a
                            // wholeQty above 0. For example, price 1000, wholePrice 900, wholeQty
                            // 10 and qty 12 gives 900.
                            if (itemList.get(i).getDisPrice() > 0) {
                                if (itemList.get(i).getDisWholeQty() > 0) {
                                    if (itemList.get(i).getDisWholeQty() <= currItem.getQty()) {
                                        currItem.setPrice(new BigDecimal(itemList.get(i).getDisWholePrice()));
                                    } else {
                                        currItem.setPrice(new BigDecimal(itemList.get(i).getDisPrice()));
                                    }
                                } else {
                                    currItem.setPrice(new BigDecimal(itemList.get(i).getDisPrice()));
                                }
                            } else {
                                if (itemList.get(i).getWholeQty() > 0 && itemList.get(i).getWholeQty() <= currItem.getQty()) {
                                    currItem.setPrice(new BigDecimal(itemList.get(i).getWholePrice()));
                                } else {
                                    currItem.setPrice(new BigDecimal(itemList.get(i).getPrice()));
                                }
                            }

                            Log.wtf("price", "" + currItem.getPrice());
                            Log.wtf("qty", "" + currItem.getQty());
                            list.add(currItem);
                        }
                        request.setData(list);

                        if (handler == null) handler = new Handler();
                        // The service is created inside the delayed runnable, a second after the
                        // progress dialog appears.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                IPos service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IPos.class);
                                Call<BillInfo> call = service.createSales(request);
                                call.enqueue(new Callback<BillInfo>() {
                                    @Override
                                    public void onResponse(Call<BillInfo> call, Response<BillInfo> response) {
                                        if (response.errorBody() != null) {
                                            try {
                                                String message = response.errorBody().string();
                                                if (message.startsWith("ClientError")) {
                                                    String arrMsg[] = message.split(";");
                                                    ShowLoginActivity(arrMsg[1]);
                                                }

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Status 1 means the sale was recorded: the cart is
                                        // emptied, the totals reset and the print screen opens
                                        // with the returned bill. Every other outcome keeps the
                                        // cart so the user can send it again.
                                        if (response != null && response.isSuccessful() && response.body() != null) {
                                            Log.wtf("Body", "" + String.valueOf(response.body()));
                                            if (response.body().getStatus() == 1) {
                                                itemList.clear();
                                                mAdapter.notifyDataSetChanged();
                                                Calculate();
                                                dialog.HideDialog();

                                                callPrinterAct(response.body());

                                            } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                                dialog.HideDialog();
                                                ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна. ");
                                            } else if (response.body().getMessage() != null) {
                                                dialog.HideDialog();
                                                ShowAlertToast("" + response.body().getMessage());
                                            }
                                            else {
                                                dialog.HideDialog();
                                                ShowAlertToast("Илгээх үйлдэл амжилтгүй боллоо ");
                                            }
                                        } else {
                                            dialog.HideDialog();
                                            ShowAlertToast("Илгээх үйлдэл амжилтгүй боллоо ");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BillInfo> call, Throwable t) {
                                        Log.wtf("error", "" + t.getMessage());
                                        dialog.HideDialog();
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
            dialog.HideDialog();
            Log.wtf("error", "" + e.getMessage());
            ShowAlertToast("" + e.getMessage());
        }
    }

    /**
     * Looks up a company name by register, gated like getItemInfo. A success with a non-empty name
     * stores both the name and the register and shows the name. Any other response, and onFailure,
     * reset both to empty and restore the default label.
     */
    public void searchCustomer(final String register) {
        if (checkConnection()) {
            try {
                if (checkPermission.GrantLocation()) {
                    gps = new GPSTracker(this, PosActivity.this);
                    if (gps.canGetLocation()) {
                        final double latitude = gps.getLatitude();
                        final double longitude = gps.getLongitude();

                        if (latitude == 0 && longitude == 0) {
                            gps.showSettingsAlert();
                        } else {
                            dialog.ShowProgressDialog("Барааны мэдээлэл татаж байна ...");
                            final IPos service = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IPos.class);
                            if (handler == null) handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // The register goes to checkCustomer exactly as typed, even
                                    // when empty.
                                    Call<BaseResponse> call = service.checkCustomer(register);
                                    Log.wtf("URL Called", "" + call.request().url());
                                    call.enqueue(new Callback<BaseResponse>() {
                                        @Override
                                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                            if (response.errorBody() != null) {
                                                try {
                                                    String message = response.errorBody().string();
                                                    if (message.startsWith("ClientError")) {
                                                        String arrMsg[] = message.split(";");
                                                        ShowLoginActivity(arrMsg[1]);
                                                    }

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Hidden before the body is read, so every response
                                            // path closes it.
                                            dialog.HideDialog();
                                            if (response != null && response.body() != null && response.isSuccessful()) {

                                                if (response.body() != null && response.body().getResultData() != null && !response.body().getResultData().isEmpty()) {
                                                    Log.wtf("Response Body ", "" + String.valueOf(response.body()));

                                                    customer_txt.setText(response.body().getResultData());
                                                    customerName = response.body().getResultData();
                                                    customerRegister = register;

                                                } else {
                                                    customer_txt.setText("Байгууллага");
                                                    customerName = "";
                                                    customerRegister = "";
                                                    ShowAlertToast("Харгалзах регистерээр байгууллага олдсонгүй !");

                                                }
                                            } else {
                                                customer_txt.setText("Байгууллага");
                                                customerName = "";
                                                customerRegister = "";
                                                ShowAlertToast("Харгалзах регистерээр байгууллага олдсонгүй !");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                                            dialog.HideDialog();
                                            customer_txt.setText("Байгууллага");
                                            customerName = "";
                                            customerRegister = "";
                                            ShowAlertToast("Харгалзах регистерээр байгууллага олдсонгүй !");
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
                dialog.HideDialog();
                ShowAlertToast("" + e.getMessage());
            }
        } else
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");


    }

    /**
     * Routes a barcode either to an existing row or to the server. A row already in the cart gets
     * its quantity raised by one while below 10000, for example 2 becomes 3, and moves to the top;
     * at 10000 or more nothing changes. An unknown barcode, or any barcode when the cart is empty,
     * goes to getItemInfo. A null barcode is ignored and exceptions are swallowed.
     */
    public void SearchBarcode(String barcode) {
        int index = -1;
        if (barcode != null) {
            try {
                if (itemList != null && itemList.size() > 0) {
                    index = GetItem(barcode);
                    if (index != -1) {
                        // A repeat scan closes the keypad, while a new item from getItemInfo opens
                        // it through AddItemToList.
                        send_layout.setVisibility(View.VISIBLE);
                        num_layout.setVisibility(View.GONE);

                        // LastItem is the list's own object, so raising its quantity changes the
                        // row; set writes it back at the same index.
                        LastItem = itemList.get(index);
                        LastPosition = index;
                        Double qty = LastItem.getQty();

                        if (qty != null && qty < 10000) {
                            LastItem.setQty(qty + 1);
                            itemList.set(index, LastItem);
                            SortRecycleView(LastPosition);
                            Calculate();
                        }
                    } else {
                        getItemInfo(barcode);
                    }
                } else if (itemList != null && itemList.size() == 0) {
                    getItemInfo(barcode);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the index of the first row with exactly this barcode, or -1 when none matches. A row
     * whose barcode is null makes equals throw, and the catch then returns -1 even if a later row
     * would match.
     */
    public int GetItem(String text) {
        int index = 0;
        try {
            for (int i = 0; i < itemList.size(); i++) {
                SalesItemInfo curr = itemList.get(i);
                if (curr != null) {
                    if (curr.getBarcode().equals(text)) {
                        index = i;
                        return index;
                    }
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * Moves the row at LastPosition, not at the given index, to the front and makes it LastItem at
     * position 0; the argument only decides whether a move happens. For example [A, B, C] with
     * LastPosition 2 becomes [C, A, B]. With index 0 the list is left as is and only redrawn.
     */
    public void SortRecycleView(int index) {
        if (index != 0) {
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
     * Puts a new row first and makes it the keypad target with the display at "0", so saving
     * without typing leaves quantity 1. A null item or list changes nothing.
     */
    public void AddItemToList(SalesItemInfo item) {
        if (itemList != null && item != null) {
            itemList.add(0, item);

            LastItem = item;
            LastPosition = 0;
            send_layout.setVisibility(View.GONE);
            num_layout.setVisibility(View.VISIBLE);
            num_text.setText("0");
            mAdapter.notifyDataSetChanged();
            Calculate();

        }

    }

    /**
     * Recomputes the three counters from the cart. Each non-null row adds 1 to the count, its
     * quantity to the total quantity, and quantity times the chosen unit price to the amount. The
     * views are written inside the loop, so they hold the final values only after the last row;
     * null rows are skipped.
     */
    public void Calculate() {
        if (itemList != null && itemList.size() > 0) {
            Double totalQty = 0.0;
            int count = 0;
            double totalPrice = 0;
            double price = 0.0;
            for (int i = 0; i < itemList.size(); i++) {
                SalesItemInfo curr = itemList.get(i);

                if (curr != null) {
                    count = count + 1;
                    totalQty = totalQty + curr.getQty();

                    // This is the price choice of sendItems: a wholesale quantity of 0 means no
                    // wholesale price. For example, price 500, qty 4, no discount and wholeQty 0
                    // gives 2000.
                    if (curr.getDisPrice() > 0) {
                        if (curr.getDisWholeQty() == 0) {
                            price = curr.getDisPrice() * curr.getQty();
                        } else {

                            // The wholesale price applies to the whole quantity once the threshold
                            // is met, so disWholeQty 10, disWholePrice 80 and qty 12 gives 960.
                            if (curr.getDisWholeQty() <= curr.getQty()) {
                                price = curr.getDisWholePrice() * curr.getQty();
                            } else {
                                price = curr.getDisPrice() * curr.getQty();
                            }
                        }
                    } else {
                        if (curr.getWholeQty() == 0) {
                            price = curr.getPrice() * curr.getQty();
                        } else {

                            if (curr.getWholeQty() <= curr.getQty()) {
                                price = curr.getWholePrice() * curr.getQty();
                            } else {
                                price = curr.getPrice() * curr.getQty();
                            }
                        }
                    }


                    totalPrice = totalPrice + price;

                    // This format uses the device's default locale for the separator, while the
                    // keypad's edit display uses US format.
                    item_qty.setText(String.format("%.1f", totalQty));
                    item_count.setText("" + count);
                    // The sum is rounded to two decimals without trailing zeros, so a total of
                    // 2500.0 shows as 2500 and 0.1 + 0.2 as 0.3.
                    item_amount.setText(new BigDecimal(totalPrice).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
                }
            }
        } else {
            // An empty cart shows "0" for quantity and count but "0.0" for amount.
            item_qty.setText("0");
            item_count.setText("0");
            item_amount.setText("0.0");
        }
    }

    /**
     * Opens MobileRequestDivisionsActivity for a result under request code 1; onActivityResult
     * here acts only on the scanner's code.
     */
    public void CallActivity() {
        Intent intent = new Intent(PosActivity.this, MobileRequestDivisionsActivity.class);
        int requestCode = 1;
        startActivityForResult(intent, requestCode);

    }

    /**
     * Opens PosItemActivity for a result under request code 1.
     */
    public void CallItemActivity(String barcode) {
        Intent intent = new Intent(PosActivity.this, PosItemActivity.class);
        int requestCode = 1;
        startActivityForResult(intent, requestCode);

    }


    /**
     * Confirms a send: yes closes the dialog and then calls sendItems, no only closes it. The
     * width is 80% of the screen by integer steps, for example 1080 px gives 108 × 8 = 864 px.
     */
    public void sendAlert() {
        // This local Dialog shadows the progress dialog field within this method.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");

        TextView text = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        text.setText("Дараах бараануудыг илгээх гэж байна. Үргэлжлүүлэх үү ?");
        Button btn_yes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.alert_dialog_no);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                sendItems();

            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int x = metrics.heightPixels;
        int y = (metrics.widthPixels / 10) * 8;
        dialog.getWindow().setLayout(y, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Confirms leaving with a non-empty cart. Yes calls the superclass onBackPressed directly,
     * because this class's override would open this dialog again.
     */
    public void showBack() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");

        TextView text = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        text.setText("Цонхыг хаах гэж байна. Нэмэгдсэн бараанууд хадгалагдахгүй. Үргэлжлүүлэх үү ?");
        Button btn_yes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.alert_dialog_no);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PosActivity.super.onBackPressed();
                dialog.dismiss();

            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int x = metrics.heightPixels;
        int y = (metrics.widthPixels / 10) * 8;
        dialog.getWindow().setLayout(y, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Asks for a barcode in a full-width dialog at the bottom of the screen. The keyboard's search
     * action and the search icon both close the dialog and pass the text, empty or not, to
     * SearchBarcode.
     */
    public void showSearchField() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_field);
        dialog.setTitle("");
        ImageView btn_no = (ImageView) dialog.findViewById(R.id.edit_field_search);
        final EditText txt = (EditText) dialog.findViewById(R.id.edit_field_text);
        txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the search action handled; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dialog.dismiss();
                    if (txt.getText().toString() != null) {
                        SearchBarcode(txt.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (txt.getText().toString() != null) {
                    SearchBarcode(txt.getText().toString());
                }
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int y = metrics.widthPixels;
        Window window = dialog.getWindow();
        window.setLayout(y, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Lets the user search a company by register or clear the current one. header sets the title
     * text, while register and name only choose the save button's mode. The keyboard search keeps
     * the dialog open, whereas the icon, the layout tap and the search button close it before
     * searching. The width is 90% of the screen by integer steps, so 1080 px gives 972 px.
     */
    public void showSearchCustomer(final String register, final String name, final String header) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_search_customer);
        dialog.setTitle("");
        final TextView header_txt = (TextView) dialog.findViewById(R.id.search_customer_header);
        header_txt.setText(header);
        final EditText edit_text = (EditText) dialog.findViewById(R.id.search_customer_edit);
        edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (edit_text.getText().toString() != null) {
                        searchCustomer(edit_text.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        ImageView img = (ImageView) dialog.findViewById(R.id.search_customer_img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (edit_text.getText().toString() != null) {
                    searchCustomer(edit_text.getText().toString());
                }
            }
        });

        LinearLayout lin = (LinearLayout) dialog.findViewById(R.id.search_customer_layout);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (edit_text.getText().toString() != null) {
                    searchCustomer(edit_text.getText().toString());
                }
            }
        });


        ImageView close = (ImageView) dialog.findViewById(R.id.search_customer_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final Button btn_no = (Button) dialog.findViewById(R.id.search_customer_save);

        // Save mode when either value is missing; clear mode only when both are present.
        if (register == null || register.isEmpty() || name == null || name.isEmpty()) {
            btn_no.setText("хадгалах");
        } else
            btn_no.setText("устгах");

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's own text decides its action. In clear mode it wipes the customer,
                // keeps the dialog open and switches to save mode. In save mode it keeps the
                // current customer, or clears it when the current name is empty.
                if (btn_no.getText().toString() != null && btn_no.getText().toString().equals("устгах")) {
                    customerName = "";
                    customerRegister = "";
                    customer_txt.setText("Байгууллага");

                    header_txt.setText("Регистрээр хайх");
                    edit_text.setText("");
                    btn_no.setText("хадгалах");
                } else {
                    if (customerName == null || customerName.isEmpty()) {
                        customerName = "";
                        customerRegister = "";
                        customer_txt.setText("Байгууллага");

                        dialog.dismiss();
                    } else {
                        customer_txt.setText("" + customerName);

                        dialog.dismiss();
                    }
                }
            }
        });

        // This button closes the dialog and runs searchCustomer with the typed text.
        Button btn_yes = (Button) dialog.findViewById(R.id.search_customer_back);
        btn_yes.setText("хайх");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (edit_text.getText().toString() != null) {
                    searchCustomer(edit_text.getText().toString());
                }
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int y = metrics.heightPixels;
        int x = (metrics.widthPixels / 10) * 9;
        dialog.getWindow().setLayout(x, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Passes the bill to the print screen as a JSON string made with Gson under the "bill" extra,
     * so the receiving screen has to parse it back.
     */
    public void callPrinterAct(BillInfo bill) {
        Intent intent = new Intent(PosActivity.this,
                PosPrintActivity.class);
        intent.putExtra("bill", new Gson().toJson(bill));
        startActivity(intent);
    }


    /**
     * Acts only on the scanner's request code and only when result data is present; with null data
     * nothing happens. The raw value loses its prefix and goes to SearchBarcode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST) {
            if (data != null) {

                Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
                if (barcode.rawValue != null) {
                    String value = barcode.rawValue;

                    // strip the "]C1" symbology prefix from scanned codes
                    if (value.contains("]C1") && value.length() == 21) {
                        // A 21-character value keeps only the six characters at indexes 3 to 8, so
                        // "]C1" followed by 18 characters yields the first six of those 18. Any
                        // other value containing the marker keeps everything from index 3. The
                        // test uses contains, so the first three characters are cut wherever the
                        // marker sits.
                        value = value.substring(3, 9);
                    } else if (value.contains("]C1")) {
                        value = value.substring(3, value.length());
                    }
                    SearchBarcode(value);
                }

            }
        }
    }

    /**
     * Only shows the raw value as a toast; it does not add anything to the cart.
     */
    @Override
    public void onScanned(Barcode barcode) {
        Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScannedMultiple(List<Barcode> list) {

    }

    @Override
    public void onScanError(String errorMessage) {

    }

    /**
     * Shown through the toast field when the scanner reports that camera permission is denied.
     */
    @Override
    public void onCameraPermissionDenied() {
        toast.ShowAlertToast("Камера зөвшөөрөгдөөгүй байна !!!");
    }

    /**
     * The result comes back through onActivityResult under BARCODE_READER_ACTIVITY_REQUEST.
     */
    private void launchBarCodeActivity() {
        Intent intent = BarcodeReaderActivity.getLaunchIntent(this, true, false);
        startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
