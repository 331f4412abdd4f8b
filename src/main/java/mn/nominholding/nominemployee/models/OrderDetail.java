/*
 * Holds one order detail line: name, barcode, id, quantities, box count, status, and the name,
 * barcode and quantity of a source item. setQty keeps a text copy of the quantity in qtyText,
 * which setQtyText can also overwrite.
 */
package mn.nominholding.nominemployee.models;

import java.io.Serializable;

public class OrderDetail implements Serializable {
    private String name;
    private String barcode;
    private String id;
    private String qtyText;
    private String sourceItemName;
    private String sourceBarCodeId;

    private Double quotationQty;
    private Double qty;
    private Double sourceOrderQty;

    private int boxQty;
    private int status;

    public OrderDetail(){}
    /**
     * Assigns qty directly rather than through setQty, so qtyText stays null after this
     * constructor; quotationQty and the source fields also start null.
     */
    public OrderDetail(String name, String barcode, String id, Double qty, int boxQty, int status) {
        this.name = name;
        this.barcode = barcode;
        this.id = id;
        this.qty = qty;
        this.boxQty = boxQty;
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }
    public Double getQty() {
        return qty;
    }
    public Double getQuotationQty() {
        return quotationQty;
    }
    public void setQuotationQty(Double quotationQty) {
        this.quotationQty = quotationQty;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    /**
     * Stores qty and its text form: 2.5 gives "2.5" and 3.0 gives "3.0". A null qty makes toString
     * throw NullPointerException, which is caught and turned into "0", while qty itself stays
     * null.
     */
    public void setQty(Double qty) { this.qty = qty;
        try {
            this.qtyText = qty.toString();
        } catch (Exception ex){
            this.qtyText = "0";}
    }
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
    public String getBarcode() {
        return barcode;
    }
    public String getId() {
        return id;
    }

    /**
     * Overwrites qtyText without touching qty, so the two can disagree until the next setQty.
     */
    public void setQtyText(String qtyText){ this.qtyText = qtyText; }
    public String getQtyText(){ return this.qtyText; }

    public void setBoxQty(int boxQty){ this.boxQty = boxQty; }
    public int getBoxQty(){ return this.boxQty; }

    public int getStatus(){ return this.status; }
    public void setStatus(int status){ this.status = status; }

    public String getSourceItemName() {
        return sourceItemName;
    }

    public void setSourceItemName(String sourceItemName) {
        this.sourceItemName = sourceItemName;
    }

    public String getSourceBarCodeId() {
        return sourceBarCodeId;
    }

    public void setSourceBarCodeId(String sourceBarCodeId) {
        this.sourceBarCodeId = sourceBarCodeId;
    }

    public Double getSourceOrderQty() {
        return sourceOrderQty;
    }

    public void setSourceOrderQty(Double sourceOrderQty) {
        this.sourceOrderQty = sourceOrderQty;
    }
}
