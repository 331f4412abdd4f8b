/*
 * The two tab fragments add rows to the local basket, and the toolbar badge is refreshed from the
 * database count after each change made here. The basket dialog works on a list read from the
 * database when it opens. A delete tap removes a row from both the database and that list, and
 * sending checks that the basket has rows, that a network is connected and that location is
 * granted before it reads the position and posts the request. The basket is cleared only when the
 * server answers with exactly "success".
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.InterruptDraftAdapter;
import mn.nominholding.nominemployee.adapters.PagerAdapter;
import mn.nominholding.nominemployee.fragments.FragmentInterruptItem;
import mn.nominholding.nominemployee.fragments.FragmentInterruptOffer;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.ItemInterruptRequest;
import mn.nominholding.nominemployee.models.ItemInterrupted;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two tabs (items, offers) that fill the interrupted-item basket in DB "interrupted". The toolbar
 * badge shows the basket count; tapping it opens the basket, whose rows can be deleted one by one
 * or all at once, and which is sent with saveItemInterrupt and then cleared.
 */
public class ItemInterruptAddActivity extends SuperActivity {

    /**
     * Holds the basket; every count and list here is read from it rather than kept in memory.
     */
    private DBHelper mydb;
    /**
     * Null until the options menu is built, so badge updates before then do nothing.
     */
    private TextView num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_interrupt_add);
        mydb = new DBHelper(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.interrupt_add_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemInterruptAddActivity.super.onBackPressed();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.interrupt_add_pager);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        // Tab order follows insertion order: items first, then offers.
        adapter.addFragment(new FragmentInterruptItem(), "Бараа");
        adapter.addFragment(new FragmentInterruptOffer(), "Санал");
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.interrupt_add_tab)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_draft, menu);
        View view = menu.findItem(R.id.menu_draft).getActionView();
        num = view.findViewById(R.id.draft_layout_text);
        // Runs only after num is set, so the badge shows the count as soon as the menu appears.
        setDraftIconText();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDraft();
            }
        });
        return true;
    }

    public void setDraftIconText() {
        if (num != null)
            num.setText("" + mydb.getItemInterruptedCount());
    }

    private void ShowDraft() {
        // A snapshot taken when the dialog opens; later changes reach it only through the delete
        // handler below.
        final List<ItemInterrupted> list = mydb.getItemInterruptList();
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_interrupt_draft);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.interrupt_draft_recycler);
        final InterruptDraftAdapter draftAdapter = new InterruptDraftAdapter(this, list);
        draftAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClicked(int position, int tag) {
                // -3 is the delete tap; -1 and -2 only report binds.
                if (tag == -3) {
                    // The row leaves the database by its key and the dialog list by its position,
                    // so both stay in step and the badge count matches the rows shown.
                    mydb.deleteInterruptedItem(list.get(position).getItemKey().toString());
                    list.remove(position);
                    draftAdapter.notifyDataSetChanged();
                    setDraftIconText();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(draftAdapter);

        ((Button) dialog.findViewById(R.id.interrupt_draft_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the database only; the dialog is dismissed, so its stale list is never
                // shown again.
                mydb.deleteAllInterrupt();
                setDraftIconText();
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.interrupt_draft_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty basket, then network, then permission. If
                // GrantLocation starts the permission prompt, nothing is sent, and the user taps
                // send again after answering.
                if (list.size() == 0) {
                    ShowAlertToast("Хадгалах өгөгдөл байхгүй байна");
                } else if (!ConnectionReceiver.isConnected()) {
                    ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                } else if (GrantLocation()) {
                    SaveDraft(list, dialog);
                }
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void SaveDraft(List<ItemInterrupted> list, final Dialog dialog) {
        // If both the GPS and network providers are off, the settings offer is shown and the send
        // stops.
        GPSTracker gps = new GPSTracker(this, this);
        if (!gps.canGetLocation()) {
            gps.showSettingsAlert();
            return;
        }
        // Latitude and longitude come back as 0 when no fix is known yet, and are sent that way.
        ItemInterruptRequest request = new ItemInterruptRequest(GetPrefKey(), "0", GetPrefLocKey(),
                "" + gps.getLatitude(), "" + gps.getLongitude(), GetDeviceId(), list);
        ShowCustomDialog("Мэдээллийг хадгалж байна ...");
        IOrder order = RetrofitInstance.getRetrofitInstance(GetJWT()).create(IOrder.class);
        order.saveItemInterrupt(request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The progress dialog is closed before any branch, so each outcome leaves it
                // hidden.
                Hide();
                if (response.errorBody() != null) {
                    try {
                        String error = response.errorBody().string();
                        // An error body such as "ClientError;expired" sends the user to the login
                        // screen with "expired", the text after the first semicolon.
                        if (error.startsWith("ClientError")) {
                            ShowLoginActivity(error.split(";")[1]);
                            return;
                        }
                        ShowAlertToast(error);
                        return;
                    } catch (IOException e) {
                        // If the error body can't be read, control falls through to the check
                        // below, which toasts the body because the response is not successful.
                        e.printStackTrace();
                    }
                }
                // Any answer other than exactly "success" keeps the basket, so the user can send
                // it again.
                if (response.isSuccessful() && "success".equals(response.body())) {
                    mydb.deleteAllInterrupt();
                    setDraftIconText();
                    dialog.dismiss();
                    ShowSuccessToast("Амжилттай хадгаллаа");
                } else {
                    ShowAlertToast("" + response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Hide();
                // On a network failure the basket stays in the database and the dialog stays open.
                ShowAlertToast(t.getMessage());
            }
        });
    }
}
