/*
 * Runs the sale screen, which has a pager with swiping turned off, a total text, and a barcode
 * scan round trip. Callers pass the items in with setItemList and then call calculateAmount. That
 * method prices each item from its regular or discounted unit and whole-quantity prices and writes
 * the rounded total to the amount text. A scan starts in showCamera, which clears any fragment in
 * the container and starts the reader activity. onActivityResult trims the raw value and hands it
 * to the ICameraCallBack, so setCameraCallBack must be called before a scan result comes back.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.vision.barcode.Barcode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.CheckPermission;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.CustomToast;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.Utils.ViewPagerNoneSwipe;
import mn.nominholding.nominemployee.adapters.SalesPagerAdapter;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.ICameraCallBack;
import mn.nominholding.nominemployee.models.pos.SalesItemInfo;

public class SaleActivity extends SuperActivity  implements
        ConnectionReceiver.ConnectionReceiverListener,
        BarcodeReaderFragment.BarcodeReaderListener {

    private ViewPagerNoneSwipe pager;
    private SalesPagerAdapter salesPagerAdapter;
    private TextView txtAmount;
    /**
     * Request code that ties the reader activity's result back to onActivityResult.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    /**
     * Receives the trimmed barcode text in onActivityResult; it is set from outside through
     * setCameraCallBack.
     */
    ICameraCallBack cameraCallBack;
    CustomToast toast = new CustomToast(this, this);
    /**
     * Only stored and returned as given; calculateAmount never writes it and only updates the
     * total text.
     */
    private BigDecimal amount;
    private CheckPermission checkPermission;
    /**
     * Kept by reference, so changes made to the list after setItemList show on the next
     * calculateAmount call.
     */
    private List<SalesItemInfo> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);
        checkPermission = new CheckPermission(this);
        pager = findViewById(R.id.sales_pager);
        salesPagerAdapter = new SalesPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(salesPagerAdapter);
        pager.setPagingEnabled(false);
        txtAmount = findViewById(R.id.sales_amount);

        Button btnContinue = findViewById(R.id.sale_btn_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public void setCameraCallBack(ICameraCallBack cameraCallBack) {
        this.cameraCallBack = cameraCallBack;
    }

    public void setAmount(BigDecimal amount){
        this.amount = amount;
    }

    public BigDecimal getAmount(){
        return this.amount;
    }

    public void setItemList(List<SalesItemInfo> itemList){
        this.itemList = itemList;
    }

    public List<SalesItemInfo> getItemList(){
        return this.itemList;
    }


    /**
     * Adds price times quantity over the list. A discount price above zero selects the discount
     * pair, otherwise the regular pair is used. Within a pair, the whole price applies once the
     * quantity reaches a non-zero whole quantity. Example: price 3, wholeQty 10, wholePrice 2.5
     * and qty 12 give 2.5 × 12 = 30, shown as "30" after stripping zeros; qty 4 gives 3 × 4 = 12.
     */
    public void calculateAmount(){
        if (this.itemList != null && this.itemList.size() > 0){
            Double qty = Double.valueOf(0);
            double amt = 0;
            for (int i=0; i<this.itemList.size();i++){
                SalesItemInfo info = this.itemList.get(i);
                if (info != null){
                    qty = qty + info.getQty();
                    // A discount whole quantity of 0 means there is no whole tier, so the plain
                    // discount price is used.
                    if (info.getDisPrice() > 0) {
                        if (info.getDisWholeQty() == 0) {
                            amt = info.getDisPrice() * info.getQty() + amt;
                        } else if (info.getDisWholeQty() <= info.getQty()) {
                            amt = info.getDisWholePrice() * info.getQty() + amt;
                        } else {
                            amt = info.getDisPrice() * info.getQty() + amt;
                        }
                    } else {
                        if (info.getWholeQty() == 0) {
                            amt = info.getPrice() * info.getQty() + amt;
                        } else {
                            if (info.getWholeQty() <= info.getQty()) {
                                amt = info.getWholePrice() * info.getQty() + amt;
                            } else {
                                amt = info.getPrice() * info.getQty() + amt;
                            }
                        }
                    }
                    // The text is rewritten after each non-null item, so after the loop it shows
                    // the full sum. If every item is null, the previous text stays. The sum is
                    // rounded to two decimals without trailing zeros.
                    txtAmount.setText(new BigDecimal(amt).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
                }
            }
        }
        else {
            // A null or empty list resets the total text to a fixed zero.
            txtAmount.setText("0.0");
        }
    }

    /**
     * Removes any fragment in the container before starting the reader activity.
     * commitAllowingStateLoss lets this run even after the activity state was saved, but the
     * removal can then be lost if the activity is recreated.
     */
    public void showCamera(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trn = fm.beginTransaction();
        Fragment barcodeFragment = fm.findFragmentById(R.id.fm_container);
        if (barcodeFragment != null) {
            trn.remove(barcodeFragment);
        }
        trn.commitAllowingStateLoss();
        launchBarCodeActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for the reader request code that carries a data intent is handled; the raw
        // value is cut down to a code before it is passed on.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            // The code starts empty, so a null raw value is passed on as an empty string.
            String code = "";
            if (barcode.rawValue != null){
                // Values containing "]C1" lose their first three characters, and a 21-character
                // value keeps only the six characters at indices 3 to 8. Example: a 21-character
                // value yields substring(3, 9), six characters; a 15-character value yields its
                // last 12.
                if (barcode.rawValue.contains("]C1") && barcode.rawValue.length() == 21){
                    code = barcode.rawValue.substring(3, 9);
                }
                else if (barcode.rawValue.contains("]C1")){
                    code = barcode.rawValue.substring(3, barcode.rawValue.length());
                }
                else {
                    code = barcode.rawValue;
                }
            }
            cameraCallBack.CameraCallBack(code);
        }
    }

    @Override
    public void onScanned(Barcode barcode) {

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
        toast.ShowAlertToast("Камера зөвшөөрөгдөөгүй байна !!!");
    }

    /**
     * The result comes back through onActivityResult under BARCODE_READER_ACTIVITY_REQUEST.
     */
    private void launchBarCodeActivity() {
        startActivityForResult(BarcodeReaderActivity.getLaunchIntent(SaleActivity.this, true, false),
                BARCODE_READER_ACTIVITY_REQUEST);
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Public pass-throughs to ConnectionReceiver and CheckPermission, letting callers that hold
     * this activity check connectivity and the location grant.
     */
    public boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    public boolean locationPermission(){
        return checkPermission.GrantLocation();
    }

}
