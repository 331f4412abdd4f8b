/*
 * Tests for both of SearchActivity's scanning routes, sharing the two result TextViews. In the
 * first route, the reader activity is started for a result whose Barcode extra has its rawValue
 * shown under a fixed header. In the second, the embedded reader fragment is given a detection
 * frame through its private onDetected, and its listener fills the same views. A cancelled reader
 * result only shows a toast and leaves the last value in place. The test does not use the AppRun
 * rule; it builds the activity directly after granting the camera permission on the application.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;

/** Barcode scanning: the reader screen and the embedded reader both bring the code back. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Only rawValue is set, because it is the one field that the assertions read back.
     */
    static Barcode barcode(String value) {
        Barcode barcode = new Barcode();
        barcode.rawValue = value;
        return barcode;
    }

    @Test
    public void bothWaysShowTheScannedCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView head = search.findViewById(R.id.tv_result_head);
        TextView result = search.findViewById(R.id.tv_result);

        // The reader screen, started for a result.
        search.findViewById(R.id.btn_activity).performClick();
        // The started intent must point at BarcodeReaderActivity, and it is then answered with
        // RESULT_OK and a barcode extra.
        Intent reader = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeReaderActivity.class.getName(), reader.getComponent().getClassName());
        shadowOf(search).receiveResult(reader, Activity.RESULT_OK,
                new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, barcode("4901234567894")));
        assertEquals("On Activity Result", head.getText().toString());
        assertEquals("4901234567894", result.getText().toString());

        // The embedded reader: its first detection reaches the screen through the listener.
        search.findViewById(R.id.btn_fragment).performClick();
        // The main looper is idled so that the fragment transaction commits before
        // findFragmentById looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeReaderFragment fragment = (BarcodeReaderFragment) search.getSupportFragmentManager().findFragmentById(R.id.fm_container);
        SparseArray<Barcode> frame = new SparseArray<>();
        frame.put(0, barcode("]C1100001"));
        // onDetected is private, so it is reached by reflection. The frame holds one barcode at
        // key 0, and its "]C1" prefix comes back unchanged on this screen.
        Method detected = BarcodeReaderFragment.class.getDeclaredMethod("onDetected", SparseArray.class);
        detected.setAccessible(true);
        detected.invoke(fragment, frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Barcode value from fragment", head.getText().toString());
        assertEquals("]C1100001", result.getText().toString());

        // A cancelled reader brings nothing back.
        search.findViewById(R.id.btn_activity).performClick();
        // A cancel with null data must not overwrite the result text from the fragment route.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("error in  scanning", AppRun.lastToast());
        assertEquals("]C1100001", result.getText().toString());
    }
}
