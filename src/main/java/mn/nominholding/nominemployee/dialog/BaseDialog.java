/*
 * Base dialog that holds a result, a string value and a page for its subclasses, so a caller can
 * read what the user chose after the dialog closes. Each run of onCreate resets the result to
 * NONE. It also gives the window a transparent background and the DialogAnimation style.
 */
package mn.nominholding.nominemployee.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.interfaces.Root;

public class BaseDialog extends Dialog implements Root {
    //from interface
    private PAGE page;

    public RESULT getResult() {
        return result;
    }

    public void setResult(RESULT result) {
        this.result = result;
    }

    private RESULT result;
    private String value;

    public BaseDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false);
        result = RESULT.NONE;
        this.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public PAGE getPage() {
        return page;
    }

    @Override
    public void setPage(PAGE page) {
        this.page = page;
    }

}
