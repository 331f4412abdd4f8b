/*
 * Shows a collapsible list of question groups built from the GroupModel array passed in the
 * launching intent under "data". onCreate reads the extra into obj, turns it into QuestionGroup
 * entries through getAllQuestions, and hands them to an AccountingAdapter on a vertical
 * RecyclerView. Expanded and collapsed state survives recreation because the saved Bundle is
 * passed through to the adapter. ShowDialog opens AccountingListActivity for one question header,
 * carrying its pkey and name.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.CheckPermission;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.CustomDialog;
import mn.nominholding.nominemployee.Utils.CustomToast;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.AccountingAdapter;
import mn.nominholding.nominemployee.adapters.ExpandableRecyclerAdapter;
import mn.nominholding.nominemployee.models.report.GroupModel;
import mn.nominholding.nominemployee.models.report.QuestionGroup;

public class AccountingActivity extends SuperActivity implements ConnectionReceiver.ConnectionReceiverListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private AccountingAdapter mAdapter;
    List<QuestionGroup> questionGroupList;

    private CustomToast toast;
    private CustomDialog dialog;
    private GPSTracker gps;
    private CheckPermission checkPermission;
    private Handler handler;
    /**
     * Holds the raw "data" extra. It stays null when the intent has no extras, and getAllQuestions
     * then returns an empty list.
     */
    private Object [] obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounting);

        checkPermission = new CheckPermission(this);
        toast = new CustomToast(this, this);
        dialog = new CustomDialog(this);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            obj = (Object[])extras.get("data");
        }

        // This call must come after obj is read above, since getAllQuestions builds the groups
        // from it.
        questionGroupList = getAllQuestions();

        toolbar = findViewById(R.id.toolbarAccounting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.accounting_view);

        mAdapter = new AccountingAdapter(this, questionGroupList);
        // Only the collapse callback does anything; it logs the position that was collapsed.
        mAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
            }

            @Override
            public void onListItemCollapsed(int position) {
                Log.wtf("pos", ""+position);
            }
        });

        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }



    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Lets the adapter store its own expansion state in the same Bundle as the activity.
        mAdapter.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so mAdapter already exists here and can reapply the saved
        // expansion state.
        mAdapter.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Converts each element of obj into a QuestionGroup named after the model and holding its
     * children. Every element must be a GroupModel, or the cast throws. Null models and models
     * with null or empty children are skipped. For example, three models where one has no children
     * yield two groups, kept in their original order.
     */
    public List<QuestionGroup> getAllQuestions() {
        List<QuestionGroup> groups = new ArrayList<>();

        if (obj != null && obj.length > 0) {
            for (int i = 0; i < obj.length; i++) {
                GroupModel groupModel = (GroupModel) obj[i];
                if (groupModel != null && groupModel.getChildren() != null && groupModel.getChildren().size() > 0) {
                    groups.add(new QuestionGroup(groupModel.getName(), groupModel.getChildren()));
                }
            }
        }

        return groups;
    }

    /**
     * Passes pkey and name as the "pkey" and "name" extras that AccountingListActivity reads in
     * its onCreate.
     */
    public void ShowDialog(String pkey, String name){
        Intent intent = new Intent(this, AccountingListActivity.class);
        intent.putExtra("pkey", pkey);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    private boolean checkConnection() {
        boolean isConnected = ConnectionReceiver.isConnected();
        return isConnected;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }
}
