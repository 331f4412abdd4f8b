/*
 * Shows a paged list of refund items fetched from a server, lets the user change each item's
 * quantity, attach a reason or a date, mark items as picked, and write the picked ones to a local
 * draft database. A load starts from becoming visible, a text search, a barcode scan or scrolling
 * to the bottom. Each of these clears or extends the shared itemList and calls prepareData or
 * searchData. Those methods check connectivity, location permission and a GPS fix before posting a
 * JSON body through Retrofit. Responses are merged with matching draft rows from DBHelper and then
 * appended to the list. The flags searched, LastData and isLoading, together with pageIndex and
 * requestSerial, decide which request runs next and which callbacks are dropped.
 */
package mn.nominholding.nominemployee.fragments;

import android.app.DatePickerDialog;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.activities.RefundActivity;
import mn.nominholding.nominemployee.adapters.RefundItemAdapter;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IRefund;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.RefundDraftModel;
import mn.nominholding.nominemployee.models.RefundItem;
import mn.nominholding.nominemployee.models.RefundItemResponse;
import mn.nominholding.nominemployee.services.DBHelper;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the adapter, whose rows report an action code, and as the
 * receiver of barcode reader and connectivity callbacks. Most dialogs and requests cast
 * getActivity() to RefundActivity, so the fragment only works inside that activity.
 */
