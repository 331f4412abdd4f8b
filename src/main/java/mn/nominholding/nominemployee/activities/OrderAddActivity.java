/*
 * Screen for creating an order, with two tabs built from the supplier and item fragments. A
 * toolbar action view shows the number of rows in the local DBHelper database and opens
 * DraftActivity when tapped. The count label num exists only after onCreateOptionsMenu inflates
 * the menu, so onResume checks it for null, while ChangeMenuText can be called to refresh it after
 * the database changes.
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
import mn.nominholding.nominemployee.fragments.FragmentOrderAddNew;
import mn.nominholding.nominemployee.fragments.FragmentOrderAddNewItem;
import mn.nominholding.nominemployee.services.DBHelper;

public class OrderAddActivity extends SuperActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DBHelper mydb;
    private TextView num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_add);

        toolbar = (Toolbar) findViewById(R.id.act_order_add_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Захиалга-Үүсгэх");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderAddActivity.super.onBackPressed();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.act_order_add_pager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.act_order_add_tab);
        tabLayout.setupWithViewPager(viewPager);
        // mydb is created after the pager is set up; it is read only in onResume and the menu
        // callbacks, which run after onCreate.
        mydb = new DBHelper(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // num is still null on the first onResume, before the menu exists; later resumes, such as
        // returning from DraftActivity, refresh the count.
        if(num != null )
            num.setText("" + mydb.numberOfRows());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_draft, menu);

        // The draft item uses a custom action view, whose clicks do not reach
        // onOptionsItemSelected, so a click listener is attached to that view below.
        final MenuItem menu_draft = menu.findItem(R.id.menu_draft);
        View viewMyCart = menu_draft.getActionView();
        num = viewMyCart.findViewById(R.id.draft_layout_text);
        num.setText(""+mydb.numberOfRows());

        // Finds the draft item again by id and binds the click only when an action view is
        // present.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.menu_draft) {
                View view = MenuItemCompat.getActionView(item);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent cartScreen = new Intent(getBaseContext(), DraftActivity.class);
                            startActivity(cartScreen);
                        }
                    });
                }
            }
        }
        return true;
    }

    /**
     * Requires num to have been set by onCreateOptionsMenu; sets the label to the current row
     * count, e.g. 3 rows show "3".
     */
    public void ChangeMenuText(){
        num.setText("" + mydb.numberOfRows());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order of addFragment fixes the tab order: the supplier fragment comes first and the item
     * fragment second.
     */
    private void setupViewPager(ViewPager viewPager) {
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentOrderAddNew(), "Нийлүүлэгч");
        adapter.addFragment(new FragmentOrderAddNewItem(), "Бараа Бүтээгдэхүүн");
        viewPager.setAdapter(adapter);
    }

}
