/*
 * Lets the user pick a single location from a list sent by the server and store it. onCreate wires
 * up the list and the save button, which stays disabled until the request ends. prepareData then
 * fetches locations for the stored user key and marks the one that matches the saved location key.
 * Row clicks go to ChangeData, which keeps one row picked. The button checks the picked count, and
 * SaveLocation writes the picked row to shared preferences. The screen then either returns to the
 * caller, when opened with page "main", or opens MainActivity.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.SettingAdapter;
import mn.nominholding.nominemployee.interfaces.ISetting;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.setting.LocationModel;
import mn.nominholding.nominemployee.models.setting.LocationResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends SuperActivity implements
        OnRecyclerViewItemClickListener,
        ConnectionReceiver.ConnectionReceiverListener {
    private Toolbar toolbar;
    private TextView title;
    private LinearLayout main, notfound, loaderBottom, linlaHeaderProgress;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to SettingAdapter, so rows added or re-flagged here show
     * after notifyDataSetChanged.
     */
    private List<LocationModel> itemList = new ArrayList<>();
    private SettingAdapter mAdapter;
    private Button btn;
    /**
     * Preference file and keys that SaveLocation writes the chosen location under.
     */
    private static final String PREFS_NAME = "preferences";
    private static final String PREF_LOCKEY = "LocationKey";
    private static final String PREF_LOCID = "LocationId";
    private static final String PREF_DIVKEY = "DivisionKey";
    private static final String PREF_LOCNAME = "LocationName";
    private static final String PREF_PKEY = "Pkey";
    /**
     * Set from the "page" extra; it stays empty when there are no extras and becomes null when the
     * extra is absent, hence the null checks before comparing.
     */
    private String FromPage = "";
    private String _device;
    /**
     * Kept as text; prepareData replaces these from the GPS tracker only when it can provide a
     * location.
     */
    private String _latitude = "0.0", _longitude = "0.0";
    private String myKey = "";
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        toolbar = findViewById(R.id.toolbarSetting);
        setSupportActionBar(toolbar);
        title = findViewById(R.id.Setting_title);
        main = findViewById(R.id.setting_main);
        notfound = findViewById(R.id.setting_notfound);
        btn = findViewById(R.id.setting_btn);
        // Every response and failure path in prepareData enables it again; when there is no
        // connection it stays disabled.
        btn.setEnabled(false);
        linlaHeaderProgress = findViewById(R.id.setting_loading);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly one picked row is required; zero or more than one each show a message
                // dialog and save nothing.
                if (SettingActivity.this.GetPickedItems() == 0)
                {
                    ShowDialog("Ямар нэгэн салбар сонгоно уу");
                }
                else if (GetPickedItems() > 1)
                {
                    ShowDialog("Зөвхөн нэг салбар сонгоно уу");
                }
                else
                {
                    SaveLocation();
                    if (FromPage != null && FromPage.equals("main"))
                    {
                        // The qualified super call from the anonymous listener runs this
                        // activity's inherited back handling.
                        SettingActivity.super.onBackPressed();
                    }
                    else
                    {
                        PutMainPage();
                    }
                }
            }
        });
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            FromPage = extra.getString("page");
            // When opened from the main page, the toolbar shows an up arrow that goes back.
            // Otherwise only the title is hidden, and with no extras at all the title stays.
            if (FromPage != null && FromPage.equals("main"))
            {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SettingActivity.super.onBackPressed();
                    }
                });

            }
            else
            {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        recyclerView  = findViewById(R.id.setting_recyclerview);
        mAdapter      = new SettingAdapter(itemList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // A zero change duration lets re-bound rows switch their picked look without a change
        // animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        mAdapter.setOnItemClickListener(this);
        linlaHeaderProgress.setVisibility(View.VISIBLE);
        prepareData();
    }

    private void prepareData() {
        // The location is read before the request; if the tracker cannot provide one, the 0.0
        // defaults remain.
        gps = new GPSTracker(SettingActivity.this,SettingActivity.this);
        if(gps.canGetLocation()) {
            _latitude  = gps.getLatitude()+"";
            _longitude = gps.getLongitude()+"";
        }
        if(checkConnection()) {
            // The request body is JSON with one field, e.g. {"userKey":"42"} for a stored key of
            // 42; the token from GetJWT is given to the Retrofit factory.
            ISetting itemCall = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
            Map<String, String> objects = new ArrayMap<>();
            objects.put("userKey", "" + GetPrefKey());
            Call<LocationResponse> call = itemCall.getLocations(RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), new JSONObject(objects).toString()));

            Log.wtf("URL Called", call.request().url() + "");
            call.enqueue(new Callback<LocationResponse>() {
                @Override
                public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                    // An error body that starts with "ClientError" is split on ';' and its second
                    // part goes to ShowLoginActivity, e.g. "ClientError;text" passes "text".
                    // Reading the body can throw IOException, which is only printed.
                    if (response.errorBody()!=null){
                        try {
                            String errStr = response.errorBody().string();
                            if (errStr.startsWith("ClientError")){
                                ShowLoginActivity(errStr.split(";")[1]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (response.isSuccessful()) {

                        // A status code of 102 opens LoginActivity with the server's message and
                        // finishes this screen.
                        if (response.body().getStatusCode() == 102) {
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            i.putExtra("message", response.body().getMessage());
                            startActivity(i);
                            finish();
                        }
                        final List<LocationModel> result = response.body().getResultData();
                        if (result != null && result.size() > 0) {
                            Log.wtf("Data Size -------------------------> ", "" + result.size());
                            // Each server row is copied into a new LocationModel holding only its
                            // id, key, name and division fields. The row whose key, as text,
                            // equals the stored location key starts out picked, so a stored "15"
                            // matches a key of 15.
                            for (int i = 0; i < result.size(); i++) {
                                LocationModel item= new LocationModel();
                                item.setLocationId(result.get(i).getLocationId());
                                item.setLocationKey(result.get(i).getLocationKey());
                                item.setLocationName(result.get(i).getLocationName());
                                item.setDivisionKey(result.get(i).getDivisionKey());
                                item.setDivisionId(result.get(i).getDivisionId());
                                Log.wtf("my Key  -------------------------> ", "" + myKey);
                                Log.wtf("item Key  -------------------------> ", "" + item.getLocationKey());
                                if (GetPrefLocKey() != null && item.getLocationKey() != null && GetPrefLocKey().equals("" + item.getLocationKey())) {
                                    item.setPicked(true);
                                }
                                itemList.add(item);
                            }
                            // Every end of the request hides the progress view and enables the
                            // button. Empty data, an HTTP error and a failure also replace the
                            // list with the not-found view.
                            linlaHeaderProgress.setVisibility(View.GONE);
                            btn.setEnabled(true);
                            mAdapter.notifyDataSetChanged();
                        }
                        else {
                            linlaHeaderProgress.setVisibility(View.GONE);
                            btn.setEnabled(true);
                            main.setVisibility(View.GONE);
                            notfound.setVisibility(View.VISIBLE);
                        }
                    }
                    else  {
                        linlaHeaderProgress.setVisibility(View.GONE);
                        btn.setEnabled(true);
                        main.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<LocationResponse> call, Throwable t) {
                    linlaHeaderProgress.setVisibility(View.GONE);
                    btn.setEnabled(true);
                    main.setVisibility(View.GONE);
                    notfound.setVisibility(View.VISIBLE);
                }
            });
        }
        else {
            // Without a connection no request is made; INVISIBLE keeps the progress view's space,
            // unlike the GONE used on the other paths.
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            main.setVisibility(View.GONE);
            notfound.setVisibility(View.VISIBLE);
            linlaHeaderProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }



    @Override
    public void onRecyclerViewItemClicked(int position, int action) {
        // Only an action value equal to RecyclerView.NO_POSITION (-1) selects a row, so the
        // adapter must send that value for a selection tap; other actions are ignored.
        if (action == RecyclerView.NO_POSITION) {
            ChangeData(position);
        }
    }

    /**
     * Single selection: every row except position is unpicked. Example with three rows and
     * position 1: false, true, false. A position outside the list unpicks every row, so the button
     * then finds none picked.
     */
    public void ChangeData(int position){
        for (int i=0; i < itemList.size(); i++){
            if (i != position){
                itemList.get(i).setPicked(false);
            }
            else {
                itemList.get(i).setPicked(true);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Counted on each button press rather than tracked, so the result matches the picked flags as
     * they stand, including any set while loading.
     */
    public int GetPickedItems() {
        int count = 0;
        for (int i=0; i < itemList.size(); i++){
            if (itemList.get(i).isPicked() ){
                count = count+1;
            }
        }
        return count;
    }

    /**
     * Builds a message dialog from alert_dialog with one usable button; the second button is
     * hidden but still takes its space. The width is 80% of the screen with the division done
     * first, e.g. 1080 px gives 108 × 8 = 864, and 1085 px gives the same.
     */
    public void ShowDialog(String msg)
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");

        TextView text = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        text.setText(""+msg);

        Button dialogButton = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        dialogButton.setText("хаах");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button dialogButtonNo = (Button) dialog.findViewById(R.id.alert_dialog_no);
        dialogButtonNo.setVisibility(View.INVISIBLE);
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width  = (metrics.widthPixels / 10) * 8;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Finishing after starting MainActivity keeps back navigation from returning to this screen.
     */
    public void PutMainPage()
    {
        Intent intent = new Intent(SettingActivity.this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Writes only the first picked row and then stops; with no picked row nothing is written. Each
     * value is stored as text, so a null field is saved as the string "null". commit writes
     * synchronously and returns a success flag that is not read.
     */
    public void SaveLocation() {
        for (int i=0; i < itemList.size(); i++) {
            if (itemList.get(i).isPicked()) {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, getBaseContext().MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(PREF_LOCKEY, "" + itemList.get(i).getLocationKey());
                editor.putString(PREF_LOCID, "" + itemList.get(i).getLocationId());
                editor.putString(PREF_LOCNAME, "" + itemList.get(i).getLocationName());
                editor.putString(PREF_DIVKEY, "" + itemList.get(i).getDivisionKey());
                editor.commit();
                break;
            }
        }
    }
}
