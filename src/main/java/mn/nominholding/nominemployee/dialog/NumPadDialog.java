/*
 * Numeric keypad dialog that builds up to five digits in a text view and hands them back through
 * the base dialog's value and result. Each digit key replaces the text with StringHelper.add of
 * the current text and that digit. C clears the text, close sets CANCEL and dismisses, and OK
 * stores the current text as the value and sets the result to OK.
 */
package mn.nominholding.nominemployee.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.helper.StringHelper;

public class NumPadDialog extends BaseDialog implements View.OnClickListener {

    TextView txtValue;

    public NumPadDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_num);
        // txtValue is bound before any listener is attached, so it already exists when onClick
        // reads it on the first click.
        txtValue = findViewById(R.id.number_txt);

        findViewById(R.id.number_0).setOnClickListener(this);
        findViewById(R.id.number_1).setOnClickListener(this);
        findViewById(R.id.number_2).setOnClickListener(this);
        findViewById(R.id.number_3).setOnClickListener(this);
        findViewById(R.id.number_4).setOnClickListener(this);
        findViewById(R.id.number_5).setOnClickListener(this);
        findViewById(R.id.number_6).setOnClickListener(this);
        findViewById(R.id.number_7).setOnClickListener(this);
        findViewById(R.id.number_8).setOnClickListener(this);
        findViewById(R.id.number_9).setOnClickListener(this);
        findViewById(R.id.number_c).setOnClickListener(this);
        findViewById(R.id.number_close).setOnClickListener(this);
        findViewById(R.id.number_ok).setOnClickListener(this);
    }

    public void onClick(View arg0) {
        // The text is read once before the switch, so every case works from the value shown at the
        // moment of the click.
        String v = txtValue.getText().toString();
        switch (arg0.getId()) {
            case R.id.number_0:
                // The five-character cap: with "12345" shown, length 5 meets the limit and the
                // press is ignored, while "1234" goes on to take the new digit.
                if (v != null && v.length() >= 5)
                    return;

                if (v != null)
                    txtValue.setText(StringHelper.add(v, "0"));
                break;
            case R.id.number_1:
                if (v != null && v.length() >= 5)
                    return;

                txtValue.setText(StringHelper.add(v, "1"));
                break;
            case R.id.number_2:
                if (v != null && v.length() >= 5)
                    return;

                txtValue.setText(StringHelper.add(v, "2"));
                break;
            case R.id.number_3:
                if (v != null && v.length() >= 5)
                    return;

                txtValue.setText(StringHelper.add(v, "3"));
                break;
            case R.id.number_4:
                if (v != null && v.length() >= 5)
                    return;

                txtValue.setText(StringHelper.add(v, "4"));
                break;
            case R.id.number_5:
                if (v != null && v.length() >= 5)
                    return;

                txtValue.setText(StringHelper.add(v, "5"));
                break;
            case R.id.number_6:
                if (v != null && v.length() >= 5)
                    return;

                txtValue.setText(StringHelper.add(v, "6"));
                break;
            case R.id.number_7:
                if (v != null && v.length() >= 5)
                    return;

                txtValue.setText(StringHelper.add(v, "7"));
                break;
            case R.id.number_8:
                if (v != null && v.length() >= 5)
                    return;

                txtValue.setText(StringHelper.add(v, "8"));
                break;
            case R.id.number_9:
                if (v != null && v.length() >= 5)
                    return;

                txtValue.setText(StringHelper.add(v, "9"));
                break;
            case R.id.number_close:
                // CANCEL marks an explicit close, unlike the NONE that BaseDialog starts with.
                setResult(RESULT.CANCEL);
                this.dismiss();
                break;
            case R.id.number_ok:
                // The stored value is the text exactly as shown, which is empty if OK is pressed
                // before any digit.
                setValue(v);
                setResult(RESULT.OK);
                break;
            case R.id.number_c:
                // After clearing, the next digit starts again from a length of 0 against the cap.
                txtValue.setText("");
                break;
            default:
                break;
        }
    }
}
