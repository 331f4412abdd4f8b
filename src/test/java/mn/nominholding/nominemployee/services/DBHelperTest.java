/*
 * Tests DBHelper under Robolectric. setUp gives each test a new DBHelper on the application
 * context. Each test writes rows with the insert or upsert methods, reads them back through the
 * list, lookup and count methods, and then empties the table with the delete methods. The
 * assertions fix which columns key each kind of row: barcode for orders and census rows, barcode
 * plus type for refunds. They also fix the order of the returned lists and what the lookups return
 * for an unknown key.
 */
package mn.nominholding.nominemployee.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.test.core.app.ApplicationProvider;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mn.nominholding.nominemployee.models.ItemInterrupted;
import mn.nominholding.nominemployee.models.MenuInfo;
import mn.nominholding.nominemployee.models.OrderDraftModel;
import mn.nominholding.nominemployee.models.RefundDraftModel;
import mn.nominholding.nominemployee.models.store.ItemInfo;

/** The local drafts the order, refund, census, home and interrupted-item jobs keep between screens. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper db;

    @Before
    public void setUp() {
        db = new DBHelper(ApplicationProvider.getApplicationContext());
    }

    /**
     * Fills all thirteen arguments from pkey and barcode, so rows differ only there and in qty;
     * the last argument "6" is what getBoxInQty later returns as the int 6.
     */
    private void order(String pkey, String barcode, String qty) {
        db.InsertOrUpdate(pkey, "Supplier " + pkey, "R" + pkey, "i" + barcode, barcode, "Item " + barcode,
                "ID" + barcode, "B" + barcode, "1", qty, "0", "2", "6");
    }

    @Test
    public void ordersAreKeyedByBarcodeAndTheLastWriteWins() {
        order("9", "100", "3");
        order("10", "200", "1");
        // Same barcode as the first call, so qty 5 replaces 3 instead of adding a third row.
        order("9", "100", "5");

        List<OrderDraftModel> all = db.getAllOrder();
        assertEquals(2, db.numberOfRows());
        // pkey is text: "10" sorts before "9".
        assertEquals("200", all.get(0).getBarcodeKey());
        // Index 1 is barcode "100" (pkey "9"), so qty "5" shows that the update took effect.
        assertEquals("5", all.get(1).getItemQty());
        assertEquals(6, all.get(1).getBoxInQty());
        // getItemId turns a barcode into a row id, and getData reads that row back.
        assertEquals("5", db.getData(db.getItemId("100")).getItemQty());
        // An unknown barcode gives id 0 rather than throwing.
        assertEquals(0, db.getItemId("999"));

        db.deleteOrder(db.getItemId("100"));
        assertFalse(db.findItem("100"));
        db.deleteAll();
        assertEquals(0, db.numberOfRows());
    }

    private void refund(String barcode, String qty, String type) {
        // The type is the last argument and qty the tenth; the other values are the same on every
        // call.
        db.InsertOrUpdateRefund("7", "Supplier", "R7", "i" + barcode, barcode, "Item", "ID", "B", "4", qty, "broken", type);
    }

    @Test
    public void refundsAreKeyedByBarcodeAndType() {
        refund("100", "1", "1");
        refund("100", "2", "2");
        // Same barcode and type as the first call, so qty 3 replaces 1 in the type "1" row, while
        // the type "2" row stays separate.
        refund("100", "3", "1");

        assertEquals(1, db.numberOfRefund("1"));
        assertEquals(1, db.numberOfRefund("2"));
        List<RefundDraftModel> refunds = db.getAllRefund("1");
        assertEquals("3", refunds.get(0).getItemQty());
        assertEquals("2", db.getRefundData(db.getRefundItemId("100", "2")).getItemQty());

        // Clears only type "1", which is why the type "2" count stays at 1.
        db.deleteAllrefund("1");
        assertEquals(0, db.numberOfRefund("1"));
        assertEquals(1, db.numberOfRefund("2"));
    }

    @Test
    public void censusRowsAreKeyedByBarcodeAndQtyIsReplaced() {
        db.insertOrUpdateCensus("1", "11", "100", "Milk", 3.0, "c1");
        // Replaces 3.0 with 2.0 rather than summing to 5.0, as the loop below checks.
        db.insertOrUpdateCensus("1", "11", "100", "Milk", 2.0, "c1");
        db.insertOrUpdateCensus("1", "12", "200", "Bread", 1.5, "c2");

        assertEquals(2, db.censusRowNum());
        for (ItemInfo info : db.getAllCensus()) {
            if ("100".equals(info.getBarcode())) {
                assertEquals(2.0, info.getQty(), 0);
            }
        }
        // deleteCensus returns the number of rows removed as an Integer, here 1.
        assertEquals(Integer.valueOf(1), db.deleteCensus("100"));
        assertFalse(db.findCensusItem("100"));
        db.deleteALLCensus();
        assertEquals(0, db.censusRowNum());
    }

    @Test
    public void menusComeBackInViewOrder() {
        // Rows go in with view order 3, 1, 2 (eighth argument); getAllMenu returns them sorted by
        // it. The ninth argument is the visibility flag.
        db.insertMenu("m3", "Third", "", "30", "tile", "", "", 3, 1, "A");
        db.insertMenu("m1", "First", "", "10", "tile", "", "", 1, 1, "A");
        db.insertMenu("m2", "Second", "", "20", "tile", "", "", 2, 0, "A");

        List<MenuInfo> menus = db.getAllMenu();
        assertEquals("m1", menus.get(0).getId());
        assertEquals("m2", menus.get(1).getId());
        // m2 has visibility 0 but is still returned, so the list does not filter hidden menus.
        assertEquals(0, menus.get(1).getIsVisible());
        assertEquals("m3", menus.get(2).getId());
        // m2 is found even though the first argument is "x". An unknown id is not found even when
        // the first argument is null.
        assertTrue(db.findMenu("x", "m2"));
        assertFalse(db.findMenu(null, "x"));

        db.deleteMenu();
        assertTrue(db.getAllMenu().isEmpty());
    }

    @Test
    public void interruptedItemsRoundTripAndANonNumericKeyEmptiesTheList() {
        assertEquals(0, db.getItemInterruptedCount());
        db.insertInterrupted("1", "55", "ID55", "Milk", "550", "B550", "Vendor", "9", "Dairy");
        assertEquals(1, db.getItemInterruptedCount());
        assertTrue(db.checkInterruptedItem("55"));

        ItemInterrupted item = db.getItemInterruptList().get(0);
        // The string keys "55" and "9" come back parsed as Long values.
        assertEquals(Long.valueOf(55), item.getItemKey());
        assertEquals(Long.valueOf(9), item.getVendorKey());

        // The item key "A1" is not numeric; after this insert the whole list reads back empty, not
        // just this row.
        db.insertInterrupted("2", "A1", "Bad", "ID", "1", "B", "Vendor", "9", "Dairy");
        assertTrue(db.getItemInterruptList().isEmpty());

        // The "55" row is still stored, since deleting it reports 1 row, even though the list read
        // above was empty.
        assertEquals(Integer.valueOf(1), db.deleteInterruptedItem("55"));
        db.deleteAllInterrupt();
        assertEquals(0, db.getItemInterruptedCount());
    }
}
