/*
 * Hosts the two-tab order screen. A ViewPager fed by PagerAdapter holds the two order fragments,
 * and a TabLayout is linked to it. A toolbar menu adds a plus action that opens OrderAddActivity.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.PagerAdapter;
import mn.nominholding.nominemployee.fragments.FragmentOrderHome1;
import mn.nominholding.nominemployee.fragments.FragmentOrderHome2;

public class OrderActivity extends SuperActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int[] tabIcons = {
            R.drawable.shopping,
            R.drawable.list
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        toolbar = (Toolbar) findViewById(R.id.toolbarOrder);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderActivity.super.onBackPressed();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.act_order_pager);
        // The adapter must be attached before setupWithViewPager, because the TabLayout builds its
        // tabs from the adapter present at that moment.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.act_order_tab);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_plus) {
            startActivity(new Intent(this, OrderAddActivity.class));
        }
        // The plus item starts OrderAddActivity, and the call still falls through to the
        // superclass so other items keep their default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * id is the zero-based tab index; e.g. 1 retitles the second tab.
     */
    private void setupTabIcons(int id,String text) {
        tabLayout.getTabAt(id).setText(text);
    }

    private void setupTabIcons() {
    }

    /**
     * The order of addFragment sets the tab order: index 0 is FragmentOrderHome1 and index 1 is
     * FragmentOrderHome2.
     */
    private void setupViewPager(ViewPager viewPager) {
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentOrderHome1(), "Захиалсан");
        adapter.addFragment(new FragmentOrderHome2(), "Санал болгох");
        viewPager.setAdapter(adapter);
    }
}
