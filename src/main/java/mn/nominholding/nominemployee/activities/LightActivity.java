/*
 * Displays the activity_light layout with no state, listeners or logic beyond the platform's
 * default activity behaviour.
 */
package mn.nominholding.nominemployee.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mn.nominholding.nominemployee.R;

public class LightActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light);
    }
}
