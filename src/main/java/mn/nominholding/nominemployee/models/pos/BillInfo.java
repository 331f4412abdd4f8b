/*
 * Holds the receipt with getters only, so callers can read it but not change it. Amounts, counts
 * and dates are Strings and must be parsed before any arithmetic. One receipt can carry several
 * bills, each with its own amount, VAT and sales lines.
 */
package mn.nominholding.nominemployee.models.pos;

import java.util.List;

/**
 * Reply of pos/createSales: the receipt to show and print. status 1 means the sale was recorded.
 */
public class BillInfo {
    /**
     * status is a primitive int, so it reads 0 when absent, which is not the value 1 described as
     * a recorded sale.
     */
    private int status;
    private String message;
    private String posCode;
    private String name;
    private String ttd;
    private String registerNo;
    private String date;
    private String time;
    private String posName;
    private String posId;
    /**
     * amount, count, vatAmount, pay, bank and cash are all Strings, so turning them into numbers
     * can fail on empty or non-numeric text.
     */
    private String amount;
    private String count;
    private String vatAmount;
    private String pay;
    private String bank;
    private String cash;
    private String response;
    private String billNo;
    private String lottery;
    private String lotteryAmount;
    /**
     * qrCode is kept as plain text and is not interpreted in this class.
     */
    private String qrCode;
    /**
     * bills stays null until filled, so a loop over getBills without a null check can throw
     * NullPointerException.
     */
    private List<BillItem> bills;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getPosCode() {
        return posCode;
    }

    public String getName() {
        return name;
    }

    public String getTtd() {
        return ttd;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getPosName() {
        return posName;
    }

    public String getPosId() {
        return posId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCount() {
        return count;
    }

    public String getVatAmount() {
        return vatAmount;
    }

    public String getPay() {
        return pay;
    }

    public String getBank() {
        return bank;
    }

    public String getCash() {
        return cash;
    }

    public String getResponse() {
        return response;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getLottery() {
        return lottery;
    }

    public String getLotteryAmount() {
        return lotteryAmount;
    }

    public String getQrCode() {
        return qrCode;
    }

    public List<BillItem> getBills() {
        return bills;
    }
}
