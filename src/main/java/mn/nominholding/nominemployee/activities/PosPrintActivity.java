/*
 * Shows a sales receipt that arrives as JSON and prints it on a paired Bluetooth receipt printer.
 * onCreate reads the "bill" extra, and prepareData parses it into info, fills the views and builds
 * itemList; the on-screen adapter and printSalesInfo share that list, with zero-VAT sales first
 * and each group led by a header row. The print button asks for confirmation. checkPrint then
 * finds the saved printer among the bonded devices on a worker thread, opens an RFCOMM socket into
 * outputStream and calls print(), which needs both info and outputStream to be set. print() writes
 * the receipt through helpers that pad text into fixed columns, mostly 42 wide, and
 * stringConvertByte turns each character into one byte so character counts match printed columns.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.PrinterCommands;
import mn.nominholding.nominemployee.Utils.PrinterUtils;
import mn.nominholding.nominemployee.Utils.QrCodeCreator;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.PosPrintAdapter;
import mn.nominholding.nominemployee.models.pos.BillInfo;
import mn.nominholding.nominemployee.models.pos.BillItem;
import mn.nominholding.nominemployee.models.pos.BillItemSale;
import mn.nominholding.nominemployee.models.pos.PosAdapterItem;
import mn.nominholding.nominemployee.models.setting.BluetoothModel;

/**
 * Every print helper below writes to outputStream directly and none of them opens a connection, so
 * they only work from print() while checkPrint holds an open socket.
 */
public class PosPrintActivity extends SuperActivity {
    private Toolbar toolbar;

    /**
     * Raw JSON from the "bill" extra, or null when the extra is missing; in that case prepareData
     * is skipped, info stays null and print() stops with its bill error.
     */
    private String json;
    private ImageView img;
    private Button btn;
    private TextView name,ttd,customerNo,date,time,pos_name,pos_id,pos_code,ddtd,cash,amount,count,vat
            ,amountVat,pay,bank,response,lottery,lottery_amount;
    private RecyclerView recyclerView;
    /**
     * Parsed bill, set by prepareData and set back to null when parsing or view filling throws;
     * print() checks it before sending any byte.
     */
    private BillInfo info;
    private LinearLayout register_layout;
    private PosPrintAdapter mAdapter;
    /**
     * The same list instance is handed to PosPrintAdapter and read by printSalesInfo, so the
     * printed sales rows are the rows on screen, in the same order.
     */
    private List<PosAdapterItem> itemList = new ArrayList<PosAdapterItem>();
    /**
     * Reloaded from the saved printer preference on every checkPrint; a bonded device must match
     * both its name and its address before printing starts.
     */
    private BluetoothModel bluetoothModel;

