/*
 * Keeps draft order lines, refund lines, menu entries, census counts and interrupted items in one
 * local SQLite file, using Android's SQLiteOpenHelper to create all five tables in onCreate and
 * drop and rebuild them in onUpgrade. Writes to orders, refunds and census go through upsert
 * methods: each first queries for a matching row, then either updates it or inserts a new one.
 * Reads move a cursor over the result and copy each row into a model object. Every method asks the
 * helper for its own database handle, which the helper caches. Many write methods catch every
 * exception and report failure only through a false return or not at all.
 */
package mn.nominholding.nominemployee.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mn.nominholding.nominemployee.models.ItemInterrupted;
import mn.nominholding.nominemployee.models.MenuInfo;
import mn.nominholding.nominemployee.models.OrderDraftModel;
import mn.nominholding.nominemployee.models.RefundDraftModel;
import mn.nominholding.nominemployee.models.store.ItemInfo;

/**
 * The public column-name constants are used by the cursor readers through getColumnIndex, while
 * the write methods put literal column names that hold the same text, so renaming a column means
 * changing both the constant and those literals.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The file name and DATABASE_VERSION together decide which database file the helper opens and
     * whether onCreate or onUpgrade runs on it.
     */
    public static final String DATABASE_NAME = "Local.db";
    public static final String TABLE_NAME = "orders";
    public static final String TABLE_NAME_REFUND = "refunds";
    public static final String TABLE_NAME_MENU = "menu";
    public static final String TABLE_CENSUS = "census";

    public static final String ID = "id";
    public static final String CLIENT_PKEY = "pkey";

    /**
     * Census column names read by getAllCensus; CENSUS_PKEY and CENSUS_NAME share their text with
     * CLIENT_PKEY and CLIENT_NAME, which is fine because they are only ever used against different
     * tables.
     */
    public static final String CENSUS_PKEY = "pkey";
    public static final String CENSUS_ITEMKEY = "itemKey";
    public static final String CENSUS_BARCODE = "barcode";
    public static final String CENSUS_NAME = "name";
    public static final String CENSUS_QTY = "qty";
    public static final String CENSUS_BUFF = "buff";
    public static final String CENSUS_DATE = "lastDate";

    /**
     * Column names shared by the orders and refunds tables, plus the columns that only one of them
     * has (box quantity and quotation quantity for orders, end quantity, reason and type for
     * refunds).
     */
    public static final String CLIENT_NAME = "name";
    public static final String CLIENT_REG = "reg";
    public static final String ITEM_PKEY = "itemPkey";
    public static final String BARCODE_KEY = "barcodeKey";
    public static final String ITEM_NAME = "itemName";
    public static final String ITEM_ID = "itemId";
    public static final String ITEM_BARCODE = "itemBarcode";
    public static final String ITEM_BOXQTY = "itemBoxQty";
    public static final String ITEM_QTY = "itemQty";
    public static final String ITEM_QUATATIONQTY = "quatationQty";
    public static final String ITEM_ENDQTY = "itemEndQty";
    public static final String ITEM_REASON = "itemReason";
    public static final String ITEM_TYPE = "itemType";

    /**
     * Menu column names read back by getAllMenu; viewOrder and isVisible are the only integer
     * columns among them.
     */
    public static final String MENU_ID = "menuId";
    public static final String MENU_NAME = "menuName";
    public static final String MENU_DESCRIPTION = "menuDescription";
    public static final String MENU_PARENTID = "parentMenuId";
    public static final String MENU_TYPE = "menuType";
    public static final String MENU_URL = "menuUrl";
    public static final String MENU_ICON = "menuIcon";
    public static final String MENU_VIEWORDER = "viewOrder";
    public static final String MENU_ISVISIBLE = "isVisible";
    public static final String MENU_STATUS = "menuStatus";



    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file, which wipes
     * every local table and its rows.
     */
    private static final int DATABASE_VERSION = 6;

    public DBHelper(Context context)
    {
        // A null CursorFactory makes queries return the platform's default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every order quantity column is declared as text, so callers pass numbers as strings and
        // getAllOrder must parse the box counts back into integers.
        db.execSQL("create table orders" + "(id integer primary key AUTOINCREMENT, "
                + "pkey text, name text, reg text, itemPkey text, barcodeKey text, itemName text, itemId text, itemBarcode text, itemBoxQty text, itemQty text, quatationQty text," +
                " boxQty text, boxInQty text)");
        Log.wtf("SQLite -------------->", "order table created");
        db.execSQL("create table refunds" + "(id integer primary key AUTOINCREMENT,"
                + "pkey text, name text,reg text,itemPkey text,barcodeKey text,"
                + " itemName text,itemId text, itemBarcode text,itemEndQty text,itemQty text,itemReason text, itemType text)");
        Log.wtf("SQLite -------------->", "refunds table created");
        db.execSQL("create table menu" + "(id integer primary key AUTOINCREMENT,"
                + " menuId text,menuName text,menuDescription text,parentMenuId text,menuType text,"
                + " menuUrl text,menuIcon text,viewOrder int,isVisible int,menuStatus text)");
        Log.wtf("SQLite -------------->", "menu table created");
        // The census table has no id column; updateCensus, deleteCensus and findCensusItem
        // identify its rows by the barcode value instead. qty is declared double and is read back
        // with getDouble.
        db.execSQL("create table census" + "(lastDate text,"
                + " pkey text,itemKey text, barcode text, name text, qty double, buff text)");
        Log.wtf("SQLite -------------->", "census table created");
        // All interrupted columns are text, yet getItemInterruptList turns pKey, itemKey,
        // itemBarCodeKey and vendorKey into Long, so those columns must hold numeric strings. This
        // statement must match the one in dropAndCreateInterrupted.
        db.execSQL("create table interrupted" + "(pKey text, "
                + "itemKey text, itemId text, itemName text, itemBarCodeKey text, itemBarCodeId text, vendor text, vendorKey text, itemCategory text)");
    }

    /**
     * The old and new version numbers are never compared, so every upgrade, from any version,
     * discards all locally stored drafts, menus, census rows and interrupted items.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_REFUND);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MENU);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CENSUS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CENSUS);
        db.execSQL("DROP TABLE IF EXISTS interrupted");
        // Rebuilding through onCreate makes the schema after an upgrade identical to that of a
        // fresh install.
        onCreate(db);
    }

    /**
     * Upserts a refund line keyed on the pair (barcodeKey, itemType), so the same barcode under
     * two different types gives two separate rows, while a second call with the same pair
     * overwrites every column of the existing row.
     */
    public void InsertOrUpdateRefund(String pkey,
                                     String name,
                                     String reg,
                                     String itemPkey,
                                     String barcodeKey,
                                     String itemName,
                                     String itemId,
                                     String itemBarcode,
                                     String itemEndQty,
                                     String itemQty,
                                     String itemReason,
                                     String itemType
    ) {
        // The existence check and the id lookup are two separate queries; when several rows match,
        // only the first row returned by getRefundItemId's limit 1 query is updated.
        boolean item = findRefundItem(barcodeKey, itemType);
        if (item) {
            updateRefund(getRefundItemId(barcodeKey, itemType), pkey, name, reg, itemPkey, barcodeKey, itemName, itemId, itemBarcode, itemEndQty, itemQty, itemReason, itemType);
        } else {
            insertRefund(pkey, name, reg, itemPkey, barcodeKey, itemName, itemId, itemBarcode, itemEndQty, itemQty, itemReason, itemType);
        }
    }

    /**
     * Upserts an order line keyed on barcodeKey alone; a second call with the same barcodeKey but
     * a different pkey overwrites the existing row, including its pkey, instead of adding a row.
     */
    public void InsertOrUpdate(String pkey,
                               String name,
                               String reg,
                               String itemPkey,
                               String barcodeKey,
                               String itemName,
                               String itemId,
                               String itemBarcode,
                               String itemBoxQty,
                               String itemQty,
                               String quatationQty,
                               String boxQty,
                               String boxInQty
    ) {

        // Adds the box columns to older tables; fails silently when they already exist
        try{
            // Both ALTER statements run in order inside one try, so once boxQty already exists the
            // first throws and the second is not reached; this runs on every call before the
            // upsert.
            SQLiteDatabase db2 = this.getWritableDatabase();
            db2.execSQL("ALTER TABLE orders ADD boxQty text");
            db2.execSQL("ALTER TABLE orders ADD boxInQty text");
        }catch(Exception ex){

        }
        // True when at least one orders row has this barcodeKey, which routes the call to
        // updateOrder on that row's id.
        boolean item = findItem(barcodeKey);
        if (item) {
            updateOrder(getItemId(barcodeKey), pkey, name, reg, itemPkey, barcodeKey, itemName, itemId, itemBarcode, itemBoxQty, itemQty, quatationQty, boxQty, boxInQty);
        } else {
            insertOrder(pkey, name, reg, itemPkey, barcodeKey, itemName, itemId, itemBarcode, itemBoxQty, itemQty, quatationQty, boxQty, boxInQty);
        }
    }

    /**
     * Inserts a new refund row without checking for duplicates; returns false only when an
     * exception is thrown, and the row id that insert returns is not passed back to the caller.
     */
    public boolean insertRefund(String pkey,
                                String name,
                                String reg,
                                String itemPkey,
                                String barcodeKey,
                                String itemName,
                                String itemId,
                                String itemBarcode,
                                String itemEndQty,
                                String itemQty,
                                String itemReason,
                                String itemType

    ) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("pkey", pkey);
            contentValues.put("name", name);
            contentValues.put("reg", reg);
            contentValues.put("itemPkey", itemPkey);
            contentValues.put("barcodeKey", barcodeKey);
            contentValues.put("itemName", itemName);
            contentValues.put("itemId", itemId);
            contentValues.put("itemBarcode", itemBarcode);
            contentValues.put("itemEndQty", itemEndQty);
            contentValues.put("itemQty", itemQty);
            contentValues.put("itemReason", itemReason);
            contentValues.put("itemType", itemType);
            // The id column is filled by AUTOINCREMENT, so new rows get ids starting at 1 that are
            // never reused.
            db.insert(TABLE_NAME_REFUND, null, contentValues);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Inserts an order row including the two box columns; returns false only on an exception, and
     * the row id that insert produces is not handed back.
     */
    public boolean insertOrder(String pkey,
                               String name,
                               String reg,
                               String itemPkey,
                               String barcodeKey,
                               String itemName,
                               String itemId,
                               String itemBarcode,
                               String itemBoxQty,
                               String itemQty,
                               String quatationQty,
                               String boxQty,
                               String boxInQty
    ) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("pkey", pkey);
            contentValues.put("name", name);
            contentValues.put("reg", reg);
            contentValues.put("itemPkey", itemPkey);
            contentValues.put("barcodeKey", barcodeKey);
            contentValues.put("itemName", itemName);
            contentValues.put("itemId", itemId);
            contentValues.put("itemBarcode", itemBarcode);
            contentValues.put("itemBoxQty", itemBoxQty);
            contentValues.put("itemQty", itemQty);
            contentValues.put("quatationQty", quatationQty);
            contentValues.put("boxQty", boxQty);
            contentValues.put("boxInQty", boxInQty);
            db.insert(TABLE_NAME, null, contentValues);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks up one order row by its integer id; because id is an int, concatenating it into the
     * SQL cannot introduce quotes. Returns null when no row has that id. The box counts are not
     * copied into the model here.
     */
    public OrderDraftModel getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from orders where id=" + id, null);
        Log.wtf("Cursor ------------------>", "" + cursor);
        // On an empty result moveToFirst returns false; the getCount check below then sends
        // control to the null return.
        cursor.moveToFirst();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                OrderDraftModel model = new OrderDraftModel();
                model.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                model.setPkey(cursor.getString(cursor.getColumnIndex(CLIENT_PKEY)));
                model.setName(cursor.getString(cursor.getColumnIndex(CLIENT_NAME)));
                model.setReg(cursor.getString(cursor.getColumnIndex(CLIENT_REG)));
                model.setItemPkey(cursor.getString(cursor.getColumnIndex(ITEM_PKEY)));
                model.setBarcodeKey(cursor.getString(cursor.getColumnIndex(BARCODE_KEY)));
                model.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                model.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                model.setItemBarcode(cursor.getString(cursor.getColumnIndex(ITEM_BARCODE)));
                model.setItemBoxQty(cursor.getString(cursor.getColumnIndex(ITEM_BOXQTY)));
                model.setItemQty(cursor.getString(cursor.getColumnIndex(ITEM_QTY)));
                model.setQuatationQty(cursor.getString(cursor.getColumnIndex(ITEM_QUATATIONQTY)));
                return model;
            }
            return null;
        } finally {
            // The finally block closes the cursor on both the model return and the null return.
            cursor.close();
        }
    }

    /**
     * Refund counterpart of getData: reads the row with this id from refunds, including end
     * quantity, reason and type, or returns null when no such row exists.
     */
    public RefundDraftModel getRefundData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from refunds where id=" + id, null);
        Log.wtf("Cursor ------------------>", "" + cursor);
        cursor.moveToFirst();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                RefundDraftModel model = new RefundDraftModel();
                model.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                model.setPkey(cursor.getString(cursor.getColumnIndex(CLIENT_PKEY)));
                model.setName(cursor.getString(cursor.getColumnIndex(CLIENT_NAME)));
                model.setReg(cursor.getString(cursor.getColumnIndex(CLIENT_REG)));
                model.setItemPkey(cursor.getString(cursor.getColumnIndex(ITEM_PKEY)));
                model.setBarcodeKey(cursor.getString(cursor.getColumnIndex(BARCODE_KEY)));
                model.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                model.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                model.setItemBarcode(cursor.getString(cursor.getColumnIndex(ITEM_BARCODE)));
                model.setItemEndQty(cursor.getString(cursor.getColumnIndex(ITEM_ENDQTY)));
                model.setItemQty(cursor.getString(cursor.getColumnIndex(ITEM_QTY)));
                model.setItemReason(cursor.getString(cursor.getColumnIndex(ITEM_REASON)));
                model.setItemType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
                return model;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the id of the first orders row whose barcodeKey matches, or 0 when none does;
     * because AUTOINCREMENT ids start at 1, passing 0 to updateOrder changes no row.
     */
    public int getItemId(String barcodeKey) {
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null barcodeKey into the text "null", so a null argument matches
        // rows whose barcodeKey is that literal text rather than SQL NULL.
        Cursor cursor = db.rawQuery("select * from orders where barcodeKey = ? limit 1", new String[]{String.valueOf(barcodeKey)});
        cursor.moveToFirst();
        try {
            if (cursor != null && cursor.getCount() > 0)
                return cursor.getInt(cursor.getColumnIndex(ID));
        } finally {
            cursor.close();
        }
        return 0;
    }

    /**
     * Same lookup as getItemId but on refunds and narrowed by itemType; returns 0 when no row has
     * both values.
     */
    public int getRefundItemId(String barcodeKey, String itemType) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from refunds where barcodeKey = ? and itemType = ?  limit 1", new String[]{String.valueOf(barcodeKey), String.valueOf(itemType)});
        cursor.moveToFirst();
        try {
            if (cursor != null && cursor.getCount() > 0)
                return cursor.getInt(cursor.getColumnIndex(ID));
        } finally {
            cursor.close();
        }
        return 0;
    }

    /**
     * getCount makes SQLite run the whole query, so this answers whether any orders row has the
     * barcode key, however many there are.
     */
    public boolean findItem(String barcodeKey) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from orders where barcodeKey = ?", new String[]{String.valueOf(barcodeKey)});
        try {
            if (cursor != null && cursor.getCount() > 0)
                return true;
            else
                return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Refund counterpart of findItem: true when at least one row matches both barcodeKey and
     * itemType.
     */
    public boolean findRefundItem(String barcodeKey, String itemType) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from refunds where barcodeKey = ? and itemType = ?", new String[]{String.valueOf(barcodeKey), String.valueOf(itemType)});
        try {
            if (cursor != null && cursor.getCount() > 0)
                return true;
            else
                return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the order row with this id and reports nothing back; deleteOrder does the same
     * through a bound argument and returns the deleted-row count.
     */
    public void removeItem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from orders where id = " + id);
    }

    /**
     * Counts rows in the orders table only; refunds are counted by itemType in numberOfRefund and
     * census rows in censusRowNum.
     */
    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    }
    /**
     * Builds the list of all interrupted rows. The four key columns go through new Long, so a
     * single null or non-numeric value throws, and the catch then returns an empty list,
     * discarding rows already read; for example, with three rows where the third has vendorKey
     * "abc", the caller gets zero items.
     */
    public List<ItemInterrupted> getItemInterruptList() {
        ItemInterrupted item;
        List<ItemInterrupted> list_data;
        Cursor cursor = null;
        try {
            list_data = new ArrayList<ItemInterrupted>();
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("select * from interrupted", null);

            // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                item = new ItemInterrupted();

                item.setpKey(new Long(cursor.getString(cursor.getColumnIndex("pKey"))));
                item.setItemKey(new Long(cursor.getString(cursor.getColumnIndex("itemKey"))));
                item.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
                item.setItemId(cursor.getString(cursor.getColumnIndex("itemId")));
                item.setItemBarCodeKey(new Long(cursor.getString(cursor.getColumnIndex("itemBarCodeKey"))));
                item.setItemBarCodeId(cursor.getString(cursor.getColumnIndex("itemBarCodeId")));
                item.setVendor(cursor.getString(cursor.getColumnIndex("vendor")));
                item.setVendorKey(new Long(cursor.getString(cursor.getColumnIndex("vendorKey"))));
                item.setItemCategory(cursor.getString(cursor.getColumnIndex("itemCategory")));

                list_data.add(item);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            // Any failure, whether from opening the database, the query or a Long conversion,
            // yields a fresh empty list instead of a partial one.
            list_data = new ArrayList<ItemInterrupted>();
        } finally {
            // cursor is still null here when the failure happened before rawQuery returned, hence
            // the guard.
            if (cursor != null)
                cursor.close();
        }
        return list_data;
    }
    /**
     * True when any interrupted row has this itemKey; the key is bound as an argument, so
     * String.valueOf turns a null key into the text "null".
     */
    public boolean checkInterruptedItem(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from interrupted where itemKey = ?", new String[]{String.valueOf(key)});
        try {
            if (cursor != null && cursor.getCount() > 0)
                return true;
            else
                return false;
        } finally {
            cursor.close();
        }
    }
    /**
     * Removes every interrupted row with this itemKey, duplicates included, and returns how many
     * rows were deleted, 0 when none matched.
     */
    public Integer deleteInterruptedItem (String key) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("interrupted",
                "itemKey = ? ",
                new String[]{key});
    }
    /**
     * Clears the whole interrupted table; the table itself stays in place.
     */
    public void deleteAllInterrupt() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from interrupted ");
    }
    /**
     * Lists every interrupted column by name so that a table missing entirely, or one with an
     * older column set, fails here with "no such table" or "no such column" and can be rebuilt
     * before other methods use it.
     */
    public int getItemInterruptedCount(){
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("select pKey, itemKey, itemId, itemName, itemBarCodeKey, itemBarCodeId, vendor, vendorKey, itemCategory from interrupted ", null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }catch (Exception ex){
            // Rebuilds the table when its schema is missing or outdated
            if(ex.getMessage().contains("no such table") || ex.getMessage().contains("no such column")){
                // Dropping the table discards any interrupted rows that remained under the old
                // schema.
                dropAndCreateInterrupted();
                // The recount's result is not used; the method returns 0, which matches the
                // freshly recreated, empty table.
                getItemInterruptedCount();
            }
           return 0;
        }
    }
    /**
     * Drops and recreates the interrupted table with the same column list as onCreate; any failure
     * is swallowed, so the table may stay missing and the next count attempt will try again.
     */
    private void dropAndCreateInterrupted(){
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL("DROP TABLE IF EXISTS interrupted");
            db.execSQL("create table interrupted" + "(pKey text, "
                    + "itemKey text, itemId text, itemName text, itemBarCodeKey text, itemBarCodeId text, vendor text, vendorKey text, itemCategory text)");

        }catch (Exception e){

        }

    }
    /**
     * Adds one interrupted row without checking for an existing itemKey, so calling
     * checkInterruptedItem first is what avoids duplicates; returns false only when an exception
     * is thrown.
     */
    public boolean insertInterrupted(String pKey,
                                     String itemKey,
                                     String itemId,
                                     String itemName,
                                     String itemBarCodeKey,
                                     String itemBarCodeId,
                                     String vendor,
                                     String vendorKey,
                                     String itemCategory) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("pKey", pKey);
            contentValues.put("itemKey", itemKey);
            contentValues.put("itemId", itemId);
            contentValues.put("itemName", itemName);
            contentValues.put("itemBarCodeKey", itemBarCodeKey);
            contentValues.put("itemBarCodeId", itemBarCodeId);
            contentValues.put("vendor", vendor);
            contentValues.put("vendorKey", vendorKey);
            contentValues.put("itemCategory", itemCategory);
            db.insert("interrupted", null, contentValues);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Counts refund rows of one itemType by running the full select and reading getCount, so it
     * costs a whole-table scan filtered by type.
     */
    public int numberOfRefund(String itemType) {
        String countQuery = "SELECT  * FROM "+ TABLE_NAME_REFUND +" WHERE "+ITEM_TYPE+" = ?" ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(itemType)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Overwrites every column of the refund row with this id. A null id fails while being unboxed
     * in Integer.toString, and the catch then returns false.
     */
    public boolean updateRefund(Integer id,
                                String pkey,
                                String name,
                                String reg,
                                String itemPkey,
                                String barcodeKey,
                                String itemName,
                                String itemId,
                                String itemBarcode,
                                String itemEndQty,
                                String itemQty,
                                String itemReason,
                                String itemType
    ) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("pkey", pkey);
            contentValues.put("name", name);
            contentValues.put("reg", reg);
            contentValues.put("itemPkey", itemPkey);
            contentValues.put("barcodeKey", barcodeKey);
            contentValues.put("itemName", itemName);
            contentValues.put("itemId", itemId);
            contentValues.put("itemBarcode", itemBarcode);
            contentValues.put("itemEndQty", itemEndQty);
            contentValues.put("itemQty", itemQty);
            contentValues.put("itemReason", itemReason);
            contentValues.put("itemType", itemType);
            // The number of rows changed is not checked, so an id that matches nothing, such as 0
            // from getRefundItemId, still returns true.
            db.update("refunds", contentValues, "id = ? ", new String[]{Integer.toString(id)});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Order counterpart of updateRefund: rewrites all order columns, box counts included, on the
     * row with this id, and returns false only when an exception is thrown.
     */
    public boolean updateOrder(Integer id,
                               String pkey,
                               String name,
                               String reg,
                               String itemPkey,
                               String barcodeKey,
                               String itemName,
                               String itemId,
                               String itemBarcode,
                               String itemBoxQty,
                               String itemQty,
                               String quatationQty,
                               String boxQty,
                               String boxInQty
    ) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("pkey", pkey);
            contentValues.put("name", name);
            contentValues.put("reg", reg);
            contentValues.put("itemPkey", itemPkey);
            contentValues.put("barcodeKey", barcodeKey);
            contentValues.put("itemName", itemName);
            contentValues.put("itemId", itemId);
            contentValues.put("itemBarcode", itemBarcode);
            contentValues.put("itemBoxQty", itemBoxQty);
            contentValues.put("itemQty", itemQty);
            contentValues.put("quatationQty", quatationQty);
            contentValues.put("boxQty", boxQty);
            contentValues.put("boxInQty", boxInQty);

            db.update("orders", contentValues, "id = ? ", new String[]{Integer.toString(id)});
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Deletes the order row with this id through a bound argument and returns the number of rows
     * removed, 0 or 1 because ids are unique.
     */
    public Integer deleteOrder(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("orders",
                "id = ? ",
                new String[]{Integer.toString(id)});
    }

    /**
     * Deletes the refund row with this id and returns the number of rows removed.
     */
    public Integer deleteRefund(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("refunds",
                "id = ? ",
                new String[]{Integer.toString(id)});
    }
    /**
     * Clears only the refund rows of the given itemType, so refunds of other types survive.
     */
    public void deleteAllrefund(String itemType) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from refunds where " + ITEM_TYPE +" = ?", new Object[]{String.valueOf(itemType)});
    }
    /**
     * Removes every row from orders; AUTOINCREMENT still keeps later ids above the old ones.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from orders");
    }

    /**
     * Returns the refund rows of one itemType sorted by pkey. pkey is text, so the sort is by
     * characters; for example "10" comes before "9". An empty result gives an empty list.
     */
    public List<RefundDraftModel> getAllRefund(String itemType) {
        List<RefundDraftModel> list_data = new ArrayList<RefundDraftModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from refunds where " + ITEM_TYPE +" = ? order by pkey", new String[]{String.valueOf(itemType)});
        cursor.moveToFirst();
        try {

            while (!cursor.isAfterLast()) {
                RefundDraftModel model = new RefundDraftModel();
                model.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                model.setPkey(cursor.getString(cursor.getColumnIndex(CLIENT_PKEY)));
                model.setName(cursor.getString(cursor.getColumnIndex(CLIENT_NAME)));
                model.setReg(cursor.getString(cursor.getColumnIndex(CLIENT_REG)));
                model.setItemPkey(cursor.getString(cursor.getColumnIndex(ITEM_PKEY)));
                model.setBarcodeKey(cursor.getString(cursor.getColumnIndex(BARCODE_KEY)));
                model.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                model.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                model.setItemBarcode(cursor.getString(cursor.getColumnIndex(ITEM_BARCODE)));
                model.setItemEndQty(cursor.getString(cursor.getColumnIndex(ITEM_ENDQTY)));
                model.setItemQty(cursor.getString(cursor.getColumnIndex(ITEM_QTY)));
                model.setItemReason(cursor.getString(cursor.getColumnIndex(ITEM_REASON)));
                model.setItemType(cursor.getString(cursor.getColumnIndex(ITEM_TYPE)));
                list_data.add(model);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return list_data;
    }
    /**
     * Returns all order rows sorted by pkey as text. The box counts are parsed with
     * Integer.parseInt, so a null or non-integer value in boxQty or boxInQty throws
     * NumberFormatException out of this method; the finally block still closes the cursor.
     */
    public List<OrderDraftModel> getAllOrder() {
        List<OrderDraftModel> list_data = new ArrayList<OrderDraftModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from orders order by pkey", null);
        cursor.moveToFirst();
        try {

            while (!cursor.isAfterLast()) {
                OrderDraftModel model = new OrderDraftModel();
                model.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                model.setPkey(cursor.getString(cursor.getColumnIndex(CLIENT_PKEY)));
                model.setName(cursor.getString(cursor.getColumnIndex(CLIENT_NAME)));
                model.setReg(cursor.getString(cursor.getColumnIndex(CLIENT_REG)));
                model.setItemPkey(cursor.getString(cursor.getColumnIndex(ITEM_PKEY)));
                model.setBarcodeKey(cursor.getString(cursor.getColumnIndex(BARCODE_KEY)));
                model.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                model.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                model.setItemBarcode(cursor.getString(cursor.getColumnIndex(ITEM_BARCODE)));
                model.setItemBoxQty(cursor.getString(cursor.getColumnIndex(ITEM_BOXQTY)));
                model.setItemQty(cursor.getString(cursor.getColumnIndex(ITEM_QTY)));
                model.setQuatationQty(cursor.getString(cursor.getColumnIndex(ITEM_QUATATIONQTY)));
                model.setBoxQty(Integer.parseInt(cursor.getString(cursor.getColumnIndex("boxQty"))));
                model.setBoxInQty(Integer.parseInt(cursor.getString(cursor.getColumnIndex("boxInQty"))));
                list_data.add(model);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return list_data;
    }

    /**
     * Clears the menu table; insertMenu never checks for duplicates, so reloading menus without
     * calling this first adds a second copy of every entry.
     */
    public void deleteMenu() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from menu");
    }

    /**
     * Returns menu rows ordered by the integer viewOrder column. viewOrder and isVisible are read
     * as strings and parsed, so a NULL in either column throws from parseInt.
     */
    public List<MenuInfo> getAllMenu() {
        List<MenuInfo> list_data = new ArrayList<MenuInfo>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from menu order by viewOrder", null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                MenuInfo menu = new MenuInfo();
                menu.setId(cursor.getString(cursor.getColumnIndex(MENU_ID)));
                menu.setName(cursor.getString(cursor.getColumnIndex(MENU_NAME)));
                menu.setDescription(cursor.getString(cursor.getColumnIndex(MENU_DESCRIPTION)));
                menu.setParentMenuId(cursor.getString(cursor.getColumnIndex(MENU_PARENTID)));
                menu.setMenuType(cursor.getString(cursor.getColumnIndex(MENU_TYPE)));
                menu.setMenuUrl(cursor.getString(cursor.getColumnIndex(MENU_URL)));
                menu.setIcon(cursor.getString(cursor.getColumnIndex(MENU_ICON)));
                menu.setViewOrder(Integer.parseInt(cursor.getString(cursor.getColumnIndex(MENU_VIEWORDER))));
                menu.setIsVisible(Integer.parseInt(cursor.getString(cursor.getColumnIndex(MENU_ISVISIBLE))));
                menu.setStatus(cursor.getString(cursor.getColumnIndex(MENU_STATUS)));
                list_data.add(menu);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return list_data;
    }

    /**
     * Appends one menu row. Errors are swallowed and nothing is returned, so the caller cannot
     * tell whether the row was stored.
     */
    public void insertMenu(String menuId,
                               String menuName,
                               String menuDescription,
                               String parentMenuId,
                               String menuType,
                               String menuUrl,
                               String menuIcon,
                               int viewOrder,
                               int isVisible,
                               String menuStatus) {
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("menuId", menuId);
            contentValues.put("menuName", menuName);
            contentValues.put("menuDescription", menuDescription);
            contentValues.put("parentMenuId", parentMenuId);
            contentValues.put("menuType", menuType);
            contentValues.put("menuUrl", menuUrl);
            contentValues.put("menuIcon", menuIcon);
            contentValues.put("viewOrder", viewOrder);
            contentValues.put("isVisible", isVisible);
            contentValues.put("menuStatus", menuStatus);
            db.insert(TABLE_NAME_MENU, null, contentValues);

        } catch (Exception e) {
        }
    }

    /**
     * Loads every menu row and returns true as soon as a stored menuId equals id or id2. The "" +
     * prefix turns a null argument into the text "null". A failure while loading, or a null stored
     * id, is caught and gives false.
     */
    public boolean findMenu(String id, String id2) {
        try {
            List<MenuInfo> infoList = getAllMenu();
            if(infoList != null && infoList.size() > 0){
                for(int i = 0; i < infoList.size(); i++){
                    if(infoList.get(i).getId().equals("" + id) || infoList.get(i).getId().equals("" + id2)){
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Removes every census row.
     */
    public void deleteALLCensus() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from census");
    }

    /**
     * Returns all census rows ordered by the lastDate text. Fields the table does not store are
     * filled with fixed values, and the buff column is copied into the customer key.
     */
    public List<ItemInfo> getAllCensus() {
        List<ItemInfo> list_data = new ArrayList<ItemInfo>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from census order by lastDate asc", null);
        cursor.moveToFirst();
        try {

            while (!cursor.isAfterLast()) {
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.setKey(cursor.getString(cursor.getColumnIndex(CENSUS_PKEY)));
                itemInfo.setItemKey(cursor.getString(cursor.getColumnIndex(CENSUS_ITEMKEY)));
                itemInfo.setBarcode(cursor.getString(cursor.getColumnIndex(CENSUS_BARCODE)));
                itemInfo.setName(cursor.getString(cursor.getColumnIndex(CENSUS_NAME)));
                // Census rows have no price or customer name, so every item gets 0.0 and "" here.
                itemInfo.setPrice(0.0);
                itemInfo.setCustomerName("");
                itemInfo.setCustomerKey(cursor.getString(cursor.getColumnIndex(CENSUS_BUFF)));
                itemInfo.setQty(cursor.getDouble(cursor.getColumnIndex(CENSUS_QTY)));
                list_data.add(itemInfo);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return list_data;
    }

    /**
     * Adds a census row stamped with the current time; it does not check for an existing barcode,
     * which is what insertOrUpdateCensus is for. Returns false only when an exception is thrown.
     */
    public boolean insertCensus(String pkey,
                                String itemKey,
                                String barcode,
                                String name,
                                Double qty,
                                String buff
    ) {
        try{
            // "" + date stores Date.toString text in the device's default time zone, so lastDate
            // is text, not a numeric timestamp.
            Date date = Calendar.getInstance().getTime();
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("lastDate", "" + date);
            contentValues.put("pkey", pkey);
            contentValues.put("itemKey", itemKey);
            contentValues.put("barcode", barcode);
            contentValues.put("name", name);
            contentValues.put("qty", qty);
            contentValues.put("buff", buff);
            db.insert(TABLE_CENSUS, null, contentValues);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rewrites every census row whose barcode matches, including its lastDate, with the given
     * values; the rows are found by barcode because the table has no id column.
     */
    public boolean updateCensus(String pkey,
                                String itemKey,
                                String barcode,
                                String name,
                                Double qty,
                                String buff
    ) {
        try {
            Date date = Calendar.getInstance().getTime();
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("lastDate", "" + date);
            contentValues.put("pkey", pkey);
            contentValues.put("itemKey", itemKey);
            contentValues.put("barcode", barcode);
            contentValues.put("name", name);
            contentValues.put("qty", qty);
            contentValues.put("buff", buff);
            db.update(TABLE_CENSUS, contentValues, "barcode = ? ", new String[]{barcode});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Upserts a census row keyed on barcode only; a second call with the same barcode replaces qty
     * and the other fields instead of adding to them.
     */
    public void insertOrUpdateCensus(String pkey,
                                     String itemKey,
                                     String barcode,
                                     String name,
                                     Double qty,
                                     String buff
    ) {
        boolean item = findCensusItem(barcode);
        if (item) {
            updateCensus(pkey, itemKey, barcode, name, qty, buff);
        } else {
            insertCensus(pkey, itemKey, barcode, name, qty, buff);
        }
    }

    /**
     * The argument is compared with the barcode column, so every census row with that barcode is
     * removed; returns the number of rows deleted.
     */
    public Integer deleteCensus(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_CENSUS,
                "barcode = ? ",
                new String[]{id});
    }

    /**
     * Counts all census rows with SQLite's count query, without building any models.
     */
    public int censusRowNum() {
        SQLiteDatabase db = this.getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_CENSUS);
    }

    /**
     * True when any census row has this barcode; this decides between update and insert in
     * insertOrUpdateCensus.
     */
    public boolean findCensusItem(String barcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from census where barcode = ?", new String[]{String.valueOf(barcode)});
        try {
            if (cursor != null && cursor.getCount() > 0)
                return true;
            else
                return false;
        } finally {
            cursor.close();
        }
    }
}
