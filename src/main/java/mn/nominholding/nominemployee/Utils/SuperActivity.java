/*
 * Base activity bundling shared helpers: a GPS tracker created in onCreate with location calls
 * forwarded to it, getters for saved session values in the private "preferences" SharedPreferences
 * file, progress dialog and toast display, location permission checks, and a jump back to
 * LoginActivity. The location methods need onCreate to have run first, because gps is null until
 * then. Each preference getter reopens the file and stores it in the public settings field.
 */
package mn.nominholding.nominemployee.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import mn.nominholding.nominemployee.activities.LoginActivity;

public class SuperActivity extends AppCompatActivity {
    private boolean busy;

    public SharedPreferences settings;
    /**
     * All keys below live in this single file.
     */
    private static final String PREFS_NAME = "preferences";
    private static final String PREF_UNAME = "Username";
    private static final String PREF_PASSWORD = "Password";
    private static final String REMEMBER_CHECK = "Check";

    private static final String PREF_TOKEN = "notificationtoken";
    private static final String PREF_PKEY = "Pkey";
    private static final String PREF_LOCKEY = "LocationKey";
    private static final String PREF_LOCID = "LocationId";
    private static final String PREF_LOCNAME = "LocationName";
    private static final String PREF_PRINTER = "PrinterName";
    private static final String PREF_JWT = "JWT";
    private static final String PREF_FIRSTNAME = "Firstname";
    private static final String PREF_MULTI_ROLE = "MultiRole";
    private static final String PREF_ROLE = "UserRole";
    /**
     * Replaced on each ShowCustomDialog call, so Hide only closes the most recently shown dialog.
     */
    private CustomDialog dialog;
    private CustomToast toast;
    private CheckPermission checkPermission;
    public PackageInfo packageInfo;
    public boolean isBusy() {

        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Returns 0 if the package lookup throws, since the exception is swallowed; on success it also
     * leaves the result in the public packageInfo field.
     */
    public int GetVersion() {
        int verify = 0;

        try {
            packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            verify = packageInfo.versionCode;
        }catch (Exception e){
        }
        return verify;
    }

    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gps must exist before canGetLocation, getLatitude, getLongitude or showSettingsAlert
        // run, since they dereference it.
        gps = new GPSTracker(getBaseContext(),this);
    }

    public boolean canGetLocation() {
        return gps.canGetLocation;
    }

    public double getLatitude() {
        return gps.getLatitude();
    }

    public double getLongitude() {
        return gps.getLongitude();
    }

    public void showSettingsAlert() {
        gps.showSettingsAlert();
    }

    /**
     * Reads Android's ANDROID_ID secure setting as a string.
     */
    public String GetDeviceId() {
        return Settings.Secure.getString(getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String GetPrefFirstname() {
        // Reopening the preferences on every call means each getter sees the latest values saved
        // under this file name.
        settings = getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREF_FIRSTNAME, "0");
    }

    public String GetPrefKey() {
        settings = getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key comes back as the string "0", not null.
        return settings.getString(PREF_PKEY, "0");
    }

    public String GetPrefLocKey() {
        settings = getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREF_LOCKEY, "0");
    }

    public String GetPrefLocId() {
        settings = getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREF_LOCID, "0");
    }

    public String GetPrefLocName() {
        settings = getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREF_LOCNAME, "0");
    }

    public String GetPrefPrinter() {
        settings = getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // From here on, a missing value comes back as an empty string instead of "0".
        return settings.getString(PREF_PRINTER, "");
    }

    public String GetUserRole() {
        settings = getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREF_ROLE, "");
    }
    public String GetNotifToken() {
        settings = getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREF_TOKEN, "");
    }
    public String GetJWT() {
        settings = getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREF_JWT, "");
    }
    public String GetMultiUserRole() {
        settings = getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREF_MULTI_ROLE, "");
    }
    public void ShowCustomDialog(String msg) {
        // A fresh dialog per call; a dialog shown earlier stays referenced only until this
        // assignment.
        dialog = new CustomDialog(this);
        dialog.ShowProgressDialog(msg);
    }

    public void Hide() {
        // Does nothing if no dialog has been shown yet.
        if (dialog != null)
            dialog.HideDialog();
    }

    public void ShowAlertToast(String str){
        // A new toast helper per call, built from this activity for both constructor arguments.
        toast = new CustomToast(this, this);
        toast.ShowAlertToast(str);
    }
    public void ShowSuccessToast(String str){
        toast = new CustomToast(this, this);
        toast.ShowSuccessToast(str);
    }
    public void ShowWhiteAlertToast(String str){
        toast = new CustomToast(this, this);
        toast.ShowAlertWhiteToast(str);
    }

    public boolean GrantLocation() {

        // Delegates to CheckPermission and returns its answer unchanged.
        checkPermission = new CheckPermission(this);
        if(checkPermission.GrantLocation()){
            return true;
        }else {
            return false;
        }
    }
    public void ShowLoginActivity(String str){

        // Hands str to LoginActivity under the "message" extra, then finishes this activity so
        // Back does not return to it.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("message",str);
        startActivity(intent);
        finish();
    }
}
