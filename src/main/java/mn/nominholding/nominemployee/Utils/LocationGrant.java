/*
 * Checks whether the given activity already holds fine-location permission and, when it doesn't,
 * asks the system for it with request code 2; the user's answer arrives later in the activity's
 * permission-result callback.
 */
package mn.nominholding.nominemployee.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class LocationGrant {

    private Activity context;

    public LocationGrant(Activity activity){
        this.context = activity;
    }
    public boolean CheckGrant(){
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            // False means a request was just issued, not that the user refused.
            return false;
        }
        else return true;
    }
}
