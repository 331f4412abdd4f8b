/*
 * Hosts a BarcodeReaderFragment as the whole content and turns its callbacks into an activity
 * result. Callers build the start intent with getLaunchIntent, which carries the autofocus and
 * flash choices on to the fragment.
 */
package mn.nominholding.nominemployee.bacode_reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Full-screen scanner started for a result: the first barcode read is returned as RESULT_OK
 * with the Barcode under KEY_CAPTURED_BARCODE. Back, or a refused camera permission, returns
 * RESULT_CANCELED with no data.
 */
public class BarcodeReaderActivity extends AppCompatActivity implements BarcodeReaderFragment.BarcodeReaderListener {
    public static final String KEY_CAPTURED_BARCODE = "key_captured_barcode";
    private static final String KEY_AUTO_FOCUS = "key_auto_focus";
    private static final String KEY_USE_FLASH = "key_use_flash";
    private static final String TAG_READER = "barcode_reader";

    public static Intent getLaunchIntent(Context context, boolean autoFocus, boolean useFlash) {
        Intent intent = new Intent(context, BarcodeReaderActivity.class);
        intent.putExtra(KEY_AUTO_FOCUS, autoFocus);
        intent.putExtra(KEY_USE_FLASH, useFlash);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the reader under TAG_READER,
        // so a new one is added only on first creation. The listener is set on either, since a
        // listener field is not restored.
        BarcodeReaderFragment reader = (BarcodeReaderFragment) getSupportFragmentManager().findFragmentByTag(TAG_READER);
        if (reader == null) {
            // Without the extras, autofocus is on and flash off; the scan line is always shown.
            reader = BarcodeReaderFragment.newInstance(getIntent().getBooleanExtra(KEY_AUTO_FOCUS, true),
                    getIntent().getBooleanExtra(KEY_USE_FLASH, false), View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, reader, TAG_READER).commit();
        }
        reader.setListener(this);
    }

    @Override
    public void onScanned(Barcode barcode) {
        Intent data = new Intent();
        data.putExtra(KEY_CAPTURED_BARCODE, barcode);
        setResult(RESULT_OK, data);
        // Finishes on the first result, so at most one barcode is returned per launch.
        finish();
    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {
    }

    @Override
    public void onScanError(String errorMessage) {
        // Errors only show a toast and the scanner stays open, e.g. when the detector is not
        // operational.
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCameraPermissionDenied() {
        Toast.makeText(this, "Камер зөвшөөрөгдөөгүй байна !!!", Toast.LENGTH_LONG).show();
        // finish without setResult leaves RESULT_CANCELED for the caller.
        finish();
    }
}
