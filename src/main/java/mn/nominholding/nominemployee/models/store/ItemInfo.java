/*
 * Describes one item line: keys, barcode, name and price, the customer, counted and ordered
 * quantities, box details, a section and dates. Most accessors return the field as stored, but two
 * differ: getOrderQty turns a missing order quantity into 0, and getBarCodeBox writes "N" into an
 * unset barCodeBox the first time it is read. Quantities and price are boxed Doubles, so getters
 * such as getQty, getBoxQty and getPrice can return null.
 */
package mn.nominholding.nominemployee.models.store;

import java.io.Serializable;

public class ItemInfo implements Serializable {
    private String key;
    private String itemKey;
    private String barcode;
    private String name;
    private Double price;
    private String customerKey;
    private String customerName;
    private Double qty;
    private String info;
    private String status;
    private String myDate;
    /**
     * A Long, the same type as SectionModel's key, so an item can be matched to a section by
     * comparing the two.
     */
    private Long sectionKey;
    private Double orderQty;
    private String orderHdrKey;
    private String sectionConfig;
    private Double boxInQty;
    private Double boxQty;
    private String barCodeBox;
    private String receiveDate;

    public ItemInfo() {
    }

    /**
     * Takes ten core fields; status, info, orderQty, orderHdrKey, sectionConfig, boxInQty, boxQty,
     * barCodeBox and receiveDate are left null for setters to fill.
     */
    public ItemInfo(String key, String itemKey, String barcode, String name, Double price, String customerKey, String customerName, Double qty, String myDate, Long sectionKey) {
        this.key = key;
        this.itemKey = itemKey;
        this.barcode = barcode;
        this.name = name;
        this.price = price;
        this.customerKey = customerKey;
        this.customerName = customerName;
        this.qty = qty;
        this.myDate = myDate;
        this.sectionKey = sectionKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Double getQty() {
        return qty;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public String getOrderHdrKey() {
        return orderHdrKey;
    }

    public void setOrderHdrKey(String orderHdrKey) {
        this.orderHdrKey = orderHdrKey;
    }

    public Double getOrderQty() {
        // A null orderQty is reported as 0, so callers can do arithmetic without a null check. For
        // example, an item whose orderQty was never set reads 0.0 here, while the field itself
        // stays null.
        return this.orderQty == null ? 0 : this.orderQty;
    }

    public void setOrderQty(Double orderQty) {
        this.orderQty = orderQty;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMyDate() {
        return myDate;
    }

    public void setMyDate(String myDate) {
        this.myDate = myDate;
    }

    public Long getSectionKey() {
        return sectionKey;
    }

    public void setSectionKey(Long sectionKey) {
        this.sectionKey = sectionKey;
    }

    public String getSectionConfig() {
        return sectionConfig;
    }

    public void setSectionConfig(String sectionConfig) {
        this.sectionConfig = sectionConfig;
    }

    public Double getBoxInQty() {
        return boxInQty;
    }

    public void setBoxInQty(Double boxInQty) {
        this.boxInQty = boxInQty;
    }

    public Double getBoxQty() {
        return boxQty;
    }

    public void setBoxQty(Double boxQty) {
        this.boxQty = boxQty;
    }

    public String getBarCodeBox() {
        // Reading fills a null barCodeBox with "N" and keeps it, so this getter changes state.
        // After one call the field is no longer null, and a later setBarCodeBox(null) is replaced
        // by "N" again on the next read.
        if (barCodeBox == null) {
            barCodeBox = "N";
        }
        return barCodeBox;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void setBarCodeBox(String barCodeBox) {
        this.barCodeBox = barCodeBox;
    }
}
