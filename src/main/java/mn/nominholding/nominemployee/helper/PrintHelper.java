/*
 * Prints product price labels on a Bluetooth printer through the JCAPI SDK. The constructor gets
 * the SDK handle with a connection listener and keeps the default Bluetooth adapter. connect()
 * uses getDevice() to pick a bonded device, then either starts bonding or opens the printer by
 * address. printTag() then picks one of four layout methods by size name. Each layout turns Tag
 * fields into display strings, with empty strings as defaults, and wraps the item description into
 * at most three lines. It then calls startJob, startPage, the draw calls, endPage and commitJob in
 * that order, and mPrintCallback ends the job once the page completes or on an abnormal code below
 * 8.
 */
package mn.nominholding.nominemployee.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;

import com.gengcon.www.jcprintersdk.JCAPI;
import com.gengcon.www.jcprintersdk.callback.Callback;
import com.gengcon.www.jcprintersdk.callback.PrintCallback;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import mn.nominholding.nominemployee.Utils.ClsUtils;
import mn.nominholding.nominemployee.Utils.Device;
import mn.nominholding.nominemployee.Utils.NumberUtil;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.models.tag.Tag;

/**
 * One helper serves one activity: the constructor sets up the SDK handle, adapter and formatter
 * once, and each printTag call then builds and commits a new single-page job.
 */
public class PrintHelper {
    /**
     * SDK handle from JCAPI.getInstance(mCallback); the layout methods draw through it and
     * mPrintCallback calls endJob on it, so it has to be set before any job is committed, which
     * the constructor does.
     */
    private JCAPI mJCAPI = null;
    /**
     * Platform default adapter; BluetoothAdapter.getDefaultAdapter returns null on hardware
     * without Bluetooth, and getDevice calls getBondedDevices on it without a check.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Owning screen: gives the Application passed to openPrinterByAddress, the application context
     * whose assets hold the label font, and ShowAlertToast for a failed open.
     */
    private SuperActivity activity = null;
    /**
     * Formats the print moment as year-month-day hour:minute for the date text; one instance is
     * reused by all four layout methods.
     */
    private DateFormat dateTimeFormat = null;

    /**
     * Connection listener registered with the SDK in the constructor; only connect success and
     * disconnect print anything, and battery, heartbeat, paper and cover events are accepted and
     * ignored.
     */
    private Callback mCallback = new Callback() {

        @Override
        public void onConnectSuccess(String addr, int type) {
            System.out.println("connection succeeded");
        }

        @Override
        public void onElectricityChange(int value) {

        }

        @Override
        public void onHeartDisConnect() {

        }

        @Override
        public void onDisConnect() {
            System.out.println("disconnected");
        }

        @Override
        public void onPaperStatus(int status) {

        }

        @Override
        public void onCoverStatus(int status) {

        }

    };

    /**
     * Job listener handed to every commitJob call; these two handlers are the only places a job is
     * ended, either after the page completes or on an abnormal code below 8.
     */
    private PrintCallback mPrintCallback = new PrintCallback() {

        @Override
        public void onPrintProgress(int i) {

        }

        @Override
        public void onPageNumberReceivingTimeout() {
        }

        @Override
        public void onAbnormalResponse(int i) {
            System.out.println("Print test-cancel printing-abnormal callback: " + i);

            // Codes below 8, negatives included, end the job at once; 8 and above are only logged,
            // and this handler does not end the job for them.
            if (i < 8) {
                mJCAPI.endJob();
            } else {
                System.out.println("The exception code for printing failure is: " + i);
            }
        }

        @Override
        public void onPrintPageCompleted() {
            // Each layout method draws exactly one page between startPage and endPage, so one
            // completed page is the whole job and endJob follows directly.
            mJCAPI.endJob();
            System.out.println("onPrintPageCompleted");
        }

        @Override
        public void onRibbonUsed(double v) {

        }
    };

