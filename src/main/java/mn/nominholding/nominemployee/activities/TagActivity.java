/*
 * Looks up the price data for a barcode, shows it, and sends CPCL label data to a Bluetooth Zebra
 * printer. A barcode comes from the scanner activity result or from the bottom search dialog and
 * goes to getTagInfo2. getTagInfo2 posts a TagRequest through TagListAsyncTask and fills the text
 * views and the tag field from the last returned Tag. getTagInfo and getTagInfoTest are another
 * lookup path that adds the device location to the request. The print button opens
 * SubPrinterSizeDialog only once tag is set, and showPickPrintSize runs print or printsmall on a
 * worker thread that uses the shared connection field, which must be open before printTextTag or
 * printImage write to it.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.ZebraImageI;
import com.zebra.sdk.graphics.internal.DitheredImageProvider;
import com.zebra.sdk.graphics.internal.ZebraImageInternal;
import com.zebra.sdk.printer.internal.PrinterConnectionOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.CustomDialog;
import mn.nominholding.nominemployee.Utils.DateUtil;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.Utils.TagListAsyncTask;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.client.PriceClient;
import mn.nominholding.nominemployee.data.TagTempRequest;
import mn.nominholding.nominemployee.dialog.PrinterSizeDialog;
import mn.nominholding.nominemployee.dialog.SubPrinterSizeDialog;
import mn.nominholding.nominemployee.helper.StringHelper;
import mn.nominholding.nominemployee.interfaces.IPricing;
import mn.nominholding.nominemployee.models.setting.BluetoothModel;
import mn.nominholding.nominemployee.models.tag.Tag;
import mn.nominholding.nominemployee.models.tag.TagRequest;
import mn.nominholding.nominemployee.models.tag.TagTemp;
import mn.nominholding.nominemployee.models.tag.TagTempResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Scan results arrive through onActivityResult, not through the fragment listener methods; among
 * those, only onCameraPermissionDenied reacts, and network changes are ignored.
 */
public class TagActivity extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener, BarcodeReaderFragment.BarcodeReaderListener, View.OnClickListener {


    /**
     * Written by prepareImageFile on the UI thread and by print and printsmall on their worker
     * threads; init sets it back to null.
     */
    private Bitmap bitmap;
    /**
     * Holds the last item returned by a successful getTagInfo lookup; nothing else in this class
     * reads it.
     */
    private TagTemp tagTemp;
    ImageView imgTag;
    TextView txtName, txtId, txtBarcode, txtPrice, txtDiscountPrice, txtStartDate, txtEndDate;
    LinearLayout numLayout, cameraLayout;
    GPSTracker gps;
    Button btnTest;

