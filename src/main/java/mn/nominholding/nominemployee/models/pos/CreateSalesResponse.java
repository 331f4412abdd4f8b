/*
 * Serializable result of creating a sale: amounts, date and time, payment parts, point-of-sale
 * identity, lottery data, a QR code and a list of bills. Status is the only numeric field; every
 * other scalar is kept as text, so amounts must be parsed before use. Each ResponseBills entry
 * carries its own amount, VAT and list of ResponseSales, giving a three-level tree from response
 * to bill to sale lines. No constructor is declared, so fields stay null, and status 0, until
 * setters run.
 */
package mn.nominholding.nominemployee.models.pos;

import java.io.Serializable;
import java.util.List;

public class CreateSalesResponse implements Serializable {
    private String amount;
    private String date;
    /**
     * Held as an int, unlike the other scalar fields; it defaults to 0 when never set, so callers
     * cannot tell an explicit 0 from a missing one.
     */
    private int status;
    private String message;
    /**
     * Payment parts such as pay, cash and bank are separate strings; nothing here checks that they
     * add up to amount.
     */
    private String pay;
    private String count;
    private String name;
    private String response;
    private String cash;
    private String posCode;
    private String bank;
    private String posId;
    private String lottery;
    private String posName;
    private String time;
    private String ttd;
    private String qrCode;
    private String lotteryAmount;
    /**
     * Null until setBills runs; the getter hands back this same list reference, so changes made
     * through it show up in the response.
     */
    private List<ResponseBills> bills;
    /**
     * VAT as text at response level, separate from the vatAmount each ResponseBills keeps.
     */
    private String vatAmount;

    public String getVatAmount() {
        return vatAmount;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getBank() {
        return bank;
    }

    public String getCount() {
        return count;
    }

    public String getPay() {
        return pay;
    }

    public String getPosCode() {
        return posCode;
    }

    public String getPosId() {
        return posId;
    }

    public String getCash() {
        return cash;
    }

    public String getPosName() {
        return posName;
    }

    public String getTime() {
        return time;
    }

    public String getTtd() {
        return ttd;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getLottery() {
        return lottery;
    }

    public List<ResponseBills> getBills() {
        return bills;
    }

    public String getLotteryAmount() {
        return lotteryAmount;
    }

    public String getResponse() {
        return response;
    }

    public void setVatAmount(String vatAmount) {
        this.vatAmount = vatAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public void setPosCode(String posCode) {
        this.posCode = posCode;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setLottery(String lottery) {
        this.lottery = lottery;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTtd(String ttd) {
        this.ttd = ttd;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setLotteryAmount(String lotteryAmount) {
        this.lotteryAmount = lotteryAmount;
    }

    public void setBills(List<ResponseBills> bills) {
        this.bills = bills;
    }
}
