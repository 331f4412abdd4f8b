/*
 * Shows a paged, searchable list of items fetched from a server and lets the user copy selected
 * rows into a local database as drafts. Each fetch goes through getItemList, which checks
 * connectivity, location permission and a GPS fix, then posts the page number, search text,
 * coordinates and user and device values as JSON. Rows from each page are appended to itemList,
 * the list the adapter shows. The search button, the keyboard search action and a scanned barcode
 * all restart at page 0, and the adapter's -1 click calls Next to load the following page. The
 * fields isLoading, LastData, pageIndex, searched, searchedText and requestId are shared by all
 * these paths and decide whether a request is sent and whether a late response is used.
 */
package mn.nominholding.nominemployee.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.activities.ItemInterruptAddActivity;
import mn.nominholding.nominemployee.adapters.InterruptItemAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.ItemInterrupted;
import mn.nominholding.nominemployee.models.ItemInterruptedResponse;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides the list fragment, it receives adapter clicks (paging), connectivity changes (ignored)
 * and barcode-reader callbacks. Results from the separate scanner activity arrive through
 * onActivityResult.
 */
public class FragmentInterruptItem extends Fragment  implements OnRecyclerViewItemClickListener
        , ConnectionReceiver.ConnectionReceiverListener,BarcodeReaderFragment.BarcodeReaderListener
{
    /**
     * main holds the list and notfound replaces it when a query has no rows. loader is the
     * full-screen spinner for page 0 and loaderBottom the spinner shown while a later page loads.
     */
    private LinearLayout main, notfound, loader, loaderBottom,searchLayout;
    /**
     * The adapter is built over this same list, so rows are always added or cleared in place and
     * followed by notifyDataSetChanged. The list is never replaced.
     */
    private List<ItemInterrupted> itemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private InterruptItemAdapter mAdapter;
    /**
     * Page number of the most recent request. New queries reset it to 0, and Next raises it by one
     * only when a request was actually sent.
     */
    private int pageIndex = 0;
    /**
     * Set when a page comes back short or empty, or when a request fails. While set, the paging
     * trigger only hides the bottom spinner.
     */
    private boolean LastData = false;
    private EditText searchEdit;
    private Button draftBtn;
    /**
     * searched and searchedText let Next repeat the active query on later pages. An unfiltered
     * list has searched false and uses an empty search value.
     */
    private boolean searched = false;
    private String searchedText;
    /**
     * Guard against overlapping loads. It is set before a request and cleared on every path that
     * ends one.
     */
    private boolean isLoading = false;
    /**
     * Incremented by each getItemList call. A callback whose captured number no longer matches
     * drops its response, so only the newest query can change the list.
     */
    private int requestId = 0;
    GPSTracker gps;
    private DBHelper mydb;
    private ImageView camera;
    /**
     * Request code that onActivityResult checks to recognise the scanner activity's result.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interrupt_item, container, false);
        main = (LinearLayout) view.findViewById(R.id.interrupt_item_main);
        notfound = (LinearLayout) view.findViewById(R.id.interrupt_item_notfound);
        loader = (LinearLayout) view.findViewById(R.id.interrupt_item_loading);
        loaderBottom = (LinearLayout) view.findViewById(R.id.interrupt_item_loading_bottom);
        // Local database that holds the draft rows the draft button inserts and checks against.
        mydb = new DBHelper(getContext());
        searchLayout = (LinearLayout) view.findViewById(R.id.interrupt_item_search_btn);
        // Raises the search button above its sibling views so that it gets the taps.
        searchLayout.bringToFront();
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                hideKeyboard(view);
                if(checkConnection())
                {
                    main.setVisibility(View.VISIBLE);notfound.setVisibility(View.GONE);
                    // An empty search field clears the filter and reloads the unfiltered list from
                    // page 0.
                    if(searchEdit.getText().toString().isEmpty())
                    {
                        searched=false;
                        LastData = false;searchedText="";
                        // Rows are cleared before the request so old results never mix with the
                        // first page of the new query.
                        if(itemList != null && itemList.size() > 0){ itemList.clear(); mAdapter.notifyDataSetChanged(); }
                        loader.setVisibility(View.VISIBLE); isLoading = true;
                        // The page is passed as an argument, so resetting pageIndex after the call
                        // does not change this request.
                        getItemList(0,"","N");
                        pageIndex = 0;
                    }
                    else
                    {
                        searched=true;
                        LastData = false;
                        searchedText = searchEdit.getText().toString();
                        if(itemList != null && itemList.size() > 0){ itemList.clear(); mAdapter.notifyDataSetChanged(); }
                        loader.setVisibility(View.VISIBLE); isLoading = true;
                        getItemList(0,searchEdit.getText().toString(),"N");
                        pageIndex = 0;
                    }
                }
                else
                {
                    ((ItemInterruptAddActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                }
            }
        });
        camera = (ImageView) view.findViewById(R.id.interrupt_item_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes whatever fragment is in fm_container before the scanner starts.
                // commitAllowingStateLoss lets this commit go through even after the activity's
                // state has been saved.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                Fragment prev = fm.findFragmentById(R.id.fm_container);
                if (prev != null) {
                    fragmentTransaction.remove(prev);
                }
                fragmentTransaction.commitAllowingStateLoss();
                launchBarCodeActivity();

            }
        });
        draftBtn = (Button) view.findViewById(R.id.interrupt_item_draftBtn);
        draftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // notInDraft becomes true if any selected row is not yet in the local database,
                // and draftE if any row is selected at all. For example, two selected rows that
                // are both already stored give notInDraft false and draftE true, so the
                // already-added message is shown.
                boolean notInDraft = false,draftE=false;
                for (int i = 0; i < itemList.size(); i++) {
                    ItemInterrupted item = itemList.get(i);

                    if(item.isSelected() && !mydb.checkInterruptedItem(item.getItemKey().toString()))
                    {notInDraft = true;}

                    if(item.isSelected()){
                        draftE = true;
                    }
                }
                if(notInDraft)
                {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.setContentView(R.layout.alert_dialog);
                    dialog.setTitle("");
                    TextView text1 = (TextView) dialog.findViewById(R.id.alert_dialog_text);
                    text1.setText("Сонгогдсон бараануудыг сагсанд хийх гэж байна !!!");

                    Button yesButt = (Button) dialog.findViewById(R.id.alert_dialog_yes);
                    yesButt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            // Each row is checked again when the user confirms, so only selected
                            // rows still missing from the database are inserted.
                            for (int i = 0; i < itemList.size(); i++) {
                                ItemInterrupted item = itemList.get(i);
                                if(item.isSelected() && !mydb.checkInterruptedItem(item.getItemKey().toString()))
                                {
                                    // A row without a barcode key is stored with "0" in that
                                    // column.
                                    mydb.insertInterrupted(item.getpKey().toString(),item.getItemKey().toString(),item.getItemId(),item.getItemName(),item.getItemBarCodeKey() == null ? "0" : item.getItemBarCodeKey().toString(),item.getItemBarCodeId(),item.getVendor(),item.getVendorKey().toString(),item.getItemCategory());
                                }
                            }


                            ((ItemInterruptAddActivity) getActivity()).setDraftIconText();
                            ((ItemInterruptAddActivity) getActivity()).ShowAlertToast("Амжилттай нэмэгдлээ");
                            dialog.dismiss();
                        }
                    });

                    Button noButt = (Button) dialog.findViewById(R.id.alert_dialog_no);
                    noButt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    // Sets the dialog to 80% of the screen width. The division runs first, for
                    // example 1080 / 10 * 8 = 864 pixels.
                    int widtht = displayMetrics.widthPixels / 10 * 8;
                    dialog.getWindow().setLayout(widtht, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                else {
                    String mess = "Дор хаяж нэг бараа сонгоно уу";
                    if(draftE){mess = "Сагсанд нэмэгдсэн бараа байна";}
                    ((ItemInterruptAddActivity) getActivity()).ShowAlertToast(mess);
                }
            }
        });
        searchEdit = (EditText) view.findViewById(R.id.interrupt_item_search_txt);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action is handled here. Returning true consumes it,
                // and any other action is passed on.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    hideKeyboard(v);
                    if(checkConnection())
                    {
                        main.setVisibility(View.VISIBLE);notfound.setVisibility(View.GONE);
                        if (searchEdit.getText().toString().isEmpty()) {
                            // Unlike the search button, an empty field reloads only when a search
                            // was active. Pressing search on a list that is already unfiltered
                            // does nothing.
                            if (searched) {
                                searched=false;
                                LastData = false;
                                searchedText="";
                                if(itemList != null && itemList.size() > 0){ itemList.clear(); mAdapter.notifyDataSetChanged();}
                                loader.setVisibility(View.VISIBLE); isLoading = true;
                                getItemList(0,"","N");
                                pageIndex = 0;
                            }
                        }
                        else {
                            searched=true;
                            LastData = false;
                            searchedText = searchEdit.getText().toString();
                            if(itemList != null && itemList.size() > 0){ itemList.clear(); mAdapter.notifyDataSetChanged();}
                            loader.setVisibility(View.VISIBLE); isLoading = true;
                            getItemList(0,searchEdit.getText().toString(),"N");
                            pageIndex = 0;
                        }
                    }
                    else
                    {
                        ((ItemInterruptAddActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                    }
                    return true;
                }
                return false;
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.interrupt_item_recyclerview);
        mAdapter = new InterruptItemAdapter(getContext(), itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager)mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);
        // The adapter reports clicks here. A click with id -1 is the request to load the next
        // page.
        mAdapter.setOnItemClickListener(this);

        // The touch listener's click and long-click callbacks are empty, so it adds no row
        // actions.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(),recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) { }

            @Override
            public void onLongClick(View view, int position) { }
        }));

        // itemList is a field and outlives the view, so the adapter below is rebuilt over the same
        // list. The initial load is skipped while another load is running or rows are already loaded.
        loader.setVisibility(isLoading || itemList.isEmpty() ? View.VISIBLE : View.GONE);
        if(!isLoading && itemList.isEmpty())
        {
            isLoading = true;
            if(checkConnection())
            {
                // The first load uses the current pageIndex, which onCreate set to 0.
                getItemList(pageIndex,"","N");
            }
            else
            {
                ((ItemInterruptAddActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
                // Without a connection the load is abandoned and both spinners are hidden, so a
                // later search or paging click can start a new one.
                isLoading = false; loader.setVisibility(View.INVISIBLE); loaderBottom.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }


    @Override
    public void onRecyclerViewItemClicked(int position, int id)
    {
        // A page is requested only when no load is running and the last page has not been reached.
        // Otherwise the bottom spinner is hidden.
        if(id == -1)
        {
            if(!isLoading && !LastData)
            {
                loaderBottom.setVisibility(View.VISIBLE);
                isLoading = true;
                Next();
            }
            else
            {
                loaderBottom.setVisibility(View.GONE);
            }
        }
    }

    private boolean checkConnection()
    {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Runs its checks in order: connection, location permission, GPS availability, then a non-zero
     * position. Each failed check clears isLoading and the spinners. If they all pass, it posts
     * the query asynchronously, and its callbacks append the rows or show the empty or error
     * state.
     */
    private void getItemList(final int pageIndex, final String searchedText, final String isBar) {
        // The counter moves on before any check, so even a call that sends nothing turns away
        // replies to requests already in flight.
        final int thisRequest = ++requestId;
        if(!checkConnection()) {
            isLoading = false;
            loader.setVisibility(View.GONE); loaderBottom.setVisibility(View.INVISIBLE);
            ((ItemInterruptAddActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
        else
        {
            try
            {
                boolean location = ((ItemInterruptAddActivity) getActivity()).GrantLocation();
                if(!location){isLoading = false; loader.setVisibility(View.GONE); loaderBottom.setVisibility(View.INVISIBLE);}
                else
                {
                    gps = new GPSTracker(getContext(),getActivity());
                    if (gps.canGetLocation())
                    {
                        double latitude = gps.getLatitude(); double longitude = gps.getLongitude();
                        Log.wtf("latitude -------------------->",latitude+""); Log.wtf("longitude ------------------->",longitude+"");
                        // A position of exactly 0,0 counts as no fix. The load stops and the
                        // location settings prompt is shown.
                        if(latitude == 0.0 && longitude == 0.0)
                        {
                            isLoading = false; loader.setVisibility(View.GONE); loaderBottom.setVisibility(View.INVISIBLE);
                            gps.showSettingsAlert();
                        }
                        else
                        {
                            LastData = false;
                            IOrder service = RetrofitInstance.getRetrofitInstance(((ItemInterruptAddActivity) getActivity()).GetJWT()).create(IOrder.class);
                            // The ArrayMap becomes the JSON body. For example, the first
                            // unfiltered page sends "page":0, "searchValue":"" and "isBarCode":"N"
                            // along with the coordinates as strings and the user, location and
                            // device values.
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("page",pageIndex);
                            jsonParams.put("locationKey",((ItemInterruptAddActivity) getActivity()).GetPrefLocKey());
                            jsonParams.put("userKey",((ItemInterruptAddActivity) getActivity()).GetPrefKey());
                            jsonParams.put("latitude",latitude+"");jsonParams.put("longitude",longitude+"");
                            jsonParams.put("deviceId",((ItemInterruptAddActivity) getActivity()).GetDeviceId());
                            jsonParams.put("searchValue",searchedText);
                            jsonParams.put("isBarCode",isBar);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(new JSONObject(jsonParams)).toString());
                            final Call<ItemInterruptedResponse> allItemList = service.getAllItemList(requestBody);
                            Log.wtf("URL Called",allItemList.request().url() + "");
                            allItemList.enqueue(new Callback<ItemInterruptedResponse>() {
                                @Override
                                public void onResponse(Call<ItemInterruptedResponse> call, Response<ItemInterruptedResponse> response)
                                {
                                    if (thisRequest != requestId) { return; }
                                    // An error body beginning with "ClientError" is split on ';'
                                    // and its second part is passed to ShowLoginActivity. For
                                    // example, "ClientError;text" passes "text".
                                    if (response.errorBody() != null)
                                    {
                                        try
                                        {
                                            String errorText = response.errorBody().string();
                                            if (errorText.startsWith("ClientError") && getActivity() != null)
                                            {
                                                ((ItemInterruptAddActivity) getActivity()).ShowLoginActivity(errorText.split(";")[1]);
                                            }
                                        }
                                        catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (response != null && response.isSuccessful() && response.body() != null)
                                    {
                                        // Only the message "success" carries rows. "OutLocation"
                                        // and any other non-null message stop the load and show an
                                        // alert toast.
                                        if (response.body().getMessage()!=null && response.body().getMessage().equals("success"))
                                        {
                                            List<ItemInterrupted> result = response.body().getResultData();
                                            if (result != null && result.size() > 0)
                                            {
                                                // A page of fewer than 19 rows is taken as the last
                                                // one. For example, 12 rows are appended and paging
                                                // stops, while 20 rows leave paging open.
                                                if (result.size() < 19) {LastData = true;}
                                                itemList.addAll(result);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                            else
                                            {
                                                // An empty page ends paging. With rows already
                                                // shown, only a toast appears. With an empty list,
                                                // the not-found panel replaces the list.
                                                LastData = true;
                                                if (itemList != null && (itemList== null || itemList.size() != 0)) {
                                                    if (getActivity() != null) ((ItemInterruptAddActivity) getActivity()).ShowAlertToast("Ямар нэгэн мэдээлэл олсонгүй !!!");
                                                } else {
                                                    main.setVisibility(View.GONE); notfound.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            isLoading = false; loader.setVisibility(View.GONE); loaderBottom.setVisibility(View.INVISIBLE);
                                        }
                                        else if (response.body().getMessage()!=null && response.body().getMessage().equals("OutLocation")) {
                                            isLoading = false; loader.setVisibility(View.GONE); loaderBottom.setVisibility(View.INVISIBLE);
                                            if (getActivity() != null) ((ItemInterruptAddActivity) getActivity()).ShowAlertToast("Та апп ажиллах хүрээнээс гарсан байна !!!");
                                        }
                                        else if(response.body().getMessage()!=null){
                                            isLoading = false; loader.setVisibility(View.GONE); loaderBottom.setVisibility(View.INVISIBLE);
                                            if (getActivity() != null) ((ItemInterruptAddActivity) getActivity()).ShowAlertToast(response.body().getMessage()+"");
                                        }
                                        else {
                                            isLoading = false; loader.setVisibility(View.GONE); loaderBottom.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                    else {
                                        // A failed HTTP response or an empty body ends paging, and
                                        // the not-found panel is shown only when nothing has been
                                        // loaded.
                                        isLoading = false; loader.setVisibility(View.GONE); loaderBottom.setVisibility(View.INVISIBLE);
                                        LastData = true;
                                        if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                            main.setVisibility(View.GONE);notfound.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Call<ItemInterruptedResponse> call, Throwable t) {
                                    // A failure from a request that has since been replaced is
                                    // ignored, just as in onResponse.
                                    if (thisRequest != requestId) { return; }
                                    if (getActivity() != null) { ((ItemInterruptAddActivity) getActivity()).ShowAlertToast(t.getMessage()+""); }
                                    isLoading = false; loader.setVisibility(View.GONE); loaderBottom.setVisibility(View.INVISIBLE);
                                    LastData = true;
                                    if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                        main.setVisibility(View.GONE); notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                    else
                    {
                        isLoading = false; loader.setVisibility(View.GONE); loaderBottom.setVisibility(View.INVISIBLE);
                        gps.showSettingsAlert();
                    }
                }
            }
            catch (Exception e)
            {
                isLoading = false; loader.setVisibility(View.GONE); loaderBottom.setVisibility(View.INVISIBLE);
                ((ItemInterruptAddActivity) getActivity()).ShowAlertToast(e.getMessage()+"");
            }
        }
    }

    /**
     * Fetches the next page of whichever query is active, the last search text or the unfiltered
     * list.
     */
    private void Next()
    {
        if (checkConnection()) {
            isLoading = true;
            if (searched) {
                getItemList(pageIndex + 1,searchedText,"N");
                // getItemList clears isLoading before returning when it sends nothing (no
                // connection, permission or fix, or an exception). So pageIndex moves forward only
                // when a request was actually queued.
                if (isLoading) pageIndex = pageIndex + 1;
            }else {
                getItemList(pageIndex + 1,"","N");
                if (isLoading) pageIndex = pageIndex + 1;
            }
        } else {
            ((ItemInterruptAddActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;loader.setVisibility(View.INVISIBLE);loaderBottom.setVisibility(View.INVISIBLE);
        }
    }

    public void hideKeyboard(View view)
    {
        // Hides the soft keyboard shown for the window that holds the given view.
        InputMethodManager inputMethodManager =(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result from the scanner that carries data is handled.
        if(requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            if(barcode.rawValue != null)
            {
                String barcodeVal;
                // A raw value of length 21 containing "]C1" keeps characters 3 to 8 (six
                // characters). Other values containing "]C1" drop their first three characters,
                // and any other value is used unchanged.
                if(barcode.rawValue.contains("]C1") && barcode.rawValue.length() == 21) {
                    barcodeVal = barcode.rawValue.substring(3, 9);
                }
                else if(barcode.rawValue.contains("]C1"))
                {
                    barcodeVal = barcode.rawValue.substring(3, barcode.rawValue.length());
                }
                else {
                    barcodeVal = barcode.rawValue;
                }
                main.setVisibility(View.VISIBLE);notfound.setVisibility(View.GONE);
                // The scanned value is written into the search field and set as the active query,
                // so later pages keep searching for it.
                searched=true;LastData = false;searchedText = barcodeVal;searchEdit.setText(barcodeVal);
                if(itemList != null && itemList.size() > 0){ itemList.clear(); mAdapter.notifyDataSetChanged();}
                loader.setVisibility(View.VISIBLE); isLoading = true;
                // "Y" marks this search as a barcode lookup. Typed searches send "N".
                getItemList(0,barcodeVal,"Y");pageIndex = 0;
            }
        }
    }

    @Override
    public void onScanned(Barcode barcode) {
        // Shows the raw value of a barcode reported through the reader callback in a short toast.
        Toast.makeText(getContext(),barcode.rawValue,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) { }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) { }

    @Override
    public void onScanError(String errorMessage) { }

    @Override
    public void onCameraPermissionDenied() {
        Toast.makeText(getContext(), "Camera permission denied!", Toast.LENGTH_LONG).show();
    }

    /**
     * Starts the scanner with autofocus on and the flash off. The result comes back through
     * onActivityResult under BARCODE_READER_ACTIVITY_REQUEST.
     */
    private void launchBarCodeActivity() {
        boolean autoFocus = true;
        boolean useFlash = false;

        Intent barcodeIntent = BarcodeReaderActivity.getLaunchIntent(getContext(), autoFocus, useFlash);
        startActivityForResult(barcodeIntent, BARCODE_READER_ACTIVITY_REQUEST);
    }

}
