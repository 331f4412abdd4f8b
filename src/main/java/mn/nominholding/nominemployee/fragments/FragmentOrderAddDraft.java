/*
 * Shows the locally saved draft order lines, lets the user delete them, and submits them as one
 * order to the server. prepareData reads every stored row from DBHelper into itemList, inserting a
 * header row whenever the customer key changes, then refreshes the SKU and quantity totals and the
 * adapter. It runs whenever the fragment becomes visible or is shown again. Deleting goes through
 * a confirmation dialog into DeleteItem, which removes rows from both the database and itemList.
 * Submitting needs a non-empty list, a connection, the fine-location permission and a non-zero GPS
 * fix; after a one-second delay the item rows are posted, and on success the database is cleared
 * and the list reloaded.
 */
package mn.nominholding.nominemployee.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.activities.DraftActivity;
import mn.nominholding.nominemployee.adapters.OrderAddDraftAdapter;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderCreateItem;
import mn.nominholding.nominemployee.models.OrderCreateRequest;
import mn.nominholding.nominemployee.models.OrderDraftModel;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentOrderAddDraft extends Fragment implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {
    private LinearLayout linlaHeaderProgress;
    private OrderAddDraftAdapter mAdapter;
    /**
     * Rows shown by the adapter: header rows (header 1) carry customer data, and item rows (header
     * 0) carry one draft line each. Only item rows are counted in the totals or sent.
     */
    private List<OrderDraftModel> itemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private DBHelper mydb;
    TextView sku, qty;
    private Button btn;
    /**
     * Created lazily on the first submit; it holds the delayed send so that onDestroy can drop it.
     */
    private Handler handler;
    GPSTracker gps;
    private String _latitude = "0.0";
    private String _longitude = "0.0";
    /**
     * SharedPreferences file and keys read when building the order request.
     */
    private static final String PREFS_NAME = "preferences";
    private static final String PREF_PKEY = "Pkey";
    private static final String PREF_LOCKEY = "LocationKey";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, because prepareData reads from it whenever the
        // fragment becomes visible.
        mydb = new DBHelper(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderadd_draft, container, false);

        linlaHeaderProgress = view.findViewById(R.id.progress_orderadd_draft);
        sku = view.findViewById(R.id.orderadd_draft_sku);
        qty = view.findViewById(R.id.orderadd_draft_qty);
        btn = view.findViewById(R.id.orderadd_draft_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An empty list does nothing; otherwise the user confirms first. The same listener
                // serves both buttons, and only the positive one acts.
                if (itemList != null && itemList.size() > 0) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Without a connection only a toast is shown, and nothing is sent
                                // or deleted.
                                if (checkConnection()) {
                                    SendItems();
                                } else {
                                    Toast.makeText(getContext(), "Интернет холболтоо шалгана уу !!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setMessage("Дээрхи бараануудыг захиалах гэж байна. Үргэлжлүүлэх үү ?").setPositiveButton("Тийм", listener).setNegativeButton("Үгүй", listener).show();
                }
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.orderadd_draft_view);
        // The adapter is given itemList itself. That field is never reassigned, so the methods
        // below change it in place and then call notifyDataSetChanged.
        mAdapter = new OrderAddDraftAdapter(getContext(), itemList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                llm.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);
        // Item clicks come back to onRecyclerViewItemClicked.
        mAdapter.setOnItemClickListener(this);
        return view;
    }

    private boolean checkConnection() {
        // Reads ConnectionReceiver's static state at the moment of the click;
        // onNetworkConnectionChanged below is empty, so nothing here reacts to connection changes.
        return ConnectionReceiver.isConnected();
    }

    /**
     * Asks before deleting the row at position. Only the yes button reaches DeleteItem; the no
     * button just closes the dialog.
     */
    public void removeItem(final int position) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        TextView text = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        text.setText(itemList.get(position).getItemName() + "устгах уу ?");
        Button dialogButton = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DeleteItem(position);
                dialog.dismiss();
            }
        });
        Button dNo = (Button) dialog.findViewById(R.id.alert_dialog_no);
        dNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayhgt = displayMetrics.heightPixels;
        // The width is eight tenths of the screen width, with the integer division done first: a
        // 1080-pixel screen gives 108 * 8 = 864 pixels, and a 1085-pixel screen gives the same
        // 864.
        int dialogWidth = (displayMetrics.widthPixels / 10) * 8;
        dialog.getWindow().setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Removes the draft at index i from both SQLite and itemList, then recomputes both totals and
     * refreshes the adapter.
     */
    public void DeleteItem(int i) {
        if (itemList != null && itemList.size() > 0) {
            // Two rows means one header and one item, so the last draft is removed by emptying the
            // list and the whole table.
            if (itemList.size() == 2) {

                itemList.clear();

                mydb.deleteAll();
            } else {
                // Rows with a null customer key are left untouched.
                if (itemList.get(i).getPkey() != null) {
                    // When this is the customer's only item, every row with that key is removed,
                    // including its header, so no empty header is left; otherwise only the item
                    // row goes. In both cases only the row with this id is deleted from the
                    // database.
                    if (findItem(itemList.get(i).getPkey()) == 1) {
                        //delete
                        mydb.deleteOrder(itemList.get(i).getId());
                        removeFromList(itemList.get(i).getPkey());
                    } else {
                        mydb.deleteOrder(itemList.get(i).getId());
                        itemList.remove(i);
                    }
                }
            }
        }
        SumQty();
        SumSku();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Walks backwards so that removing an element does not shift the indexes still to be visited.
     */
    public void removeFromList(String pkey) {
        for (int i = itemList.size() - 1; i >= 0; i--) {
            if (itemList.get(i).getPkey() != null && itemList.get(i).getPkey().equals(pkey)) {
                itemList.remove(i);
            }
        }
    }

    /**
     * Counts item rows (header 0) whose customer key equals the argument, skipping header rows.
     * DeleteItem treats a count of 1 as the customer having no other items.
     */
    public int findItem(String distributor) {
        int result = 0;
        if (itemList != null && itemList.size() > 0) {

            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getHeader() == 0) {
                    if (itemList.get(i).getPkey().equals(distributor)) {
                        result = result + 1;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Adds up the quantities of the item rows and writes the result to the total label.
     */
    public void SumQty() {
        if (itemList != null && itemList.size() > 0) {
            double sum = 0;
            try {
                // A quantity may be a decimal. A quantity that cannot be parsed is skipped, and
                // the remaining rows are still counted.
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getHeader() == 0) {
                        if (itemList.get(i).getItemQty() != null) {
                            try {
                                sum = sum + Double.parseDouble(itemList.get(i).getItemQty());
                            } catch (NumberFormatException nfe) {
                                sum = sum + 0;
                            }
                        }
                    }
                }
            } catch (Exception E) {
                sum = sum + 0;
            }
            // A whole sum drops its decimal part: 2 + 3 shows 5, while 2 + 1.5 shows 3.5.
            qty.setText("Нийт: " + (sum == (long) sum ? String.valueOf((long) sum) : String.valueOf(sum)));
        } else {
            // An empty list shows a total of zero.
            qty.setText("Нийт: " + 0);
        }
    }

    /**
     * Counts item rows, one per draft line whatever its quantity; header rows are not counted. For
     * example, rows header A, A1, A2, header B, B1 give SKU 3.
     */
    public void SumSku() {
        if (itemList != null && itemList.size() > 0) {
            int sum = 0;
            try {
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getHeader() == 0) {
                        sum = sum + 1;
                    }
                }
            } catch (Exception E) {
                sum = sum + 0;
            }
            sku.setText("SKU: " + sum);
        } else {
            sku.setText("SKU: " + 0);
        }
    }

    /**
     * Hides the soft keyboard attached to the window of v.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Each time the page becomes visible, the list is emptied and reloaded from the database.
        // The progress bar stays visible until prepareData hides it.
        if (visible) {
            itemList.clear();
            linlaHeaderProgress.setVisibility(View.VISIBLE);
            prepareData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the fragment reloads the list; hiding it just logs.
        if (hidden) {
            Log.wtf("OnHiddenChanged", " ----------------> Hidden");
        } else {
            Log.wtf("OnHiddenChanged", "-------------------> Show");
            prepareData();
        }
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int eventType) {
        // Event type -1 is the delete action; other event types are ignored.
        if (eventType == -1) {
            removeItem(position);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed send, so its runnable, which uses getActivity() and
        // getContext(), does not run after the fragment is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Rebuilds itemList from every stored draft row.
     */
    private void prepareData() {
        itemList.clear();
        List<OrderDraftModel> stringList = mydb.getAllOrder();
        if (stringList != null && stringList.size() > 0) {
            Log.wtf("SqliteData ----------------->", "" + stringList.size());
            // The first row's customer data becomes the first header, so the list always opens
            // with a header whenever any rows exist.
            OrderDraftModel parent = new OrderDraftModel();
            parent.setPkey(stringList.get(0).getPkey());
            parent.setName(stringList.get(0).getName());
            parent.setReg(stringList.get(0).getReg());
            parent.setId(stringList.get(0).getId());
            parent.setHeader(1);
            itemList.add(parent);
            String p = parent.getPkey();
            // a header row is inserted whenever the customer key changes
            for (int i = 0; i < stringList.size(); i++) {
                OrderDraftModel pkg = new OrderDraftModel();
                pkg.setPkey(stringList.get(i).getPkey());
                pkg.setName(stringList.get(i).getName());
                pkg.setReg(stringList.get(i).getReg());
                pkg.setId(stringList.get(i).getId());
                pkg.setItemPkey(stringList.get(i).getItemPkey());
                pkg.setBarcodeKey(stringList.get(i).getBarcodeKey());
                pkg.setItemQty(stringList.get(i).getItemQty());
                Log.wtf("getItemQty -----------------> ", "" + stringList.get(i).getItemQty());
                pkg.setQuatationQty(stringList.get(i).getQuatationQty());
                Log.wtf("quatationQty -----------------> ", "" + stringList.get(i).getQuatationQty());
                pkg.setItemBarcode(stringList.get(i).getItemBarcode());
                pkg.setItemName(stringList.get(i).getItemName());
                pkg.setItemId(stringList.get(i).getItemId());
                pkg.setItemBoxQty(stringList.get(i).getItemBoxQty());
                // A header is inserted only when the key differs from the previous customer key,
                // so rows must come back grouped by customer to get one header each. Keys A, A, B
                // give header A, A, A, header B, B, which is five rows; keys A, B, A would give A
                // a second header. A null key never starts a header.
                if (pkg.getPkey() != null && !pkg.getPkey().equals(p)) {
                    // The header copies the row's customer and item fields but not its quotation
                    // or box quantity. Its header flag of 1 keeps it out of the totals and the
                    // request.
                    OrderDraftModel chield = new OrderDraftModel();
                    chield.setPkey(stringList.get(i).getPkey());
                    chield.setName(stringList.get(i).getName());
                    chield.setReg(stringList.get(i).getReg());
                    chield.setId(stringList.get(i).getId());
                    chield.setItemPkey(stringList.get(i).getItemPkey());
                    chield.setBarcodeKey(stringList.get(i).getBarcodeKey());
                    chield.setItemQty(stringList.get(i).getItemQty());
                    chield.setItemBarcode(stringList.get(i).getItemBarcode());
                    chield.setItemName(stringList.get(i).getItemName());
                    chield.setItemId(stringList.get(i).getItemId());
                    chield.setHeader(1);
                    itemList.add(chield);
                    p = pkg.getPkey();
                }
                // The item row itself always follows any header inserted for it.
                itemList.add(pkg);
            }
        }
        Log.wtf("SqliteData ----------------->", "" + itemList.size());
        SumQty();
        SumSku();
        mAdapter.notifyDataSetChanged();
        // Hiding the progress bar here ends the load started in setUserVisibleHint.
        linlaHeaderProgress.setVisibility(View.GONE);
    }

    /**
     * Submits every item row in itemList as one order request.
     */
    public void SendItems() {

        if (itemList != null && itemList.size() > 0) {
            try {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without the fine-location permission it is only requested, with request code
                    // 2, and nothing is sent in this call.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                } else {
                    gps = new GPSTracker(getContext(), getActivity());
                    if (gps.canGetLocation()) {
                        final double latitude = gps.getLatitude();
                        final double longitude = gps.getLongitude();
                        // A fix of exactly 0, 0 is treated as no location, and the settings prompt
                        // is shown instead of sending.
                        if (latitude == 0 && longitude == 0) {
                            gps.showSettingsAlert();
                        } else {
                            final ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style.AppTheme_Dark_Dialog);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setIndeterminate(true);
                            // The dialog cannot be cancelled, so it stays up until one of the
                            // callback branches dismisses it.
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Захиалга хадгалж байна ....");
                            progressDialog.show();
                            if (handler == null) handler = new Handler();
                            // The request is built and sent one second later on this handler. The
                            // surrounding try covers only the steps up to posting, because the
                            // runnable runs afterwards.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

                                    String deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                                    OrderCreateRequest or = new OrderCreateRequest();
                                    or.setDivisionKey("0");
                                    // A missing preference value is sent as "0", as is the fixed
                                    // division key.
                                    or.setLocationKey(sp.getString(PREF_LOCKEY, "0"));
                                    or.setUserKey(sp.getString(PREF_PKEY, "0"));
                                    or.setLatitude("" + latitude);
                                    or.setLongitude("" + longitude);
                                    // The device's ANDROID_ID is sent along with the coordinates.
                                    or.setDeviceId(deviceId);
                                    List<OrderCreateItem> temp = new ArrayList<>();
                                    for (int i = 0; i < itemList.size(); i++) {
                                        // Header rows and null entries are skipped; each item row
                                        // becomes one OrderCreateItem keyed by customer, item and
                                        // barcode.
                                        if (itemList.get(i) != null && itemList.get(i).getHeader() == 0) {
                                            OrderCreateItem dp = new OrderCreateItem();
                                            dp.setCustomerKey(itemList.get(i).getPkey());
                                            dp.setBarcodeKey(itemList.get(i).getBarcodeKey());
                                            dp.setItemKey(itemList.get(i).getItemPkey());
                                            // A missing quantity is sent as 0.0.
                                            if (itemList.get(i).getItemQty() != null)
                                                dp.setOrderQty(Double.parseDouble(itemList.get(i).getItemQty()));
                                            else
                                                dp.setOrderQty(0.0);
                                            try {
                                                Log.wtf("quantation qty -------------->", itemList.get(i).getQuatationQty());
                                                // The quotation quantity is cut to an int, so "2.7"
                                                // sends 2. The text "null", a missing value or
                                                // anything unparseable ends in 0, through either the
                                                // else branch or the catch.
                                                if (!itemList.get(i).getQuatationQty().equals("null") && itemList.get(i).getQuatationQty() != null) {
                                                    dp.setQuatationQty((int) Double.parseDouble(itemList.get(i).getQuatationQty()));
                                                } else {
                                                    dp.setQuatationQty(0);
                                                }
                                            } catch (Exception ex) {
                                                dp.setQuatationQty(0);
                                            }


                                            Log.wtf("Data --------------->", dp.getCustomerKey() + "-" + dp.getItemKey() + "-" + dp.getBarcodeKey() + "-" + dp.getOrderQty() + "-" + dp.getQuatationQty());
                                            temp.add(dp);
                                        }
                                    }
                                    // The Retrofit instance is built with the JWT taken from the
                                    // host DraftActivity, so this fragment must be hosted by that
                                    // activity.
                                    IOrder mApiService = RetrofitInstance.getRetrofitInstance(((DraftActivity) getActivity()).GetJWT()).create(IOrder.class);
                                    or.setData(temp);
                                    retrofit2.Call<String> call = mApiService.createOrder(or);
                                    Log.wtf("URL Called", "" + call.request().url());

                                    call.enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            // An error body starting with ClientError is split on
                                            // semicolons, and its second field is passed to the
                                            // activity's login screen. This branch does not
                                            // dismiss the progress dialog; the else branch below
                                            // does, since an error response has no body.
                                            if (response.errorBody() != null) {
                                                try {
                                                    String buf = response.errorBody().string();
                                                    if (buf.startsWith("ClientError") && getActivity() != null) {
                                                        ((DraftActivity) getActivity()).ShowLoginActivity(buf.split(";")[1]);
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (response != null && response.body() != null && response.isSuccessful()) {
                                                String msg = (String) response.body();
                                                // Only the exact body isSuccess clears the drafts,
                                                // and prepareData then reloads an empty list with
                                                // zero totals. OutLocation gets its own message, and
                                                // any other body is shown to the user as it is.
                                                if (msg.equals("isSuccess")) {
                                                    mydb.deleteAll();
                                                    prepareData();
                                                    progressDialog.dismiss();
                                                    if (getContext() != null) Toast.makeText(getContext(), "Амжилттай захиаллаа", Toast.LENGTH_LONG).show();
                                                } else if (msg.equals("OutLocation")) {
                                                    progressDialog.dismiss();
                                                    if (getContext() != null) Toast.makeText(getContext(), "Та апп ажиллах хүрээнээс гарсан байна. ", Toast.LENGTH_LONG).show();
                                                } else {
                                                    progressDialog.dismiss();
                                                    if (getContext() != null) Toast.makeText(getContext(), "" + (String) response.body(), Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                // An unsuccessful or empty response leaves the
                                                // drafts in place.
                                                progressDialog.dismiss();
                                                if (getContext() != null) Toast.makeText(getContext(), "Захиалга амжилтгүй боллоо", Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                            // A network failure also keeps the drafts, so they can
                                            // be sent again.
                                            progressDialog.dismiss();
                                            if (getContext() != null) Toast.makeText(getContext(), "Захиалга амжилтгүй боллоо", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }, 1000);
                        }
                    } else {
                        gps.showSettingsAlert();
                    }
                }
            } catch (Exception E) {
                // An exception thrown before the send is posted is shown as a toast with its
                // message.
                Toast.makeText(getContext(), "" + E.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
