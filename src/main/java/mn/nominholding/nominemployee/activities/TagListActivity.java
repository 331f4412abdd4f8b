/*
 * Shows price tags in a list and lets the user narrow them by barcode, either typed or scanned.
 * The refresh button builds a TagRequest and runs TagListAsyncTask. When that finishes, the
 * returned tags are stored as persistList and handed to the adapter. A search copies persistList
 * into itemList and shows it. If the search text is not empty, it then shows only tags whose
 * barcode contains that text. A scan result fills the search field and presses the search button,
 * so typed and scanned searches take the same path.
 */
package mn.nominholding.nominemployee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.CustomDialog;
import mn.nominholding.nominemployee.Utils.DateUtil;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.Utils.TagListAsyncTask;
import mn.nominholding.nominemployee.adapters.TagAdapter;
import mn.nominholding.nominemployee.bacode_reader.BarcodeReaderActivity;
import mn.nominholding.nominemployee.models.tag.Tag;
import mn.nominholding.nominemployee.models.tag.TagRequest;

public class TagListActivity extends SuperActivity implements View.OnClickListener{
    private RecyclerView recyclerView = null;
    private TagAdapter adapter = null;
    /**
     * Working list behind the adapter. loadItemList replaces it with a new copy of persistList on
     * each search, so filtering never alters persistList.
     */
    private List<Tag> itemList = new ArrayList<>();
    private EditText SearchField = null;
    private LinearLayout btnBarcode = null;
    private LinearLayout btnSearch= null;
    private LinearLayout btnRefresh= null;
    private TextView status = null;
    /**
     * Created anew each time the progress dialog is shown. Hiding it assumes a show call has
     * already set it.
     */
    private  CustomDialog customDialog = null;

    /**
     * Holds the last tag list returned by the server. It starts empty, so a search before any
     * refresh shows an empty list.
     */
    private List<Tag> persistList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init runs before setContentView, so it cannot look up views. Its body is empty here.
        init();

        setContentView(R.layout.activity_list_tag);

        SearchField = (EditText) findViewById(R.id.search_field);