    private CustomDialog progressBar;
    /**
     * The item that printing works on; set only through setTagDb from getTagInfo2 results, and
     * while it is null showSubPrinterDialog refuses to open.
     */
    private Tag tag;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult to
     * recognise the scanner's reply.
     */
    private final static int BARCODE_READER_ACTIVITY_REQUEST = 1208;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);

        txtName = findViewById(R.id.tag_txt_name);
        txtId = findViewById(R.id.tag_txt_id);
        txtBarcode = findViewById(R.id.tag_txt_barcode);
        txtPrice = findViewById(R.id.tag_txt_price);
        txtDiscountPrice = findViewById(R.id.tag_txt_discount);
        txtStartDate = findViewById(R.id.tag_txt_discount_start_date);
        txtEndDate = findViewById(R.id.tag_txt_discount_end_date);
        imgTag = findViewById(R.id.tag_img);

        cameraLayout = findViewById(R.id.tag_layout_camera);
        // bringToFront raises the layout above its siblings in the same parent so that taps on it
        // reach this click listener.
        cameraLayout.bringToFront();
        cameraLayout.setOnClickListener(this);
        numLayout = findViewById(R.id.tag_layout_num);
        numLayout.bringToFront();
        numLayout.setOnClickListener(this);

        findViewById(R.id.tag_btn_print).setOnClickListener(this);

        // Gson yields null when no printer has been saved, and getZebraPrinterConn then throws
        // inside the print thread, where the error is shown.
        bluetoothModel = new Gson().fromJson(GetPrefPrinter(), BluetoothModel.class);

        btnTest = findViewById(R.id.btn_tag_list);
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(getApplicationContext(), TagListActivity.class);
                startActivity(myIntent);
            }
        });

        // Starts with every field empty, so the screen shows no item until a lookup succeeds.
        init();
    }

    /**
     * Clears every text view and the image. Failed or empty lookups call it so that the data of an
     * earlier item is never shown next to a new barcode.
     */
    public void init() {
        txtName.setText("");
        txtId.setText("");
        txtBarcode.setText("");
        txtStartDate.setText("");
        txtEndDate.setText("");
        txtDiscountPrice.setText("");
        txtPrice.setText("");
        bitmap = null;
        imgTag.setImageBitmap(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.tag_btn_print): {
                printerSetting();
                break;
            }
            case (R.id.tag_layout_camera): {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Any fragment left in fm_container is removed before the scanner activity starts;
                // commitAllowingStateLoss lets the commit go through even after the state has been
                // saved.
                Fragment fragment = fragmentManager.findFragmentById(R.id.fm_container);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
                transaction.commitAllowingStateLoss();
                launchBarCodeActivity();
                break;
            }
            case (R.id.tag_layout_num): {
                ShowSearchField();
                break;
            }
        }
    }

    public void getTagInfo(String barcoded) {
        // The busy flag keeps a second lookup from starting while a call is in flight; each exit
        // path below clears it again.
        if (isBusy()) {
            return;
        }
        setBusy(true);
        ShowCustomDialog("Түр хүлээнэ үү !");
        // Without a connection, the call returns before any location or network work, after
        // closing the wait dialog it just opened.
        if (!checkConnection()) {
            Hide();
            setBusy(false);
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            return;
        }
        try {
            // If location permission is not granted, the method only resets the dialog and the
            // busy flag and shows no message itself.
            if (GrantLocation()) {
                gps = new GPSTracker(getBaseContext(), this);
                if (gps.canGetLocation()) {
                    final double latitude = gps.getLatitude();
                    final double longitude = gps.getLongitude();
                    // A reading of exactly 0,0 counts as no fix, so the user is sent to the
                    // location settings and no request is made.
                    if (latitude == 0 && longitude == 0) {
                        setBusy(false);
                        Hide();
                        showSettingsAlert();
                        return;
                    }

                    // An empty barcode is rejected only after the location checks, so a missing
                    // fix is reported before missing input.
                    if (!StringHelper.nonNullOrEmpty(barcoded)) {
                        Hide();
                        setBusy(false);
                        return;
                    }
                    IPricing priceClient = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IPricing.class);
                    Map<String, String> params = new ArrayMap<>();
                    params.put("userKey", GetPrefKey());
                    params.put("locationKey", GetPrefLocKey());
                    params.put("barcode", barcoded);
                    params.put("longitude", "" + longitude);
                    params.put("latitude", "" + latitude);
                    params.put("deviceId", GetDeviceId());
                    params.put("deviceOS", "");
                    params.put("deviceMark", "");
                    // The parameters are posted as one JSON object. Latitude and longitude go in
                    // as strings built by concatenation, for example 47.9 becomes "47.9".
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
                    Call<TagTempResponse> call = priceClient.getTagInfo(body);
                    Log.wtf("URL Called", call.request().url() + "");
                    call.enqueue(new Callback<TagTempResponse>() {
                        @Override
                        public void onResponse(Call<TagTempResponse> call, Response<TagTempResponse> response) {
                            Hide();
                            setBusy(false);
                            // An error body of the form "ClientError;text" opens the login screen
                            // with the text after the first semicolon, e.g. "ClientError;expired"
                            // passes "expired". A response with an error body has no parsed body,
                            // so the next check clears the screen and returns.
                            if (response.errorBody() != null) {
                                try {
                                    String message = response.errorBody().string();
                                    if (message.startsWith("ClientError")) {
                                        ShowLoginActivity(message.split(";")[1]);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (response == null || response.body() == null || !response.isSuccessful()) {
                                init();
                                return;
                            }

                            TagTempResponse result = response.body();
                            // The server's message field picks the branch: "success" fills the
                            // screen, "OutLocation" shows a fixed notice in the name field, and
                            // any other non-null message is shown as a toast.
                            if (result.getMessage() != null && result.getMessage().equals("success")) {
                                tagTemp = result.getTag();
                                if (tagTemp != null) {
                                    txtName.setText(tagTemp.getItemName());
                                    txtId.setText(tagTemp.getItemId());
                                    txtBarcode.setText(tagTemp.getBarcode());
                                    txtPrice.setText(tagTemp.getPrice() != null ? "" + tagTemp.getPrice() : "");
                                    // A discount shows only when its integer part is above zero,
                                    // so 0.5 gives intValue 0 and leaves the field empty, while
                                    // 1500 is shown.
                                    txtDiscountPrice.setText(tagTemp.getDisPrice() != null && tagTemp.getDisPrice().intValue() > 0 ? "" + tagTemp.getDisPrice() : "");
                                    txtStartDate.setText(tagTemp.getStartDate() != null ? "" + tagTemp.getStartDate() : "");
                                    txtEndDate.setText(tagTemp.getEndDate() != null ? "" + tagTemp.getEndDate() : "");
                                    // The image comes as Base64 text in the response and is
                                    // decoded in prepareImageFile.
                                    prepareImageFile(tagTemp.getImage());
                                } else {
                                    init();
                                    ShowAlertToast("NULL");
                                }
                            } else if (result.getMessage() != null && result.getMessage().equals("OutLocation")) {
                                init();
                                txtName.setText("Та апп ажиллах хүрээнээс гарсан байна.");
                            } else if (result.getMessage() != null) {
                                init();
                                ShowAlertToast(result.getMessage());
                            } else {
                                init();
                                ShowAlertToast("NULL");
                            }
                        }

                        @Override
                        public void onFailure(Call<TagTempResponse> call, Throwable t) {
                            Hide();
                            setBusy(false);
                            init();
                            ShowAlertToast(t.getMessage());
                        }
                    });
                } else {
                    Hide();
                    setBusy(false);
                    showSettingsAlert();
                }
            } else {
                Hide();
                setBusy(false);
            }
        } catch (Exception e) {
            Hide();
            setBusy(false);
            ShowAlertToast(e.getMessage());
        }
    }

    /**
     * Sends the same data as getTagInfo but as a TagTempRequest through PriceClient on a plain
     * thread. It shows no wait dialog and shows nothing from the result.
     */
    public void getTagInfoTest(String barcoded) {
        if (isBusy()) {
            return;
        }
        if (GrantLocation()) {
            gps = new GPSTracker(getBaseContext(), this);
            if (gps.canGetLocation()) {
                final double latitude = gps.getLatitude();
                final double longitude = gps.getLongitude();
                if (latitude == 0 && longitude == 0) {
                    setBusy(false);
                    Hide();
                    showSettingsAlert();
                    return;
                }

                // Busy is set only after the location checks pass, so the early return above
                // clears a flag that was not set by this call.
                setBusy(true);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            TagTempRequest request = new TagTempRequest();
                            request.setDeviceId(GetDeviceId());
                            request.setDeviceMark("");
                            request.setDeviceOS("");
                            request.setLatitude("" + latitude);
                            request.setLongitude("" + longitude);
                            request.setLocationKey(GetPrefLocKey());
                            request.setUserKey(GetPrefKey());
                            request.setBarcode(barcoded);
                            // The result of getTagInfo is not used; any exception goes to the
                            // catch, and finally always clears the busy flag.
                            PriceClient.getInstance().getTagInfo(request);
                        } catch (Exception mex) {
                            ShowAlertToast(mex.getMessage());
                        } finally {
                            setBusy(false);
                        }
                    }
                }).start();
            }
        }
    }

    public void prepareImageFile(String image) {
        try {
            // A null or empty image clears the bitmap shown for an earlier item. Decode errors are
            // swallowed, and bytes that are not an image leave the view empty.
            if (image == null || image.length() == 0) {
                bitmap = null;
                imgTag.setImageBitmap(null);
                return;
            }
            // DEFAULT mode decodes standard Base64 and accepts line breaks inside the text.
            byte[] imageAsBytes = Base64.decode(image, android.util.Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            imgTag.setImageBitmap(bitmap);
        } catch (Exception ex) {
        }
    }

    public void ShowSearchField() {
        // Builds a search dialog each time it is called. Both the keyboard search action and the
        // search icon dismiss it and look up the trimmed text with isByCode true.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_field);
        dialog.setTitle("");
        ImageView search = (ImageView) dialog.findViewById(R.id.edit_field_search);
        final EditText searchText = (EditText) dialog.findViewById(R.id.edit_field_text);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only IME_ACTION_SEARCH is consumed and returns true; any other editor action
                // returns false so the widget handles it itself.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    dialog.dismiss();
                    if (searchText.getText() != null) {
                        String txt = searchText.getText().toString().trim();
                        System.out.println("txt: " + txt);
                        getTagInfo2(txt, true);
                        return true;
                    }
                }
                return false;
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (searchText.getText() != null) {
                    String txt = searchText.getText().toString().trim();
                    System.out.println("txt click: " + txt);
                    getTagInfo2(txt, true);
                }
            }
        });

        dialog.show();

        // The window size is set after show(), sizing the dialog to the full screen width and
        // placing it at the bottom.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        Window window = dialog.getWindow();
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public void printerSetting() {
        showSubPrinterDialog();
    }

    public void showSubPrinterDialog() {
        // Printing needs an item chosen by an earlier lookup; SubPrinterSizeDialog gets the
        // activity and the current tag.
        if (tag == null) {
            ShowAlertToast("Хэвлэх шошго сонгоогүй байна");
        } else {
            SubPrinterSizeDialog subPrinterSizeDialog = new SubPrinterSizeDialog(this, this.tag);
            subPrinterSizeDialog.show();
        }
    }

    /**
     * The choice is read when the dialog is dismissed. Only the value "medium" runs print; any
     * other value, null included when nothing was picked, runs printsmall.
     */
    public void showPickPrintSize() {
        PrinterSizeDialog printerSizeDialog = new PrinterSizeDialog(this);
        printerSizeDialog.show();
        printerSizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String size = printerSizeDialog.getValue();
                if (size != null && size.equals("medium")) {
                    print();
                } else {
                    printsmall();
                }
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        Window window = printerSizeDialog.getWindow();
        // The dialog takes 80 percent of the screen width: with 1080 pixels, 1080 / 10 = 108,
        // times 8 = 864 pixels.
        window.setLayout(8 * (width / 10), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

    }

    /**
     * On a worker thread it opens the printer connection, decodes the cbimage drawable into
     * bitmap, and closes the connection again; no bytes are written to the connection here.
     */
    public void printsmall() {
        ShowCustomDialog("Хэвлэж байна ...");
        new Thread(new Runnable() {
            public void run() {
                try {
                    connection = getZebraPrinterConn();
                    connection.open();
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cbimage);
                    connection.close();

                } catch (final Exception e) {
                    // A failure, a missing saved printer included, is shown to the user.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ShowAlertToast(e.getMessage());
                        }
                    });
                } finally {
                    Hide();
                    // The finally block closes the connection only if it is still connected, which
                    // covers an exception thrown after open and before the close in the try;
                    // errors on that second close are ignored.
                    if (connection != null && connection.isConnected()) {
                        try {
                            connection.close();
                        } catch (Exception mex) {

                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Called from getTagInfo2's result handler with the found item, or with null when the lookup
     * returned an empty list.
     */
    public void setTagDb(Tag tag) {
        this.tag = tag;
    }

    /**
     * Same thread pattern as printsmall, but sends the CPCL label from printTextTag while the
     * connection is open.
     */
    public void print() {
        ShowCustomDialog("Хэвлэж байна ...");
        new Thread(new Runnable() {
            public void run() {
                try {
                    connection = getZebraPrinterConn();
                    connection.open();
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cbimage);
                    printTextTag(580, 100);
                    connection.close();
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ShowAlertToast(e.getMessage());
                        }
                    });
                } finally {
                    Hide();
                    if (connection != null && connection.isConnected()) {
                        try {
                            connection.close();
                        } catch (Exception mex) {

                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Collects one CPCL label in memory and writes it to connection in a single write, then adds
     * POSTFEED and PRINT. Any exception, IO errors on the open connection included, is rethrown as
     * ConnectionException with the same message.
     */
    public void printTextTag(int width, int height) throws ConnectionException {
        try {
            ByteArrayOutputStream cpclByteStream = new ByteArrayOutputStream();

            // CPCL header: offset 0, 200 dpi horizontal and vertical resolution, a label height of
            // 370 dots, and a quantity of 1.
            cpclByteStream.write(("! 0 200 200 370 1\r\n").getBytes());
            cpclByteStream.write(("TEXT 2 0 6 12 N\r\n").getBytes());
            cpclByteStream.write("INVERSE-LINE 0 0 30 0 36\r\n".getBytes());
            cpclByteStream.write("TEXT 2 0 36 0 XXXXXX XXX:\r\n".getBytes());
            cpclByteStream.write("TEXT 2 1 0 40 XXXXXXXXX\r\n".getBytes());
            cpclByteStream.write("TEXT 2 1 0 60 XXXXXX\r\n".getBytes());
            cpclByteStream.write("TEXT 2 1 0 80 XXX\r\n".getBytes());
            cpclByteStream.write("LINE 0 104 576 104 1\r\n".getBytes());
            cpclByteStream.write("TEXT 7 0 20 114 XXXXXXXXX:\r\n".getBytes());
            // The encoding switches for this one TEXT line and is set back to ASCII, so the lines
            // that follow use the default encoding again.
            cpclByteStream.write("ENCODING KARMAK02\r\nTEXT KARMAK02.CPF 0 336 102 999'999'999\r\nENCODING ASCII\r\n".getBytes());
            cpclByteStream.write("\r\n".getBytes());
            cpclByteStream.write("\r\n".getBytes());
            cpclByteStream.write("\r\n".getBytes());
            cpclByteStream.write("TEXT 0 2 0 164 100ml:\r\n".getBytes());
            // CONCAT places the text pieces up to ENDCONCAT one after another on a single line
            // starting at the given x and y.
            cpclByteStream.write("CONCAT 60 146\r\n".getBytes());
            cpclByteStream.write("5 1 0 69'\r\n".getBytes());
            cpclByteStream.write("5 0 1 999$\r\n".getBytes());
            cpclByteStream.write("ENDCONCAT\r\n".getBytes());
            cpclByteStream.write("TEXT 0 5 260 146 1x:\r\n".getBytes());
            cpclByteStream.write("LINE 0 188 576 188 1\r\n".getBytes());
            cpclByteStream.write("TEXT 7 0 40 190 XXXXXXX:\r\n".getBytes());
            cpclByteStream.write("TEXT 0 2 76 220 XXXXXX:\r\n".getBytes());
            cpclByteStream.write("CONCAT 472 198\r\n".getBytes());
            cpclByteStream.write("5 1 0 699'\r\n".getBytes());
            cpclByteStream.write("5 0 1 999$\r\n".getBytes());
            cpclByteStream.write("ENDCONCAT\r\n".getBytes());
            cpclByteStream.write("TEXT 0 2 0 280 100ml:\r\n".getBytes());
            cpclByteStream.write("CONCAT 60 260\r\n".getBytes());
            cpclByteStream.write("5 1 0 69'\r\n".getBytes());
            cpclByteStream.write("5 0 1 999$\r\n".getBytes());
            cpclByteStream.write("ENDCONCAT\r\n".getBytes());
            cpclByteStream.write("TEXT 0 5 260 264 3x:\r\n".getBytes());
            cpclByteStream.write("CONCAT 336 220\r\n".getBytes());
            cpclByteStream.write("5 3 0 999'999'\r\n".getBytes());
            cpclByteStream.write("5 2 10 999$\r\n".getBytes());
            cpclByteStream.write("ENDCONCAT\r\n".getBytes());
            cpclByteStream.write("TEXT 0 2 0 310 2021.06.25 12:30\r\n".getBytes());
            cpclByteStream.write("TEXT 0 2 440 310 (xxxxxxxxxxxxx)\r\n ".getBytes());
            cpclByteStream.write("BARCODE-TEXT 7 0 5\r\n".getBytes());
            cpclByteStream.write("BARCODE 128 1 1 40 320 2 9918071000229\r\n ".getBytes());
            // The label body goes first; POSTFEED and PRINT are sent after it, because PRINT ends
            // the label and starts printing.
            connection.write(cpclByteStream.toByteArray());
            connection.write("POSTFEED 40\r\n".getBytes());
            connection.write("PRINT\r\n".getBytes());
        } catch (Exception ex) {
            throw new ConnectionException(ex.getMessage());
        }
    }

    /**
     * Prints a raster image with the CPCL CG command: it writes the header and the CG parameters
     * as text, then streams the compressed, dithered bitmap rows and ends with POSTFEED and PRINT.
     * The connection must already be open.
     */
    public void printImage(ZebraImageI zebraImageToPrint, int width, int height) throws ConnectionException {
        //scale the image to the requested size
        ZebraImageInternal scaledZebraImageToPrint = scaleImage(width, height, (ZebraImageInternal) zebraImageToPrint);

        //bytes per image row
        int totalLine = (zebraImageToPrint.getWidth() + 7) / 8;

        try {

            ByteArrayOutputStream cpclByteStream = new ByteArrayOutputStream();

            // The label height is the image height in dots, so the label is exactly as tall as the
            // picture.
            cpclByteStream.write(("! 0 200 200 " + scaledZebraImageToPrint.getHeight() + " 1\r\n").getBytes());
            cpclByteStream.write("CG ".getBytes());
            cpclByteStream.write(String.valueOf(totalLine).getBytes());
            cpclByteStream.write(" ".getBytes());
            cpclByteStream.write(String.valueOf(scaledZebraImageToPrint.getHeight()).getBytes());
            cpclByteStream.write(" ".getBytes());
            cpclByteStream.write(String.valueOf(0).getBytes()); //print image x-axis
            cpclByteStream.write(" ".getBytes());
            cpclByteStream.write(String.valueOf(0).getBytes()); //print image y-axis
            cpclByteStream.write(" ".getBytes());

            // The CG parameters (bytes per row, height, x 0, y 0) must reach the printer before
            // the bitmap bytes, which the streams below write right after them.
            connection.write(cpclByteStream.toByteArray());
            //Use PrinterConnectionOutputStream and CompressedBitmapOutputStreamCpcl for print image
            PrinterConnectionOutputStream out = new PrinterConnectionOutputStream(connection);
            com.zebra.sdk.graphics.internal.CompressedBitmapOutputStreamCpcl os
                    = new com.zebra.sdk.graphics.internal.CompressedBitmapOutputStreamCpcl(out);
            // The image is dithered to one bit per pixel and written through the compressing
            // stream into PrinterConnectionOutputStream, which writes to connection.
            DitheredImageProvider.getDitheredImage(scaledZebraImageToPrint, os);
            os.close();
            out.close();

            // The line break ends the CG data before the POSTFEED and PRINT commands.
            connection.write("\r\n".getBytes());
            connection.write("POSTFEED 30\r\n".getBytes());
            connection.write("PRINT\r\n".getBytes());
        } catch (Exception ex) {
            throw new ConnectionException(ex.getMessage());
        }
    }

    /**
     * Scales the image object in place through its own scaleImage and returns that same object.
     */
    protected ZebraImageInternal scaleImage(int width, int height, ZebraImageInternal zebraImageToPrint) {
        zebraImageToPrint.scaleImage(width, height);
        return zebraImageToPrint;
    }

    /**
     * Shared by the print worker threads and by printTextTag and printImage; each print run
     * replaces it with a new connection.
     */
    private com.zebra.sdk.comm.Connection connection;
    BluetoothModel bluetoothModel;

    /**
     * Builds a new Bluetooth connection from the saved printer address on every call; it is not
     * open until open() is called.
     */
    private com.zebra.sdk.comm.Connection getZebraPrinterConn() {
        return new BluetoothConnection(bluetoothModel.getAddress());
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into saved_images under external storage. The file
     * name comes from Date.toString, so two saves in the same second share one name, and the
     * earlier file is deleted first. Errors are only printed.
     */
    private static void saveImage(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/saved_images");
        myDir.mkdirs();
        String fname = "Image-" + new Date() + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the connection state kept by ConnectionReceiver.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Lookup path used by the scanner and the search dialog. isByCode sets itemKey to "-1" for
     * typed codes and leaves it empty for scans. The result handler runs in onPostExecute and
     * closes the wait dialog that was opened here.
     */
    private void getTagInfo2(String barcode, boolean isByCode) {
        try {
            setProgressVisible(true, "Бараа хайж байна");
            TagRequest tagRequest = new TagRequest();
            // A location key that is not numeric throws here, and no task is started; the catch
            // below closes the wait dialog and shows the error.
            tagRequest.setLocationKey(Long.parseLong(GetPrefLocKey()));
            tagRequest.setSectionType("1");
            tagRequest.setSectionSelection("");
            tagRequest.setPricePrintDate(DateUtil.format(new Date(), "yyyy-MM-dd"));
            tagRequest.setIsChangedDate("N");
            tagRequest.setItemKey(""); // -1 - || itemKey
            tagRequest.setBarCode(barcode);
            tagRequest.setPricingCheck("N");
            tagRequest.setIs100grCheck("Y");

            // Overrides the empty itemKey set just above.
            if (isByCode) {
                tagRequest.setItemKey("-1");
            }

            TagListAsyncTask tagListAsyncTask = new TagListAsyncTask(this, tagRequest, GetJWT()) {
                @Override
                public void onPostExecute(Object obj) {
                    super.onPostExecute(obj);
                    // An error is shown as a toast, but the response is still read below if there
                    // is one.
                    if (hasError()) {
                        ShowAlertToast(getMessage());
                    }

                    Tag tagItem = null;
                    if (getResponse() != null) {
                        List<Tag> tags = getResponse().getTags();
                        if (tags != null) {
                            System.out.println("taglist size: " + tags.size());
                            // The loop keeps the last tag in the list, so with several matches the
                            // last one fills the screen and becomes the print target.
                            for (Tag tag : tags) {
                                tagItem = tag;
                                if (!isByCode) {
                                    if (barcode != null) {
                                        barcode.equals(tag.getBarcode());
                                    }
                                }
                            }

                            if (tagItem != null) {
                                setTagDb(tagItem);
                                setName(tagItem.getItemDesc());
                                setCode(tagItem.getItemCode());
                                setBarcode(tagItem.getBarcode());
                                setSalePrice(tagItem.getSalePrice());
                                setBasePrice(tagItem.getBasePrice());
                            }

                            // An empty list clears the screen and the print target; a null list
                            // leaves the earlier item in place.
                            if (tags.size() == 0) {
                                setTagDb(null);
                                setName("");
                                setCode("");
                                setBarcode("");
                                setSalePrice(null);
                                setBasePrice(null);
                            }
                        }
                    }
                    // Runs on every path through onPostExecute, so the dialog opened in
                    // getTagInfo2 is always closed.
                    setProgressVisible(false, null);
                }
            };
            tagListAsyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            setProgressVisible(false, null);
            ShowAlertToast(e.getMessage());
        }
    }

    /**
     * Each show creates a new CustomDialog, and a hide closes the most recent one, so show and
     * hide calls must come in pairs.
     */
    public void setProgressVisible(boolean active, String message) {
        if (active) {
            this.progressBar = new CustomDialog(this);
            this.progressBar.ShowProgressDialog(message);
        } else {
            this.progressBar.HideDialog();
        }
    }

    public void setName(String name) {
        txtName.setText(name);
    }

    public void setCode(String code) {
        txtId.setText(code);
    }

    public void setBarcode(String barcode) {
        txtBarcode.setText(barcode);
    }

    /**
     * The sale price goes into the discount view and the base price into the price view; null
     * empties the view.
     */
    public void setSalePrice(BigDecimal salePrice) {
        if (salePrice != null) {
            txtDiscountPrice.setText(salePrice.toString());
        } else {
            txtDiscountPrice.setText("");
        }
    }

    public void setBasePrice(BigDecimal basePrice) {
        if (basePrice != null) {
            txtPrice.setText(basePrice.toString());
        } else {
            txtPrice.setText("");
        }
    }

    private void launchBarCodeActivity() {
        Intent intent = BarcodeReaderActivity.getLaunchIntent(this, true, false);
        startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any reply that carries data under this request code is
        // read.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            if (barcode.rawValue != null && !barcode.rawValue.isEmpty()) {
                String str = barcode.rawValue;
                // A value with the "]C1" prefix has those three characters removed. When the value
                // is 21 characters long, only the six characters at indexes 3 to 8 are kept;
                // otherwise everything after the prefix is kept.
                if (barcode.rawValue.contains("]C1")) {
                    if (barcode.rawValue.length() == 21) {
                        str = barcode.rawValue.substring(3, 9);
                    } else {
                        str = barcode.rawValue.substring(3, barcode.rawValue.length());
                    }
                }
                // Scans are looked up with isByCode false, which leaves itemKey empty in the
                // request.
                getTagInfo2(str, false);
                return;
            }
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

    /**
     * Only feedback for a denied camera permission; the scan is not retried.
     */
    @Override
    public void onCameraPermissionDenied() {
        ShowAlertToast("Камера зөвшөөрөгдөөгүй байна !!!");
    }

    /**
     * Connectivity is checked again at the time of each lookup, so changes need no handling here.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }
}
