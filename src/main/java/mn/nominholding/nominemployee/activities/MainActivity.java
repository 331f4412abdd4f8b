/*
 * Sets up the home screen and talks to the server through Retrofit interfaces built with the
 * stored JWT. onCreate wires the notification and setting buttons, adds FragmentProduct once, and
 * sends the push token. Each onResume refreshes the toolbar from the stored branch and first name
 * and asks for the notification count. ShowDialog checks the network, the location grant and GPS
 * before posting the report request. In the count reply and the report reply, CheckClientError
 * runs first and sends a ClientError reply to the login screen.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.fragments.FragmentProduct;
import mn.nominholding.nominemployee.interfaces.IReport;
import mn.nominholding.nominemployee.interfaces.ISetting;
import mn.nominholding.nominemployee.models.customer.CustomerInfoResponse;
import mn.nominholding.nominemployee.models.notification.NotificationResponse;
import mn.nominholding.nominemployee.models.report.GroupModel;
import mn.nominholding.nominemployee.models.report.GroupResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen: hosts the FragmentProduct tiles, shows the branch and the user in the toolbar, opens
 * the branch choice and the notifications (with the unread count), sends the push token, and loads
 * the report groups for the report tile.
 */
public class MainActivity extends SuperActivity {

    /**
     * Kept as a field so the asynchronous count reply can change its label after onCreate has
     * returned.
     */
    private Button notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);

        notification = (Button) findViewById(R.id.main_notification);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
            }
        });
        findViewById(R.id.main_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                intent.putExtra("page", "main");
                startActivity(intent);
            }
        });

        // Only on a fresh start: after recreation the fragment manager restores FragmentProduct
        // itself, and replacing it here would throw that restored instance away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new FragmentProduct()).commit();
        }
        // Runs on every creation, recreation included; SaveUserToken returns early by itself when
        // offline or when no push token is stored.
        SaveUserToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so stored values changed while another screen was open show on
        // return.
        getSupportActionBar().setTitle(GetPrefLocName());
        getSupportActionBar().setSubtitle(GetPrefFirstname());
        // Re-requested on every resume, so the label follows the server each time the user comes
        // back to this screen.
        GetNotificationCount();
    }

    /**
     * JSON body shared by the token save and the count request; the "" + turns whatever GetPrefKey
     * returns into a string before it goes into the map.
     */
    private RequestBody UserTokenBody() {
        Map<String, Object> map = new ArrayMap<>();
        map.put("userKey", "" + GetPrefKey());
        map.put("token", GetNotifToken());
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(map)).toString());
    }

    private void SaveUserToken() {
        // GetNotifToken must not be null here, since isEmpty is called on it; an empty token sends
        // nothing.
        if (!ConnectionReceiver.isConnected() || GetNotifToken().isEmpty())
            return;
        ISetting api = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
        // The reply is ignored; a failure is only logged.
        api.saveUserToken(UserTokenBody()).enqueue(new Callback<CustomerInfoResponse>() {
            @Override
            public void onResponse(Call<CustomerInfoResponse> call, Response<CustomerInfoResponse> response) {
            }

            @Override
            public void onFailure(Call<CustomerInfoResponse> call, Throwable t) {
                Log.wtf("usertoken", t.getMessage());
            }
        });
    }

    /**
     * The button shows the number of unseen notifications.
     */
    private void GetNotificationCount() {
        // Offline, the button keeps whatever label it had.
        if (!ConnectionReceiver.isConnected())
            return;
        ISetting api = RetrofitInstance.getRetrofitInstance(GetJWT()).create(ISetting.class);
        api.getNotificationCount(UserTokenBody()).enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                // A ClientError reply goes to the login screen and leaves the label unchanged.
                if (CheckClientError(response))
                    return;
                if (response.isSuccessful() && response.body() != null && response.body().getResultData() != null) {
                    // The count is the size of the returned list, e.g. a list of 3 items puts (3)
                    // after the label text.
                    notification.setText("Мэдэгдэл (" + response.body().getResultData().size() + ")");
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                ShowAlertToast(t.getMessage());
            }
        });
    }

    /**
     * Returns true only when the error body starts with ClientError; the text after the first ';'
     * goes to ShowLoginActivity, e.g. "ClientError;abc" passes "abc". Reading the body with
     * string() consumes it, and an IOException while reading is printed and counts as no client
     * error.
     */
    private boolean CheckClientError(Response<?> response) {
        if (response.errorBody() != null) {
            try {
                String error = response.errorBody().string();
                if (error.startsWith("ClientError")) {
                    ShowLoginActivity(error.split(";")[1]);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The report tile: loads the question groups and opens AccountingActivity with them as its
     * "data" extra.
     */
    public void ShowDialog() {
        // Each guard returns before any request: offline shows a toast, while a false
        // GrantLocation returns with no message here.
        if (!ConnectionReceiver.isConnected()) {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            return;
        }
        if (!GrantLocation())
            return;
        // A new GPSTracker for each call; when it cannot give a location, its settings alert is
        // shown and nothing is sent.
        GPSTracker gps = new GPSTracker(this, this);
        if (!gps.canGetLocation()) {
            gps.showSettingsAlert();
            return;
        }
        Map<String, Object> map = new ArrayMap<>();
        // userKey goes in as GetPrefKey returns it, unlike UserTokenBody, which turns it into a
        // string.
        map.put("userKey", GetPrefKey());
        map.put("locationKey", GetPrefLocKey());
        map.put("keyWord", "Group");
        map.put("pkey", "0");
        map.put("reportKey", "0");
        map.put("latitude", gps.getLatitude() + "");
        map.put("longitude", gps.getLongitude() + "");
        map.put("deviceId", GetDeviceId());
        IReport iReport = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IReport.class);
        // Both callbacks call Hide before anything else, so neither a ClientError nor a failure
        // leaves the wait dialog open.
        ShowCustomDialog("Түр хүлээнэ үү !!!");
        iReport.getAllQuestionGroups(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(map)).toString())).enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                Hide();
                if (CheckClientError(response))
                    return;
                // A failed reply, a null body and null data all end in the not-found toast below,
                // as does an empty list.
                List<GroupModel> groups = response.isSuccessful() && response.body() != null ? response.body().getData() : null;
                if (groups != null && groups.size() > 0) {
                    Intent intent = new Intent(MainActivity.this, AccountingActivity.class);
                    // toArray() gives an Object[], which Java arrays make Serializable, so
                    // AccountingActivity gets an array under "data", not a List.
                    intent.putExtra("data", groups.toArray());
                    startActivity(intent);
                } else {
                    ShowAlertToast("Тайлангууд олдсонгүй !!!");
                }
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable t) {
                Hide();
                ShowAlertToast(t.getMessage());
            }
        });
    }
}
