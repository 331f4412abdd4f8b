/*
 * Hosts two refund tabs, FragmentRefundCustomer and FragmentRefundItem, in a mode taken from the
 * "control" extra: "time" or "refund". The mode picks the title, the first menu icon and which
 * DBHelper.numberOfRefund count appears on the menu badge ("2" for time, "1" for refund).
 * GetControl maps the mode to the same code, which is passed on to RefundDraftActivity and
 * RefundListActivity. The badge TextView exists only after onCreateOptionsMenu has inflated the
 * menu, so onResume and ChangeMenuText rely on that.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.PagerAdapter;
import mn.nominholding.nominemployee.fragments.FragmentRefundCustomer;
import mn.nominholding.nominemployee.fragments.FragmentRefundItem;
import mn.nominholding.nominemployee.services.DBHelper;

public class RefundActivity extends SuperActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView num, title;
    private DBHelper mydb;
    private Toolbar toolbar;
    /**
     * The field starts as "", but getString returns null when the extra is missing, which is why
     * every comparison also checks for null.
     */
    private String control = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            control = b.getString("control");
        }
        title = findViewById(R.id.refund_title);
        toolbar = (Toolbar) findViewById(R.id.toolbarRefund);
        setSupportActionBar(toolbar);
        // Any other value, including a missing extra, triggers back navigation, but the rest of
        // onCreate still runs.
        if (control != null && control.equals("time")) {
            title.setText("Хугацааны мэдэгдэл");
        } else if (control != null && control.equals("refund")) {
            title.setText("Буцаалт");
        } else {
            super.onBackPressed();
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RefundActivity.super.onBackPressed();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.refund_viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.refund_tablayout);
        tabLayout.setupWithViewPager(viewPager);
        // mydb must be set before onCreateOptionsMenu or onResume read counts from it.
        mydb = new DBHelper(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // num stays null until the menu is built, so the first resume can skip this. Later resumes
        // refresh the badge after the user returns from the draft or list screens.
        if (num != null && control != null && control.equals("time")) {
            num.setText(mydb.numberOfRefund("2") + "");
        } else if (num != null && control != null && control.equals("refund")) {
            num.setText(mydb.numberOfRefund("1") + "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources go into the same menu, and item 0 gets the icon for the current
        // mode.
        getMenuInflater().inflate(R.menu.menu_refundlist, menu);
        getMenuInflater().inflate(R.menu.menu_refund, menu);
        if (control != null && control.equals("refund")) {
            menu.getItem(0).setIcon(R.drawable.refund);
        } else {
            menu.getItem(0).setIcon(R.drawable.time);
        }
        // The badge is a TextView inside the action view of menu_refund.
        final MenuItem menuItemReturn = menu.findItem(R.id.menu_refund);
        View viewRefund = menuItemReturn.getActionView();
        num = (TextView) viewRefund.findViewById(R.id.refund_layout_text);
        if (control != null && control.equals("refund")) {
            num.setText(mydb.numberOfRefund("1") + "");
        } else if (control != null && control.equals("time")) {
            num.setText(mydb.numberOfRefund("2") + "");
        }
        // Taps on a custom action view do not reach onOptionsItemSelected, so each action view
        // gets its own click listener. Both listeners pass GetControl's code on.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.menu_refund) {
                View actionView = MenuItemCompat.getActionView(item);
                if (actionView != null) {
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getBaseContext(), RefundDraftActivity.class);
                            i.putExtra("control", GetControl());
                            startActivity(i);
                        }
                    });
                }
            } else if (item.getItemId() == R.id.menu_refundlist) {
                View actionView = MenuItemCompat.getActionView(item);
                if (actionView != null) {
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getBaseContext(), RefundListActivity.class);
                            i.putExtra("control", GetControl());
                            startActivity(i);
                        }
                    });
                }
            }
        }
        return true;
    }

    /**
     * ChangeMenuText requires the menu to exist, since num is set only there. Unlike onResume, any
     * mode other than "refund", null included, falls to code "2".
     */
    public void ChangeMenuText() {
        if (control != null && control.equals("refund")) {
            num.setText(mydb.numberOfRefund("1") + "");
        } else {
            num.setText(mydb.numberOfRefund("2") + "");
        }
    }

    /**
     * GetControl maps "refund" to "1" and everything else to "2", the same codes numberOfRefund
     * uses for the badge.
     */
    public String GetControl() {
        if (control != null && control.equals("refund")) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * This handles menu items without custom action views; the home/up item and the rest go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_draft) {
            Intent i = new Intent(RefundActivity.this, RefundDraftActivity.class);
            i.putExtra("control", GetControl());
            startActivity(i);
        } else if (id == R.id.menu_refundlist) {
            Intent i = new Intent(getBaseContext(), RefundListActivity.class);
            i.putExtra("control", GetControl());
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pages are added in this order, each with its tab title.
     */
    private void setupViewPager(ViewPager viewPager) {
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentRefundCustomer(), "Нийлүүлэгч");
        adapter.addFragment(new FragmentRefundItem(), "Бараа Бүтээгдэхүүн");
        viewPager.setAdapter(adapter);
    }
}
