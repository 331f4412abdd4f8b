/*
 * Holds one row of a refund draft: a party's pkey, name and reg paired with one item's keys, name,
 * id and barcode, its end quantity, refund quantity, reason and type as strings, and a header
 * value. The full constructor sets every field from its thirteen parameters except header, which
 * it sets to 0. The accessors only read and write fields, and no value is parsed or checked.
 * Unlike OrderDraftModel, it is not Serializable.
 */
package mn.nominholding.nominemployee.models;

public class RefundDraftModel {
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
     * itemEndQty and itemQty are both strings; nothing here relates the two, so any comparison
     * requires the caller to parse them.
     */
    private String itemEndQty;
    private String itemQty;
    private String itemReason;
    /**
     * A String here, not an int like the type in RefundCreateRequest, and no conversion between
     * the two is shown.
     */
    private String itemType;
    /**
     * Reads 0 after either constructor; only setHeader changes it.
     */
    private int header;

    /**
     * Leaves all strings null and id and header 0.
     */
    public RefundDraftModel() {
    }

    /**
     * Takes thirteen parameters in field order, ending with itemReason and itemType; header is not
     * a parameter.
     */
    public RefundDraftModel(int id, String pkey, String name, String reg, String itemPkey, String barcodeKey, String itemName, String itemId, String itemBarcode, String itemEndQty, String itemQty, String itemReason,String itemType) {
        this.id = id;
        this.pkey = pkey;
        this.name = name;
        this.reg = reg;
        this.itemPkey = itemPkey;
        this.barcodeKey = barcodeKey;
        this.itemName = itemName;
        this.itemId = itemId;
        this.itemBarcode = itemBarcode;
        this.itemEndQty = itemEndQty;
        this.itemQty = itemQty;
        this.itemReason = itemReason;
        this.itemType = itemType;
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

    public void setItemReason(String itemReason) {
        this.itemReason = itemReason;
    }

    public String getItemReason() {
        return itemReason;
    }

    public String getItemEndQty() {
        return itemEndQty;
    }

    public void setItemEndQty(String itemEndQty) {
        this.itemEndQty = itemEndQty;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
