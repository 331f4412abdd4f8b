/*
 * Lets the user pick one division from a list loaded from the server, and returns its key and name
 * to the calling activity. onCreate wires the toolbar, a search box, a confirm button and a
 * RecyclerView whose adapter is bound to itemList, then calls prepareData. prepareData requests
 * divisions only after a connection, location permission and a non-zero GPS fix are present.
 * Loaded items go into both fullList and itemList as the same objects, so the search filter can
 * rebuild itemList from fullList while the pick state stays shared between the two lists. At most
 * one item is picked at a time, and the confirm button reads that pick back from itemList.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.CheckPermission;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.DivisionChooseAdapter;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.store.DivisionItem;
import mn.nominholding.nominemployee.models.store.DivisionResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileRequestDivisionsActivity extends SuperActivity implements OnRecyclerViewItemClickListener,ConnectionReceiver.ConnectionReceiverListener {
    private RecyclerView recyclerView;
    private DivisionChooseAdapter mAdapter;
    /**
     * Backs the adapter directly. It is cleared and refilled in place rather than replaced,
     * because the adapter holds this same list reference.
     */
    private List<DivisionItem> itemList = new ArrayList<>();
    /**
     * Every division loaded from the server, kept unfiltered so that clearing the search can
     * restore the whole list.
     */
    private List<DivisionItem> fullList = new ArrayList<>();
    private Toolbar toolbar;
    private TextView title;
    private EditText search;
    private LinearLayout loader;
    private Button btn;
    private GPSTracker gps;
    private CheckPermission checkPermission = new CheckPermission(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_request_divisions);

        gps = new GPSTracker(MobileRequestDivisionsActivity.this,MobileRequestDivisionsActivity.this);

        toolbar = findViewById(R.id.toolbar_mobile_request_divisions);
        setSupportActionBar(toolbar);
        // The default action bar title is hidden because the layout's own TextView shows the
        // title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileRequestDivisionsActivity.super.onBackPressed();
            }
        });
        title = findViewById(R.id.mobile_request_divisions_title);
        title.setText("Салбар сонгох");

        search = findViewById(R.id.mobile_request_divisions_edit);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each typed character goes through ConvertToLatina, so Latin input is matched
                // against Cyrillic names. For example, "ub" becomes "уб", and digits pass through
                // unchanged, so "12" matches any id containing "12". An item matches on its id
                // first, otherwise on its lower-cased name.
                if (charSequence.length() > 0) {
                    String value = charSequence.subSequence(0, charSequence.length()).toString();
                    String result = "";
                    for (int j = 0; j < value.length(); j++) {
                        result += ConvertToLatina(value.substring(j, j + 1));
                        Log.wtf("current text", "" + result);
                    }
                    if (result != null) {
                        itemList.clear();
                        for (int n = 0; n < fullList.size(); n++) {
                            final DivisionItem item = fullList.get(n);
                            if (item != null) {
                                if (item.getId().contains(result)) {
                                    itemList.add(item);
                                } else if (item.getName().toLowerCase().contains(result)) {
                                    itemList.add(item);
                                }
                            }

                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty search box restores every loaded item.
                    itemList.clear();
                    itemList.addAll(fullList);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        loader = findViewById(R.id.mobile_request_divisions_loader);
        loader.setVisibility(View.VISIBLE);

        btn = findViewById(R.id.mobile_request_divisions_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fails when no visible item is picked, since IsChecked scans only the filtered
                // list.
                if(!IsChecked()) {
                    ShowAlertToast("Ямар нэгэн салбар сонгоно уу !!!");
                } else {
                    Intent intent = new Intent();
                    // The caller receives the picked division under the extras "key" and "name".
                    // If no pick is found, the key falls back to "0" and the name to an empty
                    // string.
                    intent.putExtra("key",getDivisionKey());
                    intent.putExtra("name",getDivisionName());
                    setResult(RESULT_OK,intent);
                    // Closes this screen after setResult, so the result is delivered to the
                    // caller.
                    MobileRequestDivisionsActivity.super.onBackPressed();
                }
            }
        });

        recyclerView = findViewById(R.id.mobile_request_divisions_recyclerview);
        mAdapter = new DivisionChooseAdapter(itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // A zero change duration stops the rows from cross-fading on each notifyDataSetChanged
        // when a pick is toggled.
        recyclerView.getItemAnimator().setChangeDuration(0);
        mAdapter.setOnItemClickListener(this);
        prepareData();
    }


    /**
     * Loads the divisions once the device is online, location permission is granted and GPS
     * reports a position. The request is scoped by the stored location key from GetPrefLocKey,
     * parsed as a long. Every branch, including failures and exceptions, hides the loader, so the
     * spinner never stays visible after the attempt ends. A location key that cannot be parsed
     * throws NumberFormatException, which lands in the catch and is shown as a toast.
     */
    private void prepareData() {

        if (checkConnection()) {
            try {
                if (checkPermission.GrantLocation()) {
                    // The tracker is rebuilt here, replacing the one made in onCreate, so each
                    // load reads a fresh location.
                    gps = new GPSTracker(getBaseContext(), MobileRequestDivisionsActivity.this);
                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        Log.wtf("latitude & longitude", latitude + " , " + longitude);
                        // A reading of exactly 0,0 on both axes is treated as no fix, and the user
                        // is sent to the location settings prompt instead.
                        if ((latitude != 0.0d) || (longitude != 0.0d)) {
                            IStore api = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IStore.class);
                            Call deviceCodeCall = api.getAllDivision(Long.parseLong(GetPrefLocKey()));
                            Log.wtf("URL Called", "" + deviceCodeCall.request().url());
                            deviceCodeCall.enqueue(new Callback<DivisionResponse>() {
                                @Override
                                public void onResponse(Call<DivisionResponse> call, Response<DivisionResponse> response) {
                                    if (response.isSuccessful()) {
                                        List<DivisionItem> dataList = response.body().getResultData();
                                        if ((dataList != null) && (dataList.size() > 0)) {
                                            Log.wtf("list size", "" + dataList.size());

                                            for (int i = 0; i < dataList.size(); i++) {
                                                // Copies each server item into a fresh DivisionItem
                                                // with ispicked false. The same instance is added to
                                                // both lists, so a pick made through the filtered
                                                // list is seen in fullList. Results are appended, so
                                                // a second successful load would add duplicate
                                                // entries.
                                                DivisionItem item = new DivisionItem();

                                                item.setId(dataList.get(i).getId());
                                                item.setKey(dataList.get(i).getKey());
                                                item.setName(dataList.get(i).getName());
                                                item.setIspicked(false);

                                                itemList.add(item);
                                                fullList.add(item);
                                            }

                                            loader.setVisibility(View.GONE);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            loader.setVisibility(View.GONE);
                                        }
                                    } else {
                                        loader.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFailure(Call<DivisionResponse> call, Throwable t) {
                                    loader.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            loader.setVisibility(View.GONE);
                            gps.showSettingsAlert();
                        }
                    } else {
                        loader.setVisibility(View.GONE);
                        gps.showSettingsAlert();
                    }
                } else {
                    // Without permission only the loader is hidden; onRequestPermissionsResult
                    // calls prepareData again once permission is granted.
                    loader.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShowAlertToast(""+e.getMessage());
                loader.setVisibility(View.GONE);
            }
        } else {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            loader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int row_view) {
        switch (row_view) {
            case -1:
                ChangeData(position);
                break;
            default:
                break;
        }
    }

    /**
     * Single-choice toggle. The item at position in the filtered itemList is matched against
     * fullList by reference. Clicking it flips its pick, and every other item is unpicked.
     * Example: with A picked, clicking B picks B and clears A, and clicking B again leaves nothing
     * picked. position must be valid for itemList, or get throws.
     */
    public void ChangeData(int position) {
        for (int i = 0; i < fullList.size(); i++) {
            if (fullList.get(i) != itemList.get(position)) {
                fullList.get(i).setIspicked(false);
            } else {
                if (fullList.get(i).isIspicked()) {
                    fullList.get(i).setIspicked(false);
                } else {
                    fullList.get(i).setIspicked(true);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps one Latin letter of either case to a lower-case Cyrillic letter for the search. Some
     * letters share a target: c and s, h and x, q and k, v and w. Anything else, including digits
     * and Cyrillic letters other than the one listed, is returned unchanged.
     */
    public String ConvertToLatina(String value) {
        switch (value) {
            // Cyrillic capital A
            case "\u0410":
            case "A":
            case "a":
                return "а";
            case "B":
            case "b":
                return "б";
            case "C":
            case "c":
                return "с";
            case "D":
            case "d":
                return "д";
            case "e":
            case "E":
                return "э";
            case "F":
            case "f":
                return "ф";
            case "g":
            case "G":
                return "г";
            case "H":
            case "h":
                return "х";
            case "I":
            case "i":
                return "и";
            case "j":
            case "J":
                return "ж";
            case "k":
            case "K":
                return "к";
            case "l":
            case "L":
                return "л";
            case "M":
            case "m":
                return "м";
            case "N":
            case "n":
                return "н";
            case "o":
            case "O":
                return "о";
            case "p":
            case "P":
                return "п";
            case "q":
            case "Q":
                return "к";
            case "R":
            case "r":
                return "р";
            case "S":
            case "s":
                return "с";
            case "T":
            case "t":
                return "т";
            case "u":
            case "U":
                return "у";
            case "V":
            case "v":
                return "в";
            case "w":
            case "W":
                return "в";
            case "x":
            case "X":
                return "х";
            case "y":
            case "Y":
                return "ю";
            case "z":
            case "Z":
                return "з";
            default:
                break;
        }
        return value;
    }

    /**
     * Scans only itemList, so a pick hidden by the current search is reported as no pick.
     */
    public boolean IsChecked() {
        boolean ret = false;
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).isIspicked()) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns the name of the first picked visible item, or an empty string if none is picked.
     */
    public String getDivisionName() {
        String ret = "";
        for(int i = 0; i < itemList.size(); i++) {
            if(itemList.get(i).isIspicked()) {
                ret = itemList.get(i).getName();
                break;
            }
        }
        return ret;
    }

    /**
     * Same scan as getDivisionName, but it returns the key and defaults to "0".
     */
    public String getDivisionKey() {
        String ret = "0";
        for(int i = 0; i < itemList.size(); i++) {
            if(itemList.get(i).isIspicked()) {
                ret = itemList.get(i).getKey();
                break;
            }
        }
        return ret;
    }

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads only when the first permission is granted and nothing has been loaded yet. This
        // keeps a repeated grant from appending the list a second time.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && fullList.isEmpty()) {
            loader.setVisibility(View.VISIBLE);
            prepareData();
        }
    }


}
