/*
 * Tests PrintHelper on a SuperActivity host. A helper that connects with no bonded device draws
 * nothing. A helper that connects with a bonded device of class 1664 draws one small 40×28 page.
 * That page carries the tag's type, code, name, prices, quantities and a barcode of its barcode
 * value. JCAPI is reset first so the page list starts empty.
 */
package mn.nominholding.nominemployee.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.gengcon.www.jcprintersdk.JCAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.models.tag.Tag;

/** A price tag reaches the label printer only once a paired printer (device class 1664) is open. */
@RunWith(RobolectricTestRunner.class)
public class PrintHelperTest {

    @Test
    public void smallTagIsDrawnOnThePairedLabelPrinter() {
        JCAPI.reset();
        SuperActivity activity = Robolectric.buildActivity(SuperActivity.class).setup().get();
        Tag tag = new Tag();
        tag.setItemType("A");
        tag.setItemCode("100234");
        tag.setBarcode("4901234567894");
        tag.setItemDesc("Сүү 1л");
        tag.setSalePrice(new BigDecimal(3500));
        tag.setWholePrice(new BigDecimal(3200));
        tag.setWholeQty(new BigDecimal(12));
        tag.setMeasureCode("Ш");

        // No devices are bonded yet, so connect finds no printer and printTag records no page.
        PrintHelper unpaired = new PrintHelper(activity);
        unpaired.connect();
        unpaired.printTag(tag, "small");
        assertTrue(JCAPI.printedPages().isEmpty());

        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01");
        shadowOf(printer).setName("B21-label");
        // The BluetoothClass is built through its int constructor using reflection, which gives
        // the device class 1664.
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, 1664)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // A new helper is created after bonding, and connect is called on it before printing.
        PrintHelper helper = new PrintHelper(activity);
        helper.connect();
        helper.printTag(tag, "small");

        List<JCAPI.Page> pages = JCAPI.printedPages();
        assertEquals(1, pages.size());
        JCAPI.Page label = pages.get(0);
        // The "small" size gives a 40 by 28 page.
        assertEquals(40, label.width, 0);
        assertEquals(28, label.height, 0);
        List<String> texts = label.texts();
        // The full text list is the assertion message, so a failure shows everything that was
        // drawn.
        assertTrue(texts.toString(), texts.containsAll(List.of("A", "КОД:100234", "Сүү 1л", "3'500₮",
                "Жижиглэн: 1ш", "Бөөний: 12ш", "-3'600₮", "3'200₮")));
        // get() throws if no barcode item was drawn.
        JCAPI.Drawn barcode = label.items.stream().filter(d -> d.kind.equals("barcode")).findFirst().get();
        assertEquals("4901234567894", barcode.content);
    }
}
