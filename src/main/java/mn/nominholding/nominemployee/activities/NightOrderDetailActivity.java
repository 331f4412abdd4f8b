/*
 * Shows the lines of one night order, lets the user change quantities or add items, and sends the
 * changed lines back to the server. onCreate reads the order from the intent extras, wires the
 * views, and loads the lines into itemList, which backs the list adapter. Lines loaded from the
 * server are marked "UnChanged"; the change dialog marks edited lines "Modified" and the add
 * dialog inserts new ones marked "Added". saveChangeOrder sends only the lines that are not
 * "UnChanged". An item lookup, started by a barcode scan or by the add dialog's search, stores its
 * keys in itemKey and itemBarCodeKey, and the Add button requires both. Each server call first
 * needs a connection, location permission and a non-zero GPS fix, and its JSON body carries
 * location, user key, coordinates and device id.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.NightDetailAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.NightDetail;
import mn.nominholding.nominemployee.models.NightDetailResponse;
import mn.nominholding.nominemployee.models.NightOrderChangeRequest;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The scanner runs as a separate activity, and its result arrives through onActivityResult. Of the
 * BarcodeReaderListener callbacks, only onScanned and onCameraPermissionDenied do anything, and
 * each just shows a toast.
 */
public class NightOrderDetailActivity extends SuperActivity implements  OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener, BarcodeReaderFragment.BarcodeReaderListener{

    /**
     * Holds the last scanned code after the "]C1" handling in onActivityResult. The scan lookup
     * callback reads it back through getBarCode to name the code in its not-found toasts.
     */
    String barCode;
    /**
     * Holds the item chosen by the latest lookup, from a scan or from the add dialog's search.
     * showAddItemDlg resets it to null when it opens without an item. The Add button refuses to
     * build a line while it is null.
     */
    Long itemKey;
    /**
     * Barcode key of the looked-up item. It has the same lifecycle as itemKey. The Add button
     * compares it with every existing line to reject duplicates.
     */
    Long itemBarCodeKey;
    /**
     * Read from the "key" extra and sent as "key" in every request. saveChangeOrder parses it with
     * Long.parseLong, so it must hold a decimal long.
     */
    private String orderKey;
    private String customerName;
    private String orderDate;
    /**
     * Sent as "vendorKey" in item lookups, both the scan lookup and the add dialog's search.
     */
    private String customerKey;
    /**
     * getNightOrderItems and saveChangeOrder each replace this tracker with a new one. The scan
     * lookup and the dialog search reuse whichever tracker exists, and create one only when none
     * does.
     */
    GPSTracker gps;
    private Toolbar toolbar;
    private NightDetailAdapter mAdapter;
    private Handler handler;
    /**
     * The list is passed to the adapter when the adapter is created. This class changes it in
     * place (clear, add, add at index 0) and calls notifyDataSetChanged after each change.
     */
    private List<NightDetail> itemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayout loader;
    /**
     * qty shows the total from SumQty and sku shows the line count from SumSku. name and date are
     * set once in onCreate.
     */
    private TextView name, qty, date, sku;
    private String _latitude = "0.0", _longitude = "0.0";
    private EditText searchTxt;

    private Button btn;

