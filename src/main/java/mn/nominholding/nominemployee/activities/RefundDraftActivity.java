/*
 * Shows a basket of locally stored draft lines and sends them to the server: refunds by default,
 * or expiry notices when the launch extra "control" is "2". prepareData reads the rows for the
 * current mode from DBHelper and rebuilds itemList, inserting a header row whenever the customer
 * key changes; the adapter and the SKU and quantity totals all work from that list. The send
 * button runs checkReason, then shows a confirmation dialog, a date picker or a reason picker, and
 * each of these ends in SendItems. SendItems needs a connection and a GPS fix, waits one second,
 * then posts the item rows through Retrofit. On an "isSuccess" reply it deletes the local rows and
 * shows the success panel; control and FinalReason carry the mode and chosen reason across these
 * steps.
 */
package mn.nominholding.nominemployee.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.RefundDraftAdapter;
import mn.nominholding.nominemployee.interfaces.IRefund;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.RefundCreateItem;
import mn.nominholding.nominemployee.models.RefundCreateRequest;
import mn.nominholding.nominemployee.models.RefundDraftModel;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Connectivity is checked on demand through checkConnection before sending, so the network-change
 * callback below is left empty.
 */
public class RefundDraftActivity      extends SuperActivity
        implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener{

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RefundDraftAdapter mAdapter;
    /**
     * Flat list mixing header rows (header flag 1, one per run of the same customer key) and item
     * rows (flag 0). It is handed to the adapter once, then cleared, refilled or trimmed in place,
     * with notifyDataSetChanged after each change. Totals, sending and deletion counts only use
     * the item rows.
     */
    private List<RefundDraftModel> itemList = new ArrayList<>();
    private static final String PREF_PKEY = "Pkey";
    private static final String PREFS_NAME = "preferences";
    private LinearLayout main,success;
    private Button toHome;
    private DBHelper mydb;
    private LinearLayout loader;
    TextView sku,qty;
    private Button btn;
    private String _latitude = "0.0";
    private String _longitude = "0.0";
    GPSTracker gps;
    private String _device;
    private Handler handler;
    /**
     * Value sent as the request reason. In refund mode it holds one of the three labels set in
     * showReason; in notice mode it holds the date picked in showDatePicker as day/month/year,
     * which showDatePicker also reads back to preset the picker.
     */
    private String FinalReason = "";
    /**
     * Mode flag: "2" selects the notice wording, the date picker and request type 2, and any other
     * value, null included, falls back to refund behaviour. It also selects which local rows are
     * loaded and deleted.
     */
    private String control = "1";
    private DatePickerDialog picker;
    TextView message,title;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_draft);

        Bundle info = getIntent().getExtras();
        if (info != null) {
            // When extras exist but lack the "control" key, control becomes null instead of
            // keeping "1", which is why every later check tests for null first.
            control = info.getString("control");
        }

        toolbar = findViewById(R.id.refund_draft_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                RefundDraftActivity.super.onBackPressed();
            }
        });

        main = findViewById(R.id.act_refund_draft_main);
        success = findViewById(R.id.act_refund_draft_success);
        toHome = findViewById(R.id.act_refund_draft_tohome);
        toHome.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(RefundDraftActivity.this.getBaseContext(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and drops the
                // activities above it; finish then closes this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                RefundDraftActivity.this.finish();
            }
        });


        mydb = new DBHelper(this);
        getSharedPreferences("preferences", Context.MODE_PRIVATE);

        loader = findViewById(R.id.progress_act_refund_draft);
        sku = findViewById(R.id.act_refund_draft_sku);
        qty = findViewById(R.id.act_refund_draft_qty);
        btn = findViewById(R.id.act_refund_draft_btn);
        btn.setText("илгээх");
        message = findViewById(R.id.act_refund_draft_message);

        title = findViewById(R.id.refund_draft_title);
        // Only notice mode overrides the success message; refund mode keeps the text from the
        // layout.
        if (control != null && control.equals("2")) {
            title.setText("Мэдэгдлийн сагс");
            message.setText("Хугацааны мэдэгдэл амжилттай илгээгдлээ");
        } else {
            title.setText("Буцаалтын сагс");
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // An empty basket makes the button do nothing.
                if (itemList != null && itemList.size() > 0) {

                    // If every item already carries its own reason the user only confirms;
                    // otherwise a common reason (refunds) or a date (notices) is asked for first
                    // and stored in FinalReason before sending.
                    if (checkReason()) {
                        ShowDialog();
                    } else {
                        if (control != null && control.equals("2")) {
                            showDatePicker();
                        } else {
                            showReason();
                        }
                    }
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.act_refund_draft_view);
        mAdapter = new RefundDraftAdapter(this.getBaseContext(), itemList, control);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(itemDecor);

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Runs after the adapter is attached, because prepareData ends by notifying the adapter
        // and hiding the loader.
        prepareData();
    }

    @Override protected void onDestroy() {
        // Cancels the delayed send posted by SendItems so it cannot run after the activity is
        // destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only id -1 is acted on, opening the delete confirmation for that row; other ids are ignored.
     */
    @Override public void onRecyclerViewItemClicked(int position, int id) {
        if (id == -1) {
            removeItem(position);
        }
    }

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    @Override public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Rebuilds itemList from the database for the current mode. A header is emitted from the first
     * row and again whenever a row's customer key differs from the previous group's key. Example:
     * keys A, A, B give header A, item A, item A, header B, item B, five entries; since only the
     * previous key is compared, keys A, B, A would give three headers. A row with a null key never
     * opens a header and stays under the previous one.
     */
    private void prepareData() {
        itemList.clear();
        List<RefundDraftModel> SqliteData = mydb.getAllRefund("" + control);
        if (SqliteData != null && SqliteData.size() > 0) {

            RefundDraftModel mainItem = new RefundDraftModel();

            mainItem.setPkey(SqliteData.get(0).getPkey());
            mainItem.setName(SqliteData.get(0).getName());
            mainItem.setReg(SqliteData.get(0).getReg());
            mainItem.setId(SqliteData.get(0).getId());
            // Header flag 1 makes the totals, findItem, checkReason and the send loop skip this
            // row; the first header copies only the customer fields.
            mainItem.setHeader(1);

            itemList.add(mainItem);
            String mainKey = mainItem.getPkey();

            for (int i = 0; i < SqliteData.size(); i++) {
                Log.wtf("get Customer Key ----------------->", "" + SqliteData.get(i).getPkey());
                RefundDraftModel mapItem1 = new RefundDraftModel();
                mapItem1.setPkey(SqliteData.get(i).getPkey());
                mapItem1.setName(SqliteData.get(i).getName());
                mapItem1.setReg(SqliteData.get(i).getReg());
                mapItem1.setId(SqliteData.get(i).getId());
                mapItem1.setItemPkey(SqliteData.get(i).getItemPkey());
                mapItem1.setBarcodeKey(SqliteData.get(i).getBarcodeKey());
                mapItem1.setItemQty(SqliteData.get(i).getItemQty());
                mapItem1.setItemEndQty(SqliteData.get(i).getItemEndQty());
                mapItem1.setItemReason(SqliteData.get(i).getItemReason());
                mapItem1.setItemBarcode(SqliteData.get(i).getItemBarcode());
                mapItem1.setItemName(SqliteData.get(i).getItemName());
                mapItem1.setItemId(SqliteData.get(i).getItemId());

                // Starts a new customer group; the header is added before the current item so each
                // item follows its own header.
                if (mapItem1.getPkey() != null && !mapItem1.getPkey().equals(mainKey)) {
                    RefundDraftModel mainItem1 = new RefundDraftModel();

                    mainItem1.setPkey(SqliteData.get(i).getPkey());
                    mainItem1.setName(SqliteData.get(i).getName());
                    mainItem1.setReg(SqliteData.get(i).getReg());
                    mainItem1.setId(SqliteData.get(i).getId());
                    mainItem1.setItemPkey(SqliteData.get(i).getItemPkey());
                    mainItem1.setBarcodeKey(SqliteData.get(i).getBarcodeKey());
                    mainItem1.setItemQty(SqliteData.get(i).getItemQty());
                    mainItem1.setItemBarcode(SqliteData.get(i).getItemBarcode());
                    mainItem1.setItemName(SqliteData.get(i).getItemName());
                    mainItem1.setItemId(SqliteData.get(i).getItemId());
                    mainItem1.setHeader(1);

                    itemList.add(mainItem1);
                    mainKey = mapItem1.getPkey();
                }

                itemList.add(mapItem1);
            }
        }
        Log.wtf("SqliteData ----------------->", "" + itemList.size());
        // Totals and the refresh also run when the database returned nothing, so an emptied basket
        // shows zero totals.
        SumQty();
        SumSku();
        mAdapter.notifyDataSetChanged();
        loader.setVisibility(View.GONE);
    }

    /**
     * Sends all item rows as one request. It requires a connection, location permission and a
     * non-zero GPS fix; a missing connection gives a toast, a missing fix or disabled GPS gives
     * the settings alert, and refused permission simply ends the method. The request is built
     * inside a one-second delayed task, so it reads itemList and FinalReason as they are when that
     * task runs.
     */
    public void SendItems() {
        if (checkConnection()) {
            try {
                final Boolean Location = GrantLocation();

                if (Location) {
                    // A new GPSTracker is made on each send, so the position is read at send time.
                    gps = new GPSTracker(this, RefundDraftActivity.this);
                    // Check if GPS enabled
                    if (gps.canGetLocation()) {

                        final double latitude = gps.getLatitude();
                        final double longitude = gps.getLongitude();

                        // Both coordinates exactly zero are taken as no fix yet, and the user is
                        // sent to the location settings instead of sending.
                        if (latitude == 0d && longitude == 0d) {
                            gps.showSettingsAlert();
                        } else {

                            btn.setEnabled(false);
                            ShowCustomDialog("Илгээж байна ...");

                            if (handler == null) handler = new Handler();
                            // The task is posted on the handler field so onDestroy can cancel it.
                            handler.postDelayed(new Runnable() {
                                @Override public void run() {

                                    RefundCreateRequest request = new RefundCreateRequest();
                                    request.setDivisionKey("0");
                                    request.setLocationKey(GetPrefLocKey());
                                    request.setUserKey(GetPrefKey());
                                    request.setLatitude("" + latitude);
                                    request.setLongitude("" + longitude);
                                    request.setDeviceId(GetDeviceId());
                                    request.setReason(FinalReason);
                                    // Request type mirrors the mode: 2 for notices, 1 otherwise.
                                    if (control != null && control.equals("2")) {
                                        request.setType(2);
                                    } else {
                                        request.setType(1);
                                    }


                                    List<RefundCreateItem> list = new ArrayList<>();
                                    for (int i = 0; i < itemList.size(); i++) {
                                        // Header rows are skipped; each item row becomes one
                                        // request line with its own customer key, so a single
                                        // request can cover several customers.
                                        if (itemList.get(i) != null && itemList.get(i).getHeader() == 0) {
                                            RefundCreateItem item = new RefundCreateItem();
                                            item.setCustomerKey(itemList.get(i).getPkey());
                                            item.setBarcodeKey(itemList.get(i).getBarcodeKey());
                                            item.setItemKey(itemList.get(i).getItemPkey());
                                            item.setRefundQty(itemList.get(i).getItemQty());
                                            item.setReason(itemList.get(i).getItemReason());
                                            list.add(item);
                                        }
                                    }

                                    // The Retrofit client is created with the current JWT on each
                                    // send.
                                    IRefund iRefund = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IRefund.class);
                                    request.setData(list);
                                    Call<String> call = iRefund.createRefund(request);
                                    Log.wtf("URL Called", call.request().url() + "");
                                    call.enqueue(new Callback<String>() {
                                        @Override public void onResponse(Call<String> call, Response<String> response) {

                                            String errorMsg;

                                            // An error body that begins with "ClientError" is
                                            // split on semicolons and its second field goes to
                                            // ShowLoginActivity; for example "ClientError;text"
                                            // passes "text". Processing then continues to the
                                            // status checks below.
                                            if (response.errorBody() != null) {
                                                try {
                                                    errorMsg = response.errorBody().string();
                                                    if (errorMsg.startsWith("ClientError")) {
                                                        String[] spliterror = errorMsg.split(";");
                                                        ShowLoginActivity(spliterror[1]);
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (response != null && response.isSuccessful()) {
                                                // Only the exact body "isSuccess" counts as success:
                                                // the local rows for this mode are deleted,
                                                // prepareData then finds nothing and zeroes the
                                                // totals, and the success panel replaces the list.
                                                if (response.body() != null && response.body().equals("isSuccess")) {
                                                    //database delete нь (control-с хамаарлтай)
                                                    mydb.deleteAllrefund("" + control);
                                                    prepareData();
                                                    main.setVisibility(View.GONE);
                                                    success.setVisibility(View.VISIBLE);
                                                    Hide();

                                                } else if (response.body() != null && response.body().equals("OutLocation")) {
                                                    Hide();
                                                    ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна.");
                                                } else if (response.body() != null) {
                                                    Hide();
                                                    ShowAlertToast("" + response.body());
                                                } else {
                                                    Hide();
                                                    ShowAlertToast("Буцаалтын хүсэлт амжилтгүй боллоо !!!");
                                                }
                                            } else {
                                                // Non-successful status codes end in the generic
                                                // failure toast, after any ClientError handling
                                                // above.
                                                Hide();
                                                ShowAlertToast("Буцаалтын хүсэлт амжилтгүй боллоо !!!");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable e) {
                                            // Network or conversion failures show the throwable's
                                            // message.
                                            Hide();
                                            ShowAlertToast("" + e.getMessage());
                                        }
                                    });

                                }
                            }, 1000);

                            btn.setEnabled(true);
                        }
                    } else {
                        gps.showSettingsAlert();
                    }
                }

            } catch (Exception e) {
                // Any exception while checking location or scheduling the send is shown in the
                // custom dialog, and the button is re-enabled.
                ShowCustomDialog("" + e.getMessage());
                btn.setEnabled(true);
            }
        } else {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
    }

    /**
     * Asks before deleting the row at position; removal happens in DeleteItem only when the user
     * confirms. The dialog width is 80% of the screen, rounded down to whole tenths: a
     * 1080-pixel-wide screen gives (1080/10)*8 = 864 pixels.
     */
    public void removeItem(final int position) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");

        TextView text = dialog.findViewById(R.id.alert_dialog_text);
        text.setText(itemList.get(position).getItemName() + " устгах уу ?");

        Button dialogYes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        dialogYes.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DeleteItem(position);
                dialog.dismiss();
            }
        });
        Button dialogNo = (Button) dialog.findViewById(R.id.alert_dialog_no);
        dialogNo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int new_width = (width / 10) * 8;
        dialog.getWindow().setLayout(new_width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Removes one item row from both the database and the list while keeping headers consistent,
     * then refreshes totals and the view.
     */
    public void DeleteItem(int position) {
        if (itemList != null && itemList.size() > 0) {
            // Two entries can only be one header plus one item, so every row of this mode is
            // deleted from the database and the list is emptied.
            if (itemList.size() == 2) {
                itemList.clear();
                mydb.deleteAllrefund("" + control);
            } else {
                if (itemList.get(position).getPkey() != null) {
                    int sameCus = findItem(itemList.get(position).getPkey());
                    // When this is the customer's last item, the list is rebuilt from the database
                    // so the now-empty header disappears; otherwise only the row itself is removed
                    // from the list.
                    if (sameCus == 1) {
                        mydb.deleteRefund(itemList.get(position).getId());
                        prepareData();
                    } else {
                        mydb.deleteRefund(itemList.get(position).getId());
                        itemList.remove(position);
                    }
                }
            }
        }
        SumQty();
        SumSku();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Counts item rows (not headers) whose customer key equals key; returns 0 for an empty list.
     */
    public int findItem(String key) {
        int response = 0;
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getHeader() == 0 && itemList.get(i).getPkey().equals(key)) {
                    response += 1;
                }
            }
        }
        return response;
    }

    /**
     * Adds up item quantities as doubles, counting unparseable text as zero and skipping headers
     * and null quantities, then shows the sum with two decimals. Example: quantities "2", "1.5"
     * and "x" give 3.5, shown as 3.50.
     */
    public void SumQty() {
        if (itemList != null && itemList.size() > 0) {
            Double TotalCount = 0d;
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getHeader() == 0 && itemList.get(i).getItemQty() != null) {
                    try {
                        TotalCount += Double.parseDouble(itemList.get(i).getItemQty());
                    } catch (Exception e) {
                        TotalCount += 0d;
                    }
                }
            }
            qty.setText("Нийт: " + String.format("%.2f", TotalCount));
        } else {
            qty.setText("Нийт: 0");
        }
    }

    /**
     * Shows the number of item rows, that is the list size minus headers; five entries with two
     * headers give "SKU: 3".
     */
    public void SumSku() {
        if (itemList != null && itemList.size() > 0) {
            int TotalSum = 0;
            try {
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getHeader() == 0) {
                        TotalSum += 1;
                    }
                }
            } catch (Exception e) {
                TotalSum += 0;
            }
            sku.setText("SKU: " + TotalSum);
        } else {
            sku.setText("SKU: 0");
        }
    }

    /**
     * Parses a day/month/year string as written by showDatePicker; any parse failure returns the
     * current time, so callers always get a date.
     */
    public java.util.Date convertString2Date(String dateInString) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            java.util.Date returnDate = formatter.parse("" + dateInString);
            return returnDate;
        } catch (Exception err) {
            return Calendar.getInstance().getTime();
        }
    }

    /**
     * Asks for one common refund reason before sending. The three check boxes act as a single
     * choice: checking one unchecks the other two, though unchecking can leave none selected.
     */
    public void showReason() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.refund_reason);
        dialog.setTitle("");

        final CheckBox reason1 = dialog.findViewById(R.id.refund_reason_1);
        final CheckBox reason2 = dialog.findViewById(R.id.refund_reason_2);
        final CheckBox reason3 = dialog.findViewById(R.id.refund_reason_3);

        reason1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reason2.setChecked(false);
                    reason3.setChecked(false);
                }
            }
        });

        reason2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reason1.setChecked(false);
                    reason3.setChecked(false);
                }
            }
        });

        reason3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reason1.setChecked(false);
                    reason2.setChecked(false);
                }
            }
        });

        final TextView headertext = dialog.findViewById(R.id.refund_reason_title);
        headertext.setText("Буцаалтын хүсэлтийг илгээх гэж байна. Буцаалтын нийтлэг шалтгаан сонгоно уу");


        Button dialogYes = (Button) dialog.findViewById(R.id.refund_reason_btn);
        dialogYes.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // The chosen label is stored in FinalReason before SendItems reads it; with
                // nothing checked the dialog stays open and the title turns red as a prompt.
                if (reason1.isChecked()) {
                    FinalReason = "Хугацаа";
                    SendItems();
                    dialog.dismiss();
                } else if (reason2.isChecked()) {
                    FinalReason = "Чанар";
                    SendItems();
                    dialog.dismiss();
                } else if (reason3.isChecked()) {
                    FinalReason = "Бусад";
                    SendItems();
                    dialog.dismiss();
                } else {
                    headertext.setText("Буцаалтын нийтлэг шалтгаан сонгоно уу");
                    headertext.setTextColor(getResources().getColor(R.color.main_red));
                }
            }
        });

        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int topMargin = height / 10;
        int width = displayMetrics.widthPixels;
        int new_width = (width / 10) * 9;
        // Dialog width is 90% of the screen, rounded down to whole tenths: 1080 pixels give
        // (1080/10)*9 = 972.
        dialog.getWindow().setLayout(new_width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lets the user pick the notice date; setting a date stores it in FinalReason and calls
     * SendItems at once. The picker opens on today, or on the previously chosen date when
     * FinalReason already holds one.
     */
    public void showDatePicker() {

        Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);

        if (FinalReason != null && !FinalReason.isEmpty()) {

            final String filterString = "" + FinalReason;
            java.util.Date date = convertString2Date(filterString);

            cldr.setTime(date);
            Log.wtf("date ------------------> ", "" + date);

            day = cldr.get(Calendar.DAY_OF_MONTH);
            month = cldr.get(Calendar.MONTH);
            year = cldr.get(Calendar.YEAR);
        }
        picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1; day and month are written without
                // padding, in the order convertString2Date reads back.
                FinalReason = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                SendItems();
            }
        }, year, month, day);
        // The minimum is the same calendar value the picker opens on, so dates before today, or
        // before an earlier pick, cannot be chosen.
        picker.getDatePicker().setMinDate(cldr.getTimeInMillis());
        picker.show();
    }

    /**
     * Returns false as soon as any item row has no usable reason: null, the literal text "null",
     * or empty. Headers are skipped, and a null or empty list returns true.
     */
    public boolean checkReason() {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                RefundDraftModel item = itemList.get(i);
                if (item.getHeader() != 1) {
                    Log.wtf("шалтгаан ---------- >" , item.getItemId() + "-" + item.getItemReason() + "-" + item.getItemName());
                    if ((item.getItemReason() == null) || (item.getItemReason() != null && item.getItemReason().equals("null")) || (item.getItemReason() != null && item.getItemReason().isEmpty())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Final confirmation, used when every item already has its own reason. Yes re-checks the
     * connection and, when offline, keeps the dialog open with a toast; the width follows the same
     * 80% rule as removeItem.
     */
    public void ShowDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");

        TextView text = dialog.findViewById(R.id.alert_dialog_text);
        if (control != null && control.equals("2")) {
            text.setText("Дээрхи хугацааны мэдэгдлийг илгээх гэж байна. Үргэлжлүүлэх үү ?");
        } else {
            text.setText("Дээрхи буцаалтыг мэдээллийг илгээх гэж байна. Үргэлжлүүлэх үү ?");
        }

        Button dialogYes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        dialogYes.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (checkConnection()) {
                    SendItems();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getBaseContext(), "Интернет холболтоо шалгана уу !!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button dialogNo = (Button) dialog.findViewById(R.id.alert_dialog_no);
        dialogNo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int new_width = (width / 10) * 8;
        dialog.getWindow().setLayout(new_width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
