/*
 * Lets a signed-in user scan a code with the camera and send it to the server for approval. The
 * floating button starts BarcodeReaderActivity for a result. onActivityResult strips the symbology
 * prefix from the raw value and passes the text to approve. approve posts the code with the stored
 * user key over a JWT-authorised client, shows a wait dialog, and turns the HTTP outcome into a
 * toast.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.interfaces.IKiosk;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KioskActivity extends SuperActivity {
    /**
     * Request code that ties the scanner's result back to this activity in onActivityResult; other
     * request codes are ignored there.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiosk);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                launchBarCodeActivity();
            }
        });
    }


    private void launchBarCodeActivity() {
        // Autofocus on and flash off are passed to the scanner's launch intent as fixed settings.
        boolean autoFocus = true;
        boolean useFlash = false;

        startActivityForResult( BarcodeReaderActivity.getLaunchIntent(this, autoFocus, useFlash), BARCODE_READER_ACTIVITY_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with no intent, such as a cancelled scan, are skipped. The result code itself is
        // not checked.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);

            // Codes with the "]C1" symbology prefix have it stripped; 21-character ones keep only characters 3..8
            if (barcode.rawValue != null)
                approve(barcode.rawValue.contains("]C1") && barcode.rawValue.length() == 21 ? barcode.rawValue.substring(3, 9) : (barcode.rawValue.contains("]C1") ? barcode.rawValue.substring(3, barcode.rawValue.length()) : barcode.rawValue));
        }
    }


    /**
     * Sends the scanned text and the stored user key as JSON, then reports the result. The dialog
     * shown before enqueue is hidden in both callbacks, so the wait indicator always closes.
     */
    public void approve(String qr) {
        // The client is built with the stored JWT, so the approve endpoint is called as the
        // signed-in user.
        IKiosk _session = RetrofitInstance.getRetrofitInstance(GetJWT()).create( IKiosk.class );
        Map<String, Object> _map = new ArrayMap<>();
        _map.put("qr", qr);
        _map.put("userKey", GetPrefKey());

        // The map becomes a JSON object such as {"qr": "...", "userKey": "..."} sent as a UTF-8
        // JSON body.
        RequestBody prb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ( new JSONObject(_map)).toString() );
        Call<ResponseBody> _call = _session.approve( prb );

        Log.wtf("URL Called", "" + _call.request().url());

        ShowCustomDialog("Түр хүлээнэ үү.");

        _call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Hide();
                try {

                    // Status mapping: 200 gives a success toast, 400 shows the server's "message"
                    // field, 404 shows a server-not-found text, and any other code shows a generic
                    // failure.
                    if (response.code() == 200) {
                        ShowSuccessToast("Амжилттай");
                    } else if (response.code() == 400) {
                        try {
                            // The error body is read as JSON. If it is not JSON or lacks
                            // "message", the catch below falls back to the generic failure toast.
                            JsonObject jsonObject = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
                            ShowAlertToast(jsonObject.get("message").getAsString());

                        } catch (Exception ex) {
                            ShowAlertToast("Амжилтгүй");
                        }
                    }else if (response.code() == 404) {
                        ShowAlertToast("Сервер олдсонгүй");
                    } else {
                        ShowAlertToast("Амжилтгүй");
                    }


                } catch (Exception e) {
                    // Any exception while handling the response is logged with the URL and shown
                    // as a generic error toast.
                    Log.wtf("URL Called", call.request().url() + " АЛДАА");
                    ShowAlertToast("АЛДАА");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.wtf("URL Called", call.request().url() + " With Error");
                Hide();
                // Concatenating with "" means a null throwable message is shown as the text "null"
                // rather than throwing.
                ShowAlertToast( "" + t.getMessage() );
            }
        });
    }
}
