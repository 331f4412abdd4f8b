/*
 * Shows a barcode scan in one of two ways. One button opens the reader as a separate activity and
 * waits for its result. The other embeds the reader fragment in the fm_container area, with this
 * activity as its listener. Either way the raw value is toasted and written to the result text,
 * and a header tells which path produced it.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener,
        BarcodeReaderFragment.BarcodeReaderListener {

    /**
     * Needs only to be unique among the requests this activity starts; onActivityResult matches on
     * it.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    private TextView mTvResult;
    private TextView mTvResultHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.btn_activity).setOnClickListener(this);
        findViewById(R.id.btn_fragment).setOnClickListener(this);
        mTvResult = findViewById(R.id.tv_result);
        mTvResultHeader = findViewById(R.id.tv_result_head);
    }

    /**
     * replace swaps out any reader already in the container, so pressing the fragment button twice
     * leaves a single reader.
     */
    private void addBarcodeReaderFragment() {
        BarcodeReaderFragment readerFragment = BarcodeReaderFragment.newInstance(true, false, 0);
        readerFragment.setListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fm_container, readerFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any embedded reader is removed from the container before the reader activity starts,
            // so the two ways are not active at the same time.
            case R.id.btn_activity:

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction trn = fm.beginTransaction();
                Fragment barcodeFragment = fm.findFragmentById(R.id.fm_container);
                if (barcodeFragment != null) {
                    trn.remove(barcodeFragment);
                }
                trn.commitAllowingStateLoss();

                launchBarCodeActivity();
                break;
            case R.id.btn_fragment:
                addBarcodeReaderFragment();
                break;
        }
    }

    private void launchBarCodeActivity() {
        startActivityForResult(BarcodeReaderActivity.getLaunchIntent(this, true, false),
                BARCODE_READER_ACTIVITY_REQUEST);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result with any request code shows the scanning error toast. An OK result with
        // another request code or no data is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
                Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
                Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();
                mTvResultHeader.setText("On Activity Result");
                mTvResult.setText(barcode.rawValue);
            }
        } else Toast.makeText(this,"error in  scanning", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fragment path: the embedded reader calls this with one barcode, and the output matches the
     * activity path apart from its header.
     */
    @Override
    public void onScanned(Barcode barcode) {
        Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();
        mTvResultHeader.setText("Barcode value from fragment");
        mTvResult.setText(barcode.rawValue);
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String errorMessage) {

    }

    @Override
    public void onCameraPermissionDenied() {
        Toast.makeText(this, "Camera permission denied!", Toast.LENGTH_LONG).show();
    }
}
