/*
 * Holds one row of an order draft: a party's pkey, name and reg paired with one item's keys, name,
 * id, barcode and quantities, plus a header value, box counts and a warning flag. The full
 * constructor fills the item and quantity fields as strings and sets header to 0. boxQty, boxInQty
 * and warning keep their defaults and change only through their setters. No method parses or
 * checks a value, so callers must convert the quantity strings themselves.
 */
package mn.nominholding.nominemployee.models;

import java.io.Serializable;

/**
 * Implements Serializable, so every field here, including warning and the box counts, is part of
 * the serialized form.
 */
public class OrderDraftModel implements Serializable {
    private int id;
    private String pkey;
    private String name;
    private String reg;
    private String itemPkey;
    private String barcodeKey;
    private String itemName;
    private String itemId;
    private String itemBarcode;
    /**
     * Quantities here are kept as strings, unlike the int boxQty and boxInQty below, and nothing
     * in this class checks that they hold numbers.
     */
    private String itemBoxQty;
    private String itemQty;
    private String quatationQty;
    /**
     * Reads 0 after either constructor, since the full one assigns 0 and int fields default to 0;
     * only setHeader changes it.
     */
    private int header;

    private int boxQty;
    private int boxInQty;

    /**
     * Starts false and changes only through setWarning; nothing in this class derives it from the
     * quantities.
     */
    private boolean warning;

    /**
     * Leaves every String null, id, header and the box counts 0, and warning false, so fields must
     * then be filled through setters.
     */
    public OrderDraftModel() {
    }

    /**
     * Takes twelve values in field order from id to quatationQty; boxQty, boxInQty and warning are
     * not parameters and stay 0, 0 and false.
     */
    public OrderDraftModel(int id, String pkey, String name, String reg, String itemPkey, String barcodeKey, String itemName, String itemId, String itemBarcode, String itemBoxQty, String itemQty, String quatationQty) {
        this.id = id;
        this.pkey = pkey;
        this.name = name;
        this.reg = reg;
        this.itemPkey = itemPkey;
        this.barcodeKey = barcodeKey;
        this.itemName = itemName;
        this.itemId = itemId;
        this.itemBarcode = itemBarcode;
        this.itemBoxQty = itemBoxQty;
        this.itemQty = itemQty;
        this.quatationQty = quatationQty;
        this.header = 0;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getItemBarcode() {
        return itemBarcode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemQty() {
        return itemQty;
    }

    public String getReg() {
        return reg;
    }

    public void setItemBarcode(String itemBarcode) {
        this.itemBarcode = itemBarcode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemQty(String itemQty) {
        this.itemQty = itemQty;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public String getPkey() {
        return pkey;
    }

    public void setItemPkey(String itemPkey) {
        this.itemPkey = itemPkey;
    }

    public String getItemPkey() {
        return itemPkey;
    }

    public void setBarcodeKey(String barcodeKey) {
        this.barcodeKey = barcodeKey;
    }

    public String getBarcodeKey() {
        return barcodeKey;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public void setQuatationQty(String quatationQty) {
        this.quatationQty = quatationQty;
    }

    public String getQuatationQty() {
        return quatationQty;
    }

    public String getItemBoxQty() {
        return itemBoxQty;
    }

    public void setItemBoxQty(String itemBoxQty) {
        this.itemBoxQty = itemBoxQty;
    }

    public int getBoxQty() {
        return boxQty;
    }

    public void setBoxQty(int boxQty) {
        this.boxQty = boxQty;
    }

    public int getBoxInQty() {
        return boxInQty;
    }

    public void setBoxInQty(int boxInQty) {
        this.boxInQty = boxInQty;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }
}
