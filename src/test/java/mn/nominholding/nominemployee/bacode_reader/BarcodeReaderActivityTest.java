/*
 * Tests the two ways BarcodeReaderActivity finishes. A scan finishes with RESULT_OK and the
 * barcode under KEY_CAPTURED_BARCODE. A refused camera permission finishes with RESULT_CANCELED
 * and no result intent. start builds the activity from its own launch intent and runs it through
 * setup.
 */
package mn.nominholding.nominemployee.bacode_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The result contract every scanning screen reads: a scan comes back, a refusal brings no data. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeReaderActivityTest {

    private BarcodeReaderActivity start() {
        return Robolectric.buildActivity(BarcodeReaderActivity.class,
                BarcodeReaderActivity.getLaunchIntent(ApplicationProvider.getApplicationContext(), true, false)).setup().get();
    }

    @Test
    public void scanReturnsBarcode() {
        // The permission is granted before start, so the activity does not ask for the camera.
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeReaderActivity activity = start();
        Barcode barcode = new Barcode();
        barcode.rawValue = "4901234567894";
        // onScanned is called directly with a barcode whose raw value is set, in place of camera
        // detection.
        activity.onScanned(barcode);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Barcode back = shadowOf(activity).getResultIntent().getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
        assertEquals("4901234567894", back.rawValue);
    }

    @Test
    public void refusedCameraFinishesWithoutData() {
        // No permission is granted here, so starting the activity asks for the camera.
        BarcodeReaderActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The request's own code and permissions are passed back with a denial, as the system
        // would after the user refuses.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
