/*
 * Shows the activity_purchase_custom layout and nothing more; the activity keeps no fields,
 * listeners or state of its own.
 */
package mn.nominholding.nominemployee.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mn.nominholding.nominemployee.R;

public class PurchaseCustomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_custom);
    }
}
