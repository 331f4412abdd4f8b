/*
 * Extends the size dialog with large and bigLarge options and a close button, and prints the given
 * Tag at the chosen size before dismissing. super.onCreate first inflates and wires the parent
 * layout. This class then replaces the content view and rebinds small and medium to the new
 * layout's views. Each size tap sets the value first and then calls printTag, which reads that
 * value.
 */
package mn.nominholding.nominemployee.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.helper.PrintHelper;
import mn.nominholding.nominemployee.models.tag.Tag;

public class SubPrinterSizeDialog extends PrinterSizeDialog {
    /**
     * This field hides the parent's large, which the parent never assigns; only this one is bound.
     */
    LinearLayout large;
    Button btnClose;
    Tag tag = null;
    SuperActivity activity = null;

    public SubPrinterSizeDialog(SuperActivity activity, Tag tag) {
        super(activity);
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing the content after super.onCreate discards the parent's views, so the listeners
        // the parent attached are on views no longer shown.
        setContentView(R.layout.dialog_sub_printer_size);
        small = (LinearLayout) findViewById(R.id.printer_size_small);
        small.bringToFront();
        small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue("small");
                printTag();
                dismiss();
            }
        });
        medium = (LinearLayout) findViewById(R.id.printer_size_medium);
        medium.bringToFront();
        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue("medium");
                printTag();
                dismiss();
            }
        });
        large = (LinearLayout) findViewById(R.id.printer_size_large);
        large.bringToFront();
        large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue("large");
                printTag();
                dismiss();
            }
        });

        bigLarge = (LinearLayout) findViewById(R.id.printer_size_bigLarge);
        bigLarge.bringToFront();
        bigLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue("bigLarge");
                printTag();
                dismiss();
            }
        });

        btnClose = (Button) findViewById(R.id.close);
        btnClose.bringToFront();
        // Close dismisses without setting a value, so the value keeps whatever was last set, which
        // is empty at first.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void printTag() {
        System.out.println("getValue printTag: " + getValue());
        // Click handlers already run on the UI thread, so runOnUiThread runs the print at once,
        // before the caller's dismiss.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("getValue: " + getValue());
                PrintHelper printHelper = new PrintHelper(activity);
                printHelper.connect();
                System.out.println("**************************** printer connected ******************");
                printHelper.printTag(tag, getValue());
            }
        });
    }
}
