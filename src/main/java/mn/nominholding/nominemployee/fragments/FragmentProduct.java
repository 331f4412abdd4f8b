/*
 * Builds the employee home screen as a grid of up to sixteen tiles, one for each menu entry that
 * DBHelper.getAllMenu returns from the local database. onCreate opens the DBHelper, and
 * onCreateView reads from it later. onCreateView starts every tile invisible and every two-tile
 * row gone, then reveals them in list order as entries fill them. setPage turns one MenuInfo into
 * a tile: its parent menu id picks the icon and the screen to open, its name becomes the label,
 * and its id chooses between that screen's full and custom variants. The fragment must be hosted
 * by MainActivity, because the version label and the report dialog both cast the host to that
 * class.
 */
package mn.nominholding.nominemployee.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.FragmentProductBinding;
import mn.nominholding.nominemployee.activities.CensusActivity;
import mn.nominholding.nominemployee.activities.ItemInterruptedActivity;
import mn.nominholding.nominemployee.activities.KioskActivity;
import mn.nominholding.nominemployee.activities.MainActivity;
import mn.nominholding.nominemployee.activities.MobileRequestActivity;
import mn.nominholding.nominemployee.activities.MobileRequestListActivity;
import mn.nominholding.nominemployee.activities.NightOrderActivity;
import mn.nominholding.nominemployee.activities.OrderActivity;
import mn.nominholding.nominemployee.activities.OrderCustomActivity;
import mn.nominholding.nominemployee.activities.PricingActivity;
import mn.nominholding.nominemployee.activities.PurchaseListActivity;
import mn.nominholding.nominemployee.activities.RefundActivity;
import mn.nominholding.nominemployee.activities.RefundListActivity;
import mn.nominholding.nominemployee.activities.SaleActivity;
import mn.nominholding.nominemployee.activities.StoreKeeperActivity;
import mn.nominholding.nominemployee.activities.TagActivity;
import mn.nominholding.nominemployee.models.Menu;
import mn.nominholding.nominemployee.models.MenuInfo;
import mn.nominholding.nominemployee.services.DBHelper;

/**
 * The only state kept here is the DBHelper and the view references. Each time the view is rebuilt,
 * the tiles are filled again from the database.
 */
public class FragmentProduct extends Fragment {
    private FragmentProductBinding binding;
    TextView main;
    private Menu menu;
    /**
     * Tile containers in grid order. menu1 and menu2 share block1, menu3 and menu4 share block2,
     * and so on up to menu15 and menu16 in block8. Each starts INVISIBLE and becomes VISIBLE only
     * when setPage gets an entry that has a parent menu id.
     */
    LinearLayout menu1,menu2,menu3,menu4,menu5,menu6,menu7,menu8,menu9,menu10,menu11,menu12,menu13,menu14,menu15,menu16;

    /**
     * Rows of the grid, two tiles each. A row is shown once the list has an entry at its left
     * tile's index. With an odd number of entries, the right tile of the last row stays invisible
     * but still takes its space.
     */
    LinearLayout block1,block2,block3,block4,block5,block6,block7,block8;

    /**
     * The number on each icon matches the menuN container it is passed to setPage with, so list
     * index i uses icon(i+1), text(i+1) and menu(i+1).
     */
    ImageView icon1,icon2,icon3,icon4,icon5,icon6,icon7,icon8,icon9,icon10,icon11,icon12,icon13,icon14,icon15,icon16;
    TextView text1,text2,text3,text4,text5,text6,text7,text8,text9,text10,text11,text12,text13,text14,text15,text16;

    /**
     * Created in onCreate and read in onCreateView. The fragment lifecycle runs onCreate before
     * onCreateView, so the helper exists by the time the menu list is loaded.
     */
    private DBHelper mydb;

