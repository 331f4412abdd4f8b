/*
 * Dialog that switches between a QR view and a card-number view through two tab buttons, restyling
 * the selected button and hiding the other layout. It starts on the QR layout. Choosing the number
 * view also sets the page to CARD, while going back to QR leaves the page unchanged. The close
 * button sets the result to NONE and dismisses.
 */
package mn.nominholding.nominemployee.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.services.BillService;

public class BonusCardDialog extends BaseDialog implements View.OnClickListener {
    private Button btnQr, btnCard;
    private ImageView qrImg;
    private TextView txtValue;
    private TextView txtTitle;
    private Long referenceNo = null;
    BillService billService;

    public BonusCardDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bonus_card);
        // Among these ids, onClick acts on card_close and the two tab buttons. The others reach its default branch.
        findViewById(R.id.card_close).setOnClickListener(this);
        findViewById(R.id.card_btn_qr).setOnClickListener(this);
        findViewById(R.id.card_btn_card).setOnClickListener(this);
        findViewById(R.id.number_1).setOnClickListener(this);
        findViewById(R.id.number_2).setOnClickListener(this);
        findViewById(R.id.number_3).setOnClickListener(this);
        findViewById(R.id.number_4).setOnClickListener(this);
        findViewById(R.id.number_5).setOnClickListener(this);
        findViewById(R.id.number_6).setOnClickListener(this);
        findViewById(R.id.number_7).setOnClickListener(this);
        findViewById(R.id.number_8).setOnClickListener(this);
        findViewById(R.id.number_9).setOnClickListener(this);
        findViewById(R.id.number_0).setOnClickListener(this);
        findViewById(R.id.number_c).setOnClickListener(this);
        findViewById(R.id.card_number_ok).setOnClickListener(this);
        findViewById(R.id.card_qr_check).setOnClickListener(this);
        qrImg = (ImageView) findViewById(R.id.card_qr_img);
        txtTitle = (TextView) findViewById(R.id.card_title);
        txtValue = (TextView) findViewById(R.id.card_number_txt);

        // This starting state matches showQr's layout visibility, but the button styles stay as
        // the layout defines them until a tab is tapped.
        findViewById(R.id.card_qr_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.card_number_layout).setVisibility(View.GONE);
        // btnCard and btnQr are bound only here, so showQr and showNumber need onCreate to have
        // run first.
        btnCard = (Button) findViewById(R.id.card_btn_card);
        btnQr = (Button) findViewById(R.id.card_btn_qr);
    }


    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.card_close:
                // NONE is set again here, so a result changed after onCreate is cleared when the
                // dialog is closed.
                setResult(RESULT.NONE);
                this.dismiss();
                break;
            case R.id.card_btn_qr:
                showQr();
                break;
            case R.id.card_btn_card:
                showNumber();
                break;
            case R.id.card_btn_no:
                setResult(RESULT.NONE);
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public void showQr() {
        // Leaves the page untouched, so a CARD page set by showNumber stays after switching back
        // to QR.
        btnQr.setTextAppearance(this.getContext(), R.style.ButtonSelected);
        btnCard.setTextAppearance(this.getContext(), R.style.ButtonNotSelected);
        findViewById(R.id.card_qr_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.card_number_layout).setVisibility(View.GONE);
    }

    public void showNumber() {
        btnCard.setTextAppearance(this.getContext(), R.style.ButtonSelected);
        btnQr.setTextAppearance(this.getContext(), R.style.ButtonNotSelected);
        findViewById(R.id.card_qr_layout).setVisibility(View.GONE);
        findViewById(R.id.card_number_layout).setVisibility(View.VISIBLE);
        setPage(PAGE.CARD);
    }

}
