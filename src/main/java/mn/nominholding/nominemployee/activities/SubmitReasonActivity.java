/*
 * Shows one reason form for a purchase and returns what the user typed. onCreate decodes the
 * "items" extra from JSON into a CreatePurchase and keeps it in the item field. Each of four
 * counts (more quantity, missing quantity, order, purchase) gets its row shown with the count only
 * when that count is nonzero. The submit button reads the item field for the purchase key and puts
 * it, with the four typed texts, into a ReasonModel. It returns that model as JSON under "reason"
 * with RESULT_OK and closes the screen.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.models.store.CreatePurchase;
import mn.nominholding.nominemployee.models.store.ReasonModel;

public class SubmitReasonActivity extends SuperActivity {

    /**
     * Rows pair up by number suffix with the num and edit fields: 1 is more quantity, 2 is missing
     * quantity, 3 is order and 4 is purchase.
     */
    private LinearLayout qtyMore,qtyMiss,order,purchase;
    private EditText edit1,edit2,edit3,edit4;
    private TextView  num1,num2,num3,num4;
    private Button btn;


    /**
     * Set only in onCreate and read by the submit handler for the purchase key, so it stays null
     * when the screen starts without extras.
     */
    private CreatePurchase item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_reason);

        qtyMore = (LinearLayout) findViewById(R.id.submit_reason_moreqty);
        num1 = (TextView) findViewById(R.id.submit_reason_moreqty_num);
        edit1 = (EditText) findViewById(R.id.submit_reason_moreqty_edit);

        qtyMiss = (LinearLayout) findViewById(R.id.submit_reason_qtymiss);
        num2 = (TextView) findViewById(R.id.submit_reason_qtymiss_num);
        edit2 = (EditText) findViewById(R.id.submit_reason_qtymiss_edit);

        order = (LinearLayout) findViewById(R.id.submit_reason_order);
        num3 = (TextView) findViewById(R.id.submit_reason_order_num);
        edit3 = (EditText) findViewById(R.id.submit_reason_order_edit);

        purchase = (LinearLayout) findViewById(R.id.submit_reason_purchase);
        num4 = (TextView) findViewById(R.id.submit_reason_purchase_num);
        edit4 = (EditText) findViewById(R.id.submit_reason_purchase_edit);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String itemsJson = extras.getString("items");
            // Gson returns null for a null JSON string, so a missing "items" value ends at the
            // null check below rather than filling the rows.
            CreatePurchase item = new Gson().fromJson(itemsJson, CreatePurchase.class);
            this.item = item;
            if(item != null){
                // A zero count hides its row with GONE so it takes no space; a nonzero count shows
                // the row, e.g. getQtyMore() of 4 gives "SKU : 4".
                if(item.getQtyMore()!=0) {
                    qtyMore.setVisibility(View.VISIBLE);
                    num1.setText("SKU : " + item.getQtyMore());
                }else{
                    qtyMore.setVisibility(View.GONE);
                }
                if(item.getQtyMissing()!=0){
                    qtyMiss.setVisibility(View.VISIBLE);
                    num2.setText("SKU : " + item.getQtyMissing());
                }else{
                    qtyMiss.setVisibility(View.GONE);
                }

                if(item.getCountOrder()!=0){
                    order.setVisibility(View.VISIBLE);
                    num3.setText("SKU : " + item.getCountOrder());
                }else{
                    order.setVisibility(View.GONE);
                }

                if(item.getCountPurchase()!=0){
                    purchase.setVisibility(View.VISIBLE);
                    num4.setText("SKU : " + item.getCountPurchase());
                }else{
                    purchase.setVisibility(View.GONE);
                }
            }
        }

        btn = (Button) findViewById(R.id.submit_reason_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                ReasonModel item = new ReasonModel();
                // The local ReasonModel shadows the field name, so the outer-qualified reference
                // is needed to reach the decoded purchase.
                item.setPurchaseKey(SubmitReasonActivity.this.item.getPurchaseKey());
                // Every reason is read from its EditText even when its row is hidden, so a hidden
                // row contributes whatever text that field holds.
                item.setReasonOrder(edit3.getText().toString());
                item.setReasonPurchase(edit4.getText().toString());
                item.setReasonQtyMore(edit1.getText().toString());
                item.setReasonQtyMissing(edit2.getText().toString());
                data.putExtra("reason", new Gson().toJson(item));
                // The result must be set before leaving the screen so it is delivered along with
                // the finish that the back press triggers.
                setResult(RESULT_OK, data);
                SubmitReasonActivity.super.onBackPressed();
            }
        });



    }


}
