/*
 * Builds an editable copy of the incoming refund items and lets the user tag each one through a
 * dialog. PrepareItem runs after the adapter is attached. It copies each passed CreateRefund into
 * a new object in itemList, which is the list the adapter displays. A row tap reaches PickReason
 * with the adapter position, and that position indexes itemList directly. The dialog's checkboxes
 * behave as a single choice, and confirming writes the chosen label into that row's reasonMsg and
 * refreshes the adapter. Send returns itemList as an array, and onResume registers this screen as
 * the application's connection listener.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.Utils.TestApplication;
import mn.nominholding.nominemployee.adapters.SubmitRefundAdapter;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.store.CreateRefund;

/**
 * Lists the refund items passed in the "items" extra and lets the user attach one of three fixed
 * reason labels to each item through a dialog. Send returns the rows under "items".
 */
public class SubmitRefundActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {
    /**
     * Shared by reference with the adapter, so PrepareItem and the dialog change it in place and
     * then call notifyDataSetChanged to update the rows.
     */
    private List<CreateRefund> itemList;

    private RecyclerView recyclerView;
    private SubmitRefundAdapter mAdapter;

    /**
     * Raw array from the extra; every element must be a CreateRefund, because PrepareItem casts
     * each one.
     */
    private Object[] selectedItems;
    private Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_refund);

        itemList = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedItems = (Object[]) extras.get("items");
        }

        send = (Button) findViewById(R.id.submit_refund_btn);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns every row, including rows where no reason was picked, as an array under
                // the same "items" key the screen was started with.
                setResult(RESULT_OK, new Intent().putExtra("items", itemList.toArray()));
                SubmitRefundActivity.super.onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.submit_refund_view);
        // The adapter starts on the still-empty list; rows appear only after PrepareItem fills it
        // and notifies.
        mAdapter = new SubmitRefundAdapter(SubmitRefundActivity.this, itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager) mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Must run after setAdapter, because PrepareItem calls notifyDataSetChanged on mAdapter,
        // which is null before this point.
        SubmitRefundActivity.this.PrepareItem();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering on every resume keeps the application-wide listener pointing at this
        // activity after another screen has taken it.
        TestApplication.getInstance().setConnectionListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int viewType) {
        // The adapter position is used unchanged as the index into itemList inside PickReason.
        PickReason(position);
    }

    public void PickReason(int position){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.refund_submit_reason);
        // Starts empty so that no box is pre-checked when the list is empty or the row has no
        // message yet.
        String reason = "";
        dialog.setTitle("");

        if(this.itemList != null && itemList.size() > 0) {
            CreateRefund item = itemList.get(position);
            reason = item.getReasonMsg();
        }

        final CheckBox reason1 = (CheckBox) dialog.findViewById(R.id.refund_submit_reason_1);
        // Pre-checks the box whose fixed label exactly equals the saved message; any other text
        // leaves all three unchecked.
        if(reason != null && reason.equals("Шалтгаан 1")) {
            reason1.setChecked(true);
        }
        final CheckBox reason2 = (CheckBox) dialog.findViewById(R.id.refund_submit_reason_2);
        if(reason != null && reason.equals("Шалтгаан 2")) {
            reason2.setChecked(true);
        }
        final CheckBox reason3 = (CheckBox) dialog.findViewById(R.id.refund_submit_reason_3);
        if(reason != null && reason.equals("Шалтгаан 3")) {
            reason3.setChecked(true);
        }

        // Checking one box clears the other two, but unchecking a box leaves the rest as they are,
        // so the dialog can end with no box checked.
        reason1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    reason2.setChecked(false);
                    reason3.setChecked(false);
                }
            }
        });

        reason2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    reason1.setChecked(false);
                    reason3.setChecked(false);
                }
            }
        });

        reason3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    reason1.setChecked(false);
                    reason2.setChecked(false);
                }
            }
        });


        TextView title = (TextView) dialog.findViewById(R.id.refund_submit_reason_title);
        CreateRefund item = itemList.get(position);
        if(item != null && item.getItemName() != null) {
            title.setText(item.getItemName());
        }



    // Boxes are tested in order 1, 2, 3 and the first checked one sets that row's label. If none
    // is checked, reasonMsg is left unchanged and the dialog only closes.
    Button btn = (Button) dialog.findViewById(R.id.refund_submit_reason_btn);
    btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(reason1.isChecked()) {
                CreateRefund item = itemList.get(position);
                if(item != null){
                    item.setReasonMsg("Шалтгаан 1");
                    itemList.set(position, item);
                    mAdapter.notifyDataSetChanged();
                }
            }
            else if(reason2.isChecked()) {
                if(reason2.isChecked()){
                    CreateRefund item = itemList.get(position);
                    if(item != null){
                        item.setReasonMsg("Шалтгаан 2");
                        itemList.set(position, item);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            else if(reason3.isChecked()) {
                if(reason3.isChecked()){
                    CreateRefund item = itemList.get(position);
                    if(item != null){
                        item.setReasonMsg("Шалтгаан 3");
                        itemList.set(position, item);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            dialog.dismiss();
        }
    });

        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int dialogHeight = height / 10;
        // Width is nine tenths of the screen width, with the integer division done first: 1080 px
        // gives 108 × 9 = 972, and 1085 px also gives 972. The height stays WRAP_CONTENT.
        int dialogWidth = (width / 10) * 9;
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only pkey, name, barcode, reason type and quantity are copied, so a reason message on an
     * incoming item is not carried over into the new row.
     */
    public void PrepareItem() {
        if (selectedItems != null && selectedItems.length > 0) {
            for (int i = 0; i < selectedItems.length; i++) {
                CreateRefund check = (CreateRefund) selectedItems[i];
                CreateRefund s = new CreateRefund();
                s.setPkey(check.getPkey());
                s.setItemName(check.getItemName());
                s.setBarcode(check.getBarcode());
                s.setReasonType(check.getReasonType());
                s.setQty(check.getQty());
                itemList.add(s);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