        if(null==SearchField){
            System.out.println("search field is null");
        }else{
            System.out.println("search field is not null");
        }
        // Returning true consumes the Enter key-down so the field does not handle it. Enter only
        // logs the text, and a search still needs the search button.
        SearchField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    System.out.println("search barcode entered: "+ SearchField.getText());
                    return true;
                }
                return false;
            }
        });


        btnBarcode = (LinearLayout) findViewById(R.id.btn_barcode);
        btnBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = BarcodeReaderActivity.getLaunchIntent(getApplicationContext(), true, false);
                // Request code 1208 is what onActivityResult checks to recognise a scanner result.
                startActivityForResult(intent, 1208);
            }
        });

        btnSearch = (LinearLayout) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("search button clicked");
                Editable searchStr = SearchField.getText();
                // Resets to the full fetched list before filtering, so each search starts from
                // everything, not from the previous result. Example: 10 tags fetched, "12" shows
                // 2; a following "45" searches all 10 again.
                List<Tag> loadedList = loadItemList();
                System.out.println("list size: "+ loadedList.size());
                // put all list into adapter and show all
                refreshAdapter(loadedList);

                System.out.println("itemList: "+ itemList.size());
                // Empty search text leaves the full list showing.
                if(!searchStr.toString().isEmpty()){
                    filterListByBarcode(searchStr.toString(), itemList);
                }
            }
        });

        btnRefresh = (LinearLayout) findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("connect button clicked");
                loadClientList();
            }
        });

        status = (TextView) findViewById(R.id.status);
        // persistList is still empty at creation, so the list stays empty until a refresh
        // succeeds.
        itemList = loadItemList();

        recyclerView = (RecyclerView) findViewById(R.id.tag_list);
        adapter = new TagAdapter(this, itemList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode: "+requestCode);
        System.out.println("resultCode: "+resultCode);
        System.out.println("data: "+data);
        // Only the scanner's request code with non-null data is handled; resultCode is not
        // checked.
        if (requestCode == 1208 && null!=data) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            // An empty raw value is ignored. Otherwise the value goes into the search field and
            // the search click handler runs exactly as if tapped.
            if(null!= barcode.rawValue && !barcode.rawValue.isEmpty()){
                System.out.println("barcode rawValue: "+barcode.rawValue);
                SearchField.setText(barcode.rawValue);
                btnSearch.performClick();
            }
        }
    }

    private void filterListByBarcode(String barcode, List<Tag> itemList){
        System.out.println("filterList: "+itemList.size());
        // getTagsByBarcode returns a list even when nothing matches, so a search with no hits
        // shows an empty list.
        List<Tag> listByBarcode = getTagsByBarcode(barcode, itemList);
        if(null!=listByBarcode){
            refreshAdapter(listByBarcode);
            System.out.println("asking to print the tag");
        }
    }
    private List<Tag> getTagsByBarcode(String barcode, List<Tag> itemList){
        List<Tag> result = new ArrayList<>();
        System.out.println("tagsByList: "+itemList.size());
        for(Tag tag: itemList){
            if(tag.getBarcode()!=null){
                // Substring, case-sensitive match. "4002" matches barcode "5904002111", and tags
                // with a null barcode are skipped.
                if(tag.getBarcode().contains(barcode))
                    result.add(tag);
            }
        }
        return result;
    }
    private void refreshAdapter(List<Tag> itemList){
        System.out.println("refreshList: "+itemList.size());
        adapter.setItemList(itemList);
    }
    private List<Tag> loadItemList(){
        System.out.println("loadItemList persistList: "+ persistList.size());
        System.out.println("loadItemList itemList: "+ itemList.size());
        // Assigns the field and returns the same new list in one step.
        return itemList = copyList(persistList);
    }
    /**
     * Shallow copy: the Tag objects are shared, only the list is new. Null input returns null.
     */
    private List<Tag> copyList(List<Tag> oldList){
        if(null==oldList){
            return null;
        }
        List<Tag> newList = new ArrayList<>();
        for(Tag obj: oldList){
            newList.add(obj);
        }
        return newList;
    }
    /**
     * Stores the given reference as is; onPostExecute passes the same list to the adapter.
     */
    public void setPersistList(List<Tag> persistList){
        this.persistList = persistList;
    }
    public TagAdapter getAdapter(){
        return this.adapter;
    }

    public void loadClientList() {
        System.out.println("GetPrefLocKey taglistactivity: "+ GetPrefLocKey());
        System.out.println("loading item lists");
        TagRequest tagRequest = new TagRequest();
        // The stored location key must parse as a long; a non-numeric value throws
        // NumberFormatException before the task starts.
        tagRequest.setLocationKey(Long.parseLong(GetPrefLocKey()));
        tagRequest.setSectionType("1");
        tagRequest.setSectionSelection("");
        // The print date is today's date formatted yyyy-MM-dd.
        tagRequest.setPricePrintDate(DateUtil.format(new Date(), "yyyy-MM-dd"));
        tagRequest.setIsChangedDate("Y");
        tagRequest.setItemKey("");
        tagRequest.setBarCode("999999999999");
        tagRequest.setPricingCheck("N");
        tagRequest.setIs100grCheck("Y");
        // The subclass's onPostExecute turns the finished request into screen updates. Calling
        // super first lets the base class fill in error, message and response before they are
        // read.
        TagListAsyncTask tagListAsyncTask = new TagListAsyncTask(this, tagRequest, this.GetJWT()){
            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);
                System.out.println("onPostExecute tagtask");
                // An error shows a toast but does not return early, so any response present is
                // still applied.
                if (this.hasError()) {
                    ShowAlertToast(this.getMessage());
                }
                if(null!=this.getResponse()) {
                    List<Tag> tagList = this.getResponse().getTags();
                    if (null != tagList) {
                        // The server list becomes persistList and is also given straight to the
                        // adapter. Later searches work on copies of it.
                        setPersistList(tagList);
                        getAdapter().setItemList(tagList);
                        // The status line shows a fixed label followed by the number of tags
                        // received.
                        setStatusView("Нийт үнэ өөрчлөгдсөн бараа: " + tagList.size());
                        System.out.println("tagList not null");
                        System.out.println("tagList size: " + tagList.size());
                    } else {
                        System.out.println("tagList is null");
                    }
                }
                // Hides the dialog whether or not the request succeeded or returned tags.
                setProgressBarVisible(false, null);
            }
        };
        tagListAsyncTask.execute();
        // Shows the dialog opened by this call; the onPostExecute above hides it.
        setProgressBarVisible(true, "Бараа татаж байна");
    }

    public void setStatusView(String status) {
        System.out.println("setStatusView: setting status");
        if(null != this.status)
            this.status.setText(status);
    }
    public void setProgressBarVisible(boolean isVisible, String msg) {
        if (isVisible) {
            // Each show creates a new CustomDialog, so a hide acts on the most recent one.
            customDialog = new CustomDialog(this);
            customDialog.ShowProgressDialog(msg);
        } else {
            customDialog.HideDialog();
        }
    }

    /**
     * Builds eleven sample tags in memory without any network call. Only the last two fill in
     * price, discount and quantity fields.
     */
    public List<Tag> loadTestItemList() {
        List<Tag> itemList = new ArrayList<>();

        Tag item1 = new Tag();
        item1.setItemDesc("Item Name");
        item1.setBarcode("3550190400267");
        itemList.add(item1);

        Tag item2 = new Tag();
        item2.setItemDesc("item name");
        item2.setBarcode("barCode");
        itemList.add(item2);

        Tag item3 = new Tag();
        item3.setItemDesc("test item name");
        item3.setBarcode("test barcode");
        itemList.add(item3);

        Tag i = new Tag();
        i.setItemDesc("item desc");
        i.setBarcode("item barcode");
        itemList.add(i);
        Tag i3 = new Tag();
        i3.setItemDesc("item desc");
        i3.setBarcode("item barcode");
        itemList.add(i3);
        Tag i4 = new Tag();
        i4.setItemDesc("item desc");
        i4.setBarcode("item barcode");
        itemList.add(i4);
        Tag i5 = new Tag();
        i5.setItemDesc("item desc");
        i5.setBarcode("item barcode");
        itemList.add(i5);
        Tag i2 = new Tag();
        i2.setItemDesc("item desc");
        i2.setBarcode("barcode");
        itemList.add(i2);
        Tag i6 = new Tag();
        i6.setItemDesc("item desc");
        i6.setBarcode("barcode");
        itemList.add(i6);

        Tag item = new Tag();
        item.setItemDesc("Цаг JACOB&CO Opera гурвалсан хөдөл Титан Сафиф Ус X 30m52 эрдэнэс Цаг JACOB&CO Opera гурвалсан хөдөл Титан Сафиф Ус X 30m52 эрдэнэс");
        item.setBarcode("9918071000229");
        item.setItemType("N");
        item.setItemCode("03JC-0P100.21.AN.AB.A.CA4D");
        item.setIsCityPrice("(нийслэлийн татвар 1% ороогүй)");
        item.setPrice100("100мл:");
        item.setMeasureCode("Гр");
        item.setIsCityTax("N");
        item.setIsDiscount("N");
        // isCityPrice was set above; this second call leaves it "Y". isDiscount and basePrice
        // below are also set twice, and the later value wins.
        item.setIsCityPrice("Y");
        item.setBasePrice(new BigDecimal(1480));
        item.setIsDiscount("Y");
        item.setBasePrice(new BigDecimal(82550));
        item.setSalePrice100(new BigDecimal(69999));
        item.setWholeQty(new BigDecimal(2));
        item.setWholePrice100(new BigDecimal(63700));
        item.setSalePrice(new BigDecimal(999990));
        item.setWholePrice(new BigDecimal(699999));
        itemList.add(item);

        Tag item4 = new Tag();
        item4.setItemDesc("Индүү PHILIPS GC2998 / 80 320мл 2400Вт 170г хүч / уур 45г / мин Босоо Хар SGP Индүү PHILIPS GC2998 / 80 320мл 2400Вт 170г хүч / уур 45г / мин Босоо Хар SGP");
        item4.setBarcode("8887290101936");
        item4.setItemType("N");
        item4.setItemCode("025649687987");
        item4.setIsCityPrice("Хямдралын хугацаа: 8.19 - 8.31");
        item4.setPrice100("100мл");
        item4.setBasePrice(new BigDecimal("2300"));
        item4.setIsDiscount("Y");
        item4.setDiscountDate("10.13 - 10.31");
        item4.setSalePrice100(new BigDecimal(199));
        item4.setWholeQty(new BigDecimal(2));
        item4.setWholePrice100(new BigDecimal(175));
        item4.setSalePrice(new BigDecimal(1990));
        item4.setWholePrice(new BigDecimal(1759));
        itemList.add(item4);

        return itemList;
    }

    /**
     * Empty hook, called at the very start of onCreate.
     */
    public void init(){
    }
    /**
     * Required by View.OnClickListener but empty; each button registers its own listener in
     * onCreate.
     */
    @Override
    public void onClick(View view) {

    }
}
