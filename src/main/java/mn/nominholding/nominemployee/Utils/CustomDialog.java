package mn.nominholding.nominemployee.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while a request runs. One dialog per instance: a second show only changes
 * its message, and hide closes it if it is showing.
 */
public class CustomDialog {
    private Context context;
    private ProgressDialog progressDialog;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public void ShowProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe from any thread: Dialog.dismiss posts to the thread that showed it.
     */
    public void HideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