    /**
     * Registers mCallback with the SDK, captures the default adapter and builds the date
     * formatter; no connection is tried until connect() is called.
     */
    public PrintHelper(SuperActivity activity) {
        this.activity = activity;
        this.mJCAPI = JCAPI.getInstance(mCallback);
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Scans the bonded devices for one with a non-null name and a device class of exactly 1664,
     * and wraps it in a Device with name, address and a status. The loop never breaks, so with
     * several matches the last one iterated wins. With none, null is returned.
     */
    public Device getDevice() {
        Device device = null;
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        System.out.println("pairedDevice.size: " + pairedDevices.size());

        if (pairedDevices.size() > 0) {
            for (BluetoothDevice d : pairedDevices) {
                String name = d.getName();
                BluetoothClass bluetoothClass = d.getBluetoothClass();
                // The fixed class value and the non-null name are the only filters; the device
                // name itself is not checked against anything.
                boolean isBTImage = (bluetoothClass.getDeviceClass() == 1664);

                if (name != null && isBTImage) {
                    // isConnection takes no device argument, so the same SDK-wide answer applies
                    // to whichever device matches: 0 gives status 14, the value connect() also
                    // stores after a successful open, and anything else gives
                    // BluetoothDevice.BOND_BONDED.
                    int connectResult = mJCAPI.isConnection();

                    if (connectResult == 0) {
                        device = new Device(d.getName(), d.getAddress(), 14);
                    } else {
                        device = new Device(d.getName(), d.getAddress(), BluetoothDevice.BOND_BONDED);
                    }
                }
            }
        }

        System.out.println("device: " + device);
        // Callers have to handle null; connect() checks for it before reading the address.
        return device;
    }

    /**
     * Connects to the device chosen by getDevice(); its status decides between starting a bond and
     * opening the printer through the SDK. Failures are logged or shown as a toast, never thrown,
     * and nothing is returned.
     */
    public void connect() {
        // An active scan is stopped before connecting so it does not compete with the connection
        // on the same adapter; the null check keeps this step from failing on hardware without
        // Bluetooth.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        Device device = this.getDevice();
        if (device != null) {
            String addr = device.getDeviceAddress();
            // Resolves the BluetoothDevice again from the stored address with a new
            // getDefaultAdapter call; only the bonding branch uses it.
            BluetoothDevice btDev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr);
            // getDevice() assigns either 14 or BluetoothDevice.BOND_BONDED; 14 matches neither
            // branch below, so no new open is tried while the SDK already reports a connection.
            int devicestatus = device.getDeviceStatus();

            // Printer-тэй холболт хийх хэсэг та BlueTooth тохиргоо дээрээ хэвлэгч рүү холбогдоогүй бол
            if (devicestatus == BluetoothDevice.BOND_NONE) {
                try {
                    // ClsUtils.createBond gets the device's class and the device itself; true only
                    // logs that pairing started, and any exception is printed and swallowed.
                    boolean ret = ClsUtils.createBond(btDev.getClass(), btDev);

                    if (ret == true) {
                        System.out.println("start pairing");
                    }
                    else {
                        System.out.println("not pairing");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // BlueTooth тохиргоо дээрээ хэвлэгч рүү хэдийнэ холбогдсон бол
            if (devicestatus == BluetoothDevice.BOND_BONDED) {
                // Opens through the SDK with the application context, not the activity, plus the
                // address and 0. A return of 0 counts as success and records 14 on the local
                // Device. Any other value shows the not-connected toast.
                int ret = mJCAPI.openPrinterByAddress(this.activity.getApplication(), addr, 0);

                if (ret == 0) {
                    device.setDeviceConnectStatus(14);
                } else {
                    this.activity.ShowAlertToast("Принтер холбогдоогүй байна");
                }
            }
        }
    }

    /**
     * Picks the layout by exact, case-sensitive size name. Calling equals on the literal keeps a
     * null tagSize from throwing. Null, or any other value such as "Large", falls through to
     * printBigLarge.
     */
    public void printTag(Tag tag, String tagSize) {
        if ("large".equals(tagSize)) {
            this.printLarge(this.activity.getApplicationContext(), tag);
        } else if ("medium".equals(tagSize)) {
            this.printMedium(this.activity.getApplicationContext(), tag);
        } else if ("small".equals(tagSize)) {
            this.printSmall(this.activity.getApplicationContext(), tag);
        } else { // big-large
            this.printBigLarge(this.activity.getApplicationContext(), tag);
        }
    }

    /**
     * Null-safe whole price as a long: null maps to 0, so every layout treats a missing whole
     * price exactly like a zero one when choosing what to draw.
     */
    private static long wholePriceOf(Tag tag) {
        return tag.getWholePrice() != null ? tag.getWholePrice().longValue() : 0;
    }

    /**
     * Small layout: turns tag fields into strings and picks one of two page arrangements depending
     * on whether a distinct nonzero whole price exists. It then commits one page with
     * mPrintCallback. Any exception is caught and printed, so the caller gets no sign that
     * printing failed.
     */
    private void printSmall(Context context, Tag tag) {
        System.out.println("jcapi: " + mJCAPI);
        System.out.println("tag: " + tag);
        System.out.println("context: " + context);

        try {
            // Every display string starts empty, so drawText always receives non-null text even
            // when the matching tag field is null.
            String itemType = "", barcode = "", itemCode = "", wholePriceStr = "", salePriceStr = "", keramStr = "",
                basePriceStr = "", basePriceLineStr = "", isDiscount = "", discountDate = "",
                wholeQty = "", measureCode = "", measureSuffix = "", measure100Desc = "", isCityTax = "",
                price100NumStr = "", whole100NumStr = "", isCityPrice = "", currentDate = "", itemDesc = "",
                itemDescLine1 = "", itemDescLine2 = "", itemDescLine3 = "";
            // salePriceTextSize is passed where other drawText calls pass their fixed vertical
            // offsets (4.5, 6.5, ...), and keramPrice fills the two slots where other calls pass
            // 1.5 or 2. Both are changed below by price length and by arrangement.
            double salePriceTextSize = 14.5, keramPrice = 4.0;
            String cityTaxPercent = null;
            // The font is loaded from the application's assets on every call. It is used both to
            // measure the description for wrapping and for every drawText.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Montserrat-Regular.ttf");
            List<String> itemDescList = null;

            if (tag != null) {
                System.out.println("itemDesc: " + tag.getItemDesc());
                System.out.println("itemBarcode: " + tag.getBarcode());
                System.out.println("price100:" + tag.getPrice100());
                System.out.println("priceMeasure: " + tag.getMeasure100Desc());
                System.out.println("price100Num: " + tag.getSalePrice100());
                System.out.println("whole100Num: " + tag.getWholePrice100());
                System.out.println("isCityTax: " + tag.getIsCityTax());
                System.out.println("isCityPrice: " + tag.getIsCityPrice());

                itemType = tag.getItemType() != null ? tag.getItemType() : "";
                itemCode = tag.getItemCode() != null ? tag.getItemCode() : ""; // КОД зурдаг хэсэг
                barcode = tag.getBarcode() != null ? tag.getBarcode() : "";

                // The formatted whole and sale strings are later compared as text, so two prices
                // count as equal exactly when NumberUtil.toCurrencyText renders them the same.
                if (tag.getWholePrice() != null) {
                    wholePriceStr = NumberUtil.toCurrencyText(tag.getWholePrice().longValue());
                    System.out.println("wholePrice: " + tag.getWholePrice().longValue());
                }

                if (tag.getSalePrice() != null) {
                    salePriceStr = NumberUtil.toCurrencyText(tag.getSalePrice().longValue());

                    // Хэрэв 6 оронгоос их бол зурагдах фонтын хэмжээ бага байх ёстой!
                    if (NumberUtil.getDigitCounter(tag.getSalePrice().longValue()) > 6) {
                        // For a sale price with a digit count above 6, such as the 7-digit
                        // 1250000, the sale text moves from slot 14.5 to 15.5 and its size slots
                        // shrink from 4.0 to 3.0.
                        salePriceTextSize = 15.5;
                        keramPrice = 3.0;
                    }

                    System.out.println("salePrice: " + tag.getSalePrice().longValue());
                }

                // Өртөг үнэ зурагдах хэсэг
                if (tag.getSalePrice() != null && tag.getWholePrice() != null && tag.getWholeQty() != null) {
                    // Whole minus sale, times quantity, each truncated to long first: whole 900,
                    // sale 1000 and qty 12 give (900 - 1000) * 12 = -1200, so keramStr is negative
                    // whenever the whole price is below the sale price.
                    long diffPrice = (tag.getWholePrice().longValue() - tag.getSalePrice().longValue()) * tag.getWholeQty().longValue();
                    keramStr = NumberUtil.toCurrencyText(diffPrice);
                }

                // Хэрэв зарах үнэ өртөг болон боох хэмжээ нь ижилхэн бол дахиад зурагдахгүй
                if (salePriceStr.equals(wholePriceStr) || wholePriceOf(tag) == 0) {
                    // The 18.5 slot is used only by the second arrangement, which runs under this
                    // same condition; unlike the medium and large layouts, wholePriceStr is left
                    // as it is here.
                    salePriceTextSize = 18.5;
                }

                // basePriceStr and basePriceLineStr stay empty when the base price is null; the
                // line string from NumberUtil.getUnderscore is drawn just above the base price in
                // the discount rows.
                basePriceStr = (tag.getBasePrice() != null) ? NumberUtil.toCurrencyText(tag.getBasePrice().longValue()) : ""; // Суурь үнэ зурагдах хэсэг
                basePriceLineStr = (tag.getBasePrice() != null) ? NumberUtil.getUnderscore(tag.getBasePrice().longValue()) : "";
                // The flags are upper-cased so "y" and "n" match the "Y" and "N" checks below; any
                // other value turns off both the city-tax note and the discount rows.
                isDiscount = (tag.getIsDiscount() != null) ? tag.getIsDiscount().toUpperCase() : ""; // Хөнгөлөлт эсэх
                discountDate = (tag.getDiscountDate() != null) ? tag.getDiscountDate() : "";
                // intValue truncates the quantity, so 12.7 prints as 12.
                wholeQty = (tag.getWholeQty() != null) ? tag.getWholeQty().intValue() + "" : "";
                // Lowercasing lets "Ш" match the "ш" checks that pick the suffix and hide the
                // per-100 lines.
                measureCode = (tag.getMeasureCode() != null) ? tag.getMeasureCode().toLowerCase() : "";

                // Хэмжих нэгжнээс асуудгаар ялгаж хэвлэнэ
                if ("ш".equals(measureCode)) {
                    // Only "ш" is appended after the retail "1" and the wholesale quantity; every
                    // other unit prints the bare number.
                    measureSuffix = measureCode;
                } else {
                    measureSuffix = "";
                }

                if (tag.getPrice100() != null && !tag.getPrice100().isEmpty()) {
                    // Drops the first and last characters and keeps the first whitespace-separated
                    // token, so "[abc def]" gives "abc". A one-character value makes substring(1,
                    // 0) throw, and the outer catch abandons the label.
                    measure100Desc = tag.getPrice100().substring(1, tag.getPrice100().length() - 1).split("\\s+")[0]; // Зөвхөн хэмжих нэгж хэсэг
                }

                isCityTax = (tag.getIsCityTax() != null) ? tag.getIsCityTax().toUpperCase() : ""; // Нийслэл татвар тооцож olox эсэх
                price100NumStr = (tag.getSalePrice100() != null) ? NumberUtil.toCurrencyText(tag.getSalePrice100().longValue()) : "";
                whole100NumStr = (tag.getWholePrice100() != null) ? NumberUtil.toCurrencyText(tag.getWholePrice100().longValue()) : "";
                isCityPrice = (tag.getIsCityPrice() != null) ? tag.getIsCityPrice().toUpperCase() : "";

                // Only a positive percent is kept, truncated by intValue (2.9 becomes "2"). Zero,
                // negative or null leave cityTaxPercent null, and the note then falls back to "2".
                if (tag.getCityTaxPercent() != null && tag.getCityTaxPercent().compareTo(BigDecimal.ZERO) > 0) {
                    cityTaxPercent = String.valueOf(tag.getCityTaxPercent().intValue());
                }

                // The date comes from the device clock at print time, not from the tag.
                currentDate = dateTimeFormat.format(new Date());
                itemDesc = tag.getItemDesc();

                // Нэрийг хэвлэх өргөнд тааруулж мөрүүдэд хуваана.
                if (itemDesc != null) {
                    // Wraps at width 228 with size 1.5; only the first three wrapped lines are
                    // kept below, and any further text is left off the label.
                    itemDescList = NumberUtil.getWrappedString(itemDesc, font, 1.5, 228);
                }

                if (itemDescList != null) {
                    if (itemDescList.size() > 0) {
                        // Each kept line is trimmed, so spaces left at wrap boundaries do not
                        // shift the text.
                        itemDescLine1 = itemDescList.get(0).trim();
                    }

                    if (itemDescList.size() > 1) {
                        itemDescLine2 = itemDescList.get(1).trim();
                    }

                    if (itemDescList.size() > 2) {
                        itemDescLine3 = itemDescList.get(2).trim();
                    }
                }
            }

            System.out.println("measureCode: " + measureCode);
            // The job size differs per layout (40, 28 here; 56, 38; 66, 46; 100, 70), and each
            // layout's horizontal rules end at x equal to the first value.
            this.mJCAPI.startJob(40, 28, 90);
            this.mJCAPI.startPage();
            this.mJCAPI.drawRectangle(10,1.0,3,3,0.5,0,0);
            // The item type sits inside the square drawn just before it at x 10, and the code text
            // starts to its right at x 14.5.
            this.mJCAPI.drawText(itemType, 10.7,1.1,2,2,2,0, 0, (byte) 1,0, 0, false, font);
            this.mJCAPI.drawText("КОД:" + itemCode,14.5, 1.0,30,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
            // The barcode is drawn before an arrangement is chosen, so it prints the same in both.
            this.mJCAPI.drawBarCode(barcode,128,-9.5,10,27,1,0.5,0.5,0,90); // Баркод хэвлэх хэсэг

            // First arrangement: a nonzero whole price whose formatted text differs from the sale
            // text, such as sale 1000 with whole 900. The second arrangement's condition is the
            // exact negation, so exactly one of them draws.
            if (wholePriceOf(tag) != 0 && !salePriceStr.equals(wholePriceStr)) {
                this.mJCAPI.drawText(itemDescLine1,10,4.5,30,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawText(itemDescLine2,10,6.5,30,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawLine(10,10.5,40,10.5,0,0);

                // Sale price at the slot chosen above: 14.5, or 15.5 for prices with more than 6
                // digits.
                this.mJCAPI.drawText(salePriceStr,10,salePriceTextSize,30,keramPrice,keramPrice,0,0, (byte) 1, 2, 0, false, font);
                if (wholePriceOf(tag) != 0) {
                    this.mJCAPI.drawText("Жижиглэн: 1" + measureSuffix, 10, 11.5, 25, 1.5, 1.5, 0, 0, (byte) 1, 0, 0, false, font);

                    // Wholesale section under the rule at 20: quantity with suffix and keramStr
                    // share row 20.5, and wholePriceStr sits below at 23.
                    this.mJCAPI.drawLine(10,20,40,20,0,0);
                    this.mJCAPI.drawText("Бөөний: " + wholeQty + measureSuffix,10,20.5,16,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(keramStr,10,20.5,30,2,2,0,0, (byte) 1, 2, 0, false, font);
                    this.mJCAPI.drawText(wholePriceStr,10,23,30,2.5,2.5,0,0, (byte) 1, 2, 0, false, font);
                }

                // Огноо зурагдах хэсэг
                this.mJCAPI.drawText(currentDate,10,26.5,30,1,1,0,0, (byte) 1, 0, 0, false, font);

                // АШМ 100гр үнэ зурагдах хэсэг
                if (!"ш".equals(measureCode) && !measure100Desc.isEmpty()) {
                    this.mJCAPI.drawText(measure100Desc + ":" + price100NumStr,10,15,16,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(measure100Desc + ":" + whole100NumStr,10,22.5,14,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
                }

                // Хэрэв нийслэлийн татвар зурагдаж байвал
                if ("Y".equals(isCityTax) && "N".equals(isDiscount)) {
                    // The tax note and the discount date share the 26.5 slot, but isDiscount
                    // cannot be both "N" and "Y", so at most one of them prints.
                    String cityTax = String.format("(нийслэлийн татвар %s%% ороогүй)", StringHelper.nonNullOrEmpty(cityTaxPercent) ? cityTaxPercent : "2");
                    this.mJCAPI.drawText(cityTax,10,26.5,30,1,1,0,0, (byte) 1, 2, 0, false, font);
                }

                // Хэрэв суурь үнэ зурагдаж байвал
                if (tag.getBasePrice() != null && "Y".equals(isDiscount)) {
                    // basePriceStr sits at 11 with basePriceLineStr 0.8 higher at 10.2; that
                    // second call passes (byte) 0 where all other text here passes (byte) 1.
                    this.mJCAPI.drawText(basePriceStr,10,11,30,2.5,2.5,0.0,0, (byte) 1, 2, 0, false, font);
                    this.mJCAPI.drawText(basePriceLineStr,10,10.2,30,2.5,2.5,0,0, (byte) 0, 2, 0, false, font);
                    this.mJCAPI.drawText("хямдралын хугацаа " + discountDate,10,26.5,30,1,1,0,0, (byte) 1, 2, 0, false, font);
                }
            }

            // Second arrangement: equal sale and whole texts, or a null or zero whole price, such
            // as sale 1000 with no whole price. The description and rule move 1 to 2 units lower
            // than in the first arrangement, and the sale price uses the 18.5 slot.
            if (salePriceStr.equals(wholePriceStr) || wholePriceOf(tag) == 0) {
                this.mJCAPI.drawText(itemDescLine1,10,5.5,30,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawText(itemDescLine2,10,7.5,30,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawLine(10,12.5,40,12.5,0,0);
                this.mJCAPI.drawText(salePriceStr,10,salePriceTextSize,30,keramPrice,keramPrice,0,0, (byte) 1, 2, 0, false, font);
                if (!salePriceStr.equals(wholePriceStr) && wholePriceOf(tag) != 0) {
                    this.mJCAPI.drawText("Жижиглэн: 1" + measureSuffix, 10, 11.5, 25, 1.5, 1.5, 0, 0, (byte) 1, 0, 0, false, font);

                    this.mJCAPI.drawLine(10,20,40,20,0,0);
                    this.mJCAPI.drawText("Бөөний: " + wholeQty + measureSuffix,10,20.5,16,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(keramStr,10,20.5,30,2,2,0,0, (byte) 1, 2, 0, false, font);
                    this.mJCAPI.drawText(wholePriceStr,10,23,30,2.5,2.5,0,0, (byte) 1, 2, 0, false, font);
                }

                // Огноо зурагдах хэсэг
                this.mJCAPI.drawText(currentDate,10,26.5,30,1,1,0,0, (byte) 1, 0, 0, false, font);

                // АШМ 100гр үнэ зурагдах хэсэг
                if ("Kr".equalsIgnoreCase(measureCode) && wholePriceOf(tag) != 0) {
                    this.mJCAPI.drawText(measure100Desc + ":" + price100NumStr,10,20.5,16,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(measure100Desc + ":" + whole100NumStr,10,22.5,14,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
                }

                // Хэрэв нийслэлийн татвар зурагдаж байвал
                if ("Y".equals(isCityTax) && "N".equals(isDiscount)) {
                    String cityTax = String.format("(нийслэлийн татвар %s%% ороогүй)", StringHelper.nonNullOrEmpty(cityTaxPercent) ? cityTaxPercent : "2");
                    this.mJCAPI.drawText(cityTax,10,26.5,30,1,1,0,0, (byte) 1, 2, 0, false, font);
                }

                // Хэрэв суурь үнэ зурагдаж байвал
                if (tag.getBasePrice() != null && "Y".equals(isDiscount)) {
                    // Here the base price sits at 16, with its line string at 15.2, instead of at
                    // 11 as in the first arrangement.
                    this.mJCAPI.drawText(basePriceStr,10,16,30,2.5,2.5,0.0,0, (byte) 1, 2, 0, false, font);
                    this.mJCAPI.drawText(basePriceLineStr,10,15.2,30,2.5,2.5,0,0, (byte) 0, 2, 0, false, font);
                    this.mJCAPI.drawText("хямдралын хугацаа " + discountDate,10,26.5,30,1,1,0,0, (byte) 1, 2, 0, false, font);
                }
            }

            // Хэрэв УБ хотын үнээр бол
            int lineLength;
            // The city-price banner shares the 8.5 slot with the third description line, and the
            // width for re-wrapping that line drops from 228 to 110.
            if ("Y".equals(isCityPrice)) {
                this.mJCAPI.drawText("[УБ хотын үнээр]",10,8.5,30,1.5,1.5,0,0, (byte) 1, 2, 0, false, font);
                lineLength = 110;
            } else {
                lineLength = 228;
            }

            // The third line is wrapped again at the chosen width and only its first segment is
            // kept, so with the banner any text past width 110 is cut. get(0) relies on the
            // wrapper returning at least one segment for non-empty input.
            if (!itemDescLine3.isEmpty()) {
                itemDescList = NumberUtil.getWrappedString(itemDescLine3, font, 1.5, lineLength);
                itemDescLine3 = itemDescList.get(0);
            }

            // Always drawn; it is an empty string when the description wrapped into fewer than
            // three lines.
            this.mJCAPI.drawText(itemDescLine3,10,8.5,30,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);
            this.mJCAPI.endPage();
            // Submits the job with mPrintCallback, which ends it once the page completes or on an
            // abnormal code below 8.
            this.mJCAPI.commitJob(1, 3, 2, this.mPrintCallback);
        } catch (Exception ex) {
            // Any exception abandons the label with only a printed stack trace; the caller is not
            // told.
            ex.printStackTrace();
        }
    }

    /**
     * Medium layout: the same steps as printSmall, with larger offsets and wrapping at width 354,
     * size 2.5. When prices are equal or the whole price is zero it also replaces wholePriceStr
     * with "0", and that decides which arrangement runs.
     */
    private void printMedium(Context context, Tag tag) {
        try {
            String itemType = "", barcode = "", itemCode = "", wholePriceStr = "", salePriceStr = "", keramStr = "",
                    basePriceStr = "", basePriceLineStr = "", isDiscount = "", discountDate = "",
                    wholeQty = "", measureCode = "", measureSuffix = "", measure100Desc = "", isCityTax = "",
                    price100NumStr = "", whole100NumStr = "", isCityPrice = "", currentDate = "", itemDesc = "",
                    itemDescLine1 = "", itemDescLine2 = "", itemDescLine3 = "";
            // Defaults 18.0 and 6.0; prices with more than 6 digits get 19.0 and 4.0, and equal or
            // absent whole prices get 25.5.
            double salePriceTextSize = 18.0, keramPrice = 6.0;
            String cityTaxPercent = null;
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Montserrat-Regular.ttf");
            List<String> itemDescList = null;

            if (tag != null) {
                System.out.println("itemDesc: " + tag.getItemDesc());
                System.out.println("itemBarcode: " + tag.getBarcode());
                System.out.println("price100:" + tag.getPrice100());
                System.out.println("priceMeasure: " + tag.getMeasure100Desc());
                System.out.println("price100Num: " + tag.getSalePrice100());
                System.out.println("whole100Num: " + tag.getWholePrice100());
                System.out.println("isCityTax: " + tag.getIsCityTax());
                System.out.println("isCityPrice: " + tag.getIsCityPrice());

                itemType = tag.getItemType() != null ? tag.getItemType() : "";
                itemCode = tag.getItemCode() != null ? tag.getItemCode() : ""; // КОД зурдаг хэсэг
                barcode = tag.getBarcode() != null ? tag.getBarcode() : "";

                if (tag.getWholePrice() != null) {
                    wholePriceStr = NumberUtil.toCurrencyText(tag.getWholePrice().longValue());
                    System.out.println("wholePrice: " + tag.getWholePrice().longValue());
                }

                if (tag.getSalePrice() != null) {
                    salePriceStr = NumberUtil.toCurrencyText(tag.getSalePrice().longValue());

                    // Хэрэв 6 оронгоос их бол зурагдах фонтын хэмжээ бага байх ёстой!
                    if (NumberUtil.getDigitCounter(tag.getSalePrice().longValue()) > 6) {
                        salePriceTextSize = 19.0;
                        keramPrice = 4.0;
                    }

                    System.out.println("salePrice: " + tag.getSalePrice().longValue());
                }

                // Хэрэв зарах үнэ өртөг болон боох хэмжээ нь ижилхэн бол дахиад зурагдахгүй
                if (salePriceStr.equals(wholePriceStr) || wholePriceOf(tag) == 0) {
                    salePriceTextSize = 25.5;
                    // wholePriceStr becomes "0" before keramStr is computed. keramStr reads the
                    // tag values, not this string, so it is unchanged. The "0" does make the
                    // arrangement tests below see differing texts.
                    wholePriceStr = "" + 0;
                }

                // Өртөг үнэ зурагдах хэсэг
                if (tag.getSalePrice() != null && tag.getWholePrice() != null && tag.getWholeQty() != null) {
                    long diffPrice = (tag.getWholePrice().longValue() - tag.getSalePrice().longValue()) * tag.getWholeQty().longValue();
                    keramStr = NumberUtil.toCurrencyText(diffPrice);
                }

                basePriceStr = (tag.getBasePrice() != null) ? NumberUtil.toCurrencyText(tag.getBasePrice().longValue()) : ""; // Суурь үнэ зурагдах хэсэг
                basePriceLineStr = (tag.getBasePrice() != null) ? NumberUtil.getUnderscore(tag.getBasePrice().longValue()) : "";
                isDiscount = (tag.getIsDiscount() != null) ? tag.getIsDiscount().toUpperCase() : ""; // Хөнгөлөлт эсэх
                discountDate = (tag.getDiscountDate() != null) ? tag.getDiscountDate() : "";
                wholeQty = (tag.getWholeQty() != null) ? tag.getWholeQty().intValue() + "" : "";
                price100NumStr = (tag.getSalePrice100() != null) ? NumberUtil.toCurrencyText(tag.getSalePrice100().longValue()) : "";
                whole100NumStr = (tag.getWholePrice100() != null) ? NumberUtil.toCurrencyText(tag.getWholePrice100().longValue()) : "";
                measureCode = (tag.getMeasureCode() != null) ? tag.getMeasureCode().toLowerCase() : "";

                // Хэмжих нэгжнээс асуудгаар ялгаж хэвлэнэ
                if ("ш".equals(measureCode)) {
                    measureSuffix = measureCode;
                } else {
                    measureSuffix = "";
                }

                if (tag.getPrice100() != null && !tag.getPrice100().isEmpty()) {
                    measure100Desc = tag.getPrice100().substring(1, tag.getPrice100().length() - 1).split("\\s+")[0]; // Зөвхөн хэмжих нэгж хэсэг
                }

                isCityTax = (tag.getIsCityTax() != null) ? tag.getIsCityTax().toUpperCase() : ""; // Нийслэл татвар тооцож olox эсэх

                if (tag.getCityTaxPercent() != null && tag.getCityTaxPercent().compareTo(BigDecimal.ZERO) > 0) {
                    cityTaxPercent = String.valueOf(tag.getCityTaxPercent().intValue());
                }

                isCityPrice = (tag.getIsCityPrice() != null) ? tag.getIsCityPrice().toUpperCase() : "";
                currentDate = dateTimeFormat.format(new Date());
                itemDesc = tag.getItemDesc();

                // Нэрийг хэвлэх өргөнд тааруулж мөрүүдэд хуваана.
                if (itemDesc != null) {
                    // Width 354 at size 2.5; as in the small layout, only the first three lines
                    // are kept.
                    itemDescList = NumberUtil.getWrappedString(itemDesc, font, 2.5, 354);
                }

                if (itemDescList != null) {
                    if (itemDescList.size() > 0) {
                        itemDescLine1 = itemDescList.get(0).trim();
                    }

                    if (itemDescList.size() > 1) {
                        itemDescLine2 = itemDescList.get(1).trim();
                    }

                    if (itemDescList.size() > 2) {
                        itemDescLine3 = itemDescList.get(2).trim();
                    }
                }
            }

            System.out.println("measureCode: " + measureCode);
            // Job size 56, 38; the horizontal rules below end at x 56.
            this.mJCAPI.startJob(56, 38, 90);
            this.mJCAPI.startPage();
            this.mJCAPI.drawRectangle(10,1.0,4,4,0.5,0,0);
            this.mJCAPI.drawText(itemType, 10.8,0.8,3,3,3,0, 0, (byte) 1,0, 0, false, font);
            this.mJCAPI.drawText("КОД: " + itemCode,15.5, 1.5,60,2,2,0,0, (byte) 1, 0, 0, false, font);
            this.mJCAPI.drawBarCode(barcode,128,-14,15,36.5,8,1,2,0,90); // Баркод хэвлэх хэсэг

            System.out.println("wholePrice: " + wholePriceStr);

            // Because of the "0" replacement, this takes every label with a nonzero whole price
            // whose sale text differs from "0". Sale 1000 with whole 1000 turns wholePriceStr into
            // "0" and lands here, with the sale price at 25.5.
            if (wholePriceOf(tag) != 0 && !salePriceStr.equals(wholePriceStr)) {
                this.mJCAPI.drawText(itemDescLine1,9.5,5.3,46.5,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawText(itemDescLine2,9.5,8.5,46.5,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawLine(9.5,15,56,15,0,0);

                // In that equal-price case the "0" marker skips the retail and wholesale rows,
                // leaving the sale price, date and per-100 lines.
                if (!"0".equals(wholePriceStr)) { // Энгийн хэвлэхдээ л ажиллана
                    this.mJCAPI.drawText("Жижиглэн: 1" + measureSuffix, 9.5, 16, 20, 2, 2, 0, 0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawLine(9.5,27,56,27,0,0);
                    this.mJCAPI.drawText("Бөөний: " + wholeQty + measureSuffix,9.5,27.5,30,2,2,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(keramStr,9.5,28,46.5,2.5,2.5,0,0, (byte) 1, 2, 0, false, font);
                    this.mJCAPI.drawText(wholePriceStr,9.5,31,46.5,3.5,3.5,0,0, (byte) 1, 2, 0, false, font);
                }

                // The sale price is drawn after the wholesale rows, at the slot chosen above
                // (18.0, 19.0 or 25.5).
                this.mJCAPI.drawText(salePriceStr,9.5,salePriceTextSize,46.5,keramPrice,keramPrice,0,0, (byte) 1, 2, 0, false, font);

                // Огноо зурагдах хэсэг
                this.mJCAPI.drawText(currentDate,9.5,35.5,35,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);

                // АШМ 100гр үнэ зурагдах хэсэг
                if (!"ш".equals(measureCode) && !measure100Desc.isEmpty()) {
                    this.mJCAPI.drawText(measure100Desc + ":" + price100NumStr,9.5,20.5,20,2,2,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(measure100Desc + ":" + whole100NumStr,9.5,30,20,2,2,0,0, (byte) 1, 0, 0, false, font);
                }

                // Хэрэв нийслэлийн татвар зурагдаж байвал
                if ("Y".equals(isCityTax) && "N".equals(isDiscount)) {
                    String cityTax = String.format("(нийслэлийн татвар %s%% ороогүй)", StringHelper.nonNullOrEmpty(cityTaxPercent) ? cityTaxPercent : "2");
                    this.mJCAPI.drawText(cityTax,9.5,35.5,46.5,1.5,1.5,0,0, (byte) 1, 2, 0, false, font);
                }

                // Хэрэв суурь үнэ зурагдаж байвал
                if (tag.getBasePrice() != null && "Y".equals(isDiscount)) {
                    this.mJCAPI.drawText(basePriceStr,9.5,15,46.5,3.5,3.5,0.0,0, (byte) 1, 2, 0, false, font);
                    this.mJCAPI.drawText(basePriceLineStr,9.5,14,46.5,3.5,3.5,0,0, (byte) 0, 2, 0, false, font);
                    this.mJCAPI.drawText("хямдралын хугацаа " + discountDate,9.5,35.5,46.5,1.5,1.5,0,0, (byte) 1, 2, 0, false, font);
                }
            }

            // && binds tighter than ||. After the "0" replacement this branch is reached when the
            // whole price is null or zero, or when salePriceStr itself reads "0".
            if (wholePriceOf(tag) != 0 && salePriceStr.equals(wholePriceStr) || wholePriceOf(tag) == 0) {
                this.mJCAPI.drawText(itemDescLine1,9.5,6.5,46.5,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawText(itemDescLine2,9.5,9.5,46.5,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawLine(9.5,17,56,17,0,0);
                this.mJCAPI.drawText(salePriceStr,9.5,salePriceTextSize,46.5,keramPrice,keramPrice,0,0, (byte) 1, 2, 0, false, font);

                if (!salePriceStr.equals(wholePriceStr) && wholePriceOf(tag) != 0) {
                    this.mJCAPI.drawText("Жижиглэн: 1" + measureSuffix, 9.5, 16, 20, 2, 2, 0, 0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawLine(9.5,27,56,27,0,0);
                    this.mJCAPI.drawText("Бөөний: " + wholeQty + measureSuffix,9.5,27.5,30,2,2,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(keramStr,9.5,28,46.5,2.5,2.5,0,0, (byte) 1, 2, 0, false, font);
                    this.mJCAPI.drawText(wholePriceStr,9.5,31,46.5,3.5,3.5,0,0, (byte) 1, 2, 0, false, font);
                }

                // Огноо зурагдах хэсэг
                this.mJCAPI.drawText(currentDate,9.5,35.5,35,1.5,1.5,0,0, (byte) 1, 0, 0, false, font);

                // АШМ 100гр үнэ зурагдах хэсэг
                if (!"ш".equals(measureCode) && !measure100Desc.isEmpty()) {
                    // In this arrangement the retail per-100 line sits at 26 instead of 20.5.
                    this.mJCAPI.drawText(measure100Desc + ":" + price100NumStr,9.5,26,20,2,2,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(measure100Desc + ":" + whole100NumStr,9.5,30,20,2,2,0,0, (byte) 1, 0, 0, false, font);
                }

                // Хэрэв нийслэлийн татвар зурагдаж байвал
                if ("Y".equals(isCityTax) && "N".equals(isDiscount)) {
                    String cityTax = String.format("(нийслэлийн татвар %s%% ороогүй)", StringHelper.nonNullOrEmpty(cityTaxPercent) ? cityTaxPercent : "2");
                    this.mJCAPI.drawText(cityTax,9.5,35.5,46.5,1.5,1.5,0,0, (byte) 1, 2, 0, false, font);
                }

                // Хэрэв суурь үнэ зурагдаж байвал
                if (tag.getBasePrice() != null && "Y".equals(isDiscount)) {
                    // The base price moves down to 20, with its line string at 19, against 15 and
                    // 14 in the first arrangement.
                    this.mJCAPI.drawText(basePriceStr,9.5,20,46.5,3.5,3.5,0.0,0, (byte) 1, 2, 0, false, font);
                    this.mJCAPI.drawText(basePriceLineStr,9.5,19,46.5,3.5,3.5,0,0, (byte) 0, 2, 0, false, font);
                    this.mJCAPI.drawText("хямдралын хугацаа " + discountDate,9.5,35.5,46.5,1.5,1.5,0,0, (byte) 1, 2, 0, false, font);
                }
            }

            // Хэрэв УБ хотын үнээр бол
            int lineLength;
            // The banner at 11.5 sits just above the third description line at 12.5, and the
            // re-wrap width drops from 354 to 190.
            if ("Y".equals(isCityPrice)) {
                this.mJCAPI.drawText("[УБ хотын үнээр]",9.5,11.5,46.5,2.5,2.5,0,0, (byte) 1, 2, 0, false, font);
                lineLength = 190;
            } else {
                lineLength = 354;
            }

            if (!itemDescLine3.isEmpty()) {
                itemDescList = NumberUtil.getWrappedString(itemDescLine3, font, 2.5, lineLength);
                // Only the first segment of the re-wrapped third line is kept; anything past the
                // chosen width is dropped.
                itemDescLine3 = itemDescList.get(0);
            }

            this.mJCAPI.drawText(itemDescLine3,9.5,12.5,46.5,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
            this.mJCAPI.endPage();
            // Commits with mPrintCallback; the "send message" log below prints once commitJob
            // returns without throwing.
            this.mJCAPI.commitJob(1, 3, 2, this.mPrintCallback);
            System.out.println("send message");
        } catch (Exception ex) {
            // Any exception abandons the label with only a printed stack trace.
            ex.printStackTrace();
        }
    }

    /**
     * Large layout with a 66, 46 job and wrapping at width 435. Like printMedium, it replaces
     * wholePriceStr with "0" for equal or absent whole prices. Unlike it, the city-price banner
     * and the third-line re-wrap are handled inside each arrangement.
     */
    private void printLarge(Context context, Tag tag) {
        try {
            String itemType = "", barcode = "", itemCode = "", wholePriceStr = "", salePriceStr = "", keramStr = "",
                    basePriceStr = "", basePriceLineStr = "", isDiscount = "", discountDate = "",
                    wholeQty = "", measureCode = "", measureSuffix = "", measure100Desc = "", isCityTax = "",
                    price100NumStr = "", whole100NumStr = "", isCityPrice = "", currentDate = "", itemDesc = "",
                    itemDescLine1 = "", itemDescLine2 = "", itemDescLine3 = "";
            // Defaults 20.5 and 8.0; prices with more than 6 digits get 21.5 and 6.0, and equal or
            // absent whole prices get 27.0.
            double salePriceTextSize = 20.5, keramPrice = 8.0;
            String cityTaxPercent = null;
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Montserrat-Regular.ttf");
            List<String> itemDescList = null;

            if (tag != null) {
                System.out.println("itemDesc: " + tag.getItemDesc());
                System.out.println("itemBarcode: " + tag.getBarcode());
                System.out.println("price100:" + tag.getPrice100());
                System.out.println("priceMeasure: " + tag.getMeasure100Desc());
                System.out.println("price100Num: " + tag.getSalePrice100());
                System.out.println("whole100Num: " + tag.getWholePrice100());
                System.out.println("isCityTax: " + tag.getIsCityTax());
                System.out.println("isCityPrice: " + tag.getIsCityPrice());
                System.out.println("basePrice:" + tag.getBasePrice());
                System.out.println("salePrice:" + tag.getSalePrice());
                System.out.println("wholePrice:" + tag.getWholePrice());

                itemType = tag.getItemType() != null ? tag.getItemType() : "";
                itemCode = tag.getItemCode() != null ? tag.getItemCode() : ""; // КОД зурдаг хэсэг
                barcode = tag.getBarcode() != null ? tag.getBarcode() : "";

                if (tag.getWholePrice() != null) {
                    wholePriceStr = NumberUtil.toCurrencyText(tag.getWholePrice().longValue());
                    System.out.println("wholePrice: " + tag.getWholePrice().longValue());
                }

                if (tag.getSalePrice() != null) {
                    salePriceStr = NumberUtil.toCurrencyText(tag.getSalePrice().longValue());

                    if (NumberUtil.getDigitCounter(tag.getSalePrice().longValue()) > 6) {
                        salePriceTextSize = 21.5;
                        keramPrice = 6.0;
                    }

                    System.out.println("salePrice: " + tag.getSalePrice().longValue());
                }

                // Хэрэв зарах үнэ өртөг болон боох хэмжээ нь ижилхэн бол дахиад зурагдахгүй
                if (salePriceStr.equals(wholePriceStr) || wholePriceOf(tag) == 0) {
                    salePriceTextSize = 27.0;
                    // Same "0" replacement as in printMedium; keramStr below still uses the tag
                    // values.
                    wholePriceStr = "" + 0;
                }

                // Өртөг үнэ зурагдах хэсэг
                if (tag.getSalePrice() != null && tag.getWholePrice() != null && tag.getWholeQty() != null) {
                    long diffPrice = (tag.getWholePrice().longValue() - tag.getSalePrice().longValue()) * tag.getWholeQty().longValue();
                    keramStr = NumberUtil.toCurrencyText(diffPrice);
                }

                basePriceStr = (tag.getBasePrice() != null) ? NumberUtil.toCurrencyText(tag.getBasePrice().longValue()) : "";
                basePriceLineStr = (tag.getBasePrice() != null) ? NumberUtil.getUnderscore(tag.getBasePrice().longValue()) : "";
                isDiscount = (tag.getIsDiscount() != null) ? tag.getIsDiscount().toUpperCase() : "";
                discountDate = (tag.getDiscountDate() != null) ? tag.getDiscountDate() : "";
                wholeQty = (tag.getWholeQty() != null) ? tag.getWholeQty().intValue() + "" : "";
                price100NumStr = (tag.getSalePrice100() != null) ? NumberUtil.toCurrencyText(tag.getSalePrice100().longValue()) : "";
                whole100NumStr = (tag.getWholePrice100() != null) ? NumberUtil.toCurrencyText(tag.getWholePrice100().longValue()) : "";
                measureCode = (tag.getMeasureCode() != null) ? tag.getMeasureCode().toLowerCase() : "";

                if ("ш".equals(measureCode)) {
                    measureSuffix = measureCode;
                } else {
                    measureSuffix = "";
                }

                if (tag.getPrice100() != null && !tag.getPrice100().isEmpty()) {
                    measure100Desc = tag.getPrice100().substring(1, tag.getPrice100().length() - 1).split("\\s+")[0]; // Зөвхөн хэмжих нэгж хэсэг
                }

                isCityTax = (tag.getIsCityTax() != null) ? tag.getIsCityTax().toUpperCase() : ""; // Нийслэл татвар тооцож olox эсэх

                if (tag.getCityTaxPercent() != null && tag.getCityTaxPercent().compareTo(BigDecimal.ZERO) > 0) {
                    cityTaxPercent = String.valueOf(tag.getCityTaxPercent().intValue());
                }

                isCityPrice = (tag.getIsCityPrice() != null) ? tag.getIsCityPrice().toUpperCase() : "";
                currentDate = dateTimeFormat.format(new Date());
                itemDesc = tag.getItemDesc();

                // Нэрийг хэвлэх өргөнд тааруулж мөрүүдэд хуваана.
                if (itemDesc != null) {
                    // Wraps at width 435 and size 2.5; only three lines are kept.
                    itemDescList = NumberUtil.getWrappedString(itemDesc, font, 2.5, 435);
                }

                if (itemDescList != null) {
                    if (itemDescList.size() > 0) {
                        itemDescLine1 = itemDescList.get(0).trim();
                    }

                    if (itemDescList.size() > 1) {
                        itemDescLine2 = itemDescList.get(1).trim();
                    }

                    if (itemDescList.size() > 2) {
                        itemDescLine3 = itemDescList.get(2).trim();
                    }
                }
            }

            System.out.println("measureCode: " + measureCode);
            this.mJCAPI.startJob(66, 46, 90);
            this.mJCAPI.startPage();
            this.mJCAPI.drawRectangle(10.5,1.0,4,4,0.5,0,0);
            // Starts at 435, so the second arrangement keeps the full width when its banner check
            // is false, because that branch only ever lowers it.
            int lineLength = 435;
            this.mJCAPI.drawText(itemType, 11.3,0.8,3,3,3,0, 0, (byte) 1,0, 0, false, font);
            this.mJCAPI.drawText("КОД: " + itemCode,16, 1.5,60,2,2,0,0, (byte) 1, 0, 0, false, font);
            this.mJCAPI.drawBarCode(barcode,128,-18,18,45,8,1,2,0,90); // Баркод хэвлэх хэсэг

            // Same selection as printMedium: sale 1000 with whole 1000 compares the sale text
            // against "0" and lands here. Only a null or zero whole price, or a sale text of "0",
            // reaches the second arrangement.
            if (wholePriceOf(tag) != 0 && !salePriceStr.equals(wholePriceStr)) {
                this.mJCAPI.drawText(itemDescLine1,10,5.3,56,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawText(itemDescLine2,10,8.8,56,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawLine(10,17,66,17,0,0);

                if (wholePriceOf(tag) != 0) {
                    this.mJCAPI.drawText("Жижиглэн: 1" + measureSuffix, 10, 19, 20, 2.5, 2.5, 0, 0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawLine(10,32,66,32,0,0);
                    this.mJCAPI.drawText("Бөөний: " + wholeQty + measureSuffix,10,33,30,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(keramStr,10,33,56,3,3,0 ,0, (byte) 1, 2, 0, false, font);
                    this.mJCAPI.drawText(wholePriceStr,10,36,56,4.5,4.5,0,0, (byte) 1, 2, 0, false, font);
                }

                // The sale price is drawn after the wholesale rows, at the slot chosen above.
                this.mJCAPI.drawText(salePriceStr,10,salePriceTextSize,56,keramPrice,keramPrice,0,0, (byte) 1, 2, 0, false, font);

                // Огноо зурагдах хэсэг
                this.mJCAPI.drawText(currentDate,10,42,35,2,2,0,0, (byte) 1, 0, 0, false, font);

                // АШМ 100гр үнэ зурагдах хэсэг
                if (!"ш".equals(measureCode) && !measure100Desc.isEmpty()) {
                    this.mJCAPI.drawText(measure100Desc + ":" + price100NumStr,10,24.5,23,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(measure100Desc + ":" + whole100NumStr,10,36,20,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                }

                // Хэрэв нийслэлийн татвар зурагдаж байвал
                if ("Y".equals(isCityTax) && "N".equals(isDiscount)) {
                    String cityTax = String.format("(нийслэлийн татвар %s%% ороогүй)", StringHelper.nonNullOrEmpty(cityTaxPercent) ? cityTaxPercent : "2");
                    this.mJCAPI.drawText(cityTax,10,42,56,2,2,0,0, (byte) 1, 2, 0, false, font);
                }

                // Хэрэв суурь үнэ зурагдаж байвал
                if (tag.getBasePrice() != null && "Y".equals(isDiscount)) {
                    this.mJCAPI.drawText(basePriceStr,10,17.5,56,4.5,4.5,0.0,0, (byte) 1, 2, 0, false, font);
                    // basePriceLineStr sits 1.4 above basePriceStr (16.1 against 17.5) and passes
                    // (byte) 0 where other text passes (byte) 1.
                    this.mJCAPI.drawText(basePriceLineStr,10,16.1,56,4.5,4.5,0,0, (byte) 0, 2, 0, false, font);
                    this.mJCAPI.drawText("хямдралын хугацаа " + discountDate,10,42,56,2,2,0,0, (byte) 1, 2, 0, false, font);
                }

                // The banner at 12.5 shares the slot where the third description line is drawn at
                // the end, and the re-wrap width drops from 435 to 245.
                if ("Y".equals(isCityPrice)) {
                    this.mJCAPI.drawText("[УБ хотын үнээр]",10,12.5,56,2.5,2.5,0,0, (byte) 1, 2, 0, false, font);
                    lineLength = 245;
                } else {
                    lineLength = 435;
                }

                // The re-wrap runs inside the arrangement, so it runs at most once per label,
                // since only one arrangement draws.
                if (!itemDescLine3.isEmpty()) {
                    itemDescList = NumberUtil.getWrappedString(itemDescLine3, font, 2.5, lineLength);
                    itemDescLine3 = itemDescList.get(0);
                }
            }

            // && binds tighter than ||. After the "0" replacement this branch is reached when the
            // whole price is null or zero, or when salePriceStr reads "0".
            if (wholePriceOf(tag) != 0 && salePriceStr.equals(wholePriceStr) || wholePriceOf(tag) == 0) {
                this.mJCAPI.drawText(itemDescLine1,10,6.3,56,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawText(itemDescLine2,10,9.8,56,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawLine(10,19,66,19,0,0);

                this.mJCAPI.drawText(salePriceStr,10,salePriceTextSize,56,keramPrice,keramPrice,0,0, (byte) 1, 2, 0, false, font);

                if (!salePriceStr.equals(wholePriceStr) && wholePriceOf(tag) != 0) {
                    this.mJCAPI.drawText("Жижиглэн: 1" + measureSuffix, 10, 19, 20, 2.5, 2.5, 0, 0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawLine(10,32,66,32,0,0);
                    this.mJCAPI.drawText("Бөөний: " + wholeQty + measureSuffix,10,33,30,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(keramStr,10,33,56,3,3,0 ,0, (byte) 1, 2, 0, false, font);
                    this.mJCAPI.drawText(wholePriceStr,10,36,56,4.5,4.5,0,0, (byte) 1, 2, 0, false, font);
                }

                // Огноо зурагдах хэсэг
                this.mJCAPI.drawText(currentDate,10,42,35,2,2,0,0, (byte) 1, 0, 0, false, font);

                // АШМ 100гр үнэ зурагдах хэсэг
                if (!"ш".equals(measureCode) && !measure100Desc.isEmpty()) {
                    this.mJCAPI.drawText(measure100Desc + ":" + price100NumStr,10,31.5,23,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                    this.mJCAPI.drawText(measure100Desc + ":" + whole100NumStr,10,36,20,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
                }

                // Хэрэв нийслэлийн татвар зурагдаж байвал
                if ("Y".equals(isCityTax) && "N".equals(isDiscount)) {
                    String cityTax = String.format("(нийслэлийн татвар %s%% ороогүй)", StringHelper.nonNullOrEmpty(cityTaxPercent) ? cityTaxPercent : "2");
                    this.mJCAPI.drawText(cityTax,10,42,56,2,2,0,0, (byte) 1, 2, 0, false, font);
                }

                // Хэрэв суурь үнэ зурагдаж байвал
                if (tag.getBasePrice() != null && "Y".equals(isDiscount)) {
                    // In this arrangement the base price sits at 22.5, with its line string at
                    // 21.1.
                    this.mJCAPI.drawText(basePriceStr,10,22.5,56,4.5,4.5,0.0,0, (byte) 1, 2, 0, false, font);
                    this.mJCAPI.drawText(basePriceLineStr,10,21.1,56,4.5,4.5,0,0, (byte) 0, 2, 0, false, font);
                    this.mJCAPI.drawText("хямдралын хугацаа " + discountDate,10,42,56,2,2,0,0, (byte) 1, 2, 0, false, font);
                }

                // Хэрэв УБ хотын үнээр бол
                if ("Y".equals(isCityPrice)) {
                    // There is no else here: lineLength keeps 435 from its declaration when the
                    // city-price flag is not "Y".
                    this.mJCAPI.drawText("[УБ хотын үнээр]",10,12.5,56,2.5,2.5,0,0, (byte) 1, 2, 0, false, font);
                    lineLength = 245;
                }

                if (!itemDescLine3.isEmpty()) {
                    itemDescList = NumberUtil.getWrappedString(itemDescLine3, font, 2.5, lineLength);
                    itemDescLine3 = itemDescList.get(0);
                }
            }

            // Drawn once for either arrangement at 12.5; empty when the description has fewer than
            // three lines.
            this.mJCAPI.drawText(itemDescLine3,10,12.5,56,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
            this.mJCAPI.endPage();
            // Commits with mPrintCallback, which ends the job once the page completes or on an
            // abnormal code below 8.
            this.mJCAPI.commitJob(1, 3, 2, this.mPrintCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Largest layout (job 100, 70), with one fixed arrangement. The retail and wholesale rows
     * print whether the whole price is present, equal or zero. wholePriceStr is never replaced, so
     * a null whole price prints as empty text.
     */
    private void printBigLarge(Context context, Tag tag) {
        try {
            String itemType = "", barcode = "", itemCode = "", wholePriceStr = "", salePriceStr = "", keramStr = "",
                    basePriceStr = "", basePriceLineStr = "", isDiscount = "", discountDate = "",
                    wholeQty = "", measureCode = "", measureSuffix = "", measure100Desc = "", isCityTax = "",
                    price100NumStr = "", whole100NumStr = "", isCityPrice = "", currentDate = "", itemDesc = "",
                    itemDescLine1 = "", itemDescLine2 = "", itemDescLine3 = "";
            // Defaults 28.0 and 12.0; prices with more than 6 digits get 29.0 and 10.0; this
            // layout has no equal-price change.
            double salePriceTextSize = 28.0, keramPrice = 12.0;
            String cityTaxPercent = null;
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Montserrat-Regular.ttf");
            List<String> itemDescList = null;

            if (tag != null) {
                System.out.println("itemDesc: " + tag.getItemDesc());
                System.out.println("itemBarcode: " + tag.getBarcode());
                System.out.println("price100:" + tag.getPrice100());
                System.out.println("priceMeasure: " + tag.getMeasure100Desc());
                System.out.println("price100Num: " + tag.getSalePrice100());
                System.out.println("whole100Num: " + tag.getWholePrice100());
                System.out.println("isCityTax: " + tag.getIsCityTax());
                System.out.println("isCityPrice: " + tag.getIsCityPrice());
                System.out.println("basePrice:" + tag.getBasePrice());
                System.out.println("salePrice:" + tag.getSalePrice());
                System.out.println("wholePrice:" + tag.getWholePrice());

                itemType = tag.getItemType() != null ? tag.getItemType() : "";
                itemCode = tag.getItemCode() != null ? tag.getItemCode() : "";
                barcode = tag.getBarcode() != null ? tag.getBarcode() : "";

                if (tag.getSalePrice() != null) {
                    salePriceStr = NumberUtil.toCurrencyText(tag.getSalePrice().longValue()); // Зарах үнэ зурагдах хэсэг

                    if (NumberUtil.getDigitCounter(tag.getSalePrice().longValue()) > 6) {
                        salePriceTextSize = 29.0;
                        keramPrice = 10.0;
                    }

                    System.out.println("salePrice: " + tag.getSalePrice().longValue());
                }

                // Бөөний үнэ
                if (tag.getWholePrice() != null) {
                    wholePriceStr = NumberUtil.toCurrencyText(tag.getWholePrice().longValue());
                    System.out.println("wholePrice: " + tag.getWholePrice().longValue());
                }

                // Өртөг үнэ зурагдах хэсэг
                if (tag.getSalePrice() != null && tag.getWholePrice() != null && tag.getWholeQty() != null) {
                    // Same formula as the other layouts: whole 900, sale 1000 and qty 12 give
                    // -1200; keramStr stays empty if any of the three is null.
                    long diffPrice = (tag.getWholePrice().longValue() - tag.getSalePrice().longValue()) * tag.getWholeQty().longValue();
                    keramStr = NumberUtil.toCurrencyText(diffPrice);
                }

                basePriceStr = (tag.getBasePrice() != null) ? NumberUtil.toCurrencyText(tag.getBasePrice().longValue()) : "";
                basePriceLineStr = (tag.getBasePrice() != null) ? NumberUtil.getUnderscore(tag.getBasePrice().longValue()) : "";
                isDiscount = (tag.getIsDiscount() != null) ? tag.getIsDiscount().toUpperCase() : "";
                discountDate = (tag.getDiscountDate() != null) ? tag.getDiscountDate() : "";
                wholeQty = (tag.getWholeQty() != null) ? tag.getWholeQty().intValue() + "" : "";
                price100NumStr = (tag.getSalePrice100() != null) ? NumberUtil.toCurrencyText(tag.getSalePrice100().longValue()) : "";
                whole100NumStr = (tag.getWholePrice100() != null) ? NumberUtil.toCurrencyText(tag.getWholePrice100().longValue()) : "";
                measureCode = (tag.getMeasureCode() != null) ? tag.getMeasureCode().toLowerCase() : "";

                if ("ш".equals(measureCode)) {
                    measureSuffix = measureCode;
                } else {
                    measureSuffix = "";
                }

                if (tag.getPrice100() != null && !tag.getPrice100().isEmpty()) {
                    measure100Desc = tag.getPrice100().substring(1, tag.getPrice100().length() - 1).split("\\s+")[0]; // Зөвхөн хэмжих нэгж хэсэг
                }

                isCityTax = (tag.getIsCityTax() != null) ? tag.getIsCityTax().toUpperCase() : ""; // Нийслэл татвар тооцож olox эсэх

                if (tag.getCityTaxPercent() != null && tag.getCityTaxPercent().compareTo(BigDecimal.ZERO) > 0) {
                    cityTaxPercent = String.valueOf(tag.getCityTaxPercent().intValue());
                }

                isCityPrice = (tag.getIsCityPrice() != null) ? tag.getIsCityPrice().toUpperCase() : "";
                currentDate = dateTimeFormat.format(new Date());
                itemDesc = tag.getItemDesc();

                // Нэрийг хэвлэх өргөнд тааруулж мөрүүдэд хуваана.
                if (itemDesc != null) {
                    // Wraps at width 435 and size 2.5, the same values as printLarge, while the
                    // lines below are drawn in a width of 88.5 with 4 in the size slots.
                    itemDescList = NumberUtil.getWrappedString(itemDesc, font, 2.5, 435);
                }

                if (itemDescList != null) {
                    if (itemDescList.size() > 0) {
                        itemDescLine1 = itemDescList.get(0).trim();
                    }

                    if (itemDescList.size() > 1) {
                        itemDescLine2 = itemDescList.get(1).trim();
                    }

                    if (itemDescList.size() > 2) {
                        itemDescLine3 = itemDescList.get(2).trim();
                    }
                }
            }

            System.out.println("measureCode: " + measureCode);
            // Unlike the other layouts, the draw calls follow without any branch on the prices.
            mJCAPI.startJob(100, 70, 90);
            mJCAPI.startPage();
            mJCAPI.drawRectangle(12,1.0,5,5,0.5,0,0);
            mJCAPI.drawText(itemType,12.8,0.8,4,4,4,0, 0, (byte) 1,0, 0, false, font); // Ангилал
            mJCAPI.drawText("КОД: " + itemCode,17.5,1.5,60,3,3,0,0, (byte) 1, 0, 0, false, font);
            mJCAPI.drawBarCode(barcode, 128,-30,30,70,10,1,2,0,90); // Баркод хэвлэх хэсэг

            // The description lines go at 8 and 11.5, and the third line is drawn later at 15.5.
            mJCAPI.drawText(itemDescLine1,11.5,8,88.5,4,4,0,0, (byte) 1, 0, 0, false, font); // Нэрний 1 мөр
            mJCAPI.drawText(itemDescLine2,11.5,11.5,88.5,4,4,0,0, (byte) 1, 0, 0, false, font); // Нэрний 2 мөр
            mJCAPI.drawLine(11.5,20,100,20,0,0); // Зураас

            // Зарах үнэ
            mJCAPI.drawText(salePriceStr,11.5,salePriceTextSize,88.5,keramPrice,keramPrice,0,0, (byte) 1, 2, 0, false, font);

            // Жижиглэн
            mJCAPI.drawText("Жижиглэн: 1" + measureSuffix,11.5,22,40,4,4,0,0, (byte) 1, 0, 0, false, font);

            // Зураас
            mJCAPI.drawLine(11.5,44,100,44,0,0);

            // Бөөний
            mJCAPI.drawText("Бөөний: " + wholeQty + measureSuffix,11.5,45,40,4,4,0,0, (byte) 1, 0, 0, false, font);
            // keramStr shares row 45 with the wholesale quantity label but passes 2 in the slot
            // where that label passes 0, as all price texts here do.
            mJCAPI.drawText(keramStr,11.5,45,88.5,4.5,4.5,0,0, (byte) 1, 2, 0, false, font); // Keram
            // The whole price uses 12 in its size slots, the same as the default keramPrice for
            // the sale price.
            mJCAPI.drawText(wholePriceStr,11.5,50,88.5,12,12,0,0, (byte) 1, 2, 0, false, font);

            // Огноо зурагдах хэсэг
            mJCAPI.drawText(currentDate,11.5,65,35,3,3,0,0, (byte) 1, 0, 0, false, font);

            // АШМ 100гр үнэ зурагдах хэсэг
            if (!"ш".equals(measureCode) && !measure100Desc.isEmpty()) {
                // Per-100 lines print for units other than "ш", at 32 beside the retail row and at
                // 54 beside the wholesale price.
                this.mJCAPI.drawText(measure100Desc + ":" + price100NumStr,11.5,32,32,4,4,0,0, (byte) 1, 0, 0, false, font);
                this.mJCAPI.drawText(measure100Desc + ":" + whole100NumStr,11.5,54,20,4,4,0,0, (byte) 1, 0, 0, false, font);
            }

            // Хэрэв нийслэлийн татвар зурагдаж байвал
            if ("Y".equals(isCityTax) && "N".equals(isDiscount)) {
                // The tax note and the discount date share slot 65, and at most one prints because
                // isDiscount cannot be both "N" and "Y".
                String cityTax = String.format("(нийслэлийн татвар %s%% ороогүй)", StringHelper.nonNullOrEmpty(cityTaxPercent) ? cityTaxPercent : "2");
                this.mJCAPI.drawText(cityTax,11.5,65,88.5,3.5,3.5,0,0, (byte) 1, 2, 0, false, font);
            }

            // Хэрэв суурь үнэ зурагдаж байвал
            if (tag.getBasePrice() != null && "Y".equals(isDiscount)) {
                this.mJCAPI.drawText(basePriceStr,11.5,22,88.5,7.5,7.5,0.0,0, (byte) 1, 2, 0, false, font);
                // The line string sits 2.9 above the base price (19.1 against 22).
                this.mJCAPI.drawText(basePriceLineStr,11.5,19.1,88.5,7.5,7.5,0,0, (byte) 0, 2, 0, false, font);
                this.mJCAPI.drawText("хямдралын хугацаа " + discountDate,11.5,65,88.5,3,3,0,0, (byte) 1, 2, 0, false, font);
            }

            int lineLength;
            // The banner at 15.5 shares the slot with the third description line, and the re-wrap
            // width drops from 435 to 245.
            if ("Y".equals(isCityPrice)) {
                this.mJCAPI.drawText("[УБ хотын үнээр]",11.5,15.5,88.5,2.5,2.5,0,0, (byte) 1, 2, 0, false, font);
                lineLength = 245;
            } else {
                lineLength = 435;
            }

            // Only the first segment of the re-wrapped third line is kept; text past the chosen
            // width is dropped.
            if (!itemDescLine3.isEmpty()) {
                itemDescList = NumberUtil.getWrappedString(itemDescLine3, font, 2.5, lineLength);
                itemDescLine3 = itemDescList.get(0);
            }

            // Always drawn; an empty string when the description wrapped into fewer than three
            // lines.
            this.mJCAPI.drawText(itemDescLine3,11.5,15.5,88.5,2.5,2.5,0,0, (byte) 1, 0, 0, false, font);
            mJCAPI.endPage();
            // Commits with mPrintCallback, which ends the job once the page completes or on an
            // abnormal code below 8.
            mJCAPI.commitJob(1, 3, 2, this.mPrintCallback);
        } catch (Exception ex) {
            // Any exception abandons the label with only a printed stack trace; the caller is not
            // told.
            ex.printStackTrace();
        }
    }
}