    ScrollView scrollView;
    /**
     * Only creates the database helper from the host context. All view work waits for
     * onCreateView.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mydb = new DBHelper(getContext());
    }
    /**
     * Inflates the layout, hides every tile and row, then walks the stored menu list and shows
     * only the tiles and rows it fills. It runs again each time the view is recreated and reads
     * the database anew each time, so the grid matches the stored menu as of that call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would give the view a parent twice.
        View view = inflater.inflate(R.layout.fragment_product,container,false);
        main =  (TextView)view.findViewById(R.id.main_info);
        String version = "Version: 1.1.";
        // The label joins the fixed prefix with whatever MainActivity.GetVersion returns, with
        // nothing in between. The cast throws ClassCastException if any other activity hosts this
        // fragment.
        main.setText(version + "" + ((MainActivity)getActivity()).GetVersion());
        // bringToFront raises each tile above its siblings so it draws on top and gets touches
        // first. INVISIBLE, not GONE, keeps the tile's space, so a row with only its left tile
        // filled keeps that tile at its normal width and position.
        menu1 = (LinearLayout) view.findViewById(R.id.main_menu1);
        menu1.bringToFront();
        menu1.setVisibility(View.INVISIBLE);
        menu2 = (LinearLayout) view.findViewById(R.id.main_menu2);
        menu2.bringToFront();
        menu2.setVisibility(View.INVISIBLE);
        menu3 = (LinearLayout) view.findViewById(R.id.main_menu3);
        menu3.bringToFront();
        menu3.setVisibility(View.INVISIBLE);
        menu4 = (LinearLayout) view.findViewById(R.id.main_menu4);
        menu4.bringToFront();
        menu4.setVisibility(View.INVISIBLE);
        menu5 = (LinearLayout) view.findViewById(R.id.main_menu5);
        menu5.bringToFront();
        menu5.setVisibility(View.INVISIBLE);
        menu6 = (LinearLayout) view.findViewById(R.id.main_menu6);
        menu6.bringToFront();
        menu6.setVisibility(View.INVISIBLE);
        menu7 = (LinearLayout) view.findViewById(R.id.main_menu7);
        menu7.bringToFront();
        menu7.setVisibility(View.INVISIBLE);
        menu8 = (LinearLayout) view.findViewById(R.id.main_menu8);
        menu8.bringToFront();
        menu8.setVisibility(View.INVISIBLE);
        menu9 = (LinearLayout) view.findViewById(R.id.main_menu9);
        menu9.bringToFront();
        menu9.setVisibility(View.INVISIBLE);
        menu10 = (LinearLayout) view.findViewById(R.id.main_menu10);
        menu10.bringToFront();
        menu10.setVisibility(View.INVISIBLE);
        menu11 = (LinearLayout) view.findViewById(R.id.main_menu11);
        menu11.bringToFront();
        menu11.setVisibility(View.INVISIBLE);
        menu12 = (LinearLayout) view.findViewById(R.id.main_menu12);
        menu12.bringToFront();
        menu12.setVisibility(View.INVISIBLE);
        menu13 = (LinearLayout) view.findViewById(R.id.main_menu13);
        menu13.bringToFront();
        menu13.setVisibility(View.INVISIBLE);
        menu14 = (LinearLayout) view.findViewById(R.id.main_menu14);
        menu14.bringToFront();
        menu14.setVisibility(View.INVISIBLE);
        menu15 = (LinearLayout) view.findViewById(R.id.main_menu15);
        menu15.bringToFront();
        menu15.setVisibility(View.INVISIBLE);
        menu16 = (LinearLayout) view.findViewById(R.id.main_menu16);
        menu16.bringToFront();
        menu16.setVisibility(View.INVISIBLE);

        // Rows are hidden with GONE, which removes them from layout. The scroll content therefore
        // shrinks to just the rows that receive entries, with no blank gaps for empty rows.
        block1 = (LinearLayout) view.findViewById(R.id.main_block1);
        block2 = (LinearLayout) view.findViewById(R.id.main_block2);
        block3 = (LinearLayout) view.findViewById(R.id.main_block3);
        block4 = (LinearLayout) view.findViewById(R.id.main_block4);
        block5 = (LinearLayout) view.findViewById(R.id.main_block5);
        block6 = (LinearLayout) view.findViewById(R.id.main_block6);
        block7 = (LinearLayout) view.findViewById(R.id.main_block7);
        block8 = (LinearLayout) view.findViewById(R.id.main_block8);
        block1.setVisibility(View.GONE);
        block2.setVisibility(View.GONE);
        block3.setVisibility(View.GONE);
        block4.setVisibility(View.GONE);
        block5.setVisibility(View.GONE);
        block6.setVisibility(View.GONE);
        block7.setVisibility(View.GONE);
        block8.setVisibility(View.GONE);
        // Icons and labels get no default content here. A tile whose entry has an unknown parent
        // menu id keeps whatever image and text the layout gives it.
        icon1 = (ImageView) view.findViewById(R.id.menu1_icon);
        icon2 = (ImageView) view.findViewById(R.id.menu2_icon);
        icon3 = (ImageView) view.findViewById(R.id.menu3_icon);
        icon4 = (ImageView) view.findViewById(R.id.menu4_icon);
        icon5 = (ImageView) view.findViewById(R.id.menu5_icon);
        icon6 = (ImageView) view.findViewById(R.id.menu6_icon);
        icon7 = (ImageView) view.findViewById(R.id.menu7_icon);
        icon8 = (ImageView) view.findViewById(R.id.menu8_icon);
        icon9 = (ImageView) view.findViewById(R.id.menu9_icon);
        icon10 = (ImageView) view.findViewById(R.id.menu10_icon);
        icon11 = (ImageView) view.findViewById(R.id.menu11_icon);
        icon12 = (ImageView) view.findViewById(R.id.menu12_icon);
        icon13 = (ImageView) view.findViewById(R.id.menu13_icon);
        icon14 = (ImageView) view.findViewById(R.id.menu14_icon);
        icon15 = (ImageView) view.findViewById(R.id.menu15_icon);
        icon16 = (ImageView) view.findViewById(R.id.menu16_icon);
        // These labels are filled by setPage from the entry name, never from resources, so their
        // text follows the database.
        text1 = (TextView) view.findViewById(R.id.menu1_txt);
        text2 = (TextView) view.findViewById(R.id.menu2_txt);
        text3 = (TextView) view.findViewById(R.id.menu3_txt);
        text4 = (TextView) view.findViewById(R.id.menu4_txt);
        text5 = (TextView) view.findViewById(R.id.menu5_txt);
        text6 = (TextView) view.findViewById(R.id.menu6_txt);
        text7 = (TextView) view.findViewById(R.id.menu7_txt);
        text8 = (TextView) view.findViewById(R.id.menu8_txt);
        text9 = (TextView) view.findViewById(R.id.menu9_txt);
        text10 = (TextView) view.findViewById(R.id.menu10_txt);
        text11 = (TextView) view.findViewById(R.id.menu11_txt);
        text12 = (TextView) view.findViewById(R.id.menu12_txt);
        text13 = (TextView) view.findViewById(R.id.menu13_txt);
        text14 = (TextView) view.findViewById(R.id.menu14_txt);
        text15 = (TextView) view.findViewById(R.id.menu15_txt);
        text16 = (TextView) view.findViewById(R.id.menu16_txt);

        // getAllMenu sets the tile order: the entry at index i goes to tile i+1, so a different
        // database ordering rearranges the grid.
        List<MenuInfo> list = mydb.getAllMenu();
        System.out.println("menu size: " + list.size());
        if (list != null && list.size() > 0)
        {
            // Only indexes 0 to 15 have cases below. An entry at index 16 or higher matches no
            // case and gets no tile.
            for (int i = 0; i<list.size(); i++)
            {
                // A null entry is skipped and its tile stays invisible. If it sits at an even
                // index, its row is not shown either, so the next entry, which fills the right
                // tile of that row, is set up but stays out of view inside the hidden row.
                if (list.get(i) != null)
                {
                    // Even indexes show a new row and then fill its left tile; odd indexes fill
                    // the right tile of the row already shown. For three entries: index 0 shows
                    // block1 and fills menu1, index 1 fills menu2, index 2 shows block2 and fills
                    // menu3, and menu4 stays invisible inside block2.
                    switch (i)
                    {
                        case 0: {
                            block1.setVisibility(View.VISIBLE);
                            setPage(list.get(i), icon1, text1, menu1);
                            break;
                        }case 1: {
                            setPage(list.get(i), icon2, text2, menu2);
                            break;
                        }case 2: {
                            block2.setVisibility(View.VISIBLE);
                            setPage(list.get(i), icon3, text3, menu3);
                            break;
                        }case 3: {
                            setPage(list.get(i), icon4, text4, menu4);
                            break;
                        }case 4: {
                            block3.setVisibility(View.VISIBLE);
                            setPage(list.get(i), icon5, text5, menu5);
                            break;
                        }case 5: {
                            setPage(list.get(i), icon6, text6, menu6);
                            break;
                        }case 6: {
                            block4.setVisibility(View.VISIBLE);
                            setPage(list.get(i), icon7, text7, menu7);
                            break;
                        }case 7: {
                            setPage(list.get(i), icon8, text8, menu8);
                            break;
                        }case 8: {
                            block5.setVisibility(View.VISIBLE);
                            setPage(list.get(i), icon9, text9, menu9);
                            break;
                        }case 9: {
                            setPage(list.get(i), icon10, text10, menu10);
                            break;
                        }case 10: {
                            block6.setVisibility(View.VISIBLE);
                            setPage(list.get(i), icon11, text11, menu11);
                            break;
                        }case 11: {
                            setPage(list.get(i), icon12, text12, menu12);
                            break;
                        }case 12: {
                            block7.setVisibility(View.VISIBLE);
                            setPage(list.get(i), icon13, text13, menu13);
                            break;
                        }case 13: {
                            setPage(list.get(i), icon14, text14, menu14);
                            break;
                        }case 14: {
                            block8.setVisibility(View.VISIBLE);
                            setPage(list.get(i), icon15, text15, menu15);
                            break;
                        }case 15: {
                            setPage(list.get(i), icon16, text16, menu16);
                            break;
                        }
                    }
                }
            }
        }
        // Looked up after the tiles are filled. Nothing in this method scrolls it or reads its
        // position.
        scrollView =(ScrollView) view.findViewById(R.id.main_scrollView);

        return view;
    };
    /**
     * Report tiles call this from their click listener. It hands the work to MainActivity, so the
     * fragment must still be attached to that activity when the tap happens.
     */
    public void ShowDialog()
    {
        ((MainActivity)getActivity()).ShowDialog();
    }
    /**
     * Shows the tile and fills it from one menu entry in two steps. First the parent menu id
     * string is mapped to a case number, then that number picks the icon, the label and the click
     * target. item and layout are final so the anonymous listeners can capture them. Each listener
     * checks the entry's id when the tile is tapped, not when it is set up.
     */
    public void setPage(final MenuInfo item,
                        ImageView icon, TextView text, final LinearLayout layout)
    {
        Log.wtf("Menu Name ","" + item.getName());
        // An entry with no parent menu id is left untouched. Its tile stays invisible, even though
        // the caller may already have shown its row.
        if (item != null && item.getParentMenuId() != null)
        {
            // The tile is shown before the mapping. An entry whose parent menu id matches none of
            // the strings below still appears, keeps the layout's default icon and text, and gets
            // no click listener.
            layout.setVisibility(View.VISIBLE);
            // -1 stays as the result for any unmatched string, and the second switch has no case
            // for it, so nothing further is set.
            int menuid = -1;
            String val = item.getParentMenuId();
            // A switch on a String compares with equals, so matching is exact and case-sensitive:
            // "Order" or "order " falls through to -1. The numbers are only case labels and don't
            // follow the order of these strings; for example "purchase" maps to 0 and "section" to
            // 2.
            switch (val){
                case "section":
                    menuid=2; break;
                case "census":
                    menuid=5; break;
                case "order":
                    menuid=6; break;
                case "purchase":
                    menuid=0; break;
                case "purchaseRefund":
                    menuid=1; break;
                case "refund":
                    menuid=7; break;
                case "price":
                    menuid=9; break;
                case "shipment":
                    menuid=4; break;
                case "vendorRefund":
                    menuid=3; break;
                case "time":
                    menuid=8; break;
                case "pos":
                    menuid=10; break;
                case "kiosk":
                    menuid=12; break;
                case "nightOrder":
                    menuid=14; break;
                case "report":
                    menuid=11; break;
                case "tag":
                    menuid=13; break;
                case "itemInterrupted":
                    menuid=15; break;
            }
            // Cases 0 to 9 choose between two screens by the entry id. An id containing "Full"
            // opens the full screen, and one containing "Custom" opens the list or restricted
            // screen. The Full test runs first, so an id containing both takes the Full path, and
            // an id containing neither makes the tap do nothing. Cases 10 to 15 only require a
            // non-null id.
            switch (menuid){
                //Худалдан авалт
                case 0 : {
                    // The label is built by concatenating with an empty string, so a null name
                    // shows as the text "null" instead of throwing.
                    icon.setImageResource(R.drawable.purchase);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null && item.getId().contains("Full")) {
                                // The Full path opens StoreKeeperActivity with the entry name and
                                // type 1 as an int extra. Case 1 opens the same screen with type
                                // 2, so that number is what tells the two flows apart.
                                Intent intent = new Intent(getActivity(), StoreKeeperActivity.class);
                                intent.putExtra("name", item.getName());
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            } else if (item.getId() != null && item.getId().contains("Custom")) {
                                Intent intent = new Intent(getActivity(), PurchaseListActivity.class);
                                // The Custom path sends the type as the String "1", not an int. A
                                // receiver must read it with getStringExtra, because getIntExtra
                                // on a String extra returns the default value.
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }
                //Худалдан авалтын буцаалт
                case 1 : {
                    // Same structure as case 0, with type 2 on both paths: an int for
                    // StoreKeeperActivity and the String "2" for PurchaseListActivity.
                    icon.setImageResource(R.drawable.purchaserefund);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null && item.getId().contains("Full")) {
                                Intent intent = new Intent(getActivity(), StoreKeeperActivity.class);
                                intent.putExtra("name", item.getName());
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            } else if (item.getId() != null && item.getId().contains("Custom")) {
                                Intent intent = new Intent(getActivity(), PurchaseListActivity.class);
                                intent.putExtra("type", "2");
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }
                //Хуваарилалт
                case 2 : {
                    // Cases 2, 3 and 4 share MobileRequestActivity and MobileRequestListActivity
                    // and differ only in icon and type value: 3, 4 and 5. Each is sent as an int
                    // on the Full path and as the matching String on the Custom path.
                    icon.setImageResource(R.drawable.section);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null && item.getId().contains("Full")) {
                                Intent intent = new Intent(getActivity(), MobileRequestActivity.class);
                                intent.putExtra("name", item.getName());
                                intent.putExtra("type", 3);
                                startActivity(intent);
                            } else if (item.getId() != null && item.getId().contains("Custom")) {
                                Intent intent = new Intent(getActivity(), MobileRequestListActivity.class);
                                intent.putExtra("type", "3");
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }
                //Үйлдвэрлэлээс буцаалт
                case 3 : {
                    // Type 4 tells the shared request screens that this tile is this flow rather
                    // than case 2 or case 4.
                    icon.setImageResource(R.drawable.vendorrefund);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null && item.getId().contains("Full")) {
                                Intent intent = new Intent(getActivity(), MobileRequestActivity.class);
                                intent.putExtra("name", item.getName());
                                intent.putExtra("type", 4);
                                startActivity(intent);
                            } else if (item.getId() != null && item.getId().contains("Custom")) {
                                Intent intent = new Intent(getActivity(), MobileRequestListActivity.class);
                                intent.putExtra("type", "4");
                                startActivity(intent);
                            }

                        }
                    });
                    break;
                }
                //Хүргэлт
                case 4 : {
                    // Type 5 is the last of the three values the request screens receive from this
                    // fragment.
                    icon.setImageResource(R.drawable.shipment);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null && item.getId().contains("Full")) {
                                Intent intent = new Intent(getActivity(), MobileRequestActivity.class);
                                intent.putExtra("name", item.getName());
                                intent.putExtra("type", 5);
                                startActivity(intent);
                            } else if (item.getId() != null && item.getId().contains("Custom")) {
                                Intent intent = new Intent(getActivity(), MobileRequestListActivity.class);
                                intent.putExtra("type", "5");
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }
                //Тооллого
                case 5 : {
                    // Census has only a Full screen, opened with type 6. An id containing "Custom"
                    // but not "Full" passes the second check, but the tap starts nothing.
                    icon.setImageResource(R.drawable.census);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null && item.getId().contains("Full")) {
                                Intent intent = new Intent(getActivity(), CensusActivity.class);
                                intent.putExtra("name", item.getName());
                                intent.putExtra("type", 6);
                                startActivity(intent);
                            } else if (item.getId() != null && item.getId().contains("Custom")) {
                            }
                        }
                    });
                    break;
                }
                //Захиалга
                case 6 : {
                    // Order passes no extras. OrderActivity and OrderCustomActivity are told apart
                    // by their class alone.
                    icon.setImageResource(R.drawable.order);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null && item.getId().contains("Full")) {
                                Intent intent = new Intent(getActivity(), OrderActivity.class);
                                startActivity(intent);
                            } else if (item.getId() != null && item.getId().contains("Custom")) {
                                Intent intent = new Intent(getActivity(), OrderCustomActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }
                //Буцаалт
                case 7 : {
                    // RefundActivity is shared with case 8. The control extra picks the flow:
                    // "refund" here and "time" there. The list screen gets "1" here and "2" in
                    // case 8.
                    icon.setImageResource(R.drawable.refund);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null && item.getId().contains("Full")) {
                                Intent intent = new Intent(getActivity(), RefundActivity.class);
                                intent.putExtra("control", "refund");
                                startActivity(intent);
                            } else if (item.getId() != null && item.getId().contains("Custom")) {
                                Intent intent = new Intent(getActivity(), RefundListActivity.class);
                                intent.putExtra("control", "1");
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }
                //Цаг үлдсэн-ийн буцаалт
                case 8 : {
                    // Same two screens as case 7. Only the control values change, to "time" for
                    // the full screen and "2" for the list.
                    icon.setImageResource(R.drawable.time);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null && item.getId().contains("Full")) {
                                Intent intent = new Intent(getActivity(), RefundActivity.class);
                                intent.putExtra("control", "time");
                                startActivity(intent);
                            } else if (item.getId() != null && item.getId().contains("Custom")) {
                                Intent intent = new Intent(getActivity(), RefundListActivity.class);
                                intent.putExtra("control", "2");
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }

                //Үнийн мэдээлэл
                case 9 : {
                    // Both paths open PricingActivity. Only the permission extra differs, "full"
                    // or "custom", so that screen decides what to allow.
                    icon.setImageResource(R.drawable.price);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null && item.getId().contains("Full")) {
                                Intent intent = new Intent(getActivity(), PricingActivity.class);
                                intent.putExtra("permission", "full");
                                startActivity(intent);
                            } else if (item.getId() != null && item.getId().contains("Custom")) {
                                Intent intent = new Intent(getActivity(), PricingActivity.class);
                                intent.putExtra("permission", "custom");
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }
                //Борлуулалт
                case 10 : {
                    // From here on the id is only checked for null; its content doesn't change
                    // which screen opens.
                    icon.setImageResource(R.drawable.sales);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null) {
                                Intent intent = new Intent(getActivity(), SaleActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }
                //Тайлан
                case 11 : {
                    // Report opens no activity. The tap goes through ShowDialog to MainActivity.
                    icon.setImageResource(R.drawable.register_report);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null) {
                                ShowDialog();
                            }
                        }
                    });
                    break;
                }
                case 12 : {
                    // Kiosk opens KioskActivity with no extras once the id is present.
                    icon.setImageResource(R.drawable.kiosk);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null) {
                                Intent intent = new Intent(getActivity(), KioskActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }
                case 13 : {
                    // Tag reuses the kiosk image for its icon, the same as case 12, but opens
                    // TagActivity.
                    icon.setImageResource(R.drawable.kiosk);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null) {
                                Intent intent = new Intent(getActivity(), TagActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                }
                //Шөнийн захиалга
                case 14: {
                    // Night order opens NightOrderActivity with no extras, guarded only by the
                    // null id check.
                    icon.setImageResource(R.drawable.nightorder);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null)
                            {
                                 Intent intent = new Intent(getActivity(), NightOrderActivity.class);
                                  startActivity(intent);
                            }
                            }
                    });
                    break;
                }
                //Item Interrupted
                case 15 : {
                    // Last case of the switch, so nothing follows it. ItemInterruptedActivity
                    // opens with no extras.
                    icon.setImageResource(R.drawable.item_interrupt);
                    text.setText("" + item.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != null) {
                                Intent intent = new Intent(getActivity(), ItemInterruptedActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }
}
