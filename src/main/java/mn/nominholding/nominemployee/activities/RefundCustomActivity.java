/*
 * Shows the custom refund layout and does nothing else: it reads no extras, sets up no toolbar and
 * loads no data.
 */
package mn.nominholding.nominemployee.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mn.nominholding.nominemployee.R;

public class RefundCustomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_custom);
    }
}
