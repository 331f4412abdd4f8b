package mn.nominholding.nominemployee.Utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Coloured toasts: red alert, white alert and green success. Some callers build one in a field
 * initializer, before the activity has a context (FragmentSaleGoods even passes nulls), so the
 * constructor only stores its arguments and the context is chosen when a toast is shown.
 */
public class CustomToast {
    private Context activity;
    private Context context;

    public CustomToast(Context activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void ShowAlertToast(String msg) {
        show(msg, Color.parseColor("#D32F2F"), Color.WHITE);
    }

    public void ShowAlertWhiteToast(String msg) {
        show(msg, Color.WHITE, Color.parseColor("#D32F2F"));
    }

    public void ShowSuccessToast(String msg) {
        show(msg, Color.parseColor("#388E3C"), Color.WHITE);
    }

    private void show(String msg, int background, int textColor) {
        Context c = context != null ? context : activity != null ? activity : TestApplication.getInstance();
        Toast toast = Toast.makeText(c, msg, Toast.LENGTH_LONG);
        TextView view = new TextView(c);
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        view.setPadding(2 * pad, pad, 2 * pad, pad);
        view.setBackgroundColor(background);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setText(msg);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }
}
