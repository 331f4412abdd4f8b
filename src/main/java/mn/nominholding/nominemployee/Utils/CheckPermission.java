package mn.nominholding.nominemployee.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Location permission check. Several activities build one in a field initializer, so the
 * constructor only stores the activity.
 */
public class CheckPermission {
    private Activity activity;

    public CheckPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when fine location is granted. Otherwise the system prompt is started (request code 2,
     * as LocationGrant asks) and false is returned; the user taps again after answering.
     */
    public boolean GrantLocation() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            return false;
        }
        return true;
    }
}
