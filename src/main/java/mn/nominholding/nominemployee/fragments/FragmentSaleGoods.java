/*
 * Builds a sale screen where goods are added by typing a barcode, by scanning with the hosting
 * SaleActivity's camera, or through a number-pad dialog. Every barcode, whether typed or delivered
 * through CameraCallBack, goes into SearchBarcode. If itemList already holds that barcode, its
 * quantity rises by one and it moves to the top. Otherwise getItemInfo posts the barcode, user
 * keys, device id and GPS coordinates to the IPos service after a one-second delay, and adds the
 * returned item at the top. After each change itemList is handed back to SaleActivity and
 * calculateAmount is called, so the fragment must be hosted by SaleActivity.
 */
package mn.nominholding.nominemployee.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.CustomDialog;
import mn.nominholding.nominemployee.Utils.CustomToast;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.RecyclerTouchListenerWithSwipe;
import mn.nominholding.nominemployee.activities.SaleActivity;
import mn.nominholding.nominemployee.adapters.PosAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.dialog.NumPadDialog;
import mn.nominholding.nominemployee.interfaces.ICameraCallBack;
import mn.nominholding.nominemployee.interfaces.IPos;
import mn.nominholding.nominemployee.models.pos.SalesItemInfo;
import mn.nominholding.nominemployee.models.pos.SalesItemResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSaleGoods extends Fragment implements ICameraCallBack {

    private LinearLayout addLayoutNum, addLayoutTxt, addLayoutCamera;
    private RecyclerView recyclerView;
    /**
     * Created on the first lookup in getItemInfo to delay the request, and cleared in onDestroy.
     */
    private Handler handler;
    /**
     * Progress dialog shown while a lookup runs and hidden in every outcome of the request.
     */
    private CustomDialog dialog;
    /**
     * Recreated on every server lookup, so each request reads a fresh location.
     */
    GPSTracker gps;
    RecyclerTouchListenerWithSwipe touchListener;
    private PosAdapter mAdapter;
    private TextView txtAmount;
    /**
     * The same list instance is given to PosAdapter and SaleActivity.setItemList, so in-place
     * edits here are what the adapter draws after notifyDataSetChanged.
     */
    List<SalesItemInfo> itemList = new ArrayList<>();
    CustomToast toast = new CustomToast(getActivity(),getContext());
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentSaleGoods() {

    }
    /**
     * Registers this fragment as SaleActivity's ICameraCallBack so camera scans come back through
     * CameraCallBack; the cast fails under any other host activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SaleActivity) getActivity()).setCameraCallBack(this);
        dialog = new CustomDialog(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_sale_goods, container, false);

        addLayoutNum = rootView.findViewById(R.id.goods_add_num);
        // Each add button is raised above its siblings so it stays clickable over the overlapping
        // layout.
        addLayoutNum.bringToFront();

        addLayoutTxt = rootView.findViewById(R.id.goods_add_txt);
        addLayoutTxt.bringToFront();

        addLayoutCamera = rootView.findViewById(R.id.goods_add_camera);
        addLayoutCamera.bringToFront();

        addLayoutNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumDialog();
            }
        });

        addLayoutTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchField();
            }
        });

        addLayoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanned barcode does not come back here; it arrives later through
                // CameraCallBack.
                SaleActivity activity = ((SaleActivity) getActivity());
                activity.showCamera();
            }
        });


        recyclerView = rootView.findViewById(R.id.goods_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // The adapter reads itemList directly, so every method that edits the list must call
        // notifyDataSetChanged afterwards.
        mAdapter = new PosAdapter(getContext(), itemList);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops a pending delayed lookup if the fragment is destroyed within the one-second delay,
        // so no request starts for it.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void showNumDialog() {
        // A local dialog, separate from the progress dialog field.
        NumPadDialog dialog = new NumPadDialog(getActivity());
        dialog.show();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // Width is 80 percent of the screen, with the integer division done first: 1080 / 10 =
        // 108, times 8 = 864, and a 1085-pixel screen also gives 864.
        dialog.getWindow().setLayout(width / 10 * 8, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Either the keyboard's search action or the search icon closes the dialog and passes the
     * typed text to SearchBarcode.
     */
    public void showSearchField() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.edit_field);
        dialog.setTitle("");
        final ImageView search = (ImageView) dialog.findViewById(R.id.edit_field_search);
        final EditText txt = (EditText) dialog.findViewById(R.id.edit_field_text);

        txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves other editor actions
                // to the default handling.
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

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (txt.getText().toString() != null) {
                    SearchBarcode(txt.getText().toString());
                }
            }
        });

        dialog.show();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        Window window = dialog.getWindow();
        // Full screen width, anchored to the bottom, so the field sits just above the keyboard.
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Raises the quantity of a line already in the list, or fetches an unknown barcode from the
     * server. Any exception in this path is caught and ignored, leaving the list unchanged.
     */
    public void SearchBarcode(String barcode) {
        try {
            if (barcode != null) {
                // A non-empty list is searched locally first, while an empty list goes straight to
                // the server.
                if (itemList != null && itemList.size() > 0) {
                    int res = GetItem(barcode);
                    if (res != -1) {
                        SalesItemInfo item = itemList.get(res);
                        if (item != null) {
                            Double qty = item.getQty();
                            // The quantity only grows while below 10000: 9999 becomes 10000, and
                            // later scans of that item change nothing.
                            if (qty < 10000) {
                                item.setQty(qty + 1);
                                itemList.set(res, item);
                                ((SaleActivity) getActivity()).setItemList(itemList);
                                ((SaleActivity) getActivity()).calculateAmount();
                                // Moves the updated line to the top and refreshes the adapter.
                                SortRecycleView(res);
                            }
                        }
                    } else {
                        // The barcode is not in the list yet, so it is looked up remotely.
                        getItemInfo(barcode);
                    }
                } else if (itemList != null && itemList.size() == 0) {
                    getItemInfo(barcode);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A linear scan that returns the index of the first entry with an equal barcode, or -1. Null
     * entries are skipped, and any exception during the scan also yields -1.
     */
    public int GetItem(String barcode) {
        try {
            for (int i = 0; i < itemList.size(); i++) {
                SalesItemInfo s = itemList.get(i);
                if (s != null) {
                    if (s.getBarcode().equals(barcode)) {
                        return i;
                    }
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The new item goes to index 0, so the latest addition shows first, matching SortRecycleView.
     * The adapter is refreshed before the list is handed to the activity and the amount is
     * recalculated.
     */
    public void AddItemToList(SalesItemInfo item) {
        if (itemList != null && item != null) {
            itemList.add(0, item);
            mAdapter.notifyDataSetChanged();
            ((SaleActivity) getActivity()).setItemList(itemList);
            ((SaleActivity) getActivity()).calculateAmount();
        }
    }

    /**
     * Moves the entry at pos to index 0: with [A, B, C] and pos 2, the list becomes [C, A, B]. At
     * pos 0 the order is already right, so only the refresh runs.
     */
    public void SortRecycleView(int pos) {
        if (pos != 0) {
            if (itemList != null && itemList.size() > 0) {
                SalesItemInfo s1 = itemList.get(pos);
                itemList.remove(s1);
                itemList.add(0, s1);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Camera scans take the same path as typed barcodes.
     */
    @Override
    public void CameraCallBack(String barcode) {
        SearchBarcode(barcode);
    }

    /**
     * Before any request is built, this checks for a connection, then location permission, then a
     * usable GPS fix. Each failed check shows an alert or toast instead of querying.
     */
    public void getItemInfo(final String barcode) {
        if (((SaleActivity) getActivity()).checkConnection()) {
            try {
                if (((SaleActivity) getActivity()).locationPermission()) {
                    gps = new GPSTracker(getContext(),getActivity());
                    // Check if GPS enabled
                    if (gps.canGetLocation()) {

                        final double latitude = gps.getLatitude();
                        final double longitude = gps.getLongitude();

                        // A fix of exactly 0,0 is treated as no location, and the settings prompt
                        // is shown instead of sending the request.
                        if(latitude == 0 && longitude == 0){
                            gps.showSettingsAlert();

                        }else{
                            // Shown before the one-second delay; every branch of the response
                            // handlers and the exception path hides it again.
                            dialog.ShowProgressDialog("Барааны мэдээлэл татаж байна ...");
                            // The activity's JWT is passed in when the Retrofit instance is
                            // obtained.
                            IPos service = RetrofitInstance.getRetrofitInstance(((SaleActivity) getActivity()).GetJWT()).create(IPos.class);
                            Map<String, String> mMap = new ArrayMap<>();
                            mMap.put("userKey", ((SaleActivity) getActivity()).GetPrefKey());
                            mMap.put("barcode", barcode);
                            mMap.put("locationKey", ((SaleActivity) getActivity()).GetPrefLocKey());
                            mMap.put("latitude", latitude + "");
                            mMap.put("longitude", longitude + "");
                            mMap.put("deviceId", ((SaleActivity) getActivity()).GetDeviceId());
                            // The string map is serialized by JSONObject into a UTF-8 JSON body,
                            // so the coordinates travel as decimal strings.
                            RequestBody mBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(mMap)).toString());
                            // A single handler is reused across lookups, so onDestroy can cancel
                            // whichever lookup is still pending.
                            if (handler == null) handler = new Handler();
                            // The request is sent one second after the lookup starts; the progress
                            // dialog stays visible during the wait.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Call<SalesItemResponse> call1 = service.getItemInfo(mBody);
                                    // Logs the full request URL at the WTF log level.
                                    Log.wtf("URL Called", call1.request().url() + "");

                                    call1.enqueue(new Callback<SalesItemResponse>() {
                                        @Override
                                        public void onResponse(Call<SalesItemResponse> call, Response<SalesItemResponse> response) {

                                            // An error body starting with ClientError is split on
                                            // semicolons, and its second field is passed to
                                            // ShowLoginActivity. This check runs independently of
                                            // the success handling below.
                                            if (response.errorBody() != null) {
                                                try {
                                                    String errResponse = response.errorBody().string();
                                                    if (errResponse.startsWith("ClientError") && getActivity() != null) {
                                                        String[] sp = errResponse.split(";");
                                                        ((SaleActivity) getActivity()).ShowLoginActivity(sp[1]);
                                                    }

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                            // A body and a 2xx status are both required. The
                                            // message then decides the outcome: success adds the
                                            // item, OutLocation and any other non-null message
                                            // show an alert, and a null message or a failed
                                            // response shows the not-found alert.
                                            if (response != null && response.body() != null && response.isSuccessful()) {
                                                if(response.body().getMessage() != null && response.body().getMessage().equals("success")){
                                                    SalesItemInfo res = response.body().getResultData();
                                                    if (res != null) {
                                                        // Builds a fresh item from the result with quantity
                                                        // 1 and the scanned barcode, so a later GetItem call
                                                        // matches this same scan.
                                                        SalesItemInfo item = new SalesItemInfo();
                                                        item.setItemKey(res.getItemKey());
                                                        item.setQty(1.0);
                                                        item.setName(res.getName());
                                                        item.setKey(res.getKey());
                                                        item.setBarcode(barcode);
                                                        item.setPrice(res.getPrice());
                                                        item.setWholePrice(res.getWholePrice());
                                                        item.setWholeQty(res.getWholeQty());
                                                        item.setDisPrice(res.getDisPrice());
                                                        item.setDisWholePrice(res.getDisWholePrice());
                                                        item.setDisWholeQty(res.getDisWholeQty());
                                                        item.setCustomerName(res.getCustomerName());
                                                        item.setCustomerKey(res.getCustomerKey());
                                                        dialog.HideDialog();
                                                        // The item is added only while the fragment is still
                                                        // attached; otherwise the response just closes the
                                                        // dialog.
                                                        if (getActivity() != null) AddItemToList(item);
                                                    } else {
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");

                                                    }

                                                }else if(response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")){
                                                    dialog.HideDialog();
                                                    toast.ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна. ");
                                                }
                                                else if(response.body().getMessage() != null){
                                                    dialog.HideDialog();
                                                    toast.ShowAlertToast("" + response.body().getMessage());
                                                }
                                                else {
                                                    dialog.HideDialog();
                                                    toast.ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                                }
                                            } else {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast("Баркодтой харгалзах бараа олдсонгүй !!!");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<SalesItemResponse> call, Throwable t) {
                                            // Network or conversion failure: the dialog is closed
                                            // and the exception message is shown.
                                            dialog.HideDialog();
                                            toast.ShowAlertToast("" + t.getMessage());
                                        }
                                    });
                                }
                            }, 1000);

                        }

                    } else {
                        // can't get location
                        // GPS or Network is not enabled
                        // Ask user to enable GPS/network in settings
                        gps.showSettingsAlert();
                    }
                } else {

                    // Without location permission, no lookup is attempted.
                    toast.ShowAlertToast("Location ");

                }


            } catch (Exception e) {
                // Catches exceptions thrown while preparing the request, after the progress dialog
                // may already be showing.
                dialog.HideDialog();
                toast.ShowAlertToast("" + e.getMessage());
            }
        } else {
            // With no connection, only this alert is shown and nothing is queued.
            toast.ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
    }

}
