/*
 * Signs a user in and prepares local state before opening the app's main screens. A click
 * validates the fields, checks connectivity, location permission and a GPS fix, then FinishLogin
 * posts credentials, coordinates, device id, version and notification token after a one-second
 * delay. On a "success" reply, savePreferences stores identity, token, roles and menu rows in the
 * shared "preferences" file and the local database. getLocations then decides between
 * SettingActivity, to pick a location, and MainActivity. The remember checkbox controls whether
 * name and password are refilled by loadPreferences on the next start.
 */
package mn.nominholding.nominemployee.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;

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
import mn.nominholding.nominemployee.Utils.TestApplication;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.ISetting;
import mn.nominholding.nominemployee.models.LoginResponse;
import mn.nominholding.nominemployee.models.MenuInfo;
import mn.nominholding.nominemployee.models.setting.LocationModel;
import mn.nominholding.nominemployee.models.setting.LocationResponse;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener {

    private EditText username;
    private EditText password;
    private Button btn;
    private CheckBox check;
    private ScrollView view;
    private TextView validName;
    private TextView validPass;
    private DBHelper mydb;
    /**
     * Holds location items for this screen. The login flow itself reads only server results and
     * stored keys.
     */
    private List<LocationModel> itemList = new ArrayList<>();
    private List<LocationModel> _list;
    private GPSTracker gps;
    private CheckPermission checkPermission;
    private CustomToast toast;
    private CustomDialog dialog;
    private Handler handler;


    /**
     * Name of the SharedPreferences file that holds every key below. Other screens read the same
     * keys, so renaming any of them changes what they find.
     */
    private static final String PREFS_NAME = "preferences";
    private static final String PREF_JWT = "JWT";
    private static final String PREF_UNAME = "Username";
    private static final String PREF_FIRSTNAME = "Firstname";
    private static final String PREF_ROLE = "UserRole";
    private static final String PREF_PKEY = "Pkey";
    private static final String PREF_DIVKEY = "DivisionKey";
    private static final String PREF_LOCKEY = "LocationKey";
    private static final String PREF_LOCNAME = "LocationName";
    private static final String PREF_LOCID = "LocationId";
    private static final String PREF_MULTI_ROLE = "MultiRole";

    private static final String PREF_PASSWORD = "Password";
    private static final String REMEMBER_CHECK = "Check";


    protected String latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mydb = new DBHelper(this);
        gps = new GPSTracker(LoginActivity.this, this);
        toast = new CustomToast(this, this);
        dialog = new CustomDialog(this);
        view = findViewById(R.id.login_page);
        username = findViewById(R.id.login_username);
        password = findViewById(R.id.login_password);
        btn = findViewById(R.id.login_btn);
        check = findViewById(R.id.login_check);
        validName = findViewById(R.id.login_valid_username);
        validPass = findViewById(R.id.login_valid_pass);
        validPass.setVisibility(View.INVISIBLE);
        validName.setVisibility(View.INVISIBLE);
        // A caller can pass a "message" extra, which is shown as a toast as soon as the screen
        // opens.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String _mess = bundle.getString("message");
            toast.ShowAlertWhiteToast(_mess);
        }

        // Touching the page hides the keyboard. Returning false lets the touch continue to the
        // scroll view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard(view);
                return false;
            }
        });

        checkPermission = new CheckPermission(this);
        btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View view) {

                // Steps run in order: field validation, then connectivity, then permission, then a
                // GPS fix. Each failure stops the login and shows its own feedback.
                if (CheckValid()) {

                    if (checkConnection()) {
                        try {

                            boolean locationAccepted = checkPermission.GrantLocation();

                            if (locationAccepted) {
                                if (gps.canGetLocation()) {
                                    double _latitude = gps.getLatitude();
                                    double _longitude = gps.getLongitude();

                                    Log.wtf("latitude & longitude", _latitude + " , " + _longitude);

                                    // A reading of exactly 0,0 is treated as "no fix yet" and
                                    // sends the user to location settings instead of logging in.
                                    if (_latitude == 0 && _longitude == 0) {
                                        gps.showSettingsAlert();
                                    } else {
                                        int verCode;
                                        String _deviceid;
                                        _deviceid = GetDeviceId();
                                        Log.wtf("android_id: ", _deviceid);

                                        verCode = GetVersion();
                                        Log.wtf("version: ", verCode + "");

                                        String token = GetNotifToken();
                                        Log.wtf("login token : ", token);
                                        // Coordinates and device id are turned into strings here.
                                        // The version code stays an int in the request JSON.
                                        FinishLogin("" + _latitude, "" + _longitude, "" + _deviceid, verCode, token);
                                    }
                                } else {
                                    gps.showSettingsAlert();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else
                        toast.ShowAlertToast("Интернэт холболтоо шалгана уу !!!");

                }
            }
        });


        loadPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen for connectivity callbacks each time it returns to the foreground.
        // The helpers are rebuilt here as well as in onCreate.
        TestApplication.getInstance().setConnectionListener(this);

        mydb = new DBHelper(this);
        gps = new GPSTracker(LoginActivity.this, this);
        toast = new CustomToast(this, this);
        dialog = new CustomDialog(this);

    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed login runnable so it cannot fire after the activity is gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Accepts only non-empty values with no spaces. The name is checked first, so with a bad name
     * the password hint keeps its previous visibility. Example: name "ab" and password "x y" shows
     * only the password hint and returns false.
     */
    private boolean CheckValid() {
        String _username = username.getText().toString();
        String _password = password.getText().toString();

        if (!_username.isEmpty() && !_username.contains(" ")) {
            validName.setVisibility(View.INVISIBLE);
            if (!_password.isEmpty() && !_password.contains(" ")) {
                validPass.setVisibility(View.INVISIBLE);
                return true;
            } else {
                validPass.setVisibility(View.VISIBLE);
                return false;
            }
        } else {
            validName.setVisibility(View.VISIBLE);
            return false;
        }
    }

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Re-validates, then locks the button so a second tap cannot send a second request. Every
     * failure path re-enables it. The success path leaves it disabled while the next screen opens.
     */
    private void FinishLogin(String _latitude, String _longitude, String _device, int verCode, String token) {
        if (!CheckValid()) {
            return;
        }

        String _name = username.getText().toString();
        String _pass = password.getText().toString();

        btn.setEnabled(false);

        dialog.ShowProgressDialog("Түр хүлээнэ үү !!!");
        // The handler is created once and reused. onDestroy clears its pending callbacks.
        if (handler == null) handler = new Handler();
        // The request is sent one second after the progress dialog appears.
        handler.postDelayed(new Runnable() {
            public void run() {

                // The login client is built without a JWT, since no token exists yet.
                IOrder _session = RetrofitInstance.getRetrofitInstance().create(IOrder.class);
                Map<String, Object> _map = new ArrayMap<>();
                _map.put("userName", "" + _name);
                _map.put("password", "" + _pass);
                // releaseCode is a fixed string. versionCode comes from GetVersion.
                _map.put("releaseCode", "1.1");
                _map.put("versionCode", verCode);
                _map.put("latitude", "" + _latitude);
                _map.put("longitude", "" + _longitude);
                _map.put("deviceId", "" + _device);
                _map.put("token", token);

                RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(_map)).toString());
                Call<LoginResponse> _call = _session.login(rb);

                Log.wtf("URL Called", "" + _call.request().url());

                _call.enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                        if (response != null && response.isSuccessful()) {
                            if (response.body() != null) {

                                LoginResponse auth = response.body();
                                if (auth != null && auth.getMessage() != null) {

                                    // The server's "message" field selects the outcome: "success"
                                    // stores the session, "failed" shows the wrong-credentials
                                    // text, and "wrong" shows the role-denied text. Any other
                                    // non-null text is shown as it is.
                                    if (auth.getMessage().equals("success")) {
                                        dialog.HideDialog();
                                        savePreferences(auth);
                                    } else if (auth.getMessage().equals("failed")) {
                                        dialog.HideDialog();
                                        onLoginFailed();
                                    } else if (auth.getMessage().equals("wrong")) {
                                        dialog.HideDialog();
                                        onLoginFailedWithRole();
                                    } else if (auth.getMessage() != null) {
                                        dialog.HideDialog();
                                        onLoginFailedWithNothing(auth.getMessage());
                                    }

                                } else {

                                    dialog.HideDialog();
                                    onLoginFailed();
                                }
                            } else {

                                dialog.HideDialog();
                                onLoginFailed();
                            }

                        } else {
                            dialog.HideDialog();
                            onLoginFailed();
                        }

                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        Log.wtf("error ----------------->", "" + t.getMessage());
                        dialog.HideDialog();
                        // Network failures show the throwable's message and re-enable the button.
                        onLoginFailed(t.getMessage());
                    }
                });
            }
        }, 1000);

    }

    public void onBackPressed() {
        // Back sends the whole task to the background instead of closing the login screen.
        moveTaskToBack(true);
    }

    /**
     * Opens SettingActivity when no location key is stored (the default "0"), otherwise
     * MainActivity, and closes this screen.
     */
    public void onLoginSuccess() {

        btn.setEnabled(true);

        SharedPreferences settings = getBaseContext().getSharedPreferences(PREFS_NAME, 0);
        String locationKey = settings.getString("LocationKey", "0");
        Log.wtf("Location key ----------------> ", "" + locationKey);
        if (locationKey.equals("0")) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("page", "login");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    public void onLoginFailed() {
        toast.ShowAlertWhiteToast("Нэвтрэх нэр эсвэл нууц үг буруу.");
        btn.setEnabled(true);
    }

    public void onLoginFailed(String message) {
        toast.ShowAlertWhiteToast(message);
        btn.setEnabled(true);
    }

    public void onLoginFailedWithRole() {
        toast.ShowAlertWhiteToast("Уучлаарай одоохондоо таны эрхээр нэвтрэх боломжгүй.");
        btn.setEnabled(true);
    }

    public void onLoginFailedWithNothing(String message) {
        toast.ShowAlertWhiteToast(message);
        btn.setEnabled(true);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Uses the touched view's window token to close the soft keyboard.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Writes the whole session in one editor and commits it before asking for locations. The
     * location request and the later screens read these values.
     */
    private void savePreferences(LoginResponse auth) {

        SharedPreferences settings = getBaseContext().getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        if (auth != null) {

            // The JWT key is cleared and then written again below from the new reply in the same
            // editor.
            editor.remove(PREF_JWT);

            String name = username.getText().toString();
            String password2 = password.getText().toString();

            System.out.println("onPause save name: " + name);

            editor.putString(PREF_UNAME, name);
            // The password is kept only while "remember" is checked. Unchecking it removes any
            // saved password.
            if (check.isChecked()) {
                editor.putString(PREF_PASSWORD, password2);
            } else {
                editor.remove(PREF_PASSWORD);
            }

            editor.putString(PREF_FIRSTNAME, auth.getUserName());
            editor.putString(PREF_ROLE, auth.getUserRole());
            editor.putString(PREF_JWT, auth.getToken());

            // The multi-role list is stored as a Gson JSON string under one key.
            String json = new Gson().toJson(auth.getMultiRole());
            editor.putString(PREF_MULTI_ROLE, json);


            // Old menu rows are deleted only when the reply has at least one item, so an empty or
            // missing menu keeps the stored rows. Null entries are skipped.
            if (auth.getMenuInfo() != null && auth.getMenuInfo().size() > 0) {
                mydb.deleteMenu();
                for (int i = 0; i < auth.getMenuInfo().size(); i++) {
                    MenuInfo item = auth.getMenuInfo().get(i);
                    if (item != null) {
                        Log.wtf("Mneu From Login ------> ", "" + item.getId());
                        mydb.insertMenu(item.getId(), item.getName(), item.getDescription(), item.getParentMenuId(), item.getMenuType(), item.getMenuUrl(), item.getIcon(), item.getViewOrder(), item.getIsVisible(), item.getStatus());
                    }
                }
            }

            Log.wtf("DivisionKey ---:", settings.getString(PREF_DIVKEY, "0"));
            Log.wtf("1 DivisionKey ---:", auth.getDivisionKey());

            // A different user or division resets the stored location selection
            if (!settings.getString(PREF_PKEY, "0").equals(auth.getUserKey())
                    || !settings.getString(PREF_DIVKEY, "0").equals(auth.getDivisionKey())) {
                // Example: on a first login the stored user key is the default "0". It differs
                // from the server key, so the new key is saved and division and location are reset
                // to "0" and empty names.
                editor.putString(PREF_PKEY, "" + auth.getUserKey());
                editor.putString(PREF_DIVKEY, "0");
                editor.putString(PREF_LOCKEY, "0");
                editor.putString(PREF_LOCID, "");
                editor.putString(PREF_LOCNAME, "");
            } else {
                // Same user and division but an empty location key: the location fields are reset
                // to the same defaults as a new user.
                if (settings.getString(PREF_LOCKEY, "").isEmpty()) {
                    editor.putString(PREF_DIVKEY, "0");
                    editor.putString(PREF_LOCKEY, "0");
                    editor.putString(PREF_LOCID, "");
                    editor.putString(PREF_LOCNAME, "");
                }
            }

            // The remember flag is stored as "yes" or "no". loadPreferences treats anything but
            // "no" as checked.
            if (check.isChecked()) {
                editor.putString(REMEMBER_CHECK, "yes");
            } else {
                editor.putString(REMEMBER_CHECK, "no");
            }

            // commit() writes synchronously, so the values are stored before the location request
            // below starts.
            editor.commit();

            getLocations();

        }
    }

    /**
     * Fills the form from storage only when the remember flag is not "no". A missing flag defaults
     * to "no", which leaves both fields empty.
     */
    private void loadPreferences() {
        SharedPreferences settings = getBaseContext().getSharedPreferences(PREFS_NAME, 0);

        String name = settings.getString(PREF_UNAME, "");
        String password2 = settings.getString(PREF_PASSWORD, "");
        String check2 = settings.getString(REMEMBER_CHECK, "no");

        if (check2.equals("no")) {
            check.setChecked(false);
        } else {
            check.setChecked(true);
        }

        if (check2.equals("no")) {
            username.setText("");
        } else {
            username.setText(name);
        }
        if (check2.equals("no")) {
            password.setText("");
        } else {
            password.setText(password2);
        }
    }

    /**
     * Fetches the locations for the stored user key and counts how many match the stored location
     * key. The result picks the next screen.
     */
    private void getLocations() {
        ISetting _session = RetrofitInstance.getRetrofitInstance().create(ISetting.class);
        Map<String, Object> _map = new ArrayMap<>();
        _map.put("key", "" + GetPrefKey());
        RequestBody prb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(_map)).toString());
        Call<LocationResponse> _call = _session.getLocations(prb);

        Log.wtf("URL Called", "" + _call.request().url());

        _call.enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, retrofit2.Response<LocationResponse> response) {

                int count = 0;
                if (response.isSuccessful()) {
                    List<LocationModel> resultData = response.body().getResultData();
                    if (resultData != null && resultData.size() > 0) {
                        Log.wtf("Data Size -------------------------> ", "" + resultData.size());
                        for (int i = 0; i < resultData.size(); i++) {
                            // Both sides are null-checked, and the server key is turned into text
                            // so it compares with the stored string.
                            if (GetPrefLocKey() != null && resultData.get(i).getLocationKey() != null)
                                if (GetPrefLocKey().equals("" + resultData.get(i).getLocationKey())) count++;
                        }
                    }
                }

                Log.wtf("pregLockey Key 111  -------------------------> ", count + "");

                Log.wtf("prefLockey Key is  -------------------------> ", settings.getString(PREF_LOCKEY, "0"));

                // SettingActivity opens only when the stored location key is "0" and no returned
                // location matched. Example: key "0" with a non-empty list and no match gives
                // SettingActivity; any match, or a stored non-"0" key, gives MainActivity.
                if (settings.getString(PREF_LOCKEY, "0").equals("0") && count == 0) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("page", "login");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }


            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                toast.ShowAlertWhiteToast(t.getMessage());
                // On a network failure the user stays on this screen with the button enabled
                // again, so login can be retried.
                btn.setEnabled(true);
            }

        });
    }

    /**
     * Returns the outer activity for building intents inside the anonymous callback, where "this"
     * is the callback.
     */
    private LoginActivity getActivity() {
        return LoginActivity.this;
    }

}