public class FragmentRefundItem   extends Fragment implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener
        , BarcodeReaderFragment.BarcodeReaderListener {

    /*
    Loader layout
     */
    private LinearLayout loader,loaderBottom;
    /**
     * Барааны жагсаалт /Brand, Category, Product/
     */
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to RefundItemAdapter, so it is only ever cleared or mutated
     * in place, never reassigned, and each change is followed by notifyDataSetChanged so the
     * adapter does not bind stale positions.
     */
    private List<RefundItem> itemList = new ArrayList<>();
    private RefundItemAdapter mAdapter;
    private String lastHeader = "";
    /**
     * Becomes true when a page returns fewer than 20 rows, returns no rows, fails, or comes back
     * unsuccessful. While it is true, the bottom-of-list action (-5) does not call next(). Every
     * new search or reload sets it back to false.
     */
    private boolean LastData= false;
    private Button btn;
    /**
     * Chooses the source for further pages: when true, next() pages through searchData with
     * searchedText, otherwise it pages through prepareData.
     */
    private boolean searched = false;
    /**
     * Guards against overlapping loads. It is set before a request is built and cleared on every
     * early exit and in every callback that is not dropped as stale.
     */
    private boolean isLoading = false;
    /**
     * Records a visibility hint that arrived before onCreateView had bound the loader views;
     * onCreateView replays it once they exist.
     */
    private boolean pendingVisible = false;
    /**
     * Incremented at the start of each request, and each callback compares its captured value with
     * it. Example: a search is sent as serial 3 and the box is cleared, which sends serial 4; when
     * response 3 arrives, 3 != 4, so its rows are not mixed into the reloaded list.
     */
    private int requestSerial = 0;
    /*
    Pager тохируулга
     */
    private int pageIndex = 0;
    /**
     * Device Source
     */
    private String  _device;
    /**
     * Байршлын мэдээлэл
     */
    GPSTracker gps;
    private String _latitude = "0.0",_longitude = "0.0";
    /**
     * Datepicker
     */
    private DatePickerDialog picker;
    /**
     * Search layout
     */
    private LinearLayout searchLayout,notfound,main;
    /**
     * бүтээгдэхүүн хайх үед
     */
    private EditText searchEdit;
    /**
     * Search text kept so that next() can request later pages of the same search after the
     * EditText changes.
     */
    private String searchedText;
    private ImageView image;

    /**
     * Request code passed to startActivityForResult; onActivityResult only handles results that
     * carry this code.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    /**
     * Local store of drafted refund rows, keyed by bkey and the control value from getControl().
     * It is read when pages arrive and written by savePickedItems.
     */
    private DBHelper mydb ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = 0;
        // Opened in onCreate because the fragment is already attached by then, so getContext() has
        // a context to give the helper.
        mydb = new DBHelper(getContext());
    }

    /**
     * Binds the views, attaches the adapter to itemList, and wires the camera, search, IME and
     * save controls. It must finish before setUserVisibleHint can load, because loading touches
     * the loader views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_refund_item, container, false);

        main = (LinearLayout) v.findViewById(R.id.refund_item_main);
        notfound = (LinearLayout) v.findViewById(R.id.refund_item_notfound);
        loader = (LinearLayout)v.findViewById(R.id.refund_item_loader);
        loaderBottom = (LinearLayout) v.findViewById(R.id.refund_item_loaderbot);
        recyclerView = (RecyclerView) v.findViewById(R.id.refund_item_view);
        // The adapter receives the activity's control value, the same value that
        // onRecyclerViewItemClicked checks against "2".
        mAdapter  = new RefundItemAdapter(getContext(), itemList, ((RefundActivity) getActivity()).GetControl());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        image = (ImageView) v.findViewById(R.id.refund_item_camera);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes whatever fragment sits in fm_container before the scanner opens.
                // commitAllowingStateLoss lets the transaction go through even if the activity
                // state has already been saved, where a plain commit would throw.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment prev = fragmentManager.findFragmentById(R.id.fm_container);
                if (prev != null) {
                    transaction.remove(prev);
                }
                transaction.commitAllowingStateLoss();
                launchBarCodeActivity();
            }
        });

        searchLayout = (LinearLayout) v.findViewById(R.id.refund_item_search_layout);
        // Raised above sibling views so that it draws on top and receives taps where layouts
        // overlap.
        searchLayout.bringToFront();
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap always runs a new load. Empty text returns to the unfiltered listing; any
                // other text starts a search with page name "RefundItemList". pageIndex is set to
                // 0 after the call, which is harmless because the request takes page 0 as an
                // argument.
                hideKeyboard(v);

                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);

                if( searchEdit.getText().toString().isEmpty()){
                    searched = false;
                    LastData = false;
                    searchedText = "";
                    // Clears the old rows before the loader appears, so the first page of the new
                    // query is not appended after the previous results.
                    if (itemList != null && itemList.size()>0) { itemList.clear(); mAdapter.notifyDataSetChanged(); }
                    loader.setVisibility(View.VISIBLE);
                    prepareData(0);
                    pageIndex = 0;
                }else{
                    searched = true;
                    searchedText = searchEdit.getText().toString();
                    LastData = false;
                    if (itemList != null && itemList.size()>0) { itemList.clear(); mAdapter.notifyDataSetChanged(); }
                    loader.setVisibility(View.VISIBLE);
                    searchData( 0,searchEdit.getText().toString(),"RefundItemList");
                    pageIndex = 0;
                }
            }
        });
        searchEdit = (EditText) v.findViewById(R.id.refund_item_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Unlike the search-icon tap, an empty box here only reloads when a search was
                // active, so pressing search on an empty box in the normal listing just hides the
                // keyboard. Returning true consumes only the search action; other IME actions pass
                // through.
                if ( actionId == EditorInfo.IME_ACTION_SEARCH){

                    hideKeyboard(v);
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);
                    if( searchEdit.getText().toString().isEmpty()){
                        if(searched){
                            searched = false;
                            LastData = false;

                            searchedText = "";
                            if (itemList != null && itemList.size()>0) { itemList.clear(); mAdapter.notifyDataSetChanged(); }
                            loader.setVisibility(View.VISIBLE);

                            prepareData(0);
                            pageIndex = 0;
                        }
                    }else{
                        searched = true;
                        LastData = false;

                        searchedText = searchEdit.getText().toString();
                        if (itemList != null && itemList.size()>0) { itemList.clear(); mAdapter.notifyDataSetChanged(); }
                        loader.setVisibility(View.VISIBLE);
                        searchData( 0,searchEdit.getText().toString(),"RefundItemList");
                        pageIndex = 0;
                    }
                    handled = true;
                }
                return handled;
            }
        });


        btn = (Button) v.findViewById(R.id.refund_item_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog only opens when at least one row is picked, so tapping
                // with nothing picked does nothing.
                boolean picked = itemPicked();
                if(picked){
                    final Dialog dialog = new Dialog(getContext());
                    dialog.setContentView(R.layout.alert_dialog);
                    dialog.setTitle("");

                    TextView tx = (TextView) dialog.findViewById(R.id.alert_dialog_text);
                    tx.setText("Сонгогдсон бараануудыг сагсанд хийх гэж байна !!!");

                    Button btn_yes = (Button) dialog.findViewById(R.id.alert_dialog_yes);
                    btn_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Drafts are written before the activity refreshes its menu text, so
                            // the activity can read the updated store.
                            savePickedItems();
                            ((RefundActivity) getActivity()).ChangeMenuText();
                            dialog.dismiss();
                        }
                    });
                    Button btn_no = (Button) dialog.findViewById(R.id.alert_dialog_no);
                    btn_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    // Width is 80% of the screen, with the division done first in integers: 1080
                    // px gives 108*8 = 864 px, and 1085 px also gives 864 px.
                    int width = (displayMetrics.widthPixels/10)*8;

                    dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        // Replays a visibility hint that setUserVisibleHint deferred because the views did not yet
        // exist.
        if (pendingVisible) { setUserVisibleHint(true); }
        return v;
    }

    @Override
    public void onRecyclerViewItemClicked(int position,int action) {
        if(action == -1){
            minusQty(position);
        }else if (action == -2){
            addQty(position);
        }else if ( action == -3){
            openDialog(position);
        }else if ( action == -4){

            // With control "2" the reason field holds a date string picked from a calendar; in
            // every other mode it holds one of three fixed reason labels.
            if( ((RefundActivity) getActivity()).GetControl() != null && ((RefundActivity) getActivity()).GetControl().equals("2")){
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                int mMonth = c.get(Calendar.MONTH);
                int mYear = c.get(Calendar.YEAR);
                // date picker dialog
                final RefundItem _item = itemList.get(position);

                // A stored value is parsed as dd/MM/yyyy. If parsing fails, convertString2Date
                // returns the current time, so the picker then opens on today.
                if( _item != null && _item.getReason() != null && !_item.getReason().isEmpty()){
                    Date date = convertString2Date(""+_item.getReason());
                    c.setTime(date);
                    Log.wtf("date ------------------> ",""+date);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    mMonth = c.get(Calendar.MONTH);
                    mYear = c.get(Calendar.YEAR);
                }
                picker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Stores the date unpadded as day/month/year, adding 1 because DatePicker
                        // months start at 0. Picking day 5 of month index 2 stores "5/3/" followed
                        // by the year, which convertString2Date reads back with the same field
                        // order.
                        _item.setReason(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        itemList.set(position,_item);
                        mAdapter.notifyDataSetChanged();
                    }
                }, mYear, mMonth, mDay);

                // The earliest selectable date is the one the picker opened on: today when no date
                // is stored, otherwise the stored date.
                picker.getDatePicker().setMinDate(c.getTimeInMillis());
                picker.show();

            }else{
                showReason(position);
            }

        }else if ( action == -5){
            // The bottom loader is shown at once and hidden again if a load is already running or
            // the last page has been reached, so it is only visible while next() is working.
            loaderBottom.setVisibility(View.VISIBLE);
            if(!isLoading && !LastData){
                isLoading = true;
                next();
            }else{
                loaderBottom.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The loader is null until onCreateView runs, so a hint that arrives earlier is only
        // recorded here.
        pendingVisible = isVisibleToUser && loader == null;
        if (isVisibleToUser && !pendingVisible) {
            itemList.clear();
            mAdapter.notifyDataSetChanged();
            pageIndex = 0;

            loader.setVisibility(View.VISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
            if(!isLoading){
                isLoading = true;
                prepareData(pageIndex);
            }
        }
    }
    /**
     * Keypad dialog that edits the quantity of row _position as a string. The value is written
     * back only on save, and only if it is not "0".
     */
    public void openDialog(final int  _position){

        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.pop_order_item);
        dialog.setTitle("");

        TextView headerText = (TextView) dialog.findViewById(R.id.pop_header_text);
        RefundItem item = itemList.get(_position) ;
        if( item != null && item.getName() != null){
            headerText.setText(item.getName());
        }
        final TextView textview = (TextView) dialog.findViewById(R.id.pop_textview);
        RefundItem item2 = itemList.get(_position);
        if( item2 != null ){
            textview.setText( "" + item2.getQty());
        }
        Button one = (Button) dialog.findViewById(R.id.pop_one);
        Button two = (Button) dialog.findViewById(R.id.pop_two);
        Button three = (Button) dialog.findViewById(R.id.pop_three);
        Button four = (Button) dialog.findViewById(R.id.pop_four);
        Button five = (Button) dialog.findViewById(R.id.pop_five);
        Button six = (Button) dialog.findViewById(R.id.pop_six);
        Button seven = (Button) dialog.findViewById(R.id.pop_seven);
        Button eight = (Button) dialog.findViewById(R.id.pop_eight);
        Button nine = (Button) dialog.findViewById(R.id.pop_nine);
        Button zero = (Button) dialog.findViewById(R.id.pop_zero);
        Button dot = (Button) dialog.findViewById(R.id.pop_point);
        Button ce = (Button) dialog.findViewById(R.id.pop_ce);
        Button save = (Button) dialog.findViewById(R.id.pop_save);

        ImageView cancel = (ImageView) dialog.findViewById(R.id.pop_cancel);

        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every digit key follows the same rule: a lone "0" is replaced by the digit,
                // otherwise the digit is appended, and only while fewer than 6 characters are
                // shown. Example: "0" then 4 gives "4"; "99999" then 9 gives "999999", and further
                // digits are ignored.
                if(textview.getText() != null &&  (textview.getText().length() < 6)){
                    String s = textview.getText().toString();
                    if(s.equals("0")){
                        textview.setText("1");
                    }else{
                        textview.setText(s+"1");
                    }
                }
            }
        });

        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textview.getText() != null && (textview.getText().length() < 6) ){
                    String s = textview.getText().toString();
                    if(s.equals("0")){
                        textview.setText("2");
                    }else{
                        textview.setText(s+"2");
                    }
                }
            }
        });

        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textview.getText() != null && (textview.getText().length() < 6) ){

                    String s = textview.getText().toString();
                    if(s.equals("0")){
                        textview.setText("3");
                    }else{
                        textview.setText(s+"3");
                    }
                }
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textview.getText() != null &&  (textview.getText().length() < 6)){
                    String s = textview.getText().toString();
                    if(s.equals("0")){
                        textview.setText("4");
                    }else{
                        textview.setText(s+"4");
                    }
                }
            }
        });

        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textview.getText() != null &&  (textview.getText().length() < 6)){
                    String s = textview.getText().toString();
                    if(s.equals("0")){
                        textview.setText("5");
                    }else{
                        textview.setText(s+"5");
                    }
                }
            }
        });

        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textview.getText() != null &&  (textview.getText().length() < 6) ){

                    String s = textview.getText().toString();
                    if(s.equals("0")){
                        textview.setText("6");
                    }else{
                        textview.setText(s+"6");
                    }
                }
            }
        });

        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textview.getText() != null &&  (textview.getText().length() < 6)){
                    String s = textview.getText().toString();
                    if(s.equals("0")){
                        textview.setText("7");
                    }else{
                        textview.setText(s+"7");
                    }
                }
            }
        });
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textview.getText() != null &&  (textview.getText().length() < 6)){
                    String s = textview.getText().toString();
                    if(s.equals("0")){
                        textview.setText("8");
                    }else{
                        textview.setText(s+"8");
                    }
                }
            }
        });
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textview.getText() != null &&  (textview.getText().length() < 6)){
                    String s = textview.getText().toString();
                    if(s.equals("0")){
                        textview.setText("9");
                    }else{
                        textview.setText(s+"9");
                    }
                }
            }
        });

        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing zero on "0" leaves "0", so the value never gets a leading zero.
                if(textview.getText() != null &&  (textview.getText().length() < 6)){
                    String s = textview.getText().toString();
                    if(s.equals("0")){
                        textview.setText("0");
                    }else{
                        textview.setText(s+"0");
                    }
                }
            }
        });

        dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key bound to pop_point works as backspace: a single character resets to "0",
                // and a longer value loses its last character, e.g. "125" becomes "12".
                if(textview.getText() != null && textview.getText().length() == 1){
                    if(textview.getText().toString() != null){
                        textview.setText("0");
                    }
                }else if (textview.getText() != null && textview.getText().length() > 1){
                    String s = textview.getText().toString();
                    s = s.substring(0,s.length()-1);
                    textview.setText(s);
                }
            }
        });
        ce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the value to "0". Saving a "0" leaves the row's quantity unchanged.
                textview.setText("0");
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the value is then parsed. Only digit keys feed
                // the text, so parseDouble gets a plain integer string such as "12", which is
                // stored as 12.0.
                dialog.dismiss();
                RefundItem item = itemList.get(_position);
                if( item != null && textview.getText().toString() != null && ! textview.getText().toString().equals("0") ){
                    item.setQty(Double.parseDouble(textview.getText().toString()));
                    itemList.set(_position,item);
                    Log.wtf("message --------->",""+itemList.get(_position).getQty());
                    mAdapter.notifyDataSetChanged();
                }
                Log.wtf("button clicked ---------------> "," --- > save");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without touching the row, so edits made on the keypad are
                // discarded.
                dialog.dismiss();
                Log.wtf("button clicked ---------------> "," --- > save");
            }
        });
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        height = height/10;
        // Width is 90% of the screen after integer division: 1080 px gives 108*9 = 972 px. The
        // height follows the content.
        width = (width/10)*9;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Reason dialog with three checkboxes that act as a single choice. The stored reason is
     * compared with the literal labels to pre-check a box, so a date stored in control "2" mode
     * checks none of them.
     */
    public void showReason(final int _position){

        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.refund_reason);
        dialog.setTitle("");
        String reason = "";
        if( itemList != null && itemList.get(_position).getReason() != null){
            reason = itemList.get(_position).getReason();
        }

        final CheckBox reason1 = (CheckBox) dialog.findViewById(R.id.refund_reason_1);
        if(reason.equals("Хугацаа")){
            reason1.setChecked(true);
        }
        final CheckBox reason2 = (CheckBox) dialog.findViewById(R.id.refund_reason_2);
        if(reason.equals("Чанар")){
            reason2.setChecked(true);
        }
        final CheckBox reason3 = (CheckBox) dialog.findViewById(R.id.refund_reason_3);
        if(reason.equals("Бусад")){
            reason3.setChecked(true);
        }


        // Checking one box unchecks the other two. Unchecking the checked box leaves none checked,
        // which the save button treats as "no change".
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

        TextView txt = (TextView) dialog.findViewById(R.id.refund_reason_title);
        RefundItem item = itemList.get(_position);
        if( item != null && item.getName() != null){
            txt.setText(item.getName());
        }

        Button btn = (Button) dialog.findViewById(R.id.refund_reason_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Boxes are tested in a fixed order and at most one label is written. With none
                // checked the existing reason is kept, and the dialog closes in every case.
                if( reason1.isChecked() ){
                    RefundItem item = itemList.get(_position);
                    if(item != null ){
                        item.setReason("Хугацаа");
                        itemList.set(_position,item);
                        mAdapter.notifyDataSetChanged();
                    }
                }else if(reason2.isChecked()){
                    if(reason2.isChecked()){
                        RefundItem item = itemList.get(_position);
                        if(item != null ){
                            item.setReason("Чанар");
                            itemList.set(_position,item);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }else if(reason3.isChecked()){
                    if(reason3.isChecked()){
                        RefundItem item = itemList.get(_position);
                        if(item != null ){
                            item.setReason("Бусад");
                            itemList.set(_position,item);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        height = height/10;
        width = (width/10)*9;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Reads ConnectionReceiver's static state instead of querying the network here.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }
    /**
     * Requests one page of the unfiltered list. Before sending, it checks in order: connectivity,
     * the activity's location grant, GPSTracker.canGetLocation(), and a fix other than 0.0/0.0.
     * Each failed check clears isLoading and hides the loaders, so a later scroll or tap can try
     * again.
     */
    private void prepareData(final int page){
        isLoading = true;
        // The serial is taken before any check, so even a request that stops early invalidates
        // callbacks from older requests.
        final int serial = ++requestSerial;

        if(checkConnection()){
            try{
                boolean grant = ((RefundActivity) getActivity()).GrantLocation();
                if(grant){
                    gps = new GPSTracker(getActivity(),getActivity());

                    if(gps.canGetLocation()){

                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();

                        // A fix of exactly 0.0/0.0 is treated as no location; the user is sent to
                        // the location settings alert and nothing is requested.
                        if(latitude == 0.0 && longitude == 0.0){
                            gps.showSettingsAlert();
                            isLoading = false;
                            loader.setVisibility(View.GONE);
                            loaderBottom.setVisibility(View.INVISIBLE);
                        }else{
                            LastData = false;
                            // Builds the Retrofit client with the activity's JWT, so the token in
                            // use at call time is the one sent.
                            IRefund iSetOrder = RetrofitInstance.getRetrofitInstance(((RefundActivity) getActivity()).GetJWT()).create(IRefund.class);
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            jsonParams.put("key", "RefundItemList");
                            jsonParams.put("pkey", "");
                            jsonParams.put("userKey", ((RefundActivity) getActivity()).GetPrefKey());
                            // Zero-based page number; next() passes pageIndex + 1.
                            jsonParams.put("page", page);
                            jsonParams.put("locationKey", ((RefundActivity) getActivity()).GetPrefLocKey());
                            // Coordinates are sent as strings through concatenation, e.g. 47.9
                            // becomes "47.9".
                            jsonParams.put("latitude", ""+latitude);
                            jsonParams.put("longitude", ""+longitude);
                            jsonParams.put("deviceId", ((RefundActivity) getActivity()).GetDeviceId());
                            jsonParams.put("deviceOS", "");
                            jsonParams.put("deviceMark", "");

                            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"),(new JSONObject(jsonParams)).toString());
                            Call<RefundItemResponse> setInfoCall = iSetOrder.getItemsList(body);
                            Log.wtf("URL Called", "" + setInfoCall.request().url());


                            setInfoCall.enqueue(new Callback<RefundItemResponse>() {
                                @Override
                                public void onResponse(Call<RefundItemResponse> call, Response<RefundItemResponse> response) {
                                    // A callback from a superseded request returns without
                                    // touching isLoading, because the newer request owns that
                                    // flag.
                                    if (serial != requestSerial) return;
                                    // When the fragment is detached, the callback only clears the
                                    // flag, since the views and the activity cast can no longer be
                                    // used.
                                    if (getActivity() == null) { isLoading = false; return; }


                                    // An error body starting with "ClientError" is split on ';',
                                    // and the second part goes to the activity's login screen; for
                                    // "ClientError;abc" that is "abc". The body is still checked
                                    // below, which usually takes the failure branch.
                                    if (response.errorBody() != null)
                                    try {
                                        String error = response.errorBody().string();
                                        if(error.startsWith("ClientError")){
                                            String errValue[] = error.split(";");
                                            ((RefundActivity) getActivity()).ShowLoginActivity(errValue[1]);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if(response != null && response.isSuccessful() && response.body() != null){
                                        if(response.body().getMessage() != null && response.body().getMessage().equals("success") ){

                                            List<RefundItem> mResultItem = response.body().getResultData();
                                            if( mResultItem != null && mResultItem.size() > 0){
                                                // The server pages by 20: a shorter page marks the
                                                // end. A full page of exactly 20 leaves LastData
                                                // false, so one more request is made; it may come
                                                // back empty and then sets LastData.
                                                if( mResultItem.size() < 20){
                                                    LastData = true;
                                                }
                                                for(int i =0; i < mResultItem.size(); i++){
                                                    RefundItem item = mResultItem.get(i);

                                                    // A row already drafted in the local store for this
                                                    // bkey and control gets its saved quantity and
                                                    // reason back and is marked picked, so reloading
                                                    // keeps the user's earlier choices. If the draft row
                                                    // cannot be read, quantity falls back to 1.
                                                    if(mydb.findRefundItem(item.getBkey(),getControl())){

                                                        Log.wtf("itemId --------->",""+mydb.getRefundItemId(item.getBkey(),getControl()));
                                                        RefundDraftModel nclData = mydb.getRefundData( mydb.getRefundItemId(item.getBkey(),getControl()));
                                                        if(nclData != null) {
                                                            // Drafts store the quantity as the text of a double,
                                                            // e.g. "2.0", which parseDouble reads back as 2.0.
                                                            item.setQty(Double.parseDouble(nclData.getItemQty()));
                                                            item.setReason(nclData.getItemReason());
                                                        } else{
                                                            item.setQty(1.0);
                                                        }
                                                        item.setPicked(true);
                                                    }
                                                    item.setHeader(0);
                                                    itemList.add(item);
                                                }
                                                mAdapter.notifyDataSetChanged();
                                            }else{
                                                // An empty page ends paging. The not-found panel
                                                // only replaces the list when no rows are shown at
                                                // all, so an empty later page keeps the earlier rows
                                                // visible.
                                                LastData = true;

                                                if( itemList == null || (itemList != null && itemList.size() == 0) ){
                                                    main.setVisibility(View.GONE);
                                                    notfound.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.GONE);

                                        }else if(response.body().getMessage() != null && response.body().getMessage().equals("OutLocation") ){

                                            // The server refused because the device is outside the
                                            // allowed area. The loaders are hidden but LastData is
                                            // left unchanged, so scrolling can try again.
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                            String message = "Та апп ажиллах хүрээнээс гарсан байна !!!";
                                            ((RefundActivity) getActivity()).ShowAlertToast(message);
                                        }else{

                                            // Any other message is shown as a toast and paging
                                            // stays open.
                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                            if(response.body().getMessage() != null) ((RefundActivity) getActivity()).ShowAlertToast(""+response.body().getMessage());
                                        }
                                    }else{
                                        // An unsuccessful response or an empty body is treated
                                        // like the end of the data, which stops further paging
                                        // until a new search or reload.
                                        isLoading = false;
                                        LastData = true;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.GONE);

                                        if( itemList == null || (itemList != null && itemList.size() == 0) ){
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<RefundItemResponse> call, Throwable t) {
                                    // Network failures also set LastData, so scrolling does not
                                    // keep retrying a failing server.
                                    if (serial != requestSerial) return;
                                    if (getActivity() == null) { isLoading = false; return; }
                                    ((RefundActivity) getActivity()).ShowAlertToast(""+t.getMessage());
                                    isLoading = false;
                                    LastData = true;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.GONE);
                                    if( itemList == null || (itemList != null && itemList.size() == 0) ){
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }

                    }else{
                        // No location provider is available, so the settings alert is shown
                        // instead of making a request.
                        gps.showSettingsAlert();
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.INVISIBLE);
                    }
                }else{
                    // Without the location grant the load stops silently with the loaders hidden.
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.INVISIBLE);
                }

            }catch (Exception ex){
                // Any exception while building or sending the request is shown as a toast and
                // clears the loading state, so the screen does not stay stuck on the loader.
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
                ((RefundActivity) getActivity()).ShowAlertToast(""+ex.getMessage());
            }
        }else{
            ((RefundActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            // When offline, the main loader is set INVISIBLE, not GONE, so it keeps its place in
            // the layout.
            isLoading = false;
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.GONE);
        }
    }
    /**
     * Search counterpart of prepareData with the same checks and the same serial and merge logic.
     * Here key carries the search text or barcode, page carries a list name, and pagination
     * carries the page number.
     */
    private void searchData(final int pagination, final String key,final String page) {
        isLoading = true;
        final int serial = ++requestSerial;

        if(checkConnection()){
            try{
                boolean grant = ((RefundActivity) getActivity()).GrantLocation();
                if(grant){
                    gps = new GPSTracker(getActivity(),getActivity());
                    if(gps.canGetLocation()){

                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();

                        if(latitude == 0.0 && longitude == 0.0){
                            gps.showSettingsAlert();
                            isLoading = false;
                            loader.setVisibility(View.GONE);
                            loaderBottom.setVisibility(View.INVISIBLE);
                        }else{
                            LastData = false;
                            IRefund searchItems = RetrofitInstance.getRetrofitInstance(((RefundActivity) getActivity()).GetJWT()).create(IRefund.class);
                            Map<String, Object> jsonParams = new ArrayMap<>();
                            // page is "RefundItemList" for a typed search, "RefundListBarcode" for
                            // a scan, and "ItemsList" when next() loads later pages.
                            jsonParams.put("key", key);
                            jsonParams.put("page", page);
                            jsonParams.put("pkey", "");
                            // Zero-based page index; a new search always starts at 0.
                            jsonParams.put("pagination", pagination);
                            jsonParams.put("location", ((RefundActivity) getActivity()).GetPrefLocKey());
                            // Fixed at 0 for every search.
                            jsonParams.put("weekday", 0);
                            jsonParams.put("userKey", ((RefundActivity) getActivity()).GetPrefKey());
                            jsonParams.put("latitude", ""+latitude);
                            jsonParams.put("longitude", ""+longitude);
                            jsonParams.put("deviceId", ((RefundActivity) getActivity()).GetDeviceId());

                            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"),(new JSONObject(jsonParams)).toString());
                            Call<RefundItemResponse> setInfoCall = searchItems.searchListItems(body);
                            Log.wtf("URL Called", "" + setInfoCall.request().url());
                            setInfoCall.enqueue(new Callback<RefundItemResponse>() {
                                @Override
                                public void onResponse(Call<RefundItemResponse> call, Response<RefundItemResponse> response) {
                                    if (serial != requestSerial) return;
                                    if (getActivity() == null) { isLoading = false; return; }

                                    if (response.errorBody() != null)
                                    try {
                                        String error = response.errorBody().string();
                                        if(error.startsWith("ClientError")){
                                            String errValue[] = error.split(";");
                                            ((RefundActivity) getActivity()).ShowLoginActivity(errValue[1]);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if(response != null && (response.body() != null) && response.isSuccessful()){

                                        if(response.body().getMessage() != null && response.body().getMessage().equals("success") ){
                                            List<RefundItem> mResultItem = response.body().getResultData();
                                            if( mResultItem != null && mResultItem.size() > 0){

                                                // Same 20-row page size rule as prepareData: fewer
                                                // rows mark the last page.
                                                if( mResultItem.size() < 20){
                                                    LastData = true;
                                                }
                                                for(int i =0; i < mResultItem.size(); i++){
                                                    RefundItem item = mResultItem.get(i);

                                                    // Same draft merge as in prepareData, so picked
                                                    // quantities and reasons survive a search.
                                                    if(mydb.findRefundItem(item.getBkey(),getControl())){

                                                        Log.wtf("itemId --------->",""+mydb.getRefundItemId(item.getBkey(),getControl()));
                                                        RefundDraftModel nclData = mydb.getRefundData( mydb.getRefundItemId(item.getBkey(),getControl()));
                                                        if(nclData != null) {
                                                            item.setQty(Double.parseDouble(nclData.getItemQty()));
                                                            item.setReason(nclData.getItemReason());
                                                        } else{
                                                            item.setQty(1.0);
                                                        }
                                                        item.setPicked(true);
                                                    }
                                                    item.setHeader(0);
                                                    itemList.add(item);
                                                }
                                                // Unlike prepareData, the loading state here is
                                                // cleared inside the non-empty branch and in each
                                                // other branch separately.
                                                isLoading = false;
                                                loader.setVisibility(View.GONE);
                                                loaderBottom.setVisibility(View.GONE);
                                                mAdapter.notifyDataSetChanged();

                                            }else{
                                                isLoading = false;
                                                LastData = true;
                                                loader.setVisibility(View.GONE);
                                                loaderBottom.setVisibility(View.GONE);


                                                if( itemList == null || (itemList != null && itemList.size() == 0) ){
                                                    main.setVisibility(View.GONE);
                                                    notfound.setVisibility(View.VISIBLE);
                                                }

                                            }
                                        }else if(response.body().getMessage() != null && response.body().getMessage().equals("OutLocation") ){

                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                            String message = "Та апп ажиллах хүрээнээс гарсан байна !!!";
                                            ((RefundActivity) getActivity()).ShowAlertToast(message);
                                        } else {

                                            isLoading = false;
                                            loader.setVisibility(View.GONE);
                                            loaderBottom.setVisibility(View.INVISIBLE);
                                            if(response.body().getMessage() != null) ((RefundActivity) getActivity()).ShowAlertToast(""+response.body().getMessage());
                                        }
                                    }else{
                                        // Unsuccessful or empty responses end paging and show
                                        // not-found only when the list is empty.
                                        isLoading = false;
                                        LastData = true;
                                        loader.setVisibility(View.GONE);
                                        loaderBottom.setVisibility(View.GONE);

                                        if( itemList == null || (itemList != null && itemList.size() == 0) ){
                                            main.setVisibility(View.GONE);
                                            notfound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                @Override
                                public void onFailure(Call<RefundItemResponse> call, Throwable t) {
                                    if (serial != requestSerial) return;
                                    if (getActivity() == null) { isLoading = false; return; }
                                    ((RefundActivity) getActivity()).ShowAlertToast(""+t.getMessage());
                                    isLoading = false;
                                    LastData = true;
                                    loader.setVisibility(View.GONE);
                                    loaderBottom.setVisibility(View.GONE);
                                    if( itemList == null || (itemList != null && itemList.size() == 0) ){
                                        main.setVisibility(View.GONE);
                                        notfound.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }else{
                        gps.showSettingsAlert();
                        isLoading = false;
                        loader.setVisibility(View.GONE);
                        loaderBottom.setVisibility(View.INVISIBLE);
                    }
                }else{
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.INVISIBLE);
                }
            }catch (Exception ex){
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.INVISIBLE);
                ((RefundActivity) getActivity()).ShowAlertToast(""+ex.getMessage());
            }
        }else{
            ((RefundActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            isLoading = false;
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.GONE);
        }
    }
    /**
     * The control value partitions drafts in the local store; "refund" is the fallback when the
     * activity has none, so drafts from different modes are kept apart.
     */
    private String getControl(){
        if( ((RefundActivity) getActivity()).GetControl() != null){
            return ((RefundActivity) getActivity()).GetControl();
        }else{
            return "refund";
        }
    }
    /**
     * Loads the page after pageIndex from the current source. isLoading is set first, and
     * prepareData and searchData clear it synchronously when they stop early. So pageIndex only
     * advances when a request was actually enqueued. Example: pageIndex is 0 and GPS is off, so
     * isLoading is false after the call, pageIndex stays 0, and the next scroll asks for page 1
     * again.
     */
    private void next(){

        if(checkConnection()){
            isLoading = true;
            if(searched){
                searchData(pageIndex + 1,searchedText,"ItemsList");
                // Retrofit delivers its callbacks on the main thread after this method returns, so
                // isLoading still reflects whether the request was sent.
                if (isLoading) pageIndex++;
            }else{
                prepareData(pageIndex + 1);
                if (isLoading) pageIndex++;
            }
        }else{
            ((RefundActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            // Offline: the loaders are hidden and the flag is cleared so that a later scroll can
            // retry.
            loader.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
            isLoading = false;
        }
    }
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so any view in the fragment's window will do.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Stops at the first picked row and returns false for an empty list.
     */
    public boolean itemPicked(){
        boolean picked = false;
        for(int i=0; i<itemList.size(); i++){
            RefundItem item = itemList.get(i);
            if( item.getPicked() ){
                picked = true;
                break;
            }
        }
        return picked;
    }

    /**
     * Parses dd/MM/yyyy with the default locale. Any failure, including a null or text reason such
     * as a reason label, yields the current time, so callers never receive null.
     */
    public Date convertString2Date(String ourDate){

        Date date = null;
        try{
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            // if not valid, it will throw ParseException
            date = format.parse(""+ourDate);


        }
        catch (Exception e){
            date = Calendar.getInstance().getTime();
        }

        return date;
    }

    /**
     * Writes every picked row currently in itemList through InsertOrUpdateRefund. Rows on pages
     * that are not loaded are not touched. Numbers are stored as strings such as "2.0", and a null
     * reason becomes the text "null" through string concatenation.
     */
    public void savePickedItems(){
        for(int i=0;i<itemList.size(); i++){
            boolean picked = itemList.get(i).getPicked();
            if( picked ){
                mydb.InsertOrUpdateRefund(itemList.get(i).getClientKey(),
                        itemList.get(i).getClientName(),
                        itemList.get(i).getGroupName(),
                        itemList.get(i).getPkey(),
                        itemList.get(i).getBkey(),
                        itemList.get(i).getName(),
                        itemList.get(i).getItemId(),
                        itemList.get(i).getBarcode(),
                        ""+itemList.get(i).getEndQty(),
                        ""+itemList.get(i).getQty(),
                        ""+itemList.get(i).getReason(),
                        ""+getControl()
                );
            }
        }
    }

    /**
     * Increments by 1 while the quantity is below 10000, so the maximum reached this way is 10000:
     * 9999 becomes 10000, and after that nothing changes.
     */
    public void addQty(final int position){
        RefundItem item = itemList.get(position);
        if( item != null ){
            Double currentQty;
            if(item.getQty() != 0) { currentQty = item.getQty(); } else { currentQty = 0.0;}

            if( currentQty < 10000){
                item.setQty(currentQty+1);
                itemList.set(position,item);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Decrements only while the quantity is above 1, so 2 becomes 1 and 1 stays 1. A fractional
     * draft value such as 1.5 can still drop to 0.5.
     */
    public void minusQty(final int position){
        RefundItem item = itemList.get(position);
        if( item != null ){
            Double currentQty;
            if(item.getQty() != 0) {
                currentQty = item.getQty();
            } else {
                currentQty = 0.0;
            }
            if( currentQty > 1){
                item.setQty(currentQty-1);
                itemList.set(position,item);
                Log.wtf("message --------->",""+itemList.get(position).getQty());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; a result is handled whenever it carries data for this
        // request code.
        if( requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null){
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            if( barcode.rawValue != null){
                String barcodeVal = barcode.rawValue;
                // A raw value containing "]C1" with length 21 keeps only characters 3 to 8, six in
                // total. Any other value containing "]C1" drops its first three characters. All
                // other values are used unchanged.
                if( barcode.rawValue.contains("]C1") && barcode.rawValue.length() == 21){
                    barcodeVal = barcode.rawValue.substring(3,9);
                }else if(barcode.rawValue.contains("]C1")){
                    barcodeVal = barcode.rawValue.substring(3,barcode.rawValue.length());
                }
                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);

                searched = true;
                LastData = false;

                searchedText = barcodeVal;
                // The barcode is written into the search box and into searchedText, so later pages
                // and an IME search continue from the scanned value.
                searchEdit.setText(barcodeVal);
                if (itemList != null && itemList.size()>0) { itemList.clear(); mAdapter.notifyDataSetChanged(); }
                loader.setVisibility(View.VISIBLE);
                // Starts a fresh search at page 0 using the "RefundListBarcode" list name.
                searchData( 0,barcodeVal,"RefundListBarcode");
                pageIndex = 0;

            }
        }
    }
    @Override
    public void onScanned(Barcode barcode) {
        // Direct scans through the reader fragment only show the raw value; loading happens
        // through onActivityResult.
        Toast.makeText(getContext(), barcode.rawValue,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onScannedMultiple(List<Barcode> list) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String s) {
    }

    @Override
    public void onCameraPermissionDenied() {
        // Reports the denied permission only; no scan or search is started.
        Toast.makeText(getContext(), "Camera permission denied!", Toast.LENGTH_LONG).show();
    }

    private void launchBarCodeActivity() {
        Intent intent = BarcodeReaderActivity.getLaunchIntent(getContext(),
                true, false);
        // The request code ties the scanner result back to onActivityResult.
        startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
    }
    /**
     * Connectivity changes are ignored here; each load checks ConnectionReceiver itself.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