    /**
     * checkPrint's worker thread writes these: socket and both streams are replaced on each
     * successful connect, and socket is closed on the UI thread after print() returns or after an
     * error.
     */
    BluetoothAdapter bluetoothAdapter;
    BluetoothDevice bluetoothDevice;
    BluetoothSocket socket;
    OutputStream outputStream;
    InputStream inputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    byte FONT_TYPE;
    String value = "";
    /**
     * Views and the adapter are bound before prepareData runs, because prepareData writes into
     * those views and notifies mAdapter for every row it adds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_print);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            json = bundle.getString("bill");
        }
        toolbar = findViewById(R.id.toolbarPosPrint);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar up arrow goes through the same confirmation dialog as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackAlert();
            }
        });
        img = findViewById(R.id.pos_print_qr);
        name = findViewById(R.id.pos_print_name);
        ttd = findViewById(R.id.pos_print_ttd);
        customerNo = findViewById(R.id.pos_print_registerno);
        register_layout = findViewById(R.id.pos_print_register_layout);
        date = findViewById(R.id.pos_print_date);
        time = findViewById(R.id.pos_print_time);
        pos_name = findViewById(R.id.pos_print_name_pos);
        pos_id = findViewById(R.id.pos_print_id_pos);
        pos_code = findViewById(R.id.pos_print_id);
        amount = findViewById(R.id.pos_print_amount);
        count = findViewById(R.id.pos_print_count);
        vat = findViewById(R.id.pos_print_vat);
        amountVat = findViewById(R.id.pos_print_amount_with_vat);
        pay = findViewById(R.id.pos_print_pay);
        bank = findViewById(R.id.pos_print_bank);
        cash = findViewById(R.id.pos_print_cash);
        response = findViewById(R.id.pos_print_response);
        ddtd = findViewById(R.id.pos_print_ddtd);
        lottery = findViewById(R.id.pos_print_lottery);
        lottery_amount = findViewById(R.id.pos_print_lottery_amount);
        recyclerView = findViewById(R.id.pos_print_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(PosPrintActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(PosPrintActivity.this,DividerItemDecoration.VERTICAL));
        mAdapter = new PosPrintAdapter(PosPrintActivity.this,itemList);
        recyclerView.setAdapter(mAdapter);
        btn = findViewById(R.id.pos_print_btn);
        // The print button only opens the confirmation dialog; printing starts from that dialog's
        // yes button through checkPrint.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrintAlert();
            }
        });
        if (json!=null) {
            prepareData(json);
        }
    }
    /**
     * Back opens the confirmation dialog instead of closing. The close itself happens in
     * showBackAlert, which calls PosPrintActivity.super.onBackPressed so that this override is
     * skipped and the dialog does not reopen.
     */
    @Override
    public void onBackPressed(){
        showBackAlert();
        return;
    }
    /**
     * Parses the bill, fills the header views and builds itemList. Any exception is logged, shown
     * as a message and clears info, so a bad field leaves the screen partly filled and print()
     * refuses the bill. itemList is appended to and never
     * cleared here, so a second call adds a second copy of every row.
     */
    public void prepareData(final String json1) {
        try {
            Log.wtf("json",""+json1);
                // Malformed JSON makes Gson throw into the catch below; an empty string gives
                // null, which skips all view filling and row building without showing any message.
                info = new Gson().fromJson(json1, BillInfo.class);
            if(info!=null) {
                Log.wtf("getRegisterNo",""+info.getRegisterNo());
                pos_code.setText(""+info.getPosCode());
                name.setText(""+info.getName());
                ttd.setText("TT\u0414:"+info.getTtd());
                // The buyer register row is shown for any non-null value except "0"; null or "0"
                // hides the whole row, and print() applies the same test before printing that
                // line.
                if(info.getRegisterNo()!=null&&(info.getRegisterNo()==null||!info.getRegisterNo().equals("0"))) {
                    customerNo.setText("Худалдан авагч ТТД: "+info.getRegisterNo());
                } else {
                    register_layout.setVisibility(View.GONE);
                }
                date.setText(info.getDate());
                time.setText(info.getTime());
                pos_name.setText("Касс: "+info.getPosName());
                pos_id.setText("ПОС: "+info.getPosId());
                amount.setText(""+ info.getAmount());
                count.setText(info.getCount()+"төрөл");
                vat.setText(""+ info.getVatAmount());
                amountVat.setText(""+ info.getAmount());
                pay.setText(""+ info.getPay());
                bank.setText(""+ info.getBank());
                cash.setText(""+ info.getCash());
                response.setText(""+info.getResponse());
                ddtd.setText(info.getBillNo());
                lottery.setText(info.getLottery());
                lottery_amount.setText(info.getLotteryAmount());
                // The QR bitmap is built from getQrCode here for the screen; print() builds it
                // again from the same string for the paper.
                img.setImageBitmap(QrCodeCreator.generateQrCode(info.getQrCode()));
                // Two passes over the bills split the sales by VAT. The first pass takes every
                // sale of a bill whose VAT string is exactly "0.00", and the second takes every
                // sale of a bill with any other non-null VAT string. Example: bills A("0.00",
                // sales a1,a2), B("12.00", b1) and C("0.00", c1) give rows a1(header 1, vat 0),
                // a2, c1, b1(header 1, vat 1). A bill whose VAT is null lands in neither pass, so
                // it is neither shown nor printed.
                if(info.getBills()!=null&&info.getBills().size()>0) {
                    boolean isZeroVat = false;
                    for (int i = 0; i < info.getBills().size(); i++) {
                        BillItem billItem = info.getBills().get(i);
                        if(billItem!=null&&billItem.getSales()!=null&&billItem.getSales().size()>0) {
                            for (int j = 0; j < billItem.getSales().size(); j++) {
                                BillItemSale billItemSale = billItem.getSales().get(j);
                                if(billItemSale!=null) {
                                    PosAdapterItem posItem = new PosAdapterItem();
                                    if(billItem.getVatAmount()!=null&&billItem.getVatAmount().equals("0.00")) {
                                        // Only the first row of the zero-VAT group gets header 1.
                                        // printSalesInfo prints the column titles and that row's
                                        // ddtd before it, so later bills in the same group print
                                        // without their own ddtd line.
                                        if (!isZeroVat) {
                                            isZeroVat = true;
                                            posItem.setHeader(1);
                                            posItem.setVat(0);
                                        } else {
                                            posItem.setHeader(0);
                                            posItem.setVat(0);
                                        }
                                        // Every sale row carries its parent bill's amount, VAT and
                                        // ddtd, so all rows from one bill repeat the same totals.
                                        posItem.setTotalAmount(billItem.getAmount());
                                        posItem.setTotalVat(billItem.getVatAmount());
                                        posItem.setDdtd(billItem.getDdtd());
                                        posItem.setSectionName(billItemSale.getSectionName());
                                        posItem.setName(billItemSale.getItemName());
                                        posItem.setQty(billItemSale.getItemQty());
                                        posItem.setPrice(billItemSale.getItemPrice());
                                        posItem.setAmount(billItemSale.getAmount());
                                        itemList.add(posItem);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                    }
                    // isVat starts false independently of isZeroVat, so the taxed group gets its
                    // own header row even after a zero-VAT header was emitted; vat 1 selects the
                    // other set of column titles in printSalesInfo.
                    boolean isVat = false;
                    for (int i = 0; i < info.getBills().size(); i++) {
                        BillItem billItem = info.getBills().get(i);
                        if(billItem!=null&&billItem.getSales()!=null&&billItem.getSales().size()>0) {
                            for (int j = 0; j < billItem.getSales().size(); j++) {
                                BillItemSale billItemSale = billItem.getSales().get(j);
                                if(billItemSale!=null) {
                                    PosAdapterItem posItem = new PosAdapterItem();
                                    if(billItem.getVatAmount()!=null&&!billItem.getVatAmount().equals("0.00")) {
                                        if (!isVat) {
                                            isVat = true;
                                            posItem.setHeader(1);
                                            posItem.setVat(1);
                                        } else {
                                            posItem.setHeader(0);
                                            posItem.setVat(1);
                                        }
                                        posItem.setTotalAmount(billItem.getAmount());
                                        posItem.setTotalVat(billItem.getVatAmount());
                                        posItem.setDdtd(billItem.getDdtd());
                                        posItem.setSectionName(billItemSale.getSectionName());
                                        posItem.setName(billItemSale.getItemName());
                                        posItem.setQty(billItemSale.getItemQty());
                                        posItem.setPrice(billItemSale.getItemPrice());
                                        posItem.setAmount(billItemSale.getAmount());
                                        itemList.add(posItem);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("prepareData", "" + ex.getMessage(), ex);
            info = null;
            ShowAlertToast("" + ex.getMessage());
        }
    }
    /**
     * Shown when no printer is saved. Yes closes the dialog and then opens PrinterInfoActivity
     * through callSetting; no only closes it.
     */
    public void showSetting() {
        final Dialog dialog = new Dialog(PosPrintActivity.this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        TextView dialogText = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        dialogText.setText("Принтер олдсонгүй. Тохиргоо хийх бол ТИЙМ дарна уу !");
        Button dialogButton = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callSetting();
            }
        });
        Button dialogButtonNo = (Button) dialog.findViewById(R.id.alert_dialog_no);
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dialog width is 80% of the screen width, and dividing by 10 first truncates: 1080
        // and 1085 pixels both give 108 * 8 = 864.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels / 10 * 8;
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Confirmation before printing. Only yes starts checkPrint, and this dialog is dismissed
     * before checkPrint opens its progress dialog.
     */
    public void showPrintAlert() {
        final Dialog dialog = new Dialog(PosPrintActivity.this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        TextView dialogText = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        dialogText.setText("Хэвлэх гэж байна. Үргэлжлүүлэх үү !");
        Button dialogButton = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkPrint();
            }
        });
        Button dialogButtonNo = (Button) dialog.findViewById(R.id.alert_dialog_no);
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Same 80%-of-width sizing as showSetting.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels / 10 * 8;
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Yes calls PosPrintActivity.super.onBackPressed, the framework's back handling, because
     * calling this class's onBackPressed would only open this dialog again.
     */
    public void showBackAlert() {
        final Dialog dialog = new Dialog(PosPrintActivity.this);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setTitle("");
        TextView dialogText = (TextView) dialog.findViewById(R.id.alert_dialog_text);
        dialogText.setText("Цонхыг хаах гэж байна !");
        Button dialogButton = (Button) dialog.findViewById(R.id.alert_dialog_yes);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PosPrintActivity.super.onBackPressed();
            }
        });
        Button dialogButtonNo = (Button) dialog.findViewById(R.id.alert_dialog_no);
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Same 80%-of-width sizing as the other two dialogs.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels / 10 * 8;
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Shows a progress dialog, then does all the Bluetooth work on a new thread, so the blocking
     * connect and the writes stay off the UI thread. Each of the three outcomes (no saved printer,
     * printed, exception) hides the progress dialog on the UI thread. Only the no-printer outcome
     * opens showSetting, and errors become a toast carrying the exception message.
     */
    public void checkPrint() {
        ShowCustomDialog("Хэвлэж байна ...");
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Cleared on every run so that a device matched in an earlier run is not
                    // reused when the saved printer no longer matches any bonded device.
                    bluetoothDevice = null;
                    Gson gson = new Gson();
                    // If GetPrefPrinter returns null or an empty string, Gson yields null and the
                    // no-printer branch below runs; malformed JSON throws into the catch instead.
                    bluetoothModel = gson.fromJson(GetPrefPrinter(), BluetoothModel.class);
                    if (bluetoothModel != null) {
                        // getDefaultAdapter returns null on a device without Bluetooth, and the
                        // isEnabled call then throws into the catch.
                        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // The enable request is only launched, and this thread goes on at once.
                        // While the adapter is off, getBondedDevices returns an empty set, so such
                        // a run ends with the not-found message and the user has to press print
                        // again.
                        if (!bluetoothAdapter.isEnabled()) {
                            Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBluetooth, 0);
                        }
                        Set<BluetoothDevice> pairedDevices = null;
                        pairedDevices = bluetoothAdapter.getBondedDevices();
                        if (pairedDevices.size() > 0) {
                            for (BluetoothDevice device : pairedDevices) {
                                // The name is compared with TextUtils.equals, so two nulls count
                                // as equal; the address must also be non-null and equal. If
                                // several bonded devices match, the last one iterated wins.
                                if (TextUtils.equals(device.getName(), bluetoothModel.getName()) &&
                                        device.getAddress() != null && device.getAddress().equals(bluetoothModel.getAddress())) {
                                    bluetoothDevice = device;
                                }
                            }
                        }
                        // The thrown message becomes the toast shown by the catch below.
                        if (bluetoothDevice == null) throw new Exception("Холбогдсон төхөөрөмж олдсонгүй !");
                        // Fixed RFCOMM service UUID; connect() only succeeds if the printer offers
                        // a service record for it.
                        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                        socket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                        // connect() blocks this worker thread until the link is up, or throws an
                        // IOException that the catch reports.
                        socket.connect();
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();
                        // Half-second pause between opening the streams and the first write.
                        Thread.sleep(500);
                        // Runs on this worker thread. Apart from print()'s own bill check, its
                        // first raw write and padding overflows, write errors are logged inside
                        // the helpers and never reach the catch here, so a link that drops
                        // mid-receipt still takes the success path.
                        print();
                        // The socket is closed on the UI thread only after print() has returned,
                        // so every write is issued before the socket goes away.
                        PosPrintActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    Hide();
                                    socket.close();
                                } catch (Exception e) {
                                    ShowAlertToast(e.getMessage());
                                }
                            }
                        });
                    } else {
                        PosPrintActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Hide();
                                showSetting();
                            }
                        });
                    }
                } catch (final Exception ex) {
                    PosPrintActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                Hide();
                                if(socket!=null) {
                                    socket.close();
                                }
                                ShowAlertToast(ex.getMessage());
                            } catch (Exception e) {
                                ShowAlertToast(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }
    /**
     * Sends the whole receipt in a fixed order: logo, store name, notice, header, code/time and
     * till lines, optional buyer register, sales rows, totals and payments, feedback line, bill
     * number, lottery number and amount, QR code, then two line feeds. It needs outputStream from
     * checkPrint and info from prepareData.
     */
    public void print() throws Exception {
        byte[] format = { 27, 33, 0 };
        // Checked before any byte is written, so a missing or failed bill leaves the printer
        // untouched; the message reaches the user through checkPrint's catch.
        if(info==null) throw new Exception("Bill ны мэдээлэл алдаатай !");
        // This is the only write here that no helper's try/catch wraps, so a broken stream at this
        // point aborts printing with an IOException.
        outputStream.write(format);
        printPhoto(R.drawable.logo1);
        printCustom(info.getName() , 1, 1);
        printCustom("ТА ЭНЭ БАРИМТАА ХАДГАЛНА УУ!" , 0, 1);
        // Header row: the TTD text on the left in 16 columns, the copy label in the middle, and
        // the date right-aligned in a 15-column field (see prepareHeader).
        printHeader("ТТД: "+info.getTtd(), "1-р хувь", info.getDate());
        // The POS code goes left and the time right, padded to 42 columns by leftRightAlignCC and
        // sent through the cp866 printText path.
        printText(leftRightAlignCC(info.getPosCode(), info.getTime()));
        printText(leftRightAlignCC("Касс: "+info.getPosName(), "ПОС: "+info.getPosId()));
        if(info.getRegisterNo()!=null&&!info.getRegisterNo().equals("0")){
            printCustom("Худалдан авагч ТТД: "+info.getRegisterNo(), 0, 0);
        }
        // Prints the itemList rows as prepareData built them; an empty list prints no sales
        // section at all.
        printSalesInfo();
        printCustom("------------------------------------------", 0, 1);
        // The count label is centred and the total right-aligned on 42 columns; prepareSum holds
        // the arithmetic.
        printSum("НиЙТ ДҮН:", info.getCount()+"төрөл", info.getAmount());
        // Two label/value pairs per line: the left pair fills 21 columns and the right pair 19,
        // after a 2-space gap. The first line shows getAmount on both sides.
        printPayment("НӨАТтай", ""+info.getAmount(), "Төлөх", ""+info.getAmount());
        printPayment("НӨАТ", ""+info.getVatAmount(), "Банкаар", ""+info.getBank());
        // Leading spaces in the label move it right, under the right-hand labels of the payment
        // lines, while leftRightAlignCC right-aligns the amount.
        printText(leftRightAlignCC("                       Бэлнээр", ""+info.getCash()));
        printText(leftRightAlignCC("                       Хариулт" , ""+info.getResponse()));
        printCustom("------------------------------------------", 0, 1);
        printNewLine();
        printCustom("Таны санал бидний зорилго: 12345678" , 0, 1);
        // printDDTD sends the label and the bill number behind different PrinterCommands prefixes,
        // BB and then CC.
        printDDTD("ДДТД:  " , ""+info.getBillNo());
        printCustom("Сугалааны дугаар" , 0, 1);
        // The lottery number and its amount use size 1 and centre alignment; the ""+ prefix prints
        // "null" when a value is missing.
        printCustom(""+info.getLottery() , 1, 1);
        printCustom("ebarimt.mn-д бүртгүүлэх дүн" , 0, 1);
        printCustom(""+info.getLotteryAmount() , 1, 1);
        // The QR code is regenerated from the same getQrCode string as the on-screen image;
        // printPhoto logs and skips it when the bitmap is null.
        printPhoto(QrCodeCreator.generateQrCode(info.getQrCode()));
        printNewLine();
        printNewLine();
    }
    /**
     * Builds one 42-column line from two label/value pairs. preparePayment gives seven padded
     * pieces; each becomes bytes and is copied end to end after a 6-byte prefix of
     * PrinterCommands.CC and ESC_ALIGN_LEFT. The variable names do not follow the piece order, but
     * the offsets place values[0] to values[6] consecutively.
     */
    public void printPayment(String left1,String left2,String right1,String right2) {
        String[] values = preparePayment(left1,left2,right1,right2);
        byte[] left1Byte = stringConvertByte(values[0]);
        byte[] right1Byte = stringConvertByte(values[1]);
        byte[] left2Byte = stringConvertByte(values[2]);
        byte[] right2Byte = stringConvertByte(values[3]);
        byte[] left3Byte = stringConvertByte(values[4]);
        byte[] right3Byte = stringConvertByte(values[5]);
        byte[] left4Byte = stringConvertByte(values[6]);
        byte[] display = new byte[left1Byte.length+left2Byte.length+
                right1Byte.length+right2Byte.length+right3Byte.length
                +left3Byte.length+left4Byte.length
                + 6];
        // Both prefix copies take exactly 3 bytes, so each of these PrinterCommands arrays must
        // hold at least 3 bytes; any extra bytes are dropped.
        System.arraycopy( PrinterCommands.CC, 0, display, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_LEFT, 0, display, 3, 3);
        System.arraycopy( left1Byte, 0, display, 6, left1Byte.length);
        System.arraycopy( right1Byte, 0, display, 6+left1Byte.length, right1Byte.length);
        System.arraycopy( left2Byte, 0, display, 6+left1Byte.length+right1Byte.length, left2Byte.length);
        System.arraycopy( right2Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length, right2Byte.length);
        System.arraycopy( left3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length, left3Byte.length);
        System.arraycopy( right3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length, right3Byte.length);
        System.arraycopy( left4Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length, left4Byte.length);
        printText(display);
    }
    /**
     * The left label and value share a 21-column field with spaces between them, then come 2 fixed
     * spaces, then the right label and value share 19 columns. Example: "НӨАТтай" (7) and "100"
     * (3) get 11 spaces, "Төлөх" (5) and "100" get 11, for a total of 21 + 2 + 19 = 42. A pair
     * longer than its field makes the count negative; new char[n] then throws
     * NegativeArraySizeException, which leaves print() and reaches checkPrint's catch.
     */
    public String[] preparePayment(String left1,String left2,String right1,String right2){
        int n1 = 21 - left1.length() - left2.length();
        int n2 = 19 - right1.length() - right2.length();
        return new String[] {left1,new String(new char[n1]).replace("\0", " "),left2,
                new String(new char[2]).replace("\0", " "),right1,new String(new char[n2]).replace("\0", " "),right2};
    }
    /**
     * Test print: it waits one second, then sends PrinterUtils.UNICODE_TEXT centred, a sample
     * line, the logo, a thank-you line, the text again, two feeds and a flush. Only an IOException
     * from the flush is caught here, because each helper catches its own write errors.
     */
    protected void printDemo() {
        try {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            printUnicode();

            printCustom("asdlasjdlajsldjalsjdl" , 0, 0);
            printPhoto(R.drawable.logo1);
            printNewLine();
            printText("     >>>>   Thank you  <<<<     ");
            printUnicode();
            printNewLine();
            printNewLine();
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds one item line in five columns (see prepareRow) and sends it behind the same 6-byte
     * CC/left-align prefix as printPayment; values[0] to values[8] are copied end to end.
     */
    public void printRow(String section,String name,String qty,String price,String amount) {
        String[] values = prepareRow(section,name,qty,price,amount);
        byte[] left1Byte = stringConvertByte(values[0]);
        byte[] right1Byte = stringConvertByte(values[1]);
        byte[] left2Byte = stringConvertByte(values[2]);
        byte[] right2Byte = stringConvertByte(values[3]);
        byte[] left3Byte = stringConvertByte(values[4]);
        byte[] right3Byte = stringConvertByte(values[5]);
        byte[] left4Byte = stringConvertByte(values[6]);
        byte[] right4Byte = stringConvertByte(values[7]);
        byte[] right5Byte = stringConvertByte(values[8]);
        byte[] display = new byte[left1Byte.length+left2Byte.length+
                right1Byte.length+right2Byte.length+right3Byte.length
                +left3Byte.length+left4Byte.length+right4Byte.length
                +right5Byte.length
                + 6];
        System.arraycopy( PrinterCommands.CC, 0, display, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_LEFT, 0, display, 3, 3);
        System.arraycopy( left1Byte, 0, display, 6, left1Byte.length);
        System.arraycopy( right1Byte, 0, display, 6+left1Byte.length, right1Byte.length);
        System.arraycopy( left2Byte, 0, display, 6+left1Byte.length+right1Byte.length, left2Byte.length);
        System.arraycopy( right2Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length, right2Byte.length);
        System.arraycopy( left3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length, left3Byte.length);
        System.arraycopy( right3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length, right3Byte.length);
        System.arraycopy( left4Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length, left4Byte.length);
        System.arraycopy( right4Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length+left4Byte.length, right4Byte.length);
        System.arraycopy( right5Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length+left4Byte.length+right4Byte.length, right5Byte.length);
        printText(display);
    }
    /**
     * Pads the section to 5 columns, the name to 16, the quantity to 4 and the price to 9, then
     * appends the amount unpadded, so the amount starts at column 34. Example: "tst1", "Жүүс Увс
     * 35мл" (13), "1" and "3699" get 1, 3, 3 and 5 spaces. A section over 5, quantity over 4 or
     * price over 9 characters throws NegativeArraySizeException.
     */
    public String[] prepareRow(String section,String name,String qty,String price,String amount){
        int n1 = 5 - section.length() ;
        int n2 = 16 - name.length() ;
        int n3 = 4 - qty.length() ;
        int n4 = 9 - price.length() ;

        return new String[] {section,new String(new char[n1]).replace("\0", " "),name,new String(new char[n2]).replace("\0", " "),
                qty,new String(new char[n3]).replace("\0", " "),price,
                new String(new char[n4]).replace("\0", " "),amount};
    }
    /**
     * The left text is padded to 16 columns, then comes center, then the right text right-aligned
     * in a 15-column field. Example: "ТТД: 1234567" (12) gets 4 spaces, and a 10-character right
     * value gets 5, so the line ends at column 16 + center length + 15.
     */
    private String[] prepareHeader(String left,String center,String right){
        int n1 = 16 - left.length() ;
        int n2 = 15 - right.length() ;
        return new String[] {left,new String(new char[n1]).replace("\0", " "),center,
                new String(new char[n2]).replace("\0", " "),right};
    }
    /**
     * Centres right1 and right-aligns right2 on a 42-column line. With h = (42 - right1.length())
     * / 2, the line is left, h + 1 - left.length() spaces, right1, h - right2.length() - 1 spaces
     * and right2, for a total of 2h + right1.length(). Example: "НиЙТ ДҮН:" (9), "3төрөл" (6) and
     * "15000" (5) give h = 18 and gaps of 10 and 12, total 42. With a 7-character right1, h = 17
     * and the total is 41, because the division truncates.
     */
    private String[] prepareSum(String left,String right1,String right2){
        int n1 = (42 - right1.length()) / 2 + 1 - left.length();
        int n2 = (42 - right1.length()) / 2 - right2.length() - 1;
        return new String[] {left,new String(new char[n1]).replace("\0", " "),right1,
                new String(new char[n2]).replace("\0", " "),right2};
    }
    /**
     * Card balance row: fields of 9, 10, 8 and 8 columns, then the last value unpadded. Example:
     * "Bonus2%" (7), "1,100,000" (9), "-25,000" (7) and "+54,000" (7) get 2, 1, 1 and 1 spaces;
     * with "804,000" the line is 42 columns.
     */
    public String[] prepareCardRow(String left,String left1,String left2,String right1,String right2){
        int n1 = 9 - left.length() ;
        int n2 = 10 - left1.length() ;
        int n3 = 8 - left2.length() ;
        int n4 = 8 - right1.length() ;

        return new String[] {left,new String(new char[n1]).replace("\0", " "),left1,
                new String(new char[n2]).replace("\0", " "),left2,new String(new char[n3]).replace("\0", " "),right1,
                new String(new char[n4]).replace("\0", " "),right2};
    }
    /**
     * Same shape as prepareCardRow, with fields of 10, 10, 8 and 7 columns. Example: "Bonus0%",
     * "150,000", "-10,000" and "0" get 3, 3, 1 and 6 spaces; with "150,000" the line is 42
     * columns.
     */
    public String[] prepareCoinRow(String left,String left1,String left2,String right1,String right2){
        int n1 = 10 - left.length() ;
        int n2 = 10 - left1.length() ;
        int n3 = 8 - left2.length() ;
        int n4 = 7 - right1.length() ;

        return new String[] {left,new String(new char[n1]).replace("\0", " "),left1,
                new String(new char[n2]).replace("\0", " "),left2,new String(new char[n3]).replace("\0", " "),right1,
                new String(new char[n4]).replace("\0", " "),right2};
    }
    /**
     * Three leading spaces, then left1 and right1 sharing 20 columns, one space, then calc and
     * right2 sharing 18, for 3 + 20 + 1 + 18 = 42. Example: "НӨАТтай" (7) and "100,000.00" (10)
     * get 3 spaces, " НИЙТ" (5) and "10,000" (6) get 7. Pairs longer than their field throw
     * NegativeArraySizeException.
     */
    public String[] prepareVat(String left1,String right1,String calc,String right2){
        int n1 = 20 - left1.length() - right1.length();
        int n2 = 18 - calc.length() - right2.length();
        return new String[] {new String(new char[3]).replace("\0", " "),left1,new String(new char[n1]).replace("\0", " "),
                right1,new String(new char[1]).replace("\0", " "),calc,new String(new char[n2]).replace("\0", " "),right2};
    }
    /**
     * Returns, without sending, the bytes of a centred block: PrinterCommands.CC, centre
     * alignment, then address, the image bytes from preparePhoto and footer, in that order
     * whatever the parameter order. If preparePhoto returns null, reading its length throws
     * NullPointerException.
     */
    public byte[] prepareFooter(String address,int qrcode,String footer){
        byte[] qrcodeByte = preparePhoto(qrcode);
        byte[] addressByte = stringConvertByte(address);
        byte[] footerByte = stringConvertByte(footer);
        byte[] display = new byte[qrcodeByte.length+addressByte.length+footerByte.length
                +6];
        System.arraycopy( PrinterCommands.CC, 0, display, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_CENTER, 0, display, 3, 3);
        System.arraycopy( addressByte, 0, display, 6, addressByte.length);
        System.arraycopy( qrcodeByte, 0, display, 6+addressByte.length, qrcodeByte.length);
        System.arraycopy( footerByte, 0, display, 6+addressByte.length+qrcodeByte.length, footerByte.length);

        return display;
    }
    /**
     * Sends left after PrinterCommands.BB and left alignment, then switches to PrinterCommands.CC
     * before right, all in one write followed by a line feed; both texts go through
     * stringConvertByte.
     */
    public void printDDTD(String left,String right){
        byte[] left1Byte = stringConvertByte(left);
        byte[] right1Byte = stringConvertByte(right);

        byte[] display = new byte[left1Byte.length+right1Byte.length+12];
        System.arraycopy( PrinterCommands.BB, 0, display, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_LEFT, 0, display, 3, 3);
        System.arraycopy( left1Byte, 0, display, 6, left1Byte.length);
        System.arraycopy( PrinterCommands.CC, 0, display, 6+left1Byte.length, 3);
        System.arraycopy( right1Byte, 0, display, 6+left1Byte.length+3, right1Byte.length);
        printText(display);
    }
    /**
     * Prints two VAT summary lines from fixed sample values; prepareVat lays out each one and it
     * is sent behind the CC/left-align prefix.
     */
    public void printVat() {
        String[] values = prepareVat("НӨАТтай","100,000.00"," НИЙТ","10,000");
        byte[] left1Byte = stringConvertByte(values[0]);
        byte[] right1Byte = stringConvertByte(values[1]);
        byte[] left2Byte = stringConvertByte(values[2]);
        byte[] right2Byte = stringConvertByte(values[3]);
        byte[] left3Byte = stringConvertByte(values[4]);
        byte[] right3Byte = stringConvertByte(values[5]);
        byte[] left4Byte = stringConvertByte(values[6]);
        byte[] right4Byte = stringConvertByte(values[7]);
        byte[] display = new byte[left1Byte.length+left2Byte.length+
                right1Byte.length+right2Byte.length+right3Byte.length
                +left3Byte.length+left4Byte.length + right4Byte.length
                + 6];
        System.arraycopy( PrinterCommands.CC, 0, display, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_LEFT, 0, display, 3, 3);
        System.arraycopy( left1Byte, 0, display, 6, left1Byte.length);
        System.arraycopy( right1Byte, 0, display, 6+left1Byte.length, right1Byte.length);
        System.arraycopy( left2Byte, 0, display, 6+left1Byte.length+right1Byte.length, left2Byte.length);
        System.arraycopy( right2Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length, right2Byte.length);
        System.arraycopy( left3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length, left3Byte.length);
        System.arraycopy( right3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length, right3Byte.length);
        System.arraycopy( left4Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length, left4Byte.length);
        System.arraycopy( right4Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length+left4Byte.length, right4Byte.length);
        printText(display);
        // Second line: "НӨАТ" (4) and "10,000,000.00" (13) get 3 spaces, "+Бонус" (6) and
        // "10,000,000" (10) get 2, again 42 columns.
        String[] values2 = prepareVat("НӨАТ","10,000,000.00","+Бонус","10,000,000");
        byte[] left5 = stringConvertByte(values2[0]);
        byte[] right5 = stringConvertByte(values2[1]);
        byte[] left6 = stringConvertByte(values2[2]);
        byte[] right6 = stringConvertByte(values2[3]);
        byte[] left7 = stringConvertByte(values2[4]);
        byte[] right7 = stringConvertByte(values2[5]);
        byte[] left8 = stringConvertByte(values2[6]);
        byte[] right8 = stringConvertByte(values2[7]);
        byte[] display2 = new byte[left5.length+left6.length+
                right5.length+right6.length+right7.length
                +left7.length+left8.length + right8.length
                + 6];
        System.arraycopy( PrinterCommands.CC, 0, display2, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_LEFT, 0, display2, 3, 3);
        System.arraycopy( left5, 0, display2, 6, left5.length);
        System.arraycopy( right5, 0, display2, 6+left5.length, right5.length);
        System.arraycopy( left6, 0, display2, 6+left5.length+right5.length, left6.length);
        System.arraycopy( right6, 0, display2, 6+left5.length+right5.length+left6.length, right6.length);
        System.arraycopy( left7, 0, display2, 6+left5.length+right5.length+left6.length+right6.length, left7.length);
        System.arraycopy( right7, 0, display2, 6+left5.length+right5.length+left6.length+right6.length+left7.length, right7.length);
        System.arraycopy( left8, 0, display2, 6+left5.length+right5.length+left6.length+right6.length+left7.length+right7.length, left8.length);
        System.arraycopy( right8, 0, display2, 6+left5.length+right5.length+left6.length+right6.length+left7.length+right7.length+left8.length, right8.length);
        printText(display2);
    }

    /**
     * The 12 extra bytes are four 3-byte commands: CC and left alignment at the start, BB before
     * center and CC again after it, so only the centre text follows BB.
     */
    public void printHeader(String left,String center,String right){
        String[] values = prepareHeader(left,center,right);
        byte[] left1Byte = stringConvertByte(values[0]);
        byte[] right1Byte = stringConvertByte(values[1]);
        byte[] left2Byte = stringConvertByte(values[2]);
        byte[] right2Byte = stringConvertByte(values[3]);
        byte[] right3Byte = stringConvertByte(values[4]);
        byte[] display = new byte[left1Byte.length+left2Byte.length+
                right1Byte.length+right2Byte.length+right3Byte.length
                + 12];
        System.arraycopy( PrinterCommands.CC, 0, display, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_LEFT, 0, display, 3, 3);
        System.arraycopy( left1Byte, 0, display, 6, left1Byte.length);
        System.arraycopy( right1Byte, 0, display, 6+left1Byte.length, right1Byte.length);
        System.arraycopy( PrinterCommands.BB, 0, display, 6+left1Byte.length+right1Byte.length, 3);
        System.arraycopy( left2Byte, 0, display, 6+left1Byte.length+right1Byte.length+3, left2Byte.length);
        System.arraycopy( PrinterCommands.CC, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+3, 3);
        System.arraycopy( right2Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+3+3, right2Byte.length);
        System.arraycopy( right3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+3+3+right2Byte.length, right3Byte.length);
        printText(display);
    }
    /**
     * Sends prepareSum's five pieces end to end after the 6-byte CC/left-align prefix.
     */
    public void printSum(String left1,String right1,String right2){
        String[] values = prepareSum(left1,right1,right2);
        byte[] left1Byte = stringConvertByte(values[0]);
        byte[] right1Byte = stringConvertByte(values[1]);
        byte[] left2Byte = stringConvertByte(values[2]);
        byte[] right2Byte = stringConvertByte(values[3]);
        byte[] right3Byte = stringConvertByte(values[4]);
        byte[] display = new byte[left1Byte.length+left2Byte.length+
                right1Byte.length+right2Byte.length+right3Byte.length
                + 6];
        System.arraycopy( PrinterCommands.CC, 0, display, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_LEFT, 0, display, 3, 3);
        System.arraycopy( left1Byte, 0, display, 6, left1Byte.length);
        System.arraycopy( right1Byte, 0, display, 6+left1Byte.length, right1Byte.length);
        System.arraycopy( left2Byte, 0, display, 6+left1Byte.length+right1Byte.length, left2Byte.length);
        System.arraycopy( right2Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length, right2Byte.length);
        System.arraycopy( right3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length, right3Byte.length);
        printText(display);
    }
    /**
     * Prints two card lines, a column-title line and three balance rows from fixed sample values
     * laid out by prepareCardRow, with a separator before the last row.
     */
    public void printCardInfo(){
        printCustom("НОМИН  КАРТ:  91810**** " , 1, 0);
        printCustom("UPOINT КАРТ:  91810**** " , 1, 0);
        printCustom("         Эхний үлд Хассан  Нэмсэн  Эцс/үлд" , 0, 0);
        String[] values = prepareCardRow("Bonus2%","1,100,000","-25,000","+54,000","804,000");
        byte[] left1Byte = stringConvertByte(values[0]);
        byte[] right1Byte = stringConvertByte(values[1]);
        byte[] left2Byte = stringConvertByte(values[2]);
        byte[] right2Byte = stringConvertByte(values[3]);
        byte[] left3Byte = stringConvertByte(values[4]);
        byte[] right3Byte = stringConvertByte(values[5]);
        byte[] left4Byte = stringConvertByte(values[6]);
        byte[] right4Byte = stringConvertByte(values[7]);
        byte[] right5Byte = stringConvertByte(values[8]);
        byte[] display = new byte[left1Byte.length+left2Byte.length+
                right1Byte.length+right2Byte.length+right3Byte.length
                +left3Byte.length+left4Byte.length+right4Byte.length
                +right5Byte.length
                + 6];
        System.arraycopy( PrinterCommands.CC, 0, display, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_LEFT, 0, display, 3, 3);
        System.arraycopy( left1Byte, 0, display, 6, left1Byte.length);
        System.arraycopy( right1Byte, 0, display, 6+left1Byte.length, right1Byte.length);
        System.arraycopy( left2Byte, 0, display, 6+left1Byte.length+right1Byte.length, left2Byte.length);
        System.arraycopy( right2Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length, right2Byte.length);
        System.arraycopy( left3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length, left3Byte.length);
        System.arraycopy( right3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length, right3Byte.length);
        System.arraycopy( left4Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length, left4Byte.length);
        System.arraycopy( right4Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length+left4Byte.length, right4Byte.length);
        System.arraycopy( right5Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length+left4Byte.length+right4Byte.length, right5Byte.length);
        printText(display);
        // With these values the gaps are 1, 4, 2 and 5 spaces, so this row is 41 columns, one
        // short of the first.
        String[] values2 = prepareCardRow("Upoint3%","40,000","-1,000","+60","12,200");
        byte[] left6Byte = stringConvertByte(values2[0]);
        byte[] right6Byte = stringConvertByte(values2[1]);
        byte[] left7Byte = stringConvertByte(values2[2]);
        byte[] right7Byte = stringConvertByte(values2[3]);
        byte[] left8Byte = stringConvertByte(values2[4]);
        byte[] right8Byte = stringConvertByte(values2[5]);
        byte[] left9Byte = stringConvertByte(values2[6]);
        byte[] right9Byte = stringConvertByte(values2[7]);
        byte[] right10Byte = stringConvertByte(values2[8]);
        byte[] display2 = new byte[left6Byte.length+left7Byte.length+
                right6Byte.length+right7Byte.length+right8Byte.length
                +left8Byte.length+left9Byte.length+right9Byte.length
                +right10Byte.length
                + 6];
        System.arraycopy( PrinterCommands.CC, 0, display2, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_LEFT, 0, display2, 3, 3);
        System.arraycopy( left6Byte, 0, display2, 6, left6Byte.length);
        System.arraycopy( right6Byte, 0, display2, 6+left6Byte.length, right6Byte.length);
        System.arraycopy( left7Byte, 0, display2, 6+left6Byte.length+right6Byte.length, left7Byte.length);
        System.arraycopy( right7Byte, 0, display2, 6+left6Byte.length+right6Byte.length+left7Byte.length, right7Byte.length);
        System.arraycopy( left8Byte, 0, display2, 6+left6Byte.length+right6Byte.length+left7Byte.length+right7Byte.length, left8Byte.length);
        System.arraycopy( right8Byte, 0, display2, 6+left6Byte.length+right6Byte.length+left7Byte.length+right7Byte.length+left8Byte.length, right8Byte.length);
        System.arraycopy( left9Byte, 0, display2, 6+left6Byte.length+right6Byte.length+left7Byte.length+right7Byte.length+left8Byte.length+right8Byte.length, left9Byte.length);
        System.arraycopy( right9Byte, 0, display2, 6+left6Byte.length+right6Byte.length+left7Byte.length+right7Byte.length+left8Byte.length+right8Byte.length+left9Byte.length, right9Byte.length);
        System.arraycopy( right10Byte, 0, display2, 6+left6Byte.length+right6Byte.length+left7Byte.length+right7Byte.length+left8Byte.length+right8Byte.length+left9Byte.length+right9Byte.length, right10Byte.length);
        printText(display2);
        printCustom("------------------------------------------" , 0, 1);
        // "НИЙТ5%" (6) and "440,000" (7) get 3 spaces each; the other fields match the row above.
        String[] values3 = prepareCardRow("НИЙТ5%","440,000","-1,000","+60","12,200");
        byte[] left11Byte = stringConvertByte(values3[0]);
        byte[] right11Byte = stringConvertByte(values3[1]);
        byte[] left12Byte = stringConvertByte(values3[2]);
        byte[] right12Byte = stringConvertByte(values3[3]);
        byte[] left13Byte = stringConvertByte(values3[4]);
        byte[] right13Byte = stringConvertByte(values3[5]);
        byte[] left14Byte = stringConvertByte(values3[6]);
        byte[] right14Byte = stringConvertByte(values3[7]);
        byte[] right15Byte = stringConvertByte(values3[8]);
        byte[] display3 = new byte[left11Byte.length+left12Byte.length+
                right11Byte.length+right12Byte.length+right13Byte.length
                +left13Byte.length+left14Byte.length+right14Byte.length
                +right15Byte.length
                + 6];
        System.arraycopy( PrinterCommands.CC, 0, display3, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_LEFT, 0, display3, 3, 3);
        System.arraycopy( left11Byte, 0, display3, 6, left11Byte.length);
        System.arraycopy( right11Byte, 0, display3, 6+left11Byte.length, right11Byte.length);
        System.arraycopy( left12Byte, 0, display3, 6+left11Byte.length+right11Byte.length, left12Byte.length);
        System.arraycopy( right12Byte, 0, display3, 6+left11Byte.length+right11Byte.length+left12Byte.length, right12Byte.length);
        System.arraycopy( left13Byte, 0, display3, 6+left11Byte.length+right11Byte.length+left12Byte.length+right12Byte.length, left13Byte.length);
        System.arraycopy( right13Byte, 0, display3, 6+left11Byte.length+right11Byte.length+left12Byte.length+right12Byte.length+left13Byte.length, right13Byte.length);
        System.arraycopy( left14Byte, 0, display3, 6+left11Byte.length+right11Byte.length+left12Byte.length+right12Byte.length+left13Byte.length+right13Byte.length, left14Byte.length);
        System.arraycopy( right14Byte, 0, display3, 6+left11Byte.length+right11Byte.length+left12Byte.length+right12Byte.length+left13Byte.length+right13Byte.length+left14Byte.length, right14Byte.length);
        System.arraycopy( right15Byte, 0, display3, 6+left11Byte.length+right11Byte.length+left12Byte.length+right12Byte.length+left13Byte.length+right13Byte.length+left14Byte.length+right14Byte.length, right15Byte.length);
        printText(display3);
    }
    /**
     * Prints a card line, column titles, a separator, one balance row laid out by prepareCoinRow
     * and a monthly balance line, all from fixed sample text.
     */
    public void printCoinInfo(){
        printCustom("НОМИН  КАРТ:  91810**** " , 1, 0);
        printCustom(" (EMB)    Эхний үлд  Хассан Нэмсэн Эцс/үлд" , 0, 0);
        printCustom("------------------------------------------" , 0, 1);
        String[] values = prepareCoinRow("Bonus0%","150,000","-10,000","0","150,000");
        byte[] left1Byte = stringConvertByte(values[0]);
        byte[] right1Byte = stringConvertByte(values[1]);
        byte[] left2Byte = stringConvertByte(values[2]);
        byte[] right2Byte = stringConvertByte(values[3]);
        byte[] left3Byte = stringConvertByte(values[4]);
        byte[] right3Byte = stringConvertByte(values[5]);
        byte[] left4Byte = stringConvertByte(values[6]);
        byte[] right4Byte = stringConvertByte(values[7]);
        byte[] right5Byte = stringConvertByte(values[8]);
        byte[] display = new byte[left1Byte.length+left2Byte.length+
                right1Byte.length+right2Byte.length+right3Byte.length
                +left3Byte.length+left4Byte.length+right4Byte.length
                +right5Byte.length
                + 6];
        System.arraycopy( PrinterCommands.CC, 0, display, 0, 3);
        System.arraycopy( PrinterCommands.ESC_ALIGN_LEFT, 0, display, 3, 3);
        System.arraycopy( left1Byte, 0, display, 6, left1Byte.length);
        System.arraycopy( right1Byte, 0, display, 6+left1Byte.length, right1Byte.length);
        System.arraycopy( left2Byte, 0, display, 6+left1Byte.length+right1Byte.length, left2Byte.length);
        System.arraycopy( right2Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length, right2Byte.length);
        System.arraycopy( left3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length, left3Byte.length);
        System.arraycopy( right3Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length, right3Byte.length);
        System.arraycopy( left4Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length, left4Byte.length);
        System.arraycopy( right4Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length+left4Byte.length, right4Byte.length);
        System.arraycopy( right5Byte, 0, display, 6+left1Byte.length+right1Byte.length+left2Byte.length+right2Byte.length+left3Byte.length+right3Byte.length+left4Byte.length+right4Byte.length, right5Byte.length);
        printText(display);
        printCustom("Сарын үлд 150,000                         " , 0, 0);
    }
    /**
     * Walks itemList in order. A row with header 1 first prints a rule, two column-title lines
     * chosen by its vat flag, a dashed line and its ddtd, then the item itself. Other rows print
     * only the item line, under the titles already printed.
     */
    public void printSalesInfo() {
        if(itemList!=null&&itemList.size()>0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getHeader() == 1) {
                    // vat 1, the taxed group, picks the first set of titles; vat 0 picks the
                    // second.
                    if (itemList.get(i).getVat() == 1) {
                        printCustom("__________________________________________", 0, 1);
                        printCustom(" Та-                     НӨАТгүй   НӨАТтай", 0, 1);
                        printCustom(" саг   Бараа        Тоо  үнэ/төг/  дүн/төг", 0, 1);
                        printCustom("------------------------------------------", 0, 1);
                        printCustom("ДДТД:" + itemList.get(i).getDdtd(), 0, 0);
                        // Names are cut to 15 characters so that prepareRow's 16-column name field
                        // always keeps at least one space.
                        printRow(itemList.get(i).getSectionName(),
                                itemList.get(i).getName().length() > 15 ? itemList.get(i).getName().substring(0, 15) : itemList.get(i).getName(),
                                itemList.get(i).getQty(),
                                itemList.get(i).getPrice(),
                                itemList.get(i).getAmount());
                    } else {
                        printCustom("__________________________________________", 0, 1);
                        printCustom(" Та-                     Нэгж үнэ  НӨАТтай", 0, 1);
                        printCustom(" саг   Бараа        Тоо    /төг/   дүн/төг", 0, 1);
                        printCustom("------------------------------------------", 0, 1);
                        printCustom("ДДТД:" + itemList.get(i).getDdtd(), 0, 0);
                        printRow(itemList.get(i).getSectionName(),
                                itemList.get(i).getName().length() > 15 ? itemList.get(i).getName().substring(0, 15) : itemList.get(i).getName(),
                                itemList.get(i).getQty(),
                                itemList.get(i).getPrice(),
                                itemList.get(i).getAmount());
                    }
                } else {
                    printRow(itemList.get(i).getSectionName(),
                            itemList.get(i).getName().length() > 15 ? itemList.get(i).getName().substring(0, 15) : itemList.get(i).getName(),
                            itemList.get(i).getQty(),
                            itemList.get(i).getPrice(),
                            itemList.get(i).getAmount());
                }
            }
        }
        List<String> s = new ArrayList<>();
        s.add("Raison black /black/");
        s.add("test");
        s.add("Жүүс Увс 35мл");
        List<String> s1 = new ArrayList<>();
        s1.add("3699");
        s1.add("906");
        s1.add("15000000");
        List<String> s2 = new ArrayList<>();
        s2.add("1");
        s2.add("1");
        s2.add("0");
        List<String> s3 = new ArrayList<>();
        s3.add("123");
        s3.add("133");
        s3.add("132");
        List<String> s4 = new ArrayList<>();
        s4.add("0");
        s4.add("0");
        s4.add("1");
        List<String> s5 = new ArrayList<>();
        s5.add("tst1");
        s5.add("n083");
        s5.add("aaaa");
    }
    /**
     * Current device date as "yyyy.MM.dd" in the default time zone; print() takes its date from
     * the bill instead.
     */
    private String getDate(){
        Date date = new Date() ;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd") ;
        String datetime = dateFormat.format(date);
        return datetime;
    }
    /**
     * Current device time as 24-hour "HH:mm"; the receipt uses the bill's own time.
     */
    private String getTime(){
        Date date = new Date() ;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm") ;
        String datetime = dateFormat.format(date);
        return datetime;
    }

    /**
     * Sends msg on its own line: a print-mode command picked by size, an alignment command picked
     * by align, the text at one byte per character, then a line feed. A size outside 0 to 3 or an
     * align outside 0 to 2 sends no command, so the mode or alignment left by the previous write
     * stays in effect. Write errors are only logged.
     */
    private void printCustom(String msg, int size, int align) {
        // ESC ! mode bytes per size
        byte[] cc = new byte[]{0x1B,0x21,0x03};  // size 0
        byte[] cc1 = new byte[]{0x1B,0x21,0x08};  // size 1
        byte[] cc2 = new byte[]{0x1B,0x21,0x20};  // size 2
        byte[] cc3 = new byte[]{0x1B,0x21,0x10}; // size 3
        try {
            switch (size){
                case 0:
                    outputStream.write(cc);
                    break;
                case 1:
                    outputStream.write(cc1);
                    break;
                case 2:
                    outputStream.write(cc2);
                    break;
                case 3:
                    outputStream.write(cc3);
                    break;
            }

            switch (align){
                case 0:
                    //left align
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    //center align
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    //right align
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }
            outputStream.write(stringConvertByte(msg));
            outputStream.write(10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a drawable resource and sends it centred. The alignment command and the bytes from
     * PrinterUtils.decodeBitmap each go through printText(byte[]), which adds a line feed after
     * each one. A resource that does not decode is logged and skipped, so the rest of the receipt
     * still prints.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    img);
            if(bmp!=null){
                byte[] command = PrinterUtils.decodeBitmap(bmp);
                printText(PrinterCommands.ESC_ALIGN_CENTER);
                printText(command);
            }else{
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }
    /**
     * Same as the resource version but for a bitmap that already exists, which is how the QR code
     * is sent; a null bitmap is logged and skipped.
     */
    public void printPhoto(Bitmap bmp ) {
        try {
            if(bmp!=null){
                byte[] command = PrinterUtils.decodeBitmap(bmp);
                printText(PrinterCommands.ESC_ALIGN_CENTER);
                printText(command);
            }else{
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }
    /**
     * Returns the decodeBitmap bytes without sending them, or null when the resource does not
     * decode or anything throws; prepareFooter uses this result.
     */
    public byte[] preparePhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    img);
            if(bmp!=null){
                return PrinterUtils.decodeBitmap(bmp);
            }else{
                Log.e("Print Photo error", "the file isn't exists");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
            return null;
        }
    }

    /**
     * Sends centre alignment and then PrinterUtils.UNICODE_TEXT through printText; encoding and
     * write errors are only logged.
     */
    public void printUnicode() {
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            printText(PrinterUtils.UNICODE_TEXT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends PrinterCommands.FEED_LINE; errors are only logged.
     */
    private void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the default-colour, FS_FONT_ALIGN, left-alignment and cancel-bold commands in that
     * order, then a line feed; errors are only logged.
     */
    public void resetPrint() {
        try{
            outputStream.write(PrinterCommands.ESC_FONT_COLOR_DEFAULT);
            outputStream.write(PrinterCommands.FS_FONT_ALIGN);
            outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            outputStream.write(PrinterCommands.ESC_CANCEL_BOLD);
            outputStream.write(10);
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    //print text
    private void printText(String msg) {
        // Unlike the row builders, this path encodes with the JDK's cp866 charset instead of
        // stringConvertByte, and it always sends left alignment first, which is why
        // leftRightAlignCC lines print left-aligned. An UnsupportedEncodingException is an
        // IOException and is only logged.
        try {
            // Print normal text
            outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            outputStream.write(msg.getBytes("cp866"));
            outputStream.write(10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // print byte[]
    private void printText(byte[] msg) {
        // Sends prebuilt bytes unchanged, then a line feed; any mode or alignment command must
        // already be inside msg.
        try {
            outputStream.write(msg);
            outputStream.write(10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Pads between str1 and str2 so that the pair fills exactly 42 columns. Example: "Касс: 01"
     * (8) and "ПОС: 12" (7) get 27 spaces. A pair of exactly 42 characters gets no padding, and a
     * pair of 43 or more is returned joined with no space between them.
     */
    private String leftRightAlignCC(String str1,String str2) {
        String ans = str1 +str2;
        if(ans.length() <43){
            int n = 42 - str1.length() - str2.length();
            Log.wtf("n",""+n);
            ans = str1 + new String(new char[n]).replace("\0", " ") + str2;
        }
        Log.wtf("ans",""+ans);
        Log.wtf("str1",""+str1.length());
        Log.wtf("str2",""+str2.length());
        return ans;
    }
    /**
     * Same rule for a 32-column line: pairs under 33 characters are padded to exactly 32, and
     * longer ones are joined unchanged.
     */
    private String leftRightAlign(String str1,String str2) {
        String ans = str1 +str2;
        if(ans.length() <33){
            int n = 32 - str1.length() - str2.length();
            ans = str1 + new String(new char[n]).replace("\0", " ") + str2;
        }
        return ans;
    }
    // cp866
    public byte[] stringConvertByte(String str){
        // The output always has one byte per input char, so its length equals str.length(), and
        // the padding that the prepare methods count in characters lines up in printer columns. An
        // empty string gives an empty array.
        byte[] s = new byte[str.length()];
        try {
            char[] chars = str.toCharArray();
            int i = 0;
            for (char c: chars) {
                switch (c){
                    // Each letter in this table maps to a fixed single byte; the table covers the
                    // Cyrillic alphabet plus Ё, Ө and Ү, in both cases.
                    case 'А': s[i] = -128;break;
                    case 'Б': s[i] = -127;break;
                    case 'В': s[i] = -126;break;
                    case 'Г': s[i] = -125;break;
                    case 'Д': s[i] = -124;break;
                    case 'Е': s[i] = -123;break;
                    case 'Ж': s[i] = -122;break;
                    case 'З': s[i] = -121;break;
                    case 'И': s[i] = -120;break;
                    case 'Й': s[i] = -119;break;
                    case 'К': s[i] = -118;break;
                    case 'Л': s[i] = -117;break;
                    case 'М': s[i] = -116;break;
                    case 'Н': s[i] = -115;break;
                    case 'О': s[i] = -114;break;
                    case 'П': s[i] = -113;break;
                    case 'Р': s[i] = -112;break;
                    case 'С': s[i] = -111;break;
                    case 'Т': s[i] = -110;break;
                    case 'У': s[i] = -109;break;
                    case 'Ф': s[i] = -108;break;
                    case 'Х': s[i] = -107;break;
                    case 'Ц': s[i] = -106;break;
                    case 'Ч': s[i] = -105;break;
                    case 'Ш': s[i] = -104;break;
                    case 'Щ': s[i] = -103;break;
                    case 'Ъ': s[i] = -102;break;
                    case 'Ы': s[i] = -101;break;
                    case 'Ь': s[i] = -100;break;
                    case 'Э': s[i] = -99;break;
                    case 'Ю': s[i] = -98;break;
                    case 'Я': s[i] = -97;break;
                    case 'а': s[i] = -96;break;
                    case 'б': s[i] = -95;break;
                    case 'в': s[i] = -94;break;
                    case 'г': s[i] = -93;break;
                    case 'д': s[i] = -92;break;
                    case 'е': s[i] = -91;break;
                    case 'ж': s[i] = -90;break;
                    case 'з': s[i] = -89;break;
                    case 'и': s[i] = -88;break;
                    case 'й': s[i] = -87;break;
                    case 'к': s[i] = -86;break;
                    case 'л': s[i] = -85;break;
                    case 'м': s[i] = -84;break;
                    case 'н': s[i] = -83;break;
                    case 'о': s[i] = -82;break;
                    case 'п': s[i] = -81;break;
                    case 'р': s[i] = -32;break;
                    case 'с': s[i] = -31;break;
                    case 'т': s[i] = -30;break;
                    case 'у': s[i] = -29;break;
                    case 'ф': s[i] = -28;break;
                    case 'х': s[i] = -27;break;
                    case 'ц': s[i] = -26;break;
                    case 'ч': s[i] = -25;break;
                    case 'ш': s[i] = -24;break;
                    case 'щ': s[i] = -23;break;
                    case 'ъ': s[i] = -22;break;
                    case 'ы': s[i] = -21;break;
                    case 'ь': s[i] = -20;break;
                    case 'э': s[i] = -19;break;
                    case 'ю': s[i] = -18;break;
                    case 'я': s[i] = -17;break;
                    case 'Ё': s[i] = -16;break;
                    case 'ё': s[i] = -15;break;
                    case 'Ө': s[i] = -14;break;
                    case 'ө': s[i] = -13;break;
                    case 'Ү': s[i] = 86;break;
                    case 'ү': s[i] = 118;break;
                    case ' ': s[i] = 32;break;
                    // Every other char is narrowed by a (byte) cast that keeps only its low 8
                    // bits, so ASCII digits, Latin letters and punctuation pass through unchanged,
                    // while other characters land on whatever byte their low bits give.
                    default: s[i] = (byte) c;
                        break;
                }
                i= i + 1;
            }
        } catch (Exception ex) {
        }
        return s;
    }
    /**
     * Opens PrinterInfoActivity on top of this screen; showSetting's yes button leads here.
     */
    public void callSetting() {
        Intent in = new Intent(PosPrintActivity.this,PrinterInfoActivity.class);
        startActivity(in);
    }

}
