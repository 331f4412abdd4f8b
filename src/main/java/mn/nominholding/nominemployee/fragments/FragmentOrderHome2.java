/*
 * Shows a paged, searchable list of order items from a server, lets the user adjust each row's
 * quantity, and sends the picked rows to PrepareItemsActivity. Every page request goes through
 * getQuotationItemInfo. It checks connectivity and location, posts the page number, search value
 * and barcode flag, and appends the parsed rows to the adapter. The search box, a scanner result
 * and the visibility hint each restart the list at page 0, while scroll-end clicks from the
 * adapter call Next for the following page. These paths share pageIndex, the search fields and the
 * flags isLoading, LastData and requestGeneration, which block overlapping loads, stop paging and
 * drop replies for a replaced list.
 */
package mn.nominholding.nominemployee.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.activities.OrderActivity;
import mn.nominholding.nominemployee.activities.PrepareItemsActivity;
import mn.nominholding.nominemployee.adapters.OrderHomeAdapter;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderFragment;
import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.OrderHome2;
import mn.nominholding.nominemployee.models.OrderHome2Response;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's click listener for quantity buttons, keypad dialogs and paging, and as the
 * scanner and connection listener, though scan results arrive through onActivityResult.
 */
public class FragmentOrderHome2 extends Fragment implements OnRecyclerViewItemClickListener

        , ConnectionReceiver.ConnectionReceiverListener, BarcodeReaderFragment.BarcodeReaderListener

