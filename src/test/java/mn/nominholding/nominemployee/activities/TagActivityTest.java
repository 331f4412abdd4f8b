/*
 * Tests the price-tag screens end to end, from a bonded Bluetooth device through to the pages
 * JCAPI records. bond puts one device with a given Bluetooth class in the adapter's bonded set.
 * openTags signs in and opens the tag screen. print presses a print button and then a size option
 * in the dialog that appears. JCAPI is reset before each test, so the printedPages counts refer to
 * that test alone. Tests cover a typed code printed at every size, the changed-price list narrowed
 * by a scan, and a non-printer device that prints nothing.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gengcon.www.jcprintersdk.JCAPI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Price tags: an item's tag and the changed-price tags, printed on the label printer. */
@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Before
    public void setUp() throws Exception {
        // Clears the pages recorded by earlier tests, so the counts below start at zero.
        JCAPI.reset();
    }

    /** A bonded Bluetooth device of the given device class (1664: imaging, printer). */
    private static void bond(String name, int deviceClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        // The BluetoothClass is read back from a Parcel holding one int. The data position is
        // rewound to 0 so createFromParcel reads the value just written.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(deviceClass);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        // The set holds exactly this one device, replacing any bonded set from before.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    private static TagActivity openTags() {
        return PricingActivityTest.openTile(AppRun.signIn("bat", "bat123", 0), "Үнийн шошго", TagActivity.class);
    }

    /**
     * The root can be the whole window or a single list row. The size id is looked up in whichever
     * dialog the print button opened last.
     */
    private static void print(View root, int button, int size) {
        root.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(size).performClick();
    }

    @Test
    public void typedCodesTagPrintedAtEachSize() {
        bond("B21", 1664);
        TagActivity screen = openTags();
        screen.findViewById(R.id.tag_btn_print).performClick();
        // Printing before any code is entered gives only a toast.
        assertEquals("Хэвлэх шошго сонгоогүй байна", AppRun.lastToast());

        PricingActivityTest.typeCode(screen, R.id.tag_layout_num, "8650000000028");
        TextView name = screen.findViewById(R.id.tag_txt_name);
        AppRun.idleUntil(() -> name.getText().toString().equals("Сүү 1л"));
        // The typed barcode loads the item's name, its price 3400 and its discount price 2900.
        assertEquals("3400", ((TextView) screen.findViewById(R.id.tag_txt_price)).getText().toString());
        assertEquals("2900", ((TextView) screen.findViewById(R.id.tag_txt_discount)).getText().toString());

        int[] sizes = {R.id.printer_size_small, R.id.printer_size_medium, R.id.printer_size_large, R.id.printer_size_bigLarge};
        // One tag is printed per size, so four pages are recorded in click order: small, medium,
        // large, bigLarge.
        for (int size : sizes) print(screen.getWindow().getDecorView(), R.id.tag_btn_print, size);
        List<JCAPI.Page> pages = JCAPI.printedPages();
        assertEquals(4, pages.size());
        // Page widths are matched to sizes by position: small 40, medium 56, large 66, bigLarge
        // 100.
        double[] widths = {40, 56, 66, 100};
        for (int i = 0; i < 4; i++) {
            JCAPI.Page page = pages.get(i);
            assertEquals(widths[i], page.width, 0);
            assertTrue(page.texts().contains("Сүү 1л"));
            // Prices print with an apostrophe thousands separator and a ₮ sign, so 2900 becomes
            // "2'900₮".
            assertTrue(page.texts().contains("2'900₮"));
            assertTrue(page.texts().contains("3'400₮"));
            assertTrue(page.items.stream().anyMatch(d -> "barcode".equals(d.kind) && "8650000000028".equals(d.content)));
        }
    }

    @Test
    public void changedPriceTagsListedFilteredByScanAndPrinted() {
        bond("B21", 1664);
        TagActivity tags = openTags();
        tags.findViewById(R.id.btn_tag_list).performClick();
        TagListActivity screen = AppRun.launch(TagListActivity.class, AppRun.nextStarted(tags));
        screen.findViewById(R.id.btn_refresh).performClick();
        TextView status = screen.findViewById(R.id.status);
        // Refreshing loads the changed-price items, and the status line counts them as 2.
        AppRun.idleUntil(() -> status.getText().toString().equals("Нийт үнэ өөрчлөгдсөн бараа: 2"));

        PricingActivityTest.scan(screen, R.id.btn_barcode, "8650000000042");
        RecyclerView list = screen.findViewById(R.id.tag_list);
        // The wait covers both the adapter count and the attached child count, because
        // getChildAt(0) needs the row view to exist.
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        print(list.getChildAt(0), R.id.btn_item_print, R.id.printer_size_medium);
        assertEquals(1, JCAPI.printedPages().size());
        assertTrue(JCAPI.printedPages().get(0).texts().contains("Ус 0.5л"));
        assertTrue(JCAPI.printedPages().get(0).texts().contains("800₮"));
    }

    @Test
    public void onlyABondedPrinterOfTheImagingClassPrints() {
        // A device with a different class and name from the printer bonded in the other tests; no
        // page is printed.
        bond("Headset", 1028);
        TagActivity screen = openTags();
        PricingActivityTest.typeCode(screen, R.id.tag_layout_num, "8650000000042");
        TextView name = screen.findViewById(R.id.tag_txt_name);
        AppRun.idleUntil(() -> name.getText().toString().equals("Ус 0.5л"));
        print(screen.getWindow().getDecorView(), R.id.tag_btn_print, R.id.printer_size_small);
        assertEquals(0, JCAPI.printedPages().size());
    }
}
