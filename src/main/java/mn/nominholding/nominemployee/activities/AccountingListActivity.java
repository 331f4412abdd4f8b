/*
 * Lists the saved reports for one question header and opens the question form for a new or
 * existing report. The header key and title come from the launching intent. getData fetches the
 * list from the IReport service, refills itemList in place, and updates the adapter and the
 * last-date and last-user labels. ShowDialog makes the same location-stamped request to fetch
 * questions, and CallQuestionAct then hands them to AccountingDailyActivity. Both requests are
 * posted through one shared Handler with a one-second delay, which onDestroy clears.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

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
import mn.nominholding.nominemployee.Utils.CheckPermission;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.CustomDialog;
import mn.nominholding.nominemployee.Utils.CustomToast;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.AccountingListAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.interfaces.IReport;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.report.Question;
import mn.nominholding.nominemployee.models.report.QuestionResponse;
import mn.nominholding.nominemployee.models.report.ReportList;
import mn.nominholding.nominemployee.models.report.ReportListItem;
import mn.nominholding.nominemployee.models.report.ReportListResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountingListActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView title, lastDateTV, lastUserTV;
    private AccountingListAdapter mAdapter;
    /**
     * The adapter receives this same list instance, so it is only cleared and refilled, never
     * reassigned. A new list would leave the adapter showing the old one.
     */
    private List<ReportListItem> itemList = new ArrayList<>();
    private CustomToast toast;
    /**
     * questionHdrKey and questionName come from the "pkey" and "name" extras. lastDate and
     * lastName are filled by getData from the first report group in the response.
     */
    private String questionHdrKey, questionName, lastDate, lastName;
    private CustomDialog dialog;
    private GPSTracker gps;
    private CheckPermission checkPermission;
    /**
     * Created on the first request and then reused, so onDestroy can cancel every pending delayed
     * request with one call.
     */
    private Handler handler;
    private Object [] obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounting_list);

        checkPermission = new CheckPermission(this);
        toast = new CustomToast(this, this);
        dialog= new CustomDialog(this);

        lastDateTV = findViewById(R.id.acc_list_date);
        lastUserTV = findViewById(R.id.acc_list_user);
        title = findViewById(R.id.acc_list_title);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // If the intent carries no extras, both keys stay null.
            questionHdrKey = extras.getString("pkey");
            questionName = extras.getString("name");
        }

        toolbar = findViewById(R.id.toolbarAccountingList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title.setText(questionName);
        // On first creation lastDate and lastName are still unset; they get real text only once
        // getData succeeds.
        lastDateTV.setText(lastDate);
        lastUserTV.setText(lastName);

        recyclerView = findViewById(R.id.acc_list_view);
        // The adapter receives itemList itself, which is why getData updates that list in place.
        mAdapter = new AccountingListAdapter(getBaseContext(), itemList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // A tap opens the chosen report: ShowDialog fetches its questions with keyword "Detail"
        // and the report's own pkey as reportKey. The position indexes itemList directly, which
        // matches the adapter's rows because both share the list.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                ShowDialog("Detail", itemList.get(position).getPkey());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Starts the first load. onResume also runs right after onCreate and calls getData again.
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The plus item starts a new report: keyword "Questions" is sent with reportKey "0"
            // instead of an existing report's pkey.
            case R.id.menu_plus: ShowDialog("Questions", "0");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the activity returns to the foreground, for example after
        // coming back from AccountingDailyActivity.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Drops requests still waiting out their one-second delay, so they do not run, show
        // dialogs or start activities after this activity is gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Loads the report list after four checks in order: connectivity, location permission, GPS
     * availability and a non-zero fix. No connection shows an alert toast. Unavailable GPS or a
     * missing fix opens the GPS settings alert. When GrantLocation returns false, nothing further
     * happens. When all checks pass, a progress dialog appears and the request is sent one second
     * later with keyword "List" and reportKey "0".
     */
    public void getData(){
        if (!checkConnection()) {
            toast.ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
        } else{

            try {
                // create class object
                gps = new GPSTracker(AccountingListActivity.this, this);
                if (checkPermission.GrantLocation()) {

                    // check if GPS enabled
                    if(gps.canGetLocation()){

                        // These are final so the delayed Runnable can capture them. The request
                        // carries the position read now, not one second later.
                        final double latitude = gps.getLatitude();
                        final double longitude = gps.getLongitude();
                        Log.wtf("latitude & longitude", latitude + " , " + longitude);

                        // Exactly 0.0 for both coordinates counts as no fix, not a real position,
                        // so the user gets the settings alert and no request is sent.
                        if(latitude == 0.0 && longitude == 0.0){
                            gps.showSettingsAlert();
                        }else {

                            dialog.ShowProgressDialog("Түр хүлээнэ үү !!!");

                            if (handler == null) handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    IReport iReport = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IReport.class);
                                    // Every field is sent as a string. The coordinates become text
                                    // by concatenation, so 47.9 is sent as "47.9".
                                    Map<String, String> map = new ArrayMap<>();
                                    map.put("userKey", GetPrefKey());
                                    map.put("locationKey", GetPrefLocKey());
                                    map.put("keyWord", "List");
                                    map.put("pkey", questionHdrKey);
                                    map.put("reportKey", "0");
                                    map.put("latitude", latitude+"");
                                    map.put("longitude", longitude+"");
                                    map.put("deviceId", GetDeviceId());

                                    // The map is serialized to a JSON object and sent as a UTF-8
                                    // JSON request body.
                                    Call<ReportListResponse> call = iReport.getAllList(
                                            RequestBody.create(
                                                    MediaType.parse("application/json; charset=utf-8"),
                                                    (new JSONObject(map)).toString()
                                            )
                                    );

                                    // On Android, Retrofit runs the call off the main thread and
                                    // delivers these callbacks on it, so the views can be touched
                                    // directly.
                                    call.enqueue(new Callback<ReportListResponse>() {
                                        @Override
                                        public void onResponse(Call<ReportListResponse> call, Response<ReportListResponse> response) {

                                            // An error body such as "ClientError;text" passes
                                            // "text", its second ';'-separated field, to
                                            // ShowLoginActivity. Handling does not stop there: an
                                            // error response is not successful, so the final else
                                            // branch also hides the dialog and shows the generic
                                            // alert.
                                            if (response.errorBody() != null) {
                                                try {
                                                    String error = response.errorBody().string();
                                                    if (error.startsWith("ClientError")) {
                                                        ShowLoginActivity(error.split(";")[1]);
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Every branch below hides the progress dialog, so it
                                            // never stays up after a response. The branches differ
                                            // only in what is shown afterwards.
                                            if(response!=null && response.isSuccessful() && response.body() != null){

                                                ReportListResponse questionResponse = response.body();

                                                // The server signals success only with the exact
                                                // message "success". Any other non-null message is
                                                // shown to the user unchanged.
                                                if(questionResponse.getMessage()!= null && questionResponse.getMessage().equals("success")){

                                                    List<ReportList> questionList = questionResponse.getData();

                                                    // Only the first ReportList is used. Its list
                                                    // replaces itemList, its last date and time are
                                                    // joined with a space for the date label, and its
                                                    // last user fills the user label.
                                                    if(questionList!=null && questionList.size() > 0){
                                                        Log.wtf("questionSize", ""+questionList.size());
                                                        dialog.HideDialog();
                                                        itemList.clear();
                                                        itemList.addAll(questionList.get(0).getList());
                                                        lastDate = questionList.get(0).getLastDate() +" "+questionList.get(0).getLastTime();
                                                        lastName = questionList.get(0).getLastUser();
                                                        lastDateTV.setText(lastDate);
                                                        lastUserTV.setText(lastName);
                                                        // Needed because itemList changed in place; without
                                                        // this call the RecyclerView would keep showing the
                                                        // old rows.
                                                        mAdapter.notifyDataSetChanged();

                                                    } else{
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast("Тайлангууд олдсонгүй !!!");
                                                    }

                                                } else{
                                                    if(questionResponse.getMessage() != null){
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast(""+questionResponse.getMessage());
                                                    }else{
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast("Алдаа гарлаа дахин оролдоно уу !!!");
                                                    }
                                                }
                                            } else {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast("Алдаа гарлаа дахин оролдоно уу !!!");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ReportListResponse> call, Throwable t) {
                                            // Network failures and failures while converting the
                                            // response land here, and the throwable's message is
                                            // shown directly.
                                            Log.wtf("error ----------------->", t.getMessage()+"");
                                            dialog.HideDialog();
                                            toast.ShowAlertToast(t.getMessage());
                                        }
                                    });

                                }
                            }, 1000);
                        }

                    } else{
                        gps.showSettingsAlert();
                    }

                }
            }catch (Exception e){

                // Only exceptions raised while setting up the request are caught and printed here.
                // Anything thrown later inside the delayed Runnable or the callbacks falls outside
                // this try.
                e.printStackTrace();
            }
        }
    }

    private boolean checkConnection() {
        boolean isConnected = ConnectionReceiver.isConnected();
        return isConnected;
    }

    /**
     * Uses the same checks and delay as getData, but calls getAllQuestions with status as keyWord
     * and the given reportKey. Status is "Detail" with a report's pkey for a tap, or "Questions"
     * with "0" from the plus menu. On a non-empty question list it hides the dialog and calls
     * CallQuestionAct; every other outcome is handled as in getData.
     */
    public void ShowDialog(final String status, final String reportKey){
        if (!checkConnection()) {
            toast.ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
        } else{

            try {
                // create class object
                gps = new GPSTracker(AccountingListActivity.this, this);
                if (checkPermission.GrantLocation()) {

                    // check if GPS enabled
                    if(gps.canGetLocation()){

                        final double latitude = gps.getLatitude();
                        final double longitude = gps.getLongitude();
                        Log.wtf("latitude & longitude", latitude + " , " + longitude);

                        if(latitude == 0.0 && longitude == 0.0){
                            gps.showSettingsAlert();
                        }else {

                            dialog.ShowProgressDialog("Түр хүлээнэ үү !!!");

                            if (handler == null) handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    IReport iReport = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IReport.class);
                                    Map<String, String> map = new ArrayMap<>();
                                    map.put("userKey", GetPrefKey());
                                    map.put("locationKey", GetPrefLocKey());
                                    map.put("keyWord", status);
                                    // pkey is always the header key from the intent; only
                                    // reportKey tells which report is requested.
                                    map.put("pkey", questionHdrKey);
                                    map.put("reportKey", reportKey);
                                    map.put("latitude", latitude+"");
                                    map.put("longitude", longitude+"");
                                    map.put("deviceId", GetDeviceId());

                                    Call<QuestionResponse> call = iReport.getAllQuestions(
                                            RequestBody.create(
                                                    MediaType.parse("application/json; charset=utf-8"),
                                                    (new JSONObject(map)).toString()
                                            )
                                    );

                                    call.enqueue(new Callback<QuestionResponse>() {
                                        @Override
                                        public void onResponse(Call<QuestionResponse> call, Response<QuestionResponse> response) {

                                            if (response.errorBody() != null) {
                                                try {
                                                    String error = response.errorBody().string();
                                                    if (error.startsWith("ClientError")) {
                                                        ShowLoginActivity(error.split(";")[1]);
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if(response!=null && response.isSuccessful() && response.body() != null){

                                                QuestionResponse questionResponse = response.body();

                                                if(questionResponse.getMessage()!= null && questionResponse.getMessage().equals("success")){

                                                    List<Question> questionList = questionResponse.getData();
                                                    if(questionList!=null && questionList.size() > 0){
                                                        Log.wtf("questionSize", ""+questionList.size());
                                                        dialog.HideDialog();
                                                        // The questions are not kept in this activity; they
                                                        // go straight to the next one.
                                                        CallQuestionAct(questionHdrKey, reportKey, questionList);
                                                    } else{
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast("Тайлангууд олдсонгүй !!!");
                                                    }

                                                } else{
                                                    if(questionResponse.getMessage() != null){
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast(""+questionResponse.getMessage());
                                                    }else{
                                                        dialog.HideDialog();
                                                        toast.ShowAlertToast("Алдаа гарлаа дахин оролдоно уу !!!");
                                                    }
                                                }
                                            } else {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast("Алдаа гарлаа дахин оролдоно уу !!!");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<QuestionResponse> call, Throwable t) {
                                            Log.wtf("error ----------------->", t.getMessage()+"");
                                            dialog.HideDialog();
                                            toast.ShowAlertToast(t.getMessage());
                                        }
                                    });

                                }
                            }, 1000);
                        }

                    } else{
                        gps.showSettingsAlert();
                    }

                }
            }catch (Exception e){

                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the header key, report key, title and questions to AccountingDailyActivity. The
     * questions travel under "data" as the Object[] produced by toArray.
     */
    public void CallQuestionAct(String pkey, String reportKey, List<Question> questionList) {
        Intent intent = new Intent(this, AccountingDailyActivity.class);
        intent.putExtra("reportKey", reportKey);
        intent.putExtra("questionHdrKey", pkey);
        intent.putExtra("name", questionName);
        intent.putExtra("data", questionList.toArray());
        startActivity(intent);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * Item taps reach ShowDialog through the RecyclerTouchListener added in onCreate, not through
     * this adapter callback.
     */
    @Override
    public void onRecyclerViewItemClicked(int FromWhere, int Position) {

    }
}
