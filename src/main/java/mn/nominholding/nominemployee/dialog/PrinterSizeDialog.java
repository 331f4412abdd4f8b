/*
 * Dialog offering small and medium print sizes; a tap stores the size name as the value and
 * dismisses. The constructor sets the value to empty before onCreate runs, so closing without a
 * choice leaves it empty.
 */
package mn.nominholding.nominemployee.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import mn.nominholding.nominemployee.R;

public class PrinterSizeDialog extends BaseDialog {
    LinearLayout small;
    LinearLayout medium;
    LinearLayout large;
    LinearLayout bigLarge;

    public PrinterSizeDialog(Activity context) {
        super(context);

        setValue("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_printer_size);
        small = (LinearLayout) findViewById(R.id.printer_size_small);
        // bringToFront moves the layout to the end of its parent's child order, so it draws above
        // its siblings and gets touches before them.
        small.bringToFront();
        small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue("small");
                dismiss();
            }
        });
        medium = (LinearLayout) findViewById(R.id.printer_size_medium);
        medium.bringToFront();
        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue("medium");
                dismiss();
            }
        });
    }
}
