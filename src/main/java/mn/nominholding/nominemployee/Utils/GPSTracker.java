package mn.nominholding.nominemployee.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * Location from the LocationManager. SuperActivity builds one in a field initializer, before the
 * activity has a context, so the constructor only stores its arguments and the providers and the
 * last known fix are read each time a value is asked for (the activity stands in for a null
 * context by then).
 */
public class GPSTracker implements LocationListener {
    private final Context mContext;
    private final Activity activity;
    public boolean canGetLocation = false;
    private Location location;
    private boolean updateRequested = false;

    public GPSTracker(Context context, Activity activity) {
        this.mContext = context;
        this.activity = activity;
    }

    private Context context() {
        return mContext != null ? mContext : activity;
    }

    /**
     * Sets canGetLocation from the GPS and network providers and takes the newest last known fix.
     * With no fix yet, one update is asked for, so that a later tap finds it.
     */
    private void readLocation() {
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = gpsEnabled || networkEnabled;
        if (!canGetLocation) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!lm.isProviderEnabled(provider)) continue;
                Location last = lm.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            if (location == null && !updateRequested) {
                updateRequested = true;
                lm.requestSingleUpdate(gpsEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
                        this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // No location permission yet: the values stay 0.
        }
    }

    public boolean canGetLocation() {
        readLocation();
        return canGetLocation;
    }

    public double getLatitude() {
        readLocation();
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        readLocation();
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Offers the system location settings, for when location is off or no fix is known.
     */
    public void showSettingsAlert() {
        final Context c = activity != null ? activity : context();
        new AlertDialog.Builder(c)
                .setTitle("Байршил")
                .setMessage("Байршил тодорхойлох боломжгүй байна. Байршил тогтоогчийг асаах уу?")
                .setPositiveButton("Тохиргоо", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        c.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Болих", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