{

    private View view;


    private RecyclerView recyclerView;
    private OrderHomeAdapter mAdapter;

    /**
     * Rows shown by the list; the adapter is built over it, and it is cleared before every page 0
     * reload so a new list starts empty.
     */
    private List<OrderHome2> itemList = new ArrayList<>();
    /**
     * notfound replaces main only when a load ends while no rows at all are in the list.
     */
    private LinearLayout main, notfound;
    /**
     * Header spinner shown for page 0 loads; loaderBottom is the spinner for later pages.
     */
    private LinearLayout linlaHeaderProgress;
    private LinearLayout loaderBottom;


    private Button btn;
    private LinearLayout searchLayout;
    private EditText searchEdit;

    private ImageView image;
    /**
     * Request code matched in onActivityResult to pick out the scanner's result.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;

    /**
     * Index of the last page requested; page 0 starts a list and Next asks for pageIndex + 1.
     */
    private int pageIndex = 0;


    /**
     * True while a page load is pending. It is set before Next or a reload and cleared by
     * setLoaderInVisible or the no-connection paths, so scroll-end events cannot fire overlapping
     * requests.
     */
    private boolean isLoading = false;
    /**
     * True while the list comes from a typed or scanned search; Next then repeats searchedText and
     * searchedBarCode for later pages.
     */
    private boolean searched = false;
    /**
     * Set once a page returns fewer than 19 rows, an empty payload, an HTTP error or a failure;
     * while set, scroll-end events request nothing.
     */
    private boolean LastData = false;

    private String searchedText;

    /**
     * isBarCode value reused by Next with searchedText.
     */
    private String searchedBarCode = "";

    /**
     * Advanced by every page 0 request, so responses for an older list can be told apart.
     */
    private int requestGeneration = 0;

    private static final String PREFS_NAME = "preferences";
    /**
     * Recreated for each request to read the current coordinates.
     */
    GPSTracker gps;


    public FragmentOrderHome2() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = 0;

        SharedPreferences preferences = getActivity().getSharedPreferences(PREFS_NAME, 0);


    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_order_home2, container, false);

        main = view.findViewById(R.id.order_home2_main);
        notfound = view.findViewById(R.id.order_home2_notfound);

        linlaHeaderProgress = view.findViewById(R.id.order_home2_loading);
        loaderBottom = view.findViewById(R.id.order_home2_loading_bottom);
        image = (ImageView) view.findViewById(R.id.order_home2_camera);

        // Removes whatever fragment sits in fm_container before opening the scanner;
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment prev = fragmentManager.findFragmentById(R.id.fm_container);
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.commitAllowingStateLoss();

                launchBarCodeActivity();


            }
        });


        btn = (Button) view.findViewById(R.id.order_home2_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<OrderHome2> SelectedItems = new ArrayList<>();

                for (int j = 0; j < itemList.size(); j++) {

                    // A picked row with a box barcode (flag "Y") needs a box count. One such row
                    // with boxQty 0 aborts the whole submit with an alert, so no partial selection
                    // is sent.
                    if (itemList.get(j).getPicked()) {
                        if (itemList.get(j).getBarCodeBox().equals("Y")) {
                            if (itemList.get(j).getBoxQty() == 0) {
                                ((OrderActivity) getActivity()).ShowAlertToast(itemList.get(j).getItemBarcode()
                                        + " баркодтой бараа хайрцагны баркодтой тул хайрцагны тоо оруулна уу !!!");
                                return;
                            }
                        }
                        SelectedItems.add(itemList.get(j));
                    }
                }

                // Nothing picked: show an alert and stay on this screen.
                if (SelectedItems.size() == 0) {
                    ((OrderActivity) getActivity()).ShowAlertToast("Бараа сонгогдоогүй байна !!!");
                    return;
                } else {

                    Intent intent = new Intent(getActivity(), PrepareItemsActivity.class);

                    // The selected rows travel as an array under the "items" extra.
                    intent.putExtra("items", SelectedItems.toArray());
                    startActivity(intent);
                }

            }
        });


        searchLayout = view.findViewById(R.id.order_home2_search_layout);
        // bringToFront draws this layout above its siblings, so taps on it reach this listener.
        searchLayout.bringToFront();
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                hideKeyboard(view);


                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);

                // Empty text always reloads the unfiltered list here, unlike the keyboard search
                // action, which reloads only after an earlier search.
                if (searchEdit.getText().toString().isEmpty()) {

                    LastData = false;
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);


                    searched = false;
                    searchedText = "";

                    if (itemList != null && itemList.size() > 0) {
                        itemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    linlaHeaderProgress.setVisibility(View.VISIBLE);
                    getQuotationItemInfo(0, "", "");
                    pageIndex = 0;
                } else {
                    searched = true;
                    LastData = false;
                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);

                    searchedText = searchEdit.getText().toString();
                    // A typed search clears the barcode flag so later pages search by text.
                    searchedBarCode = "";


                    if (itemList != null && itemList.size() > 0)
                        itemList.clear();
                    mAdapter.notifyDataSetChanged();


                    linlaHeaderProgress.setVisibility(View.VISIBLE);
                    getQuotationItemInfo(0, searchEdit.getText().toString(), "");

                    pageIndex = 0;

                }
            }
        });


        searchEdit = (EditText) view.findViewById(R.id.order_home2_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                hideKeyboard(v);
                boolean handled = false;
                // Only the search action is consumed; other actions return false and keep default
                // handling, though the keyboard is hidden for any action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                    main.setVisibility(View.VISIBLE);
                    notfound.setVisibility(View.GONE);

                    if (searchEdit.getText().toString().isEmpty()) {
                        // An empty box reloads only while a search is active; otherwise the full
                        // list already shown is kept.
                        if (searched) {
                            LastData = false;
                            main.setVisibility(View.VISIBLE);
                            notfound.setVisibility(View.GONE);


                            searched = false;
                            searchedText = "";

                            if (itemList != null && itemList.size() > 0) {
                                itemList.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            linlaHeaderProgress.setVisibility(View.VISIBLE);
                            getQuotationItemInfo(0, "", "");
                            pageIndex = 0;
                        }
                    } else {
                        searched = true;
                        LastData = false;
                        main.setVisibility(View.VISIBLE);
                        notfound.setVisibility(View.GONE);

                        searchedText = searchEdit.getText().toString();
                        searchedBarCode = "";


                        if (itemList != null && itemList.size() > 0)
                            itemList.clear();
                        mAdapter.notifyDataSetChanged();


                        linlaHeaderProgress.setVisibility(View.VISIBLE);
                        getQuotationItemInfo(0, searchEdit.getText().toString(), "");

                        pageIndex = 0;
                    }

                    handled = true;
                }
                return handled;
            }
        });


        ObjectMapper objectMapper = new ObjectMapper();


        recyclerView = (RecyclerView) view.findViewById(R.id.order_home2_recyclerview);

        // The adapter draws itemList and reports row and paging clicks to
        // onRecyclerViewItemClicked.
        mAdapter = new OrderHomeAdapter(getContext(), itemList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);


        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());

        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        linlaHeaderProgress.setVisibility(View.VISIBLE);


        // Marks a load as pending without sending one, so scroll-end requests (type -5) are
        // ignored until a response or failure clears the flag in setLoaderInVisible. The first
        // request is sent from setUserVisibleHint, or here when the fragment is already visible.
        if (!isLoading) {
            isLoading = true;
        }
        // When the fragment is already visible at creation, the first page is requested here.
        // setUserVisibleHint skipped loading while mAdapter was still null.
        if (getUserVisibleHint()) {
            itemList.clear();
            mAdapter.notifyDataSetChanged();
            pageIndex = 0;
            getQuotationItemInfo(pageIndex, "", "");
        }



        return view;
    }


    @Override
    public void onRecyclerViewItemClicked(int position, int type) {

        // Type codes from the adapter: -1 decrements, -2 increments, -3 opens the keypad dialog,
        // -5 asks for the next page.
        if (type == -1) {
            minusQty(position);
        } else if (type == -2) {
            addQty(position);
        } else if (type == -3) {
            openDialog(position);


        } else if (type == -5) {
            // A page is requested only when none is pending and more may exist; otherwise the
            // bottom spinner is hidden.
            if (!isLoading && LastData == false) {
                isLoading = true;
                loaderBottom.setVisibility(View.VISIBLE);
                Next();
            } else {
                loaderBottom.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads the unfiltered first page each time the page becomes visible, once the adapter
        // exists.
        if (isVisibleToUser && mAdapter != null) {

            itemList.clear();
            mAdapter.notifyDataSetChanged();

            pageIndex = 0;
            isLoading = true;
            linlaHeaderProgress.setVisibility(View.VISIBLE);
            getQuotationItemInfo(pageIndex, "", "");
        }
    }


    private boolean checkConnection() {

        return ConnectionReceiver.isConnected();

    }


    /**
     * Raises a row's item quantity by one, stopping at 10000: 9999 becomes 10000, and 10000 stays.
     * The row object is changed in place and the list redrawn.
     */
    public void addQty(int position) {

        OrderHome2 itemInfo = itemList.get(position);
        if (itemInfo == null) return;

        Double qty = itemInfo.getItemQty() != 0 ? itemInfo.getItemQty() : 0;

        if (qty >= 10000)
            return;

        itemInfo.setItemQty(qty + 1);
        itemList.set(position, itemInfo);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Lowers a row's item quantity by one, but not at or below 1: 2 becomes 1, 1 stays 1, and 1.5
     * becomes 0.5.
     */
    public void minusQty(int position) {

        OrderHome2 itemInfo = itemList.get(position);

        if (itemInfo == null) return;

        Double qty = itemInfo.getItemQty() != 0 ? itemInfo.getItemQty() : 0;

        if (qty <= 1)
            return;

        itemInfo.setItemQty(qty - 1);
        itemList.set(position, itemInfo);
        mAdapter.notifyDataSetChanged();

    }



    /**
     * Requests the page after pageIndex, with the stored search text and barcode flag when a
     * search is active, or unfiltered otherwise.
     */
    private void Next() {

        if (checkConnection()) {

            if (searched) {
                getQuotationItemInfo(pageIndex + 1, searchedText, searchedBarCode);
                // The request uses pageIndex + 1 and the index is advanced only when the request
                // was sent, so pageIndex holds the last page requested.
                if (isLoading) pageIndex++;
            } else {
                getQuotationItemInfo(pageIndex + 1, "", "");
                if (isLoading) pageIndex++;
            }

        } else {
            ((OrderActivity)getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
            // No connection: clears the pending flag so a later scroll-end can retry.
            isLoading = false;
            linlaHeaderProgress.setVisibility(View.INVISIBLE);
            loaderBottom.setVisibility(View.INVISIBLE);
        }


    }


    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Appends one digit to the keypad display, capped at six characters, and replaces a lone "0"
     * instead of extending it. For example, "0" plus "5" gives "5", "12" plus "3" gives "123", and
     * "123456" ignores the digit.
     */
    public void setNumText(TextView txt, String str) {

        if(txt.getText()==null)
            return;

        if(txt.getText().length()>=6)
            return;

        String str2 = txt.getText().toString();
        if(!str2.equals("0")) {
            str2 += str;
        }else{
            str2 = str;
        }

        txt.setText(str2);

    }


    /**
     * Opens a keypad dialog for the row at _position. The display starts with the box count for
     * box-barcode rows and the item quantity otherwise, and the save or box button writes the
     * typed value back to the row.
     */
    public void openDialog(final int _position) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.pop_order_item);
        dialog.setTitle("");


        TextView header = (TextView) dialog.findViewById(R.id.pop_header_text);
        OrderHome2 item = itemList.get(_position);
        if(item!=null)
            if(item.getItemName()!=null)
                header.setText(item.getItemName());



        final TextView textview = (TextView) dialog.findViewById(R.id.pop_textview);


        OrderHome2 list = itemList.get(_position);
        Double qty = list.getBarCodeBox().equals("Y") ? list.getBoxQty() : list.getItemQty();
        // Whole values print without a decimal part: 3.0 shows as "3", 2.5 as "2.5".
        textview.setText(qty == Math.floor(qty) ? String.valueOf(qty.intValue()) : qty + "");

        final Button button1 = (Button) dialog.findViewById(R.id.pop_one);
        Button button2 = (Button) dialog.findViewById(R.id.pop_two);
        Button button3 = (Button) dialog.findViewById(R.id.pop_three);
        Button button4 = (Button) dialog.findViewById(R.id.pop_four);
        Button button5 = (Button) dialog.findViewById(R.id.pop_five);
        Button button6 = (Button) dialog.findViewById(R.id.pop_six);
        Button button7 = (Button) dialog.findViewById(R.id.pop_seven);
        Button button8 = (Button) dialog.findViewById(R.id.pop_eight);
        Button button9 = (Button) dialog.findViewById(R.id.pop_nine);
        Button button0 = (Button) dialog.findViewById(R.id.pop_zero);
        Button buttonPoint = (Button) dialog.findViewById(R.id.pop_point);
        buttonPoint.setText(".");
        Button cancel = (Button) dialog.findViewById(R.id.pop_ce);
        final Button save = (Button) dialog.findViewById(R.id.pop_save);
        ImageView buttonCancel = (ImageView) dialog.findViewById(R.id.pop_cancel);
        Button boxBtn = (Button) dialog.findViewById(R.id.pop_boxBtn);


        // Box-barcode rows hide the plain save button, so their entry goes through the box button,
        // which appears only when a box holds more than one item.
        save.setVisibility(list.getBarCodeBox().equals("Y") ? View.GONE : View.VISIBLE);
        boxBtn.setVisibility(list.getBoxInQty() > 1 ? View.VISIBLE : View.GONE);


        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setNumText(textview, "1");
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setNumText(textview, "2");
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setNumText(textview, "3");
            }


        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setNumText(textview, "4");
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setNumText(textview, "5");
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setNumText(textview, "6");
            }
        });

        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setNumText(textview, "7");
            }
        });

        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setNumText(textview, "8");
            }
        });

        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setNumText(textview, "9");
            }
        });

        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setNumText(textview, "0");
            }
        });


        // Adds a decimal point once: empty text or "0" becomes "0.", "12" becomes "12.", and text
        // that already has a point is left alone.
        buttonPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(textview.getText()==null)
                    textview.setText("0.");
                else if(textview.getText()!=null && textview.getText().toString().equals(""))
                    textview.setText("0.");
                else if(textview.getText()!=null && textview.getText().toString().equals("0"))
                    textview.setText("0.");
                else if(!textview.getText().toString().contains("."))
                    textview.setText(textview.getText().toString()+".");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CE resets the display to "0".
                textview.setText("0");
            }
        });

        // A displayed "0" leaves the row unchanged; any other value becomes the item quantity and
        // resets the box count to 0.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OrderHome2 list = itemList.get(_position);
                if(textview.getText()!=null) {

                    if(!textview.getText().toString().equals("0")) {
                        list.setItemQty(convertToDouble(textview));
                        list.setBoxQty(0);
                        itemList.set(_position, list);
                        mAdapter.notifyDataSetChanged();
                    }

                }

            }
        });

        // Treats the typed value as a number of boxes: 3 boxes of 12 items set item quantity 36
        // and box count 3. intValue drops any fraction, so 2.5 boxes of 12 give 30 items and a box
        // count of 2.
        boxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OrderHome2 list = itemList.get(_position);
                if(textview.getText()!=null){

                    if(!textview.getText().toString().equals("0")) {
                        Double qty = convertToDouble(textview);

                        list.setItemQty(qty * list.getBoxInQty());
                        list.setBoxQty(qty.intValue());
                        itemList.set(_position, list);
                        mAdapter.notifyDataSetChanged();
                    }

                }

            }
        });


        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });




        dialog.show();



        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        int hr = height/10;

        int wr = width/10;
        int ws = wr*9;

        // Sets the dialog to nine tenths of the screen width, with height wrapping its content: a
        // 1080-pixel screen gives 108 per tenth and a 972-pixel dialog.
        dialog.getWindow().setLayout(ws,WindowManager.LayoutParams.WRAP_CONTENT);


    }


    /**
     * Parses the display as a double and returns 0.0 for text that does not parse; "12." parses as
     * 12.0.
     */
    private Double convertToDouble(TextView txt){

        Double val = null;

        try {
            val = Double.parseDouble(txt.getText().toString());
            return val;
        } catch (Exception e) {
            return 0.0;
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the scanner request, and only when it returned data.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            if (barcode.rawValue != null) {


                String BarCode = "";
                // A 21-character value containing "]C1" keeps the six characters at indices 3 to
                // 8. Other values containing "]C1" drop their first three characters, and anything
                // else is used as scanned.
                if (barcode.rawValue.contains("]C1") && barcode.rawValue.length() == 21)
                    BarCode = barcode.rawValue.substring(3, 9);
                else if (barcode.rawValue.contains("]C1"))
                    BarCode = barcode.rawValue.substring(3, barcode.rawValue.length());
                else
                    BarCode = barcode.rawValue;

                main.setVisibility(View.VISIBLE);
                notfound.setVisibility(View.GONE);

                // A scan becomes a search with barcode flag "Y", stored so Next pages with the
                // same code, and the code is shown in the search box.
                searched = true;
                LastData = false;

                searchedText = BarCode;
                searchedBarCode = "Y";
                searchEdit.setText(searchedText);

                if (itemList != null && itemList.size() > 0) {
                    itemList.clear();
                    mAdapter.notifyDataSetChanged();
                }

                linlaHeaderProgress.setVisibility(View.VISIBLE);
                getQuotationItemInfo(0, BarCode, "Y");
                pageIndex = 0;


            }
        }
    }

    @Override
    public void onCameraPermissionDenied() {
        Toast.makeText(getContext(), "Camera permission denied!", Toast.LENGTH_LONG).show();
    }



    /**
     * Scan results reach this fragment through onActivityResult, so these listener callbacks do
     * nothing.
     */
    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String errorMessage) {


    }

    @Override
    public void onScannedMultiple(List<Barcode> list) {

    }

    @Override
    public void onScanned(Barcode barcode) {


    }



    /**
     * Starts the scanner activity; its result comes back to onActivityResult under
     * BARCODE_READER_ACTIVITY_REQUEST.
     */
    private void launchBarCodeActivity() {
        startActivityForResult(BarcodeReaderActivity.getLaunchIntent(getContext(), true, false), BARCODE_READER_ACTIVITY_REQUEST);
    }



    /**
     * Sends a page request together with the current position. Rows from each successful page of
     * the current list are added to the adapter.
     */
    private void getQuotationItemInfo(final int PageIndex, String searchString, String IsBarCode)
    {
        // Later pages reuse the current generation, so a page 1 reply that arrives after the list
        // was replaced is dropped.
        if (PageIndex == 0)
            requestGeneration++;
        final int generation = requestGeneration;


        // Without a connection nothing is sent and isLoading is cleared; Next then sees the
        // request as not sent and leaves pageIndex as it was.
        if (!checkConnection()) {
            isLoading = false;
            linlaHeaderProgress.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.INVISIBLE);
            ((OrderActivity)getActivity()).ShowAlertToast("Интернэт холболтоо шалгана уу !!!");
            return;
        }


        try
        {


            // Stops if location access is not granted; setLoaderInVisible clears isLoading so
            // paging can retry.
            if (!((OrderActivity) getActivity()).GrantLocation())
            {
                setLoaderInVisible();
                return;
            }

            gps = new GPSTracker(getContext(),getActivity());
            Double latitude = gps.getLatitude();
            Double longitude = gps.getLongitude();

            // Coordinates of exactly 0,0 count as no fix, as does a tracker that cannot get a
            // location; the settings prompt is shown and nothing is posted.
            if (!(gps.canGetLocation()) || (latitude == 0.0 && longitude == 0.0))
            {
                setLoaderInVisible();
                gps.showSettingsAlert();
                return;
            }

            LastData = false;


            IOrder iOrder = RetrofitInstance.getRetrofitInstance(((OrderActivity)getActivity()).GetJWT()).create(IOrder.class);

            // The body is a JSON object built from this map. Coordinates are sent as strings
            // through concatenation, and the search value and barcode flag are sent even when
            // empty.
            Map<String, Object> postParams = new ArrayMap<>();
            postParams.put("page", PageIndex);
            postParams.put("location",((OrderActivity)getActivity()).GetPrefLocKey());
            postParams.put("userKey",((OrderActivity)getActivity()).GetPrefKey());
            postParams.put("latitude", latitude + "");
            postParams.put("longitude", longitude + "");
            postParams.put("deviceId", ((OrderActivity)getActivity()).GetDeviceId());
            postParams.put("searchValue", searchString);
            postParams.put("isBarCode", IsBarCode);

            Call<OrderHome2Response> call = iOrder.getOrderQuotationItem(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(postParams)).toString()));
            Log.wtf("URL Called", call.request().url() + "");
            call.enqueue(new Callback<OrderHome2Response>() {
                @Override
                public void onResponse(Call<OrderHome2Response> call, Response<OrderHome2Response> response)
                {
                    // A response for an older list is ignored.
                    if (generation != requestGeneration) return;



                    if(response.errorBody()!=null)
                    {
                        try
                        {
                            // A body that starts with "ClientError" carries a second field after
                            // ";", which is passed to ShowLoginActivity.
                            String responseBody = response.errorBody().string();

                            if(responseBody.startsWith("ClientError") && getActivity() != null)
                            {
                                ((OrderActivity)getActivity()).ShowLoginActivity(responseBody.split(";")[1]);
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }



                    if (response != null && response.isSuccessful() && response.body() != null)
                    {
                        if (response.body().getMessage() != null && response.body().getMessage().equals("success"))
                        {



                            List<OrderHome2> tempList = new ArrayList<>();
                            // jsonData is a JSON array held in a string, and each element is
                            // mapped to OrderHome2 with Gson. A malformed array is logged and
                            // yields no rows, which then counts as a last page.
                            if (response.body().getJsonData() != null && !response.body().getJsonData().equals("")) {

                                try {
                                    JSONArray jsonArray = new JSONArray(response.body().getJsonData());
                                    Gson gson = new Gson();
                                    for (int k = 0; k < jsonArray.length(); k++)
                                        tempList.add(gson.fromJson(jsonArray.get(k).toString(), OrderHome2.class));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // A page with fewer than 19 rows is taken as the last: 12 rows set
                                // LastData, while 19 or more allow another request.
                                if (tempList.size() < 19)
                                    LastData = true;

                                for (int k = 0; k < tempList.size(); k++)
                                {
                                    OrderHome2 list = tempList.get(k);
                                    // Each row's QuantationQty starts as the integer part of its
                                    // item quantity; for example, 4.0 gives 4.
                                    list.setQuantationQty(list.getItemQty().intValue());


                                    mAdapter.AddItem(list);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty payload ends paging; the not-found view appears only if
                                // no earlier page added rows.
                                LastData = true;

                                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                                    main.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);

                                }
                            }


                            // Clearing isLoading after the rows are added lets the next scroll-end
                            // request the following page.
                            setLoaderInVisible();
                        } else {
                            setLoaderInVisible();
                            // A non-success message is shown as an alert, with "OutLocation"
                            // replaced by a fixed message.
                            if (response.body().getMessage() != null && getActivity() != null)
                                ((OrderActivity)getActivity()).ShowAlertToast(response.body().getMessage().equals("OutLocation") ?
                                    "Та апп ажиллах хүрээнээс гарсан байна !!!" : response.body().getMessage().toString());
                        }


                    }
                    else
                    {
                        // An HTTP error or empty body stops paging and shows the not-found view if
                        // the list has no rows.
                        setLoaderInVisible();
                        LastData = true;

                        if (itemList == null || (itemList != null && itemList.size() == 0)) {
                            main.setVisibility(View.GONE);
                            notfound.setVisibility(View.VISIBLE);

                        }

                    }
                }

                @Override
                public void onFailure(Call<OrderHome2Response> call, Throwable t) {
                    // Otherwise the failure message is shown as an alert, paging stops, and the
                    // not-found view replaces an empty list.
                    if (generation != requestGeneration) return;
                    if (getActivity() != null)
                        ((OrderActivity)getActivity()).ShowAlertToast(t.getMessage() + "");


                    LastData = true;

                    if (itemList == null || (itemList != null && itemList.size() == 0)) {
                        main.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);

                    }
                    setLoaderInVisible();


                    mAdapter.notifyDataSetChanged();

                }
            });

        }
        catch (Exception e)
        {
            // Any exception while checking location or building or sending the request hides the
            // loaders and shows the exception message.
            setLoaderInVisible();
            ((OrderActivity)getActivity()).ShowAlertToast(e.getMessage() + "");
        }
    }

    /**
     * Ends a load: clears isLoading so scroll-end requests work again, and hides both spinners.
     */
    private void setLoaderInVisible(){
        isLoading = false;
        linlaHeaderProgress.setVisibility(View.GONE);
        loaderBottom.setVisibility(View.GONE);
    }


    /**
     * Connectivity changes trigger nothing here; each request checks the connection itself.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }





}
