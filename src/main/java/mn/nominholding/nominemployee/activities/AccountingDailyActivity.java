/*
 * Shows a questionnaire whose questions arrive as a Question array in the launching Intent, lets
 * the user answer it, and submits the non-empty answers together with the device location.
 * onCreate reads the keys and the array from the extras, wires the toolbar and buttons, and calls
 * prepareData, which fills the shared itemList with a header row before each new group and tags
 * every question with a numeric view type for QuestionAdapter. Adapter clicks come back through
 * onRecyclerViewItemClicked, which opens description popups, option pickers or date pickers and
 * writes the chosen values back into itemList. The send button runs checkListValid and then
 * checkComment, and sendAlert asks for confirmation before InsertOrUpdate posts the answers after
 * a one-second delay. Back navigation goes through checkValid, so the user is warned before
 * leaving with entered answers.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.CheckPermission;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.CustomDialog;
import mn.nominholding.nominemployee.Utils.CustomToast;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.QuestionAdapter;
import mn.nominholding.nominemployee.adapters.StrSpinnerAdapter;
import mn.nominholding.nominemployee.interfaces.IReport;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.report.InsertQuestionItem;
import mn.nominholding.nominemployee.models.report.InsertQuestionRequest;
import mn.nominholding.nominemployee.models.report.InsertQuestionResponse;
import mn.nominholding.nominemployee.models.report.Question;
import mn.nominholding.nominemployee.models.report.QuestionItemsResponse;
import mn.nominholding.nominemployee.models.report.QuestionListItem;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountingDailyActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {
    /**
     * Progress dialog for the submission: InsertOrUpdate shows it before the delayed call, and
     * every response and failure branch hides it again.
     */
    private CustomDialog dialog;
    private Button btn, btnCheck;
    private QuestionAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * These defaults stay in place when the Intent has no extras; reportKey "0" picks the first
     * button label in onCreate, and both keys are copied into the submit request.
     */
    private String questionName="", questionHdrKey="0", reportKey = "0";
    private TextView title;
    private LinearLayout daily_lgt_check;
    /**
     * Raw elements of the "data" extra; prepareData casts each one to Question, so every element
     * must be a Question.
     */
    private Object[] obj;
    private Toolbar toolbar;
    /**
     * Created lazily in InsertOrUpdate to delay the network call; onDestroy clears its pending
     * callbacks.
     */
    private Handler handler;
    /**
     * The adapter holds this same list instance, and the validators, popups and submission all
     * read or change it in place; adapter positions index into it, header rows included, so they
     * do not match indexes in obj.
     */
    private List<Question> itemList = new ArrayList<>();
    private CheckPermission checkPermission;
    private CustomToast toast;
    private GPSTracker gps;
    private DatePickerDialog picker;
    /**
     * ListView of the most recently opened option popup; showPopUpList and its search callback
     * both reassign it.
     */
    ListView view;
    /**
     * Group names that already have a header row in itemList; prepareData resets it on every call.
     */
    private List<String> headerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounting_daily);

        // Bundle.getString returns null for a missing key, which is why the label check below
        // tests reportKey for null before comparing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            reportKey = extras.getString("reportKey");
            questionHdrKey = extras.getString("questionHdrKey");
            questionName = extras.getString("name");
            obj = (Object[]) extras.get("data");
        }

        checkPermission = new CheckPermission(this);
        toast = new CustomToast(this, this);
        dialog = new CustomDialog(this);

        toolbar = findViewById(R.id.toolbarAccountingDaily);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow follows the same rule as onBackPressed: leave at once when
        // nothing is entered, otherwise ask through backAlert.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValid()) {
                    AccountingDailyActivity.super.onBackPressed();
                } else {
                    backAlert();
                }
            }
        });

        title = findViewById(R.id.daily_title);
        title.setText(questionName);

        daily_lgt_check = findViewById(R.id.daily_lgt_check);

        btnCheck = findViewById(R.id.daily_check);
        btnCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCheckDlg();
            }
        });

        btn = findViewById(R.id.daily_send);
        // Only the label differs here; the same InsertOrUpdate path runs in both cases, with
        // reportKey passed to the server.
        if(reportKey != null && reportKey.equals("0")){
            btn.setText("Илгээх");
        }
        else{
            btn.setText("Хадгалах");
        }

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in a fixed order: an empty list or date question stops the send
                // first, then a missing required comment; only when both pass does sendAlert ask
                // for confirmation before calling InsertOrUpdate.
                if(checkListValid()){
                    ShowAlertToast("Сонгох хэсгийг заавал бөглөнө !");
                }
                else if (checkComment()) {
                    sendAlert();
                }
                else {
                    ShowAlertToast("Тайлбар бөглөх асуултын тайлбарыг заавал бөглөнө үү!");
                }

            }
        });

        recyclerView = findViewById(R.id.daily_view);

        // The adapter gets itemList itself, not a copy, so the rows that prepareData adds become
        // visible through the notify calls.
        mAdapter = new QuestionAdapter(getBaseContext(), itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager) mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Runs after setAdapter because prepareData calls mAdapter.notifyDataSetChanged.
        prepareData();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) drops the pending delayed submission, so a Retrofit
        // call is not started after the screen is gone when the delay has not yet run out.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // checkValid is true only when no row has a value, so an untouched form closes without
        // asking.
        if (checkValid()) {
            super.onBackPressed();
        } else {
            backAlert();
        }
    }

    /**
     * Rebuilds itemList from obj: before the first question of each new group name it inserts a
     * synthetic header row of type 5. For example, questions in groups A, A, B become header A,
     * q1, q2, header B, q3. Each question's type string maps to a view code: write 1, check 2,
     * choice 3, rate 4, header 5, subHeader 6, sum/minus/multiple 7, list 8, const 9, any other
     * string 10.
     */
    public void prepareData() {

        if (itemList != null && itemList.size() > 0) {
            // Clearing keeps the same list instance that the adapter already holds, rather than
            // handing it a new one.
            itemList.clear();
        }
        // A fresh list, so every rebuild inserts the group headers again.
        headerList = new ArrayList<>();

        boolean scoring = false;
        if (obj != null && obj.length > 0) {
            for (int i = 0; i < obj.length; i++) {
                Question row = (Question) obj[i];
                // checkHeader also returns true for a null or empty group name, so ungrouped
                // questions get no header row.
                if(!checkHeader(row.getGroupName())) {
                    Question item = new Question();
                    item.setQuestionType("header");
                    item.setTypeOfQuestion(5);
                    item.setGroupName(row.getGroupName());
                    itemList.add(item);
                    headerList.add(row.getGroupName());
                }
                // One scoring question is enough to show the score-check panel.
                if(row.getIsScoring() == 1){
                    scoring = true;
                }

                if(row != null){
                    switch (row.getQuestionType()){
                        case "write":
                            row.setTypeOfQuestion(1);
                            break;
                        case "check":
                            row.setTypeOfQuestion(2);
                            break;
                        case "choice":
                            row.setTypeOfQuestion(3);
                            break;
                        case "rate":
                            row.setTypeOfQuestion(4);
                            break;
                        case "header":
                            row.setTypeOfQuestion(5);
                            break;
                        case "subHeader":
                            row.setTypeOfQuestion(6);
                            break;
                        case "sum":
                        case "minus":
                        case "multiple":
                            row.setTypeOfQuestion(7);
                            break;
                        case "list":
                            row.setTypeOfQuestion(8);
                            break;
                        case "const":
                            row.setTypeOfQuestion(9);
                            break;
                        default:
                            row.setTypeOfQuestion(10);
                    }
                    itemList.add(row);
                    // Refreshes the adapter after each appended row, not once at the end.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        if(scoring){
            daily_lgt_check.setVisibility(View.VISIBLE);
        }
        else {
            daily_lgt_check.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when no header row should be added: either the name is null or empty, or it is
     * already in headerList. The lookup is a linear scan with equals, so names that differ only in
     * case count as different groups.
     */
    public boolean checkHeader(String headerName){
        if(headerName == null || headerName.isEmpty()){
            return true;
        }

        if(headerList != null && headerList.size() > 0){
            for (int i=0; i< headerList.size(); i++){
                if(headerList.get(i) != null && headerList.get(i).equals(headerName)){
                    return true;
                }
            }
        }

        return false;
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that the given view belongs to; the 0 passes no
        // extra flags.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Checking device has internet connection
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Submits the answers: it checks the connection, then location permission and a GPS fix,
     * builds an InsertQuestionRequest from every row with a non-empty value, and sends it one
     * second later. When GrantLocation returns false, the method ends here without sending and
     * without a message from this code.
     */
    public void InsertOrUpdate() {
        if (!checkConnection()) {
            toast.ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
            return;
        }

        try {
            gps = new GPSTracker(this, this);
            if (checkPermission.GrantLocation()) {
                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();

                    Log.wtf("latitude & longitude", latitude + " , " + longitude);
                    // A reading of exactly (0, 0) counts as no fix, and the user is sent to the
                    // location settings alert instead of submitting.
                    if (latitude == 0 && longitude == 0) {
                        gps.showSettingsAlert();
                    } else {
                        dialog.ShowProgressDialog("Түр хүлээнэ үү !!!");
                        InsertQuestionRequest request = new InsertQuestionRequest();
                        request.setUserKey(GetPrefKey());
                        request.setLocationKey(GetPrefLocKey());
                        request.setReportKey(reportKey);
                        request.setQuestionHdrKey(questionHdrKey);
                        // String concatenation uses Double.toString, so a latitude of 47.9 is sent
                        // as "47.9".
                        request.setLatitude(latitude + "");
                        request.setLongitude(longitude + "");
                        request.setDeviceId(GetDeviceId());

                        // Only answered rows are sent: if three rows hold "a", "" and null, one
                        // item goes out. Its comment and score are copied as they are on the row.
                        List<InsertQuestionItem> itemList2 = new ArrayList<>();
                        for (int i=0; i< itemList.size(); i++){
                            if(itemList.get(i).getValue() != null && !itemList.get(i).getValue().isEmpty()){
                                InsertQuestionItem target = new InsertQuestionItem();
                                target.setQuestionKey(itemList.get(i).getPkey());
                                target.setValue(itemList.get(i).getValue());
                                target.setComment(itemList.get(i).getComment());
                                target.setScore(itemList.get(i).getScore());
                                itemList2.add(target);
                            }
                        }

                        request.setData(itemList2);

                        // The request is built now but sent from the posted Runnable after 1000
                        // ms; the progress dialog stays up during the wait.
                        if (handler == null) handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RetrofitInstance.getRetrofitInstance(GetJWT()).create(IReport.class)
                                        .insertQuestion(request).enqueue(new Callback<InsertQuestionResponse>() {
                                    @Override
                                    public void onResponse(Call<InsertQuestionResponse> call, Response<InsertQuestionResponse> response) {
                                        // An error body such as "ClientError;msg" passes its
                                        // second field, "msg", to ShowLoginActivity. The response
                                        // is then unsuccessful, so the else branch below also
                                        // hides the dialog and shows the generic toast.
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

                                        if (response != null && response.isSuccessful() && response.body() != null) {
                                            InsertQuestionResponse data = response.body();
                                            // Only the exact result "success" closes the screen;
                                            // any other non-null result text is shown to the user
                                            // as it is.
                                            if (data.getResultData() != null && data.getResultData().equals("success")) {
                                                dialog.HideDialog();
                                                // Calls the superclass back action directly,
                                                // skipping this class's onBackPressed, so the
                                                // filled-in form closes without the discard prompt.
                                                AccountingDailyActivity.super.onBackPressed();
                                            } else if (data.getResultData() != null) {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast("" + data.getResultData());
                                            } else {
                                                dialog.HideDialog();
                                                toast.ShowAlertToast("Алдаа гарлаа дахин оролдоно уу !!!");
                                            }
                                        } else {
                                            dialog.HideDialog();
                                            toast.ShowAlertToast("Алдаа гарлаа дахин оролдоно уу !!!");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<InsertQuestionResponse> call, Throwable t) {
                                        // Network or conversion failures hide the progress dialog
                                        // and show the throwable's message.
                                        Log.wtf("error ----------------->", "" + t.getMessage());
                                        dialog.HideDialog();
                                        toast.ShowAlertToast(t.getMessage());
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
            // Any exception in the location or request setup is only printed; the user gets no
            // message from this path.
            e.printStackTrace();
        }
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int type) {
        // The adapter signals the kind of click through negative type codes: -1 opens the question
        // description, -2 the option list and -3 the date picker. Other codes do nothing here.
        if (type == -1) {
            showPopUp(itemList.get(position).getQuestionDesc());
        } else if (type == -2) { // list click
            // The picker opens only when the row already holds options; the search inside the
            // popup can replace them, but it cannot be reached for a row with an empty list.
            if (itemList != null && itemList.get(position).getList() != null && itemList.get(position).getList().size() > 0) {
                showPopUpList(position);
            } else {
                ShowAlertToast("Сонгох мэдээлэл олсонгүй !");
            }
        } else if (type == -3) { // date
            Calendar mcurrentDate = Calendar.getInstance();
            Calendar minDate = Calendar.getInstance();
            // The earliest date the picker allows is seven days before today; no maximum is set
            // here.
            minDate.add(Calendar.DATE, -7);

            int mYear = mcurrentDate.get(Calendar.YEAR);
            int mMonth = mcurrentDate.get(Calendar.MONTH);
            int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

            Question row = itemList.get(position);
            // A date dialog opens only for rows whose inputType is "date", even though the adapter
            // reported a date click.
            if (row != null && row.getInputType() != null && row.getInputType().equals("date")) {

                // The picker's month is zero-based, so it is increased by one, and month and day
                // are zero-padded to two digits: monthOfYear 2 and dayOfMonth 5 give "Y/03/05" for
                // year Y.
                picker = new DatePickerDialog(AccountingDailyActivity.this,
                        (view, year, monthOfYear, dayOfMonth) -> mAdapter.updateItemList(position,
                                year + "/" + ((monthOfYear + 1) > 9 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "/"
                                + (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth))),
                        mYear, mMonth, mDay);

                picker.getDatePicker().setMinDate(minDate.getTimeInMillis());
                picker.show();
            }
        }
    }

    /**
     * Shows the score summary for scoring list questions. An answered one adds to yes when its
     * score is 1, to no when it is -1 and to medium when it is 0; other scores and non-scoring or
     * non-list rows are not counted. Rows scored 1, 1 and -1 display 2, 1 and 0.
     */
    public void showCheckDlg() {
        final Dialog dialog = new Dialog(AccountingDailyActivity.this);
        dialog.setContentView(R.layout.check_dialog);
        dialog.setTitle("Хяналтын дүн");

        boolean allSelected = true;
        int yes = 0, no = 0, medium = 0;
        for (int i = 0; i < itemList.size(); i++) {
            // The first unanswered scoring list question ends the loop; the counts are then
            // dropped because the method returns below.
            if (itemList.get(i).getQuestionType().equals("list")
                    && (itemList.get(i).getValue() == null || itemList.get(i).getValue().equals(""))
                    && itemList.get(i).getIsScoring() == 1) {
                allSelected = false;
                break;
            }

            if(itemList.get(i).getQuestionType().equals("list")
                    && itemList.get(i).getValue() != null && !itemList.get(i).getValue().equals("")
                    && itemList.get(i).getScore() == 1 && itemList.get(i).getIsScoring() == 1){
                yes++;
            }
            if(itemList.get(i).getQuestionType().equals("list")
                    && itemList.get(i).getValue() != null && !itemList.get(i).getValue().equals("")
                    && itemList.get(i).getScore() == -1 && itemList.get(i).getIsScoring() == 1){
                no++;
            }
            if(itemList.get(i).getQuestionType().equals("list")
                    && itemList.get(i).getValue() != null && !itemList.get(i).getValue().equals("")
                    && itemList.get(i).getScore() == 0 && itemList.get(i).getIsScoring() == 1){
                medium++;
            }
        }

        if (!allSelected) {
            // This dialog was created but is never shown on this path; only the info popup
            // appears.
            showPopUp("Бүх асуултын хариултыг сонгоно уу");
            return;
        }

        TextView text = dialog.findViewById(R.id.check_dialog_hangasan);
        text.setTextSize(12);
        text.setText(yes + "");

        TextView text2 = dialog.findViewById(R.id.check_dialog_hangaagui);
        text2.setTextSize(12);
        text2.setText(no + "");

        TextView text3 = dialog.findViewById(R.id.check_dialog_hamaarahgui);
        text3.setTextSize(12);
        text3.setText(medium + "");

        Button btn_yes = dialog.findViewById(R.id.check_dialog_yes);
        btn_yes.setText("хаах");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        //Width/Height of DialogPrompt
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Integer division takes the width down to 80 percent in steps of a tenth: 1080 px gives
        // 108 * 8 = 864 px.
        width = (width / 10) * 8;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Read-only message dialog with a single close button, used for question descriptions and
     * validation notices.
     */
    public void showPopUp(String text) {
        Log.wtf("called", "popup");
        final Dialog dialog = new Dialog(AccountingDailyActivity.this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");

        TextView textV = dialog.findViewById(R.id.alert_dialog_text);
        textV.setTextSize(12);
        textV.setText(text);

        Button btn_yes = dialog.findViewById(R.id.alert_dialog_yes);
        btn_yes.setText("хаах");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btn_no = dialog.findViewById(R.id.alert_dialog_no);
        // Hiding the second button of the shared alert_dialog layout leaves one button.
        btn_no.setVisibility(View.GONE);

        dialog.show();

        //Width/Height of DialogPrompt
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        width = (width / 10) * 8;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Confirmation step before sending; the dialog is dismissed before InsertOrUpdate starts its
     * own progress dialog.
     */
    public void sendAlert() {
        final Dialog dialog = new Dialog(AccountingDailyActivity.this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");

        TextView text = dialog.findViewById(R.id.alert_dialog_text);
        text.setText("Бүртгэлийг илгээх гэж байна. Үргэлжлүүлэх үү ?");

        Button btn_yes = dialog.findViewById(R.id.alert_dialog_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                InsertOrUpdate();
            }
        });

        Button btn_no = dialog.findViewById(R.id.alert_dialog_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        //Width/Height of DialogPrompt
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        width = (width / 10) * 8;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Asks before discarding entered answers. The yes button calls the superclass back action
     * directly; going through this class's onBackPressed would run checkValid again and, since
     * answers remain, reopen this same prompt.
     */
    public void backAlert() {
        final Dialog dialog = new Dialog(AccountingDailyActivity.this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");

        TextView text = dialog.findViewById(R.id.alert_dialog_text);
        text.setText("Цонхыг хаах гэж байна. Бүртгэсэн мэдээлэл хадгалагдахгүй !. Үргэлжлүүлэх үү ?");

        Button btn_yes = dialog.findViewById(R.id.alert_dialog_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                AccountingDailyActivity.super.onBackPressed();
            }
        });

        Button btn_no = dialog.findViewById(R.id.alert_dialog_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        //Width/Height of DialogPrompt
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        width = (width / 10) * 8;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Option picker for the list question at position. It lists the row's current options, and the
     * search button fetches options from the server and replaces the row's list. Picking an option
     * copies its value, comment requirement and score into the row, and copies its constValue into
     * every "const" row.
     */
    public void showPopUpList(final int position) {
        final Dialog dialog = new Dialog(AccountingDailyActivity.this);
        dialog.setContentView(R.layout.popup_list);

        TextView title = dialog.findViewById(R.id.q_choose_title);
        // Names of 20 characters or more are cut to their first 20; a 20-character name is shown
        // whole.
        if(itemList.get(position).getQuestionName().length() >= 20){
            title.setText(itemList.get(position).getQuestionName().substring(0, 20));
        }else {
            title.setText(itemList.get(position).getQuestionName());
        }

        final EditText searchTxt = dialog.findViewById(R.id.q_search_text);

        LinearLayout clearBtn =  dialog.findViewById(R.id.q_search_close);
        clearBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        LinearLayout searchBtn =  dialog.findViewById(R.id.q_search_btn);
        searchBtn.setOnClickListener(v -> {
            // The search runs only when the button is tapped; the typed text goes out in the
            // "deviceId" field, with keyWord "ListItems", reportKey "0" and empty coordinates.
            IReport request = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IReport.class);

            Map<String, String> map = new ArrayMap<>();
            map.put("userKey", GetPrefKey());
            map.put("locationKey", GetPrefLocKey());
            map.put("keyWord", "ListItems");
            map.put("pkey", itemList.get(position).getPkey());
            map.put("reportKey", "0");
            map.put("latitude", "");
            map.put("longitude", "");
            map.put("deviceId", searchTxt.getText().toString());

            // The map is serialised with org.json and posted as a UTF-8 JSON body.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());

            request.getQuestionItems(body).enqueue(new Callback<QuestionItemsResponse>() {
                @Override
                public void onResponse(Call<QuestionItemsResponse> call, Response<QuestionItemsResponse> response) {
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

                    if (response != null && response.isSuccessful() && response.body() != null) {
                        QuestionItemsResponse data = response.body();
                        if (data.getMessage() != null && data.getMessage().equals("success")) {
                            List<QuestionListItem> result = data.getData();
                            if (result != null && result.size() > 0) {
                                // Replacing the row's options matters because the item click
                                // listener below reads getList() at click time, so it picks from
                                // these results.
                                itemList.get(position).setList(result);

                                view = dialog.findViewById(R.id.popup_list_view);
                                StrSpinnerAdapter dataAdapter = new StrSpinnerAdapter(getBaseContext(),
                                        R.layout.spinner_item_report, itemList.get(position).getList());

                                view.setAdapter(dataAdapter);
                            }
                            else {
                                // An empty result clears only the visible list; the row keeps its
                                // earlier options.
                                view = dialog.findViewById(R.id.popup_list_view);
                                StrSpinnerAdapter dataAdapter = new StrSpinnerAdapter(getBaseContext(),
                                        R.layout.spinner_item_report, new ArrayList<>());

                                view.setAdapter(dataAdapter);
                                toast.ShowAlertToast("Өгөгдөл байхгүй байна !!!");
                            }
                        } else if (data.getMessage() != null) {
                            toast.ShowAlertToast("" + data.getMessage());
                        } else {
                            toast.ShowAlertToast("Алдаа гарлаа дахин оролдоно уу !!!");
                        }
                    } else {
                        toast.ShowAlertToast("Алдаа гарлаа дахин оролдоно уу !!!");
                    }
                }

                @Override
                public void onFailure(Call<QuestionItemsResponse> call, Throwable t) {
                    Log.wtf("error ----------------->", "" + t.getMessage());
                    toast.ShowAlertToast(t.getMessage());
                }
            });
        });

        // First fill of the popup from the options the row already holds.
        view = dialog.findViewById(R.id.popup_list_view);
        StrSpinnerAdapter dataAdapter = new StrSpinnerAdapter(this,
                R.layout.spinner_item_report, itemList.get(position).getList());

        view.setAdapter(dataAdapter);

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position2, long id) {
                // position is the question row and position2 the tapped option within its list.
                Question row = itemList.get(position);
                row.setValue(itemList.get(position).getList().get(position2).getValue());
                row.setIsRequiredComment(itemList.get(position).getList().get(position2).getIsRequiredComment());
                row.setScore(itemList.get(position).getList().get(position2).getScore());

                // Every "const" row in the form gets the chosen option's constValue, overwriting
                // whatever it held.
                for (int i=0; i<itemList.size(); i++){
                    if(itemList.get(i).getQuestionType() != null && itemList.get(i).getQuestionType().equals("const")){
                        Question row2 = itemList.get(i);
                        row2.setValue(itemList.get(position).getList().get(position2).getConstValue());
                        itemList.set(i, row2);
                        mAdapter.notifyItemChanged(i);
                    }
                }

                // The row object was changed in place; set and notifyItemChanged make the adapter
                // redraw it before the popup closes.
                itemList.set(position,row);
                mAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });

        dialog.show();

        //Width/Height of DialogPrompt
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        width = (width / 10) * 8;
        // Unlike the other dialogs, this one also gets a fixed height of 80 percent of the screen,
        // so a long option list scrolls inside it.
        height = (height / 10) * 8;
        dialog.getWindow().setLayout(width, height);
    }

    /**
     * Returns true when no row has a non-empty value, meaning there is nothing to lose on leaving.
     * One answered row is enough to make it false and bring up backAlert.
     */
    public boolean checkValid() {
        int count = 0;
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) != null && itemList.get(i).getValue() != null && !itemList.get(i).getValue().isEmpty()) {
                    count++;
                }
            }
        }

        return count == 0;
    }

    /**
     * Returns false when any row with isRequiredComment 1 has a null or empty comment.
     * showPopUpList sets that flag from the chosen option, so picking a different option can add
     * or drop the requirement. The loop does not stop early, but the result is the same.
     */
    public boolean checkComment() {
        boolean state = true;
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) !=null && itemList.get(i).getIsRequiredComment() == 1 && (itemList.get(i).getComment() == null || itemList.get(i).getComment().equals(""))) {
                    state = false;
                }
            }
        }

        return state;
    }

    /**
     * Returns true when the form is not ready to send: at least one row of type "list" or "date"
     * has no value. The check goes by questionType, while the date picker goes by inputType.
     */
    public boolean checkListValid(){
        if(itemList != null && itemList.size() > 0){
            for (int i=0; i<itemList.size(); i++){
                if(itemList.get(i) != null && itemList.get(i).getQuestionType() != null
                        && (itemList.get(i).getQuestionType().equals("list")
                            || itemList.get(i).getQuestionType().equals("date"))
                        && (itemList.get(i).getValue() == null || itemList.get(i).getValue().isEmpty())){

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Connection state changed listener
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {}
}