    private ImageView camera;
    private LinearLayout addBtn, searchBtn;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to pick out
     * the scanner's result.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_detail);
        // If no extras are present, the four order fields stay null and are placed in request
        // bodies as they are.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            customerName = b.getString("name");
            orderKey = b.getString("key");
            orderDate = b.getString("orderDate");
            customerKey = b.getString("customerKey");
        }
        toolbar = (Toolbar) findViewById(R.id.night_toolbar_detail);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar has installed the toolbar
        // on the line above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves like the inherited back press and returns to the
                // previous screen.
                NightOrderDetailActivity.super.onBackPressed();
            }
        });
        loader = (LinearLayout) findViewById(R.id.night_detail_progress);
        name = (TextView) findViewById(R.id.nigth_cust_name);
        name.setText(customerName);
        date = (TextView) findViewById(R.id.night_order_date);
        date.setText("Хүргэх огноо : " + orderDate);
        sku = (TextView) findViewById(R.id.night_item_sku);
        // sku and qty stay blank until SumSku and SumQty fill them after the first load.
        sku.setText("");
        qty = (TextView) findViewById(R.id.night_item_qty);
        qty.setText("");
        btn = (Button) findViewById(R.id.night_save_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChangeOrder();
            }
        });

        searchTxt = (EditText) findViewById(R.id.night_detail_searchTxt);
        searchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a reload; returning true consumes
                // that action. Every other action returns false and falls through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = NightOrderDetailActivity.this.searchTxt.getText().toString();
                    // Sends the typed text as searchValue; getNightOrderItems clears itemList and
                    // refills it with what the server returns. Unsaved Added or Modified lines are
                    // dropped when this happens.
                    NightOrderDetailActivity.this.getNightOrderItems(search);
                    return true;
                }
                return false;
            }
        });

        addBtn = (LinearLayout) findViewById(R.id.night_detail_addItem);
        // bringToFront keeps the add and search buttons drawn above the list, which sits in the
        // same layout.
        addBtn.bringToFront();
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null opens an empty dialog with its own search field, and also clears
                // itemKey and itemBarCodeKey.
                NightOrderDetailActivity.this.showAddItemDlg(null);
            }
        });

        searchBtn = (LinearLayout) findViewById(R.id.night_detail_searchBtn);
        searchBtn.bringToFront();
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = NightOrderDetailActivity.this.searchTxt.getText().toString();
                NightOrderDetailActivity.this.getNightOrderItems(search);
            }
        });

        camera = (ImageView) findViewById(R.id.night_add_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Any fragment in fm_container is removed before the scanner activity starts.
                // commitAllowingStateLoss commits even if the activity state is already saved,
                // where a plain commit would throw.
                Fragment fragment = (Fragment) fm.findFragmentById(R.id.fm_container);
                if (fragment != null) {
                    ft.remove(fragment);
                }
                ft.commitAllowingStateLoss();
                launchBarCodeActivity();
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.detail_recycler);
        mAdapter = new NightDetailAdapter(itemList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);

        // The adapter reports taps with a code in the data argument. onRecyclerViewItemClicked
        // maps -3 to the change dialog and -4 to the detail dialog.
        mAdapter.setOnItemClickListener(this);

        // The touch listener is attached with empty click and long-click handlers, so item actions
        // come only through the adapter listener above.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The first load sends an empty search value. The status, the totals and the list all come
        // from this call.
        getNightOrderItems("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's request code is handled, and only when result data is present.
        // Cancelling the scanner without data returns here with no action.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            if(barcode.rawValue == null) { return; }
            String barCode = "";
            // Values with the "]C1" prefix have it stripped before searching
            if (barcode.rawValue.contains("]C1") && barcode.rawValue.length() == 21) {
                barCode = barcode.rawValue.substring(3, 9);
            } else if (barcode.rawValue.contains("]C1")) {
                barCode = barcode.rawValue.substring(3, barcode.rawValue.length());
            }else{
                barCode = barcode.rawValue;
            }
            // Stored before the checks below, so the callback's toasts can name the scanned code
            // even though the local barCode is out of its scope.
            setBarCode(barCode);
            if (!checkConnection()) {
                ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                return;
            }
            if (!GrantLocation()) {
                return;
            }
            // Uses the tracker created by the last getNightOrderItems or saveChangeOrder call
            // rather than building a new one, unless none has been created yet.
            if (gps == null) {
                gps = new GPSTracker(getBaseContext(), this);
            }
            double latitude, longitude;
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            // A fix of exactly 0.0/0.0 is treated as no location. The user gets the location
            // settings prompt and no request is sent.
            if (latitude == 0.0 && longitude == 0.0) {
                gps.showSettingsAlert();
                loader.setVisibility(View.GONE);
            } else {
                IOrder client = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
                Map<String, String> postData = new ArrayMap<String, String>();
                postData.put("location", GetPrefLocKey());
                postData.put("userKey", GetPrefKey());
                postData.put("latitude", latitude + "");
                postData.put("longitude", longitude + "");
                postData.put("deviceId", GetDeviceId());
                postData.put("vendorKey", customerKey);
                // The cleaned code goes out as searchValue, together with the order key and the
                // customer key as vendorKey.
                postData.put("searchValue", barCode);
                postData.put("key", orderKey);
                Call<NightDetailResponse> call = client.getNightOrderItem(
                        RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                new JSONObject(postData).toString()
                        ));
                // Log.wtf only logs the request URL at assert level; it has no effect on the call.
                Log.wtf("URL Called", call.request().url() + "");
                call.enqueue(new Callback<NightDetailResponse>() {
                    @Override
                    public void onResponse(Call<NightDetailResponse> call, Response<NightDetailResponse> response) {


                        // Error bodies starting with "ClientError" are split on ";", and the
                        // second field is handed to ShowLoginActivity. Any other error body shows
                        // the not-found toast with the scanned code.
                        if (response.errorBody() != null) {
                            try {
                                String res = response.errorBody().string();
                                if (res.startsWith("ClientError")) {
                                    String ss[] = res.split(";");
                                    ShowLoginActivity(ss[1]);
                                }else{
                                    ShowAlertToast(getBarCode() + " баркодтой барааны мэдээлэл олдсонгүй. " + NightOrderDetailActivity.this.customerName + " харилцагчийн бараа сонгоно уу");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            // A successful body still needs the message "success". Any other
                            // message is reported as the code not being found for this customer.
                            if (response.body() == null || !response.body().getMessage().equals("success")) {
                                ShowAlertToast(getBarCode() + " баркодтой барааны мэдээлэл олдсонгүй. " + NightOrderDetailActivity.this.customerName + " харилцагчийн бараа сонгоно уу");
                            } else {
                                List<NightDetail> serverData = response.body().getResultData();
                                if (serverData.size() > 0){

                                    // Only the first matching row is used. Its keys are stored
                                    // before the dialog opens, and because showAddItemDlg clears
                                    // the keys only for a null argument, the Add button can use
                                    // them.
                                    NightDetail nd = serverData.get(0);
                                    NightOrderDetailActivity.this.setItemKey(nd.getItemKey());
                                    NightOrderDetailActivity.this.setItemBarCodeKey(nd.getItemBarCodeKey());
                                    showAddItemDlg(nd);
                                }else{
                                    ShowAlertToast(getBarCode() + " баркодтой барааны мэдээлэл олдсонгүй. " + NightOrderDetailActivity.this.customerName + " харилцагчийн бараа сонгоно уу");
                                }

                            }
                        }
                        // The loader is hidden after every response, whether it succeeded, failed
                        // or found nothing.
                        loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<NightDetailResponse> call, Throwable t) {
                        ShowAlertToast("" + t.getMessage());
                        loader.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {
    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {
    }

    @Override
    public void onScanned(Barcode barcode) {
        // This callback only echoes the raw value in a toast. Lookups come from onActivityResult.
        Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onScanError(final String errorMessage) {
    }

    @Override
    public void onCameraPermissionDenied() {
        Toast.makeText(this, "Camera permission denied!", Toast.LENGTH_LONG).show();
    }

    private void launchBarCodeActivity() {
        // The result is returned to onActivityResult under BARCODE_READER_ACTIVITY_REQUEST.
        startActivityForResult(BarcodeReaderActivity.getLaunchIntent(this, true, false), BARCODE_READER_ACTIVITY_REQUEST);
    }

    /**
     * Edits the ordered quantity of an existing line in place. Nothing is sent to the server; the
     * change waits for saveChangeOrder. The box field is disabled when the item's qtyInBox is 0,
     * since the box count could not be converted to units.
     */
    public void showChangeDlg(final NightDetail nd) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.night_item_change);
        dialog.setTitle("Орлуулсан барааны мэдээлэл");
        final EditText orderQty = (EditText) dialog.findViewById(R.id.night_detail_orderQty);
        orderQty.setText("" + nd.getQuotationQty());

        final EditText orderBoxQty = (EditText) dialog.findViewById(R.id.night_detail_orderBoxQty);
        orderBoxQty.setText("" + nd.getQuotationBoxQty());
        if (nd.getQtyInBox() == 0) {
            orderBoxQty.setEnabled(false);
        } else {
            orderBoxQty.setEnabled(true);
        }

        final EditText note = (EditText) dialog.findViewById(R.id.detail_change_note);
        note.setText(nd.getQuotationNote());

        Button cancel = (Button) dialog.findViewById((R.id.night_item_close));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button save = (Button) dialog.findViewById((R.id.night_item_save));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or unparseable fields become 0.0 through convertObjToDouble, so clearing a
                // field counts as setting it to zero.
                Double qty = convertObjToDouble(orderQty);
                Double boxQty = convertObjToDouble(orderBoxQty);
                // When both values equal the current ones, the dialog just closes, and no note is
                // required.
                if (qty.compareTo(nd.getQuotationQty()) == 0 && boxQty.compareTo(nd.getQuotationBoxQty()) == 0) {
                    dialog.dismiss();
                } else {
                    // Any real change needs a non-empty note. Without one, the dialog stays open
                    // and a toast asks for the note.
                    if (note.getText() != null && !note.getText().toString().equals("")) {

                        // A change to the unit quantity wins: it is stored and the box count is
                        // reset to 0. Otherwise the new box count sets the units. Example:
                        // qtyInBox 12, box count changed to 3, unit field unchanged gives
                        // quotationQty 36 and quotationBoxQty 3.
                        if (qty.compareTo(nd.getQuotationQty()) != 0) {
                            nd.setQuotationQty(qty);
                            nd.setQuotationBoxQty(0.0);
                        } else {
                            if (boxQty.compareTo(nd.getQuotationBoxQty()) != 0) {
                                nd.setQuotationBoxQty(boxQty);
                                nd.setQuotationQty(boxQty * nd.getQtyInBox());
                            } else {
                                nd.setQuotationQty(0.0);
                                nd.setQuotationBoxQty(0.0);
                            }
                        }

                        nd.setQuotationNote(note.getText().toString());
                        // The "Modified" status makes saveChangeOrder include this line. A line
                        // that was "Added" and then edited here also becomes "Modified".
                        nd.setStatus("Modified");
                        dialog.dismiss();
                        // The adapter is refreshed here and the totals in the header are
                        // recalculated.
                        NightOrderDetailActivity.this.mAdapter.notifyDataSetChanged();
                        SumQty();
                        SumSku();
                    } else {
                        NightOrderDetailActivity.this.ShowAlertToast("Тайлбар заавал оруулна уу !!!");
                    }
                }
            }
        });

        // The window is sized after show(). Width is 80% of the screen, computed in integers: 1080
        // px gives 1080 / 10 * 8 = 864 px. Height wraps the content.
        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        NightOrderDetailActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        int mDialogNoActionBar = displayWidth / 10 * 8;
        int mDialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(mDialogNoActionBar, mDialogHeight);
    }

    /**
     * Read-only dialog with the line's three week quantity values. The "#,###.##" pattern groups
     * thousands and keeps up to two decimals; for example, 1234.5 shows as "1,234.5". No locale is
     * passed, so the symbols come from the device's default locale.
     */
    public void showDetailInfo(final NightDetail nd) {
        String pattern = "#,###.##";
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.night_item_info);
        dialog.setTitle("Дэлгэрэнгүй мэдээлэл");

        DecimalFormat df;
        EditText s0 = (EditText) dialog.findViewById(R.id.night_detail_s0);
        df = new DecimalFormat(pattern);
        s0.setText(df.format(nd.getWeekQty()));
        EditText s1 = (EditText) dialog.findViewById(R.id.night_detail_s1);
        df = new DecimalFormat(pattern);
        s1.setText(df.format(nd.getWeek1Qty()));
        EditText s2 = (EditText) dialog.findViewById(R.id.night_detail_s2);
        df = new DecimalFormat(pattern);
        s2.setText(df.format(nd.getWeek2Qty()));

        Button cancel = (Button) dialog.findViewById((R.id.night_item_close));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        NightOrderDetailActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        int mDialogNoActionBar = displayWidth / 10 * 8;
        int mDialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(mDialogNoActionBar, mDialogHeight);
    }

    public Long getItemKey() {
        return itemKey;
    }

    /**
     * Set by a successful lookup and cleared when the add dialog opens empty. The Add button reads
     * it when building a new line.
     */
    public void setItemKey(Long itemKey) {
        this.itemKey = itemKey;
    }

    public Long getItemBarCodeKey() {
        return itemBarCodeKey;
    }

    public void setItemBarCodeKey(Long _itemBarCodeKey) {
        this.itemBarCodeKey = _itemBarCodeKey;
    }

    /**
     * Works in two modes. With null, it shows a blank form with a search field whose lookup fills
     * the form. With a scanned item, it shows the form already filled and hides the search field.
     * Add builds a new "Added" line from the text shown in the dialog views, not from nd itself.
     */
    public void showAddItemDlg(final NightDetail nd) {
        String pattern = "#,###.##";
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.night_add_item);
        dialog.setTitle("Бараа нэмэх");
        // Clearing both keys keeps an item from an earlier lookup from being added through an
        // empty dialog before a new search succeeds.
        if(nd == null){
            setItemKey(null);
            setItemBarCodeKey(null);
        }
        // This local searchTxt belongs to the dialog and shadows the activity's searchTxt field.
        // The lookup below reads this one.
        final EditText searchTxt = (EditText) dialog.findViewById(R.id.night_dlg_searchTxt);
        searchTxt.setText("");
        searchTxt.setVisibility(nd == null ? View.VISIBLE : View.GONE);
        final TextView itemId = (TextView) dialog.findViewById(R.id.night_dlg_itemId);
        itemId.setText(nd == null ? "" : nd.getItemId());
        final TextView itemName = (TextView) dialog.findViewById(R.id.night_dlg_itemName);
        itemName.setText(nd == null ? "" : nd.getItemName());
        final TextView barCode = (TextView) dialog.findViewById(R.id.night_dlg_barCode);
        barCode.setText(nd == null ? "" : nd.getBarCode());
        final TextView qtyInBox = (TextView) dialog.findViewById(R.id.night_dlg_qtyInBox);
        qtyInBox.setText(nd == null ? "" : nd.getQtyInBox()+"");
        final TextView price = (TextView) dialog.findViewById(R.id.night_dlg_price);
        // US symbols fix ',' as grouping and '.' as decimal, so Add can parse the text back after
        // stripping commas. Example: 12345.6 shows as "12,345.6" and parses back to 12345.6.
        price.setText(nd == null ? "" : new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(nd.getPurchasePrice()));
        final TextView endQty = (TextView) dialog.findViewById(R.id.night_dlg_endQty);
        endQty.setText(nd == null ? "" : new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(nd.getEndQty()));
        final EditText orderQty = (EditText) dialog.findViewById(R.id.night_dlg_orderQty);
        orderQty.setText("0");
        final EditText orderBoxQty = (EditText) dialog.findViewById(R.id.night_dlg_orderBoxQty);
        orderBoxQty.setText("0");
        LinearLayout searchBtn = (LinearLayout) dialog.findViewById(R.id.night_dlg_searchBtn);
        searchBtn.setVisibility(nd == null ? View.VISIBLE : View.GONE);
        // Runs the same item lookup as a scan, with the same preconditions and request body,
        // except that searchValue comes from the dialog's field. On success it fills this dialog
        // instead of opening a new one.
        searchBtn.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
               if (!checkConnection()) {
                   ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                   return;
               }
               if (!GrantLocation()) {
                   return;
               }
               if (gps == null) {
                   gps = new GPSTracker(getBaseContext(), NightOrderDetailActivity.this);
               }
               double latitude, longitude;
               latitude = gps.getLatitude();
               longitude = gps.getLongitude();
               if (latitude == 0.0 && longitude == 0.0) {
                   gps.showSettingsAlert();
                   loader.setVisibility(View.GONE);
               } else {
                   IOrder client = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
                   Map<String, String> postData = new ArrayMap<String, String>();
                   postData.put("location", GetPrefLocKey());
                   postData.put("userKey", GetPrefKey());
                   postData.put("latitude", latitude + "");
                   postData.put("longitude", longitude + "");
                   postData.put("deviceId", GetDeviceId());
                   postData.put("vendorKey", customerKey);
                   postData.put("searchValue", searchTxt.getText().toString());
                   postData.put("key", orderKey);
                   Call<NightDetailResponse> call = client.getNightOrderItem(
                           RequestBody.create(
                                   MediaType.parse("application/json; charset=utf-8"),
                                   new JSONObject(postData).toString()
                           ));
                   Log.wtf("URL Called", call.request().url() + "");
                   call.enqueue(new Callback<NightDetailResponse>() {
                       @Override
                       public void onResponse(Call<NightDetailResponse> call, Response<NightDetailResponse> response) {
                           if (response.errorBody() != null) {
                               try {
                                   String res = response.errorBody().string();
                                   // Same "ClientError;..." handling as the scan lookup. Other
                                   // error bodies show a generic not-found toast.
                                   if (res.startsWith("ClientError")) {
                                       String ss[] = res.split(";");
                                       ShowLoginActivity(ss[1]);
                                   }else{
                                       ShowAlertToast("Барааны мэдээлэл олдсонгүй");
                                   }
                               } catch (IOException e) {
                                   e.printStackTrace();
                               }
                           }
                           if (response != null && response.isSuccessful() && response.body() != null) {
                               if (response.body() == null || !response.body().getMessage().equals("success")) {
                                   ShowAlertToast(searchTxt.getText().toString() + " баркодтой барааны мэдээлэл олдсонгүй. " + NightOrderDetailActivity.this.customerName + " харилцагчийн бараа сонгоно уу");
                               } else {
                                   List<NightDetail> serverData = response.body().getResultData();
                                   // The first row fills the dialog views. Its keys are stored in
                                   // the activity fields, which enables the Add button.
                                   if (serverData.size() > 0){
                                     NightDetail nd = serverData.get(0);
                                       itemId.setText(nd.getItemId());
                                       itemName.setText(nd.getItemName());
                                       barCode.setText(nd.getBarCode());
                                       qtyInBox.setText("" + nd.getQtyInBox());
                                       price.setText(new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(nd.getPurchasePrice()));
                                       // The box count can only be entered when qtyInBox is
                                       // non-zero, as in the change dialog.
                                       orderBoxQty.setEnabled((nd.getQtyInBox() == 0) ? false : true);
                                       endQty.setText(new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(nd.getEndQty()));
                                       NightOrderDetailActivity.this.setItemKey(nd.getItemKey());
                                       NightOrderDetailActivity.this.setItemBarCodeKey(nd.getItemBarCodeKey());
                                   }else{
                                       ShowAlertToast(searchTxt.getText().toString() + " баркодтой барааны мэдээлэл олдсонгүй. " + NightOrderDetailActivity.this.customerName + " харилцагчийн бараа сонгоно уу");
                                   }
                               }
                           }
                           loader.setVisibility(View.GONE);
                       }
                       @Override
                       public void onFailure(Call<NightDetailResponse> call, Throwable t) {
                           ShowAlertToast("" + t.getMessage());
                           loader.setVisibility(View.GONE);
                       }
                   });
               }
           }
        });

        Button cancel = (Button) dialog.findViewById((R.id.night_dlg_close));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button add = (Button) dialog.findViewById((R.id.night_dlg_add));
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both keys must be set by a successful lookup. Otherwise a toast asks the user to
                // choose an item.
                if(NightOrderDetailActivity.this.getItemKey() != null && NightOrderDetailActivity.this.getItemBarCodeKey() != null ) {
                    for(int i=0;i<NightOrderDetailActivity.this.itemList.size();i++){
                        NightDetail nd = NightOrderDetailActivity.this.itemList.get(i);
                        // An item whose barcode key already appears in any line of itemList is
                        // rejected, and the dialog stays open.
                        if(NightOrderDetailActivity.this.getItemBarCodeKey().compareTo(nd.getItemBarCodeKey())==0){
                            ShowAlertToast(barCode.getText().toString() + " дараах баркодтой бараа захиалагдсан тул нэмэх боломжгүй");
                            return;
                        }
                    }

                    NightDetail nd = new NightDetail();

                    Double qty = NightOrderDetailActivity.this.convertObjToDouble(orderQty);
                    Double boxQty = NightOrderDetailActivity.this.convertObjToDouble(orderBoxQty);
                    // At least one of the two counts must be non-zero. Unparseable input counts as
                    // zero.
                    if(qty.compareTo(0.0)==0 && boxQty.compareTo(0.0)==0){
                        NightOrderDetailActivity.this.ShowAlertToast("Барааны тоо заавал оруулна уу !!!");
                        return ;
                    }
                    // Every new line gets pKey 0L.
                    nd.setpKey(0L);
                    nd.setItemId(itemId.getText().toString());
                    nd.setItemName(itemName.getText().toString());
                    nd.setBarCode(barCode.getText().toString());
                    // Price and end quantity are parsed back from the dialog's own US-formatted
                    // text after commas are removed. qtyInBox is parsed from the integer text that
                    // the lookup wrote.
                    nd.setPurchasePrice(Double.parseDouble(price.getText().toString().replace(",","")));
                    nd.setQtyInBox(Integer.parseInt(qtyInBox.getText().toString()));
                    nd.setQuotationBoxQty(boxQty);
                    // A non-zero box count overrides the typed unit quantity. Example: qtyInBox 6,
                    // box 2, units 5 gives quotationQty 12. With box 0, the typed units are used.
                    nd.setQuotationQty(boxQty.compareTo(0.0)==0 ? qty : boxQty*nd.getQtyInBox());
                    nd.setEndQty(Double.parseDouble(endQty.getText().toString().replace(",","")));
                    nd.setItemKey(NightOrderDetailActivity.this.getItemKey());
                    nd.setItemBarCodeKey(NightOrderDetailActivity.this.getItemBarCodeKey());
                    nd.setStatus("Added");
                    nd.setQuotationNote("");
                    // The week quantities are set to 0.0 so that the detail dialog has values to
                    // format for a line added on the device.
                    nd.setWeekQty(0.0);
                    nd.setWeek1Qty(0.0);
                    nd.setWeek2Qty(0.0);

                    // The new line goes to the top of the list. The totals are recomputed before
                    // the dialog closes.
                    NightOrderDetailActivity.this.itemList.add(0, nd);
                    NightOrderDetailActivity.this.mAdapter.notifyDataSetChanged();
                    SumQty();
                    SumSku();
                    dialog.dismiss();
                }else{
                    NightOrderDetailActivity.this.ShowAlertToast("Бараа заавал сонгоно уу !!!");
                }
            }
        });
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        NightOrderDetailActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        int mDialogNoActionBar = displayWidth / 10 * 8;
        int mDialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(mDialogNoActionBar, mDialogHeight);
    }

    /**
     * Any parse failure, including empty text, returns 0.0 rather than throwing. Examples: "2.5"
     * gives 2.5, while "" or "abc" gives 0.0.
     */
    private Double convertObjToDouble(EditText txt){
        Double res=0.0;
        try{
            res = Double.parseDouble(txt.getText().toString());
        }catch (Exception ex){

        }
        return res;
    }

    /**
     * Sends every line whose status is not "UnChanged" to the server in a single request. A fresh
     * GPS tracker is created and must report that it can get a location, in addition to the
     * 0.0/0.0 check used elsewhere.
     */
    private void saveChangeOrder() {
        if (!checkConnection()) {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            return;
        }
        if (!GrantLocation()) {
            return;
        }
        this.gps = new GPSTracker(getBaseContext(), this);
        if (!gps.canGetLocation()) {
            gps.showSettingsAlert();
            return;
        }
        double latitude, longitude;
        latitude = gps.getLatitude();
        longitude = gps.getLongitude();
        if (latitude == 0.0 && longitude == 0.0) {
            gps.showSettingsAlert();
            loader.setVisibility(View.GONE);
        } else {
            List<NightDetail> changeList = new ArrayList<>();
            for (int i = 0; i < itemList.size(); i++) {
                // Every line in itemList gets a status from the load, the change dialog or the add
                // dialog, so getStatus is expected to be set for each one.
                if (itemList.get(i).getStatus().equals("UnChanged")) {

                } else {
                    changeList.add(itemList.get(i));
                }
            }
            // With nothing changed, a toast is shown and no request is sent. The loader has not
            // been made visible at this point.
            if(changeList.isEmpty()){
                ShowAlertToast("Хадгалах өөрчлөлт байхгүй байна");
                return;
            }
            loader.setVisibility(View.VISIBLE);
            IOrder client = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
            NightOrderChangeRequest req = new NightOrderChangeRequest();
            req.setLocationKey(GetPrefLocKey());
            req.setDeviceId(GetDeviceId());
            req.setUserKey(GetPrefKey());
            req.setLongitude(longitude+"");
            req.setLatitude(latitude+"");
            // hdrKey is the order key parsed as a long. The changed lines go out as the request's
            // data.
            req.setHdrKey(Long.parseLong(orderKey));
            req.setData(changeList);
            Call<String> call =  client.saveNightOrderChange(req);
            Log.wtf("URL Called", call.request().url() + "");
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    if (response.errorBody() != null) {
                        try {
                            String res = response.errorBody().string();
                            if (res.startsWith("ClientError")) {
                                String ss[] = res.split(";");
                                ShowLoginActivity(ss[1]);
                            }else{
                                ShowAlertToast("Батлах үед алдаа гарлаа");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        // Only a body exactly equal to "success" counts. It shows a success toast
                        // and starts NightOrderActivity; this activity is not finished here. Any
                        // other successful body is ignored without a message.
                        if (response.body() == null || !response.body().equals("success")) {
                        } else {
                            ShowAlertToast("Амжилттай хадгаллаа");
                            Intent intent = new Intent(getApplicationContext(), NightOrderActivity.class);
                            startActivity(intent);
                        }
                    }
                    // The loader is hidden for every response outcome.
                    loader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    ShowAlertToast("" + t.getMessage());
                    loader.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Reloads the order's lines, filtered by searchValue. itemList is cleared and the adapter is
     * refreshed before the request is sent, so the list stays empty while loading. Every line
     * returned is marked "UnChanged", so local edits that were not saved are lost.
     */
    public void getNightOrderItems(String searchValue) {
        if (checkConnection()) {
            if (!GrantLocation()) {
                loader.setVisibility(View.GONE);
                return;
            }
            // This tracker replaces the shared gps field, which the scan and dialog lookups later
            // reuse.
            this.gps = new GPSTracker(getBaseContext(), this);
            if (!gps.canGetLocation()) {
                gps.showSettingsAlert();
                loader.setVisibility(View.GONE);
            } else {
                double latitude, longitude;
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                if (latitude == 0.0 && longitude == 0.0) {
                    gps.showSettingsAlert();
                    loader.setVisibility(View.GONE);
                } else {
                    loader.setVisibility(View.VISIBLE);
                    if (itemList != null && itemList.size() > 0)
                        itemList.clear();
                    mAdapter.notifyDataSetChanged();
                    IOrder client = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
                    Map<String, String> postData = new ArrayMap<String, String>();
                    postData.put("key", orderKey);
                    postData.put("location", GetPrefLocKey());
                    postData.put("userKey", GetPrefKey());
                    postData.put("latitude", latitude + "");
                    postData.put("longitude", longitude + "");
                    postData.put("deviceId", GetDeviceId());
                    postData.put("searchValue",searchValue);
                    Call<NightDetailResponse> call = client.getNightOrderDetail(
                            RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"),
                                    new JSONObject(postData).toString()
                            ));
                    Log.wtf("URL Called", call.request().url() + "");
                    call.enqueue(new Callback<NightDetailResponse>() {
                        @Override
                        public void onResponse(Call<NightDetailResponse> call, Response<NightDetailResponse> response) {
                            // A "ClientError" error body leads to the login screen. Other error
                            // bodies show no toast here; the else branch below clears the list.
                            if (response.errorBody() != null) {
                                try {
                                    String res = response.errorBody().string();
                                    if (res.startsWith("ClientError")) {
                                        String ss[] = res.split(";");
                                        ShowLoginActivity(ss[1]);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (response != null && response.isSuccessful() && response.body() != null) {
                                // "success" appends the returned lines and refreshes the totals.
                                // "OutLocation" or any other non-null message shows a toast and
                                // leaves the list empty. A null message shows nothing and only
                                // hides the loader.
                                if(response.body().getMessage()!=null && response.body().getMessage().equals("success")){
                                    List<NightDetail> serverData = response.body().getResultData();
                                    if (serverData != null && serverData.size() > 0) {
                                        for (int i = 0; i < serverData.size(); i++) {
                                            NightDetail nd = serverData.get(i);
                                            nd.setStatus("UnChanged");
                                            NightOrderDetailActivity.this.itemList.add(nd);
                                        }
                                    }
                                    SumQty();
                                    SumSku();
                                    loader.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();
                                }else if(response.body().getMessage()!=null && response.body().getMessage().equals("OutLocation")){
                                    ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                                    NightOrderDetailActivity.this.itemList.clear();
                                    loader.setVisibility(View.GONE);
                                    SumQty();
                                    SumSku();
                                    mAdapter.notifyDataSetChanged();
                                }else if(response.body().getMessage()!=null){
                                    ShowAlertToast(""+ response.body().getMessage());
                                    NightOrderDetailActivity.this.itemList.clear();
                                    loader.setVisibility(View.GONE);
                                    SumQty();
                                    SumSku();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else{
                                NightOrderDetailActivity.this.itemList.clear();
                                loader.setVisibility(View.GONE);
                                SumQty();
                                SumSku();
                                mAdapter.notifyDataSetChanged();
                            }
                            loader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<NightDetailResponse> call, Throwable t) {
                            // On a network failure, the throwable's message is shown and the list
                            // is emptied, so the header totals read 0.
                            ShowAlertToast(""+ t.getMessage());
                            NightOrderDetailActivity.this.itemList.clear();
                            SumQty();
                            SumSku();
                            loader.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        } else {
            // Without a connection, no request is made and the current list is left as it is.
            loader.setVisibility(View.GONE);
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
    }

    /**
     * Sums quotationQty over all lines and formats the total with "#,###.##" in the default
     * locale. Example: lines of 36 and 12.5 show "Нийт: 48.5". An empty list shows 0.
     */
    public void SumQty() {
        if (itemList != null && itemList.size() > 0) {
            Double sum = 0.0;
            for (int i = 0; i < itemList.size(); i++) {
                sum += itemList.get(i).getQuotationQty();
            }
            qty.setText("Нийт: " + new DecimalFormat("#,###.##").format(sum));
        } else {
            qty.setText("Нийт: 0");
        }
    }

    public void SumSku() {
        // The SKU label is simply the number of lines currently in itemList, whether they are
        // loaded, added or modified.
        sku.setText("SKU: " + (itemList != null && itemList.size() > 0 ? "" + itemList.size() : "0"));
    }

    private boolean checkConnection() {
        // Reads the connection state held by ConnectionReceiver. Each request path calls this
        // before building its call.
        return  ConnectionReceiver.isConnected();
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int data) {
        // position indexes itemList directly. Code -3 opens the change dialog and -4 the detail
        // dialog; any other code is ignored.
        if(data == -3){
            showChangeDlg(itemList.get(position));
        }
        if(data == -4){
            showDetailInfo(itemList.get(position));
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
