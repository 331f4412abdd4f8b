/*
 * Lets a user look up a product's prices by barcode and then send a report about the item found. A
 * barcode comes from the camera reader activity, the digit keypad dialog or the text field dialog,
 * and every route ends in SearchPrice. SearchPrice posts the barcode, the stored user and location
 * keys, GPS coordinates and the device id, then fills the text views and keeps the returned item
 * in res. The report button then opens a confirm dialog that calls UpdatePrice, which sends that
 * item's key. The shared state is res, Role and the button's enabled and visible flags, and these
 * decide when a report can be sent.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.vision.barcode.Barcode;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IPricing;
import mn.nominholding.nominemployee.models.pricing.Pricing;
import mn.nominholding.nominemployee.models.pricing.PricingResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen activity; it receives camera results through onActivityResult and implements the reader
 * fragment and connection listener callbacks.
 */
public class PricingActivity extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener, BarcodeReaderFragment.BarcodeReaderListener {
    private Toolbar toolbar;
    private TextView barcodetext,name, id, price, wholeprice, wholeqty, disprice,diswholeprice,diswholeqty;
    private LinearLayout loader, main, camera, numpad;
    private Button yes;
    /**
     * Last item returned by a successful lookup. UpdatePrice reads its key, ClearInfo sets it back
     * to null, and each response that carries data overwrites it.
     */
    private Pricing res;
    GPSTracker gps;
    /**
     * Coordinates that UpdatePrice sends as strings. They start at "0.0" and keep the last value
     * read when a later tracker cannot get a location.
     */
    private String _latitude = "0.0";
    private String _longitude = "0.0";
    /**
     * Request code given to startActivityForResult and checked in onActivityResult, so results
     * from other launched activities are ignored there.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    private LinearLayout updateLoading;
    /**
     * Value of the "permission" extra. It stays empty when there are no extras, but becomes null
     * when extras exist without that key, which is why the later checks guard against null.
     */
    private String Role = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricing);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Role = extras.getString("permission");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbarPricing);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        updateLoading = (LinearLayout) findViewById(R.id.pricing_loading_update);
        // The update spinner is shown only while a report is running, from the confirm dialog's
        // Yes until UpdatePrice's outcome hides it.
        updateLoading.setVisibility(View.GONE);
        camera = (LinearLayout) findViewById(R.id.pricing_camera_layout);
        // bringToFront raises the camera and keypad buttons above their sibling views so they
        // receive taps.
        camera.bringToFront();
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any fragment in fm_container is removed before the reader activity opens;
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // has been saved.
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragment = fragmentManager.findFragmentById(R.id.fm_container);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
                transaction.commitAllowingStateLoss();
                // The scanned value comes back through onActivityResult, not through the fragment
                // listener callbacks below.
                launchBarCodeActivity();
            }
        });
        numpad = (LinearLayout) findViewById(R.id.pricing_numpad_layout);
        numpad.bringToFront();
        // This button opens the text field dialog (ShowSearchField), while the toolbar plus item
        // opens the digit keypad (ShowPad).
        numpad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSearchField();
            }
        });


        barcodetext = (TextView) findViewById(R.id.pricing_barcode);
        name = (TextView) findViewById(R.id.pricing_name);
        id = (TextView) findViewById(R.id.pricing_id);
        price = (TextView) findViewById(R.id.pricing_price);
        wholeprice = (TextView) findViewById(R.id.pricing_wholeprice);
        wholeqty = (TextView) findViewById(R.id.pricing_wholeqty);
        disprice = (TextView) findViewById(R.id.pricing_disprice);
        diswholeprice = (TextView) findViewById(R.id.pricing_disWholePrice);
        diswholeqty = (TextView) findViewById(R.id.pricing_disWholeQty);
        yes = (Button) findViewById(R.id.pricing_yes);
        // The report button stays disabled until a lookup returns an item.
        yes.setEnabled(false);
        // loader and main are toggled as a pair: the loader is visible and main is hidden while a
        // lookup is in flight.
        loader = (LinearLayout) findViewById(R.id.pricing_loading);
        loader.setVisibility(View.GONE);
        main = (LinearLayout) findViewById(R.id.pricing_main);
        // For the "custom" role, the report button stays hidden.
        if (Role != null && !Role.isEmpty() && Role.equals("custom")) {
            yes.setVisibility(View.INVISIBLE);
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so repeated taps cannot open several confirm dialogs. The
                // dialog's No button or a failed report turns it back on.
                yes.setEnabled(false);
                ShowDialog();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The plus item opens the keypad dialog. The call still falls through to super, and its
        // result is returned for every item.
        if (item.getItemId() == R.id.menu_plus) {
            ShowPad();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the item panel to the placeholder text, hides and disables the report button and
     * drops res, so no report can be sent for an item that is no longer shown. barcodetext is not
     * touched, so the last searched code stays on screen.
     */
    public void ClearInfo() {
        name.setText("Ямар нэгэн барааны мэдээлэл олдсонгүй !!!");
        id.setText("");
        price.setText("");
        wholeprice.setText("");
        wholeqty.setText("");
        disprice.setText("");
        diswholeprice.setText("");
        diswholeqty.setText("");
        yes.setVisibility(View.GONE);
        yes.setEnabled(false);
        res = null;

    }

    /**
     * Runs a lookup only when the device is connected, GrantLocation allows it and the tracker has
     * a fix. The request is asynchronous, so this method returns before the panel changes.
     */
    public void SearchPrice(String barcode) {
        if (checkConnection()) {
            try {
                if (GrantLocation()) {
                    // A new tracker is built with the base context on every lookup.
                    gps = new GPSTracker(getBaseContext(), this);
                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        // A reading of exactly 0.0, 0.0 is treated as no fix: the settings alert
                        // is shown and no request is sent.
                        if (latitude == 0.0 && longitude == 0.0) {
                            gps.showSettingsAlert();
                        } else {
                            // Empty input from the keypad or the text field stops here, after the
                            // connection and location checks have already run, and nothing on
                            // screen changes.
                            if (barcode != null && !barcode.isEmpty()) {
                                barcodetext.setText(barcode);

                                loader.setVisibility(View.VISIBLE); // progress bar visible
                                main.setVisibility(View.INVISIBLE); // main layout hidden
                                yes.setEnabled(false);

                                // The client is built with the JWT from GetJWT. The map becomes a
                                // JSON object of string values, and the coordinates are sent as
                                // their double text, e.g. 47.9 becomes "47.9". deviceOS and
                                // deviceMark go as empty strings.
                                IPricing getResponse = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IPricing.class);
                                Map<String, String> params = new ArrayMap<String, String>();
                                params.put("userKey", GetPrefKey());
                                params.put("locationKey", GetPrefLocKey());
                                params.put("barcode", barcode);
                                params.put("longitude", longitude + "");
                                params.put("latitude", latitude + "");
                                params.put("deviceId", GetDeviceId());
                                params.put("deviceOS", "");
                                params.put("deviceMark", "");

                                // The body is posted with the JSON media type, and the request URL
                                // is logged before the call is queued.
                                Call<PricingResponse> call = getResponse.checkPrice(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(params)).toString()));
                                Log.wtf("URL Called", call.request().url() + "");
                                call.enqueue(new Callback<PricingResponse>() {
                                    @Override
                                    public void onResponse(Call<PricingResponse> call, Response<PricingResponse> response) {
                                        // An error body starting with "ClientError" is split on
                                        // ";" and its second part is passed to ShowLoginActivity,
                                        // e.g. "ClientError;text" gives "text". The code below
                                        // still runs afterwards.
                                        if (response.errorBody() != null) {
                                            try {
                                                // This String res exists only inside the try block;
                                                // the res used further down is the field that holds
                                                // the Pricing item.
                                                String res = response.errorBody().string();
                                                if (res.startsWith("ClientError")) {
                                                    ShowLoginActivity(res.split(";")[1]);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (response != null && response.body() != null && response.isSuccessful()) {
                                            try {
                                                // If reading the result data throws, res is set to
                                                // null so the branches below treat the item as
                                                // missing.
                                                res = response.body().getResultData();
                                            } catch (Exception ex) {
                                                res = null;
                                            }
                                            // Branch order matters: "success" with no item clears
                                            // the panel, so the next branch only runs when res is
                                            // non-null.
                                            if (res == null && "success".equals(response.body().getMessage())) {
                                                ClearInfo();
                                            } else if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                                                // A missing name falls back to the same placeholder
                                                // text ClearInfo uses. The numeric fields are shown
                                                // through intValue(), so any fractional part is
                                                // dropped, e.g. 2500.75 shows as 2500, and a null
                                                // value shows as empty.
                                                name.setText(res.getName() != null ? res.getName() : "Ямар нэгэн барааны мэдээлэл олдсонгүй !!!");
                                                id.setText(res.getId() != null ? res.getId() : "");
                                                price.setText(res.getPrice() != null && !res.getPrice().equals("null") ? res.getPrice().intValue() + "" : "");
                                                wholeprice.setText(res.getWholePrice() != null && !res.getWholePrice().equals("null") ? res.getWholePrice().intValue() + "" : "");
                                                wholeqty.setText(res.getWholeQty() != null && !res.getWholeQty().equals("null") ? res.getWholeQty().intValue() + "" : "");
                                                // The measure is appended with no separator and only
                                                // when it is non-empty, e.g. quantity 12 with
                                                // measure "kg" shows "12kg".
                                                if (res.getMeasure() != null && !res.getMeasure().isEmpty()) {
                                                    wholeqty.setText(wholeqty.getText() + res.getMeasure());
                                                }
                                                disprice.setText(res.getDisPrice() != null && !res.getDisPrice().equals("null") ? res.getDisPrice().intValue() + "" : "");
                                                diswholeprice.setText(res.getDisWholePrice() != null && !res.getDisWholePrice().equals("null") ? res.getDisWholePrice().intValue() + "" : "");
                                                diswholeqty.setText(res.getDisWholeQty() != null && !res.getDisWholeQty().equals("null") ? res.getDisWholeQty().intValue() + "" : "");

                                                // The discount quantity gets the measure whenever
                                                // that quantity is present and the measure is
                                                // non-null; an empty measure adds nothing.
                                                if (res.getDisWholeQty() != null && !res.getDisWholeQty().equals("null") && res.getMeasure() != null) {
                                                    diswholeqty.setText(diswholeqty.getText() + res.getMeasure());
                                                }
                                                // ClearInfo may have set the button to GONE, so
                                                // visibility is restored here while keeping it
                                                // INVISIBLE for the "custom" role. Enabling it is
                                                // what allows a report to be sent for res.
                                                yes.setVisibility("custom".equals(Role) ? View.INVISIBLE : View.VISIBLE);
                                                yes.setEnabled(true);
                                            } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                                                ClearInfo();
                                                name.setText("Та апп ажиллах хүрээнээс гарсан байна.");
                                            } else if (response.body().getMessage() != null) {
                                                ClearInfo();
                                                name.setText(response.body().getMessage() + "");
                                            }
                                        } else {
                                            // An unsuccessful or empty response clears the panel.
                                            ClearInfo();
                                        }
                                        // The loader is hidden and main is shown again on every
                                        // response branch.
                                        loader.setVisibility(View.GONE); // progress bar gone
                                        main.setVisibility(View.VISIBLE); // main layout visible
                                    }

                                    @Override
                                    public void onFailure(Call<PricingResponse> call, Throwable t) {
                                        // On a network failure the exception's message is shown in
                                        // the name field, or "null" when the exception has none.
                                        loader.setVisibility(View.GONE); // progress bar gone
                                        main.setVisibility(View.VISIBLE); // main layout visible
                                        ClearInfo();
                                        name.setText(t.getMessage() + "");
                                    }
                                });

                            }

                        }
                    } else {
                        gps.showSettingsAlert();
                    }
                }
            } catch (Exception ex) {
                // Only exceptions thrown while building or queuing the request land here. Code
                // inside the callbacks runs later and is not covered by this block.
                ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                loader.setVisibility(View.INVISIBLE); // progress bar hidden
                main.setVisibility(View.VISIBLE); // main layout visible
                yes.setEnabled(false);
            }
        } else {
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
    }

    /**
     * Sends the report for the item in res. ShowDialog calls it after hiding the button and
     * showing updateLoading. Every outcome below hides updateLoading again, and each outcome
     * except success makes the button visible and enabled again.
     */
    public void UpdatePrice() {
        if (checkConnection()) {
            if (res != null) {
                // Unlike SearchPrice, there is no permission check or zero-reading check here.
                // Without a location, the previous _latitude and _longitude values are sent, or
                // "0.0".
                gps = new GPSTracker(this, this);
                if (gps.canGetLocation()) {
                    _latitude = gps.getLatitude() + "";
                    _longitude = gps.getLongitude() + "";
                }
                IPricing getResponse = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IPricing.class);
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("userKey", GetPrefKey());
                params.put("locationKey", GetPrefLocKey());
                // The item is identified only by its key. Concatenating with "" turns a null key
                // into the text "null".
                params.put("pkey", "" + res.getPKey());
                params.put("longitude", _longitude + "");
                params.put("latitude", _latitude + "");
                params.put("deviceId", GetDeviceId());
                params.put("deviceOS", "");
                params.put("deviceMark", "");

                Call<PricingResponse> call = getResponse.updatePrice(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(params)).toString()));
                Log.wtf("URL Called", call.request().url() + "");
                call.enqueue(new Callback<PricingResponse>() {
                    @Override
                    public void onResponse(Call<PricingResponse> call, Response<PricingResponse> response) {
                        // The error body gets the same "ClientError" handling as in the lookup.
                        if (response.errorBody() != null) {
                            try {
                                String res = response.errorBody().string();
                                if (res.startsWith("ClientError")) {
                                    ShowLoginActivity(res.split(";")[1]);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.wtf("Update is ", "done");
                        // Success here means an HTTP success with a body; unlike SearchPrice, the
                        // body's message is not inspected.
                        if (response.isSuccessful() && response.body() != null) {
                            // The report button is left disabled after a successful response. A
                            // new successful search is what re-enables it.
                            yes.setEnabled(false);
                            updateLoading.setVisibility(View.GONE);
                            ShowSuccessToast("Амжилттай !!!");
                        } else {
                            // ShowDialog set the button to GONE before the call, so it is shown
                            // again here so the report can be sent again.
                            yes.setVisibility(View.VISIBLE);
                            yes.setEnabled(true);
                            ShowAlertToast("Үнийн зөрүүг мэдээллэх үйлдэл амжилтгүй боллоо !!!");
                            updateLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<PricingResponse> call, Throwable t) {
                        Log.wtf("Update is", "failed");
                        yes.setVisibility(View.VISIBLE);
                        yes.setEnabled(true);
                        ShowAlertToast("Үнийн зөрүүг мэдээллэх үйлдэл амжилтгүй боллоо !!!");
                        updateLoading.setVisibility(View.GONE);
                    }
                });
            } else {
                // With no stored item no request is sent, and the screen is restored as it is for
                // a failed report.
                yes.setVisibility(View.VISIBLE);
                yes.setEnabled(true);
                ShowAlertToast("Үнийн зөрүүг мэдээллэх үйлдэл амжилтгүй боллоо !!!");
                updateLoading.setVisibility(View.GONE);
            }
        } else {
            yes.setVisibility(View.VISIBLE);
            yes.setEnabled(true);
            updateLoading.setVisibility(View.GONE);
            ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
    }

    /**
     * Reads the static state from ConnectionReceiver.isConnected(); onNetworkConnectionChanged
     * below plays no part in this.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results with the reader request code and a non-null intent are handled; resultCode
        // is not checked.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && intent != null) {
            Barcode barcode = intent.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            if (barcode.rawValue != null && !barcode.rawValue.isEmpty()) {
                String bar = barcode.rawValue;
                // Values containing "]C1" lose their first three characters. A 21-character value
                // keeps only the six characters at indexes 3 to 8, e.g. "]C1" followed by "123456"
                // and twelve more characters yields "123456". The test uses contains, but the cut
                // always starts at index 3.
                if (barcode.rawValue.contains("]C1") && bar.length() == 21) {
                    bar = bar.substring(3, 9);
                } else if (barcode.rawValue.contains("]C1")) {
                    bar = bar.substring(3, bar.length());
                }
                // The trimmed code goes through the same lookup path as typed input.
                SearchPrice(bar);
            }

        }
    }

    /**
     * A scan delivered directly by the fragment only shows its raw value in a toast and does not
     * start a lookup.
     */
    @Override
    public void onScanned(Barcode barcode) {
        Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onScannedMultiple(List<Barcode> list) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String errorMessage) {

    }

    /**
     * Called by the reader fragment when camera permission is refused.
     */
    @Override
    public void onCameraPermissionDenied() {
        ShowAlertToast("Камера зөвшөөрөгдөөгүй байна !!!");
    }

    private void launchBarCodeActivity() {
        startActivityForResult(BarcodeReaderActivity.getLaunchIntent(this, true, false), BARCODE_READER_ACTIVITY_REQUEST);
    }

    /**
     * Asks for confirmation before a report. Yes hides the report button, shows updateLoading and
     * calls UpdatePrice. No re-enables the button that its click handler disabled.
     */
    public void ShowDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        ((TextView) dialog.findViewById(R.id.alert_dialog_text)).setText("Үнэ зөрүүтэй барааг мэдээллэх !!!");
        ((Button) dialog.findViewById(R.id.alert_dialog_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                yes.setVisibility(View.GONE);
                updateLoading.setVisibility(View.VISIBLE);
                UpdatePrice();
            }
        });

        ((Button) dialog.findViewById(R.id.alert_dialog_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yes.setEnabled(true);
                dialog.dismiss();
            }
        });

        // The layout is set after show(). The width is nine tenths of the screen with integer
        // division first, e.g. 1080 px gives 108 * 9 = 972 px, and 1085 px gives the same 972.
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = (displayMetrics.widthPixels / 10) * 9;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Keypad dialog that builds a barcode in pop_textview one digit at a time and looks it up when
     * the search button is pressed.
     */
    public void ShowPad() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_order_item);
        dialog.setTitle("");
        ((TextView) dialog.findViewById(R.id.pop_header_text)).setText("Хайх гэж буй барааны баркодыг оруулна уу");
        final TextView textview = ((TextView) dialog.findViewById(R.id.pop_textview));
        textview.setText("");
        Button one = (Button) dialog.findViewById(R.id.pop_one);
        Button two = (Button) dialog.findViewById(R.id.pop_two);
        Button three = (Button) dialog.findViewById(R.id.pop_three);
        Button four = (Button) dialog.findViewById(R.id.pop_four);
        Button five = (Button) dialog.findViewById(R.id.pop_five);
        Button six = (Button) dialog.findViewById(R.id.pop_six);
        Button seven = (Button) dialog.findViewById(R.id.pop_seven);
        Button eight = (Button) dialog.findViewById(R.id.pop_eight);
        Button nine = (Button) dialog.findViewById(R.id.pop_nine);
        Button zero = (Button) dialog.findViewById(R.id.pop_zero);
        Button point = (Button) dialog.findViewById(R.id.pop_point);
        Button ce = (Button) dialog.findViewById(R.id.pop_ce);
        Button save = (Button) dialog.findViewById(R.id.pop_save);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.pop_cancel);

        // Each digit button appends its digit only while the text is shorter than 30 characters,
        // so the entry is capped at 30 digits.
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textview.getText() != null && textview.getText().length() < 30) {
                    String data = textview.getText().toString();
                    textview.setText(data + "1");
                }
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textview.getText() != null && textview.getText().length() < 30) {
                    String data = textview.getText().toString();
                    textview.setText(data + "2");
                }
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textview.getText() != null && textview.getText().length() < 30) {
                    String data = textview.getText().toString();
                    textview.setText(data + "3");
                }
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textview.getText() != null && textview.getText().length() < 30) {
                    String data = textview.getText().toString();
                    textview.setText(data + "4");
                }
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textview.getText() != null && textview.getText().length() < 30) {
                    String data = textview.getText().toString();
                    textview.setText(data + "5");
                }
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textview.getText() != null && textview.getText().length() < 30) {
                    String data = textview.getText().toString();
                    textview.setText(data + "6");
                }
            }
        });
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textview.getText() != null && textview.getText().length() < 30) {
                    String data = textview.getText().toString();
                    textview.setText(data + "7");
                }
            }
        });
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textview.getText() != null && textview.getText().length() < 30) {
                    String data = textview.getText().toString();
                    textview.setText(data + "8");
                }
            }
        });
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textview.getText() != null && textview.getText().length() < 30) {
                    String data = textview.getText().toString();
                    textview.setText(data + "9");
                }
            }
        });
        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textview.getText() != null && textview.getText().length() < 30) {
                    String data = textview.getText().toString();
                    textview.setText(data + "0");
                }
            }
        });
        // removes the last entered digit
        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With one character the text is emptied, longer text loses only its last
                // character, and empty text is left alone.
                if (textview.getText() != null && textview.getText().length() == 1) {
                    if (textview.getText().toString() != null) {
                        textview.setText("");
                    }
                } else if (textview.getText() != null && textview.getText().length() > 1) {
                    String data = textview.getText().toString();
                    textview.setText(data.substring(0, data.length() - 1));
                }
            }
        });
        // CE clears the whole entry at once.
        ce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textview.setText("");
            }
        });

        // The save button is relabelled for search. It dismisses the dialog first, so the lookup's
        // loader and any alerts appear over the activity.
        save.setText("Хайх");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (textview.getText().toString() != null) {
                    SearchPrice(textview.getText().toString());
                }
            }
        });
        // Cancel closes the dialog without searching.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Log.wtf("button clicked ---------------> ", " --- > save");
            }
        });

        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        height = height / 10;
        // The dialog window is given nine tenths of the screen width, computed as in ShowDialog,
        // and its height wraps its content.
        width = (width / 10) * 9;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Single text field dialog. Both the keyboard's search action and the search icon dismiss it
     * and run SearchPrice with the typed text; empty text is then dropped inside SearchPrice.
     */
    public void ShowSearchField() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_field);
        dialog.setTitle("");
        ImageView searchButton = (ImageView) dialog.findViewById(R.id.edit_field_search);
        final EditText txt = (EditText) dialog.findViewById(R.id.edit_field_text);
        txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action. Any other action returns false, so
                // the default editor handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dialog.dismiss();
                    if (txt.getText().toString() != null) {
                        SearchPrice(txt.getText().toString());
                        Log.wtf("barcode ", "" + txt.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (txt.getText().toString() != null) {
                    SearchPrice(txt.getText().toString());
                    Log.wtf("barcode ", "" + txt.getText().toString());
                }
            }
        });

        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        Window window = dialog.getWindow();
        // The window spans the full screen width and is anchored to the bottom edge.
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Connection changes are not acted on here; connectivity is checked through checkConnection
     * each time a request starts.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
