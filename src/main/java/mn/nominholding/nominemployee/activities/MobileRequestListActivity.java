/*
 * Shows a two-tab screen of mobile requests, sent and received, whose title and inventory type
 * strings depend on the "type" extra in the starting intent. Types "3", "4" and "5" each set their
 * own title; with any other or missing type, the title stays as laid out. getInvTypeSend,
 * getInvTypeReceive and getType are public, so other code can read the type chosen here.
 */
package mn.nominholding.nominemployee.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.PagerAdapter;
import mn.nominholding.nominemployee.fragments.FragmentMobileRequestReceive;
import mn.nominholding.nominemployee.fragments.FragmentMobileRequestSend;

public class MobileRequestListActivity extends SuperActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private TextView title;
    /**
     * Null when the intent has no extras or no "type" entry; every check compares against null
     * first.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_request_list);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            type = bundle.getString("type");
        }
        title = findViewById(R.id.mobile_request_list_title);
        if(type != null && type.equals("3")) {
            title.setText("БҮС Жагсаалт");
        }
        if(type != null && type.equals("5")) {
            title.setText("Ачилт Жагсаалт");
        }
        if(type != null && type.equals("4")) {
            title.setText("НК Жагсаалт");
        }

        toolbar = findViewById(R.id.toolbarMobileRequestList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileRequestListActivity.super.onBackPressed();
            }
        });

        viewPager = findViewById(R.id.mobile_request_list_pager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.mobile_request_list_tab);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupViewPager(ViewPager viewPager) {
        // Tabs appear in the order they are added: sent first, received second.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentMobileRequestSend(), "Илгээсэн");
        adapter.addFragment(new FragmentMobileRequestReceive(), "Хүлээн авсан");
        viewPager.setAdapter(adapter);
    }

    /**
     * "3" gives the region movement send type and "5" the consignment one. "4", null and any other
     * value fall through to the vendor refund type.
     */
    public String getInvTypeSend() {
        if(type != null && type.equals("3")) {
            return "RegionMovementSend";
        } else if(type != null && type.equals("5")) {
            return "ConsignmentSend";
        }
        return "VendorRefundSend";
    }

    /**
     * Mirrors getInvTypeSend but with a different fallback. "3" maps to region movement and "4" to
     * vendor refund, while "5", null or anything else gives consignment.
     */
    public String getInvTypeReceive() {
        if(type != null && type.equals("3")) {
            return "RegionMovementReceive";
        } else if(type != null && type.equals("4")) {
            return "VendorRefundReceive";
        }
        return "ConsignmentReceive";
    }

    public String getType() {
        return type;
    }

}
