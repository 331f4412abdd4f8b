/*
 * Lists the phone's bonded Bluetooth devices, lets the user pick one as the printer, stores that
 * choice in shared preferences and can send a test page to it. onCreate wires the buttons and the
 * list, then getPairedItems reads the bonded set and the saved choice on a background thread and
 * posts rows back to the UI thread, which fills pairedDevice and sets bluetoothDevice. Row taps
 * move the picked flag and bluetoothDevice, savePrinter persists bluetoothDevice, and printTest
 * opens an RFCOMM socket to it and writes a page through intentPrint. The using* flags keep
 * refresh and test from starting twice while their work runs.
 */
package mn.nominholding.nominemployee.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.PrinterCommands;
import mn.nominholding.nominemployee.Utils.SuperActivity;
import mn.nominholding.nominemployee.adapters.PrinterInfoAdapter;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.pos.PrinterInfo;
import mn.nominholding.nominemployee.models.setting.BluetoothModel;

public class PrinterInfoActivity extends SuperActivity implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {
    private Toolbar toolbar;
    private LinearLayout loader;
    private Button refresh, save, test;
    private RecyclerView recyclerView;
    private PrinterInfoAdapter mAdapter;
    /**
     * Busy flags read and set on the UI thread: usingRefresh starts true because onCreate begins a
     * load, and each flag is cleared when its background job posts back.
     */
    private boolean usingSave, usingTest, usingRefresh;
    /**
     * Rows shown by mAdapter, which holds this same list, so it is changed in place and never
     * reassigned.
     */
    private List<PrinterInfo> pairedDevice = new ArrayList<>();

    /**
     * Shared preferences file and key under which the chosen printer is stored as Gson JSON of a
     * BluetoothModel.
     */
    private static final String PREFS_NAME = "preferences";
    private static final String PREF_PRINTER = "PrinterName";

    // bluetooth , print
    Set<BluetoothDevice> pairedList;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Currently chosen device: null until a saved match is found or a row is tapped, and reset to
     * null at the start of every reload.
     */
    BluetoothDevice bluetoothDevice;
    BluetoothModel bluetoothModel;

    /**
     * Opened for each test print and closed on the UI thread once that print finishes or fails.
     */
    BluetoothSocket socket;// bi-directional client-to-client data path for communication
    OutputStream outputStream;
    InputStream inputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    String value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_info);
        usingRefresh = true;
        usingSave = false;
        usingTest = false;

        toolbar = (Toolbar) findViewById(R.id.toolbarPrinterInfo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loader = findViewById(R.id.printer_info_loading);
        loader.setVisibility(View.VISIBLE);

        refresh = (Button) findViewById(R.id.printer_info_ref);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a load runs; the list is cleared first so the reload's
                // addAll does not duplicate rows.
                if (!usingRefresh) {
                    usingRefresh = true;
                    pairedDevice.clear();
                    mAdapter.notifyDataSetChanged();
                    getPairedItems();
                }
            }
        });

        save = (Button) findViewById(R.id.printer_info_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen only when a device was stored; otherwise an alert toast is
                // shown and the screen stays.
                boolean s = savePrinter();
                if (s) {
                    onBackPressed();
                } else {
                    ShowAlertToast("Принтер сонгоно уу !!!");
                }
            }
        });

        test = (Button) findViewById(R.id.printer_info_print);
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps while a test print is in progress; printTest clears the flag on both
                // its success and failure paths.
                if (usingTest) {
                    return;
                }
                usingTest = true;
                printTest();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.printer_info_view);
        mAdapter = new PrinterInfoAdapter(pairedDevice);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // Change animations take no time, so rows redraw at once when picked flags change.
        recyclerView.getItemAnimator().setChangeDuration(0);
        mAdapter.setOnItemClickListener(this);

        loader.setVisibility(View.VISIBLE);
        getPairedItems();
    }

    public void getPairedItems() {
        loader.setVisibility(View.VISIBLE);
        // Cleared before the thread starts so a stale choice is not kept; the UI-thread post below
        // sets it again from picked[0].
        bluetoothDevice = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built off the UI thread and published to pairedDevice and the adapter only
                // inside runOnUiThread, so the adapter's list changes on the UI thread alone.
                final List<PrinterInfo> rows = new ArrayList<>();
                // One-element array so the anonymous Runnable can record the matched device and
                // hand it to the posted Runnable.
                final BluetoothDevice[] picked = new BluetoothDevice[1];
                // A null model leaves every row unpicked.
                bluetoothModel = new Gson().fromJson(GetPrefPrinter(), BluetoothModel.class);

                final Set<BluetoothDevice> devices = getBluetoothDevices();
                if (devices != null && devices.size() > 0) {
                    for (BluetoothDevice bt : devices) {
                        PrinterInfo printerInfo = new PrinterInfo();
                        printerInfo.setName(bt.getName());
                        printerInfo.setIsPicked(false);
                        // A row is picked only when both name and address match the saved model;
                        // names count as equal when both are null, while the saved address must be
                        // non-null. Example: saved {P1, A} matches device P1 at A but not P1 at B.
                        if (bluetoothModel != null && (bluetoothModel.getName() == null ? bt.getName() == null :
                                bluetoothModel.getName().equals(bt.getName())) &&
                                bluetoothModel.getAddress() != null && bluetoothModel.getAddress().equals(bt.getAddress())) {

                            printerInfo.setIsPicked(true);
                            picked[0] = bt;
                        }
                        printerInfo.setAddress(bt.getAddress());
                        rows.add(printerInfo);
                    }
                } else {
                    // A null or empty set shows a toast; the final post still runs, hiding the
                    // loader and clearing usingRefresh with no rows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowAlertToast("Холбогдсон төхөөрөмж байхгүй !!!");
                        }
                    });
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        usingRefresh = false;
                        // Kept so row taps can map a row's address back to a BluetoothDevice.
                        pairedList = devices;
                        bluetoothDevice = picked[0];
                        pairedDevice.addAll(rows);
                        loader.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }
                });


            }
        }).start();
    }

    /**
     * Returns true only after a non-null bluetoothDevice is written; with no choice, or when
     * anything throws before the flag is set, it returns false.
     */
    public boolean savePrinter() {
        boolean status = false;
        try {
            if (bluetoothDevice != null) {
                BluetoothModel model = new BluetoothModel();
                model.setAddress(bluetoothDevice.getAddress());
                model.setName(bluetoothDevice.getName());
                String json = new Gson().toJson(model);
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, getBaseContext().MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(PREF_PRINTER, json);
                // commit writes synchronously, so the value is stored before the click handler
                // calls onBackPressed.
                editor.commit();
                status = true;
            }
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Also sets the bluetoothAdapter field. When Bluetooth is off it launches the enable request
     * and still reads the bonded set at once; any exception, such as a null default adapter,
     * yields null.
     */
    public Set<BluetoothDevice> getBluetoothDevices() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }
            return bluetoothAdapter.getBondedDevices();
        } catch (Exception e) {
        }
        return null;

    }

    @Override
    public void onRecyclerViewItemClicked(int pos, int type) {
        // Only item types -1 and -2 change the selection; other types are ignored.
        if (type == -1 || type == -2) {
            Log.wtf("pos :", pos + "");
            if (pairedDevice != null && pairedDevice.size() > 0) {
                // Row pos ends up picked and every other row cleared; for pos outside the list
                // every row is cleared. bluetoothDevice follows the bonded device with the same
                // address, and keeps its previous value when none matches.
                for (int i = 0; i < pairedDevice.size(); i++) {
                    if (i == pos) {
                        pairedDevice.get(i).setIsPicked(true);
                        for (BluetoothDevice bt : pairedList) {
                            if (bt.getAddress() != null && bt.getAddress().equals(pairedDevice.get(i).getAddress())) {
                                bluetoothDevice = bt;
                            }
                        }
                    } else
                        pairedDevice.get(i).setIsPicked(false);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the chosen device to the caller as Gson JSON in the "device" extra, an empty string
     * when none, with RESULT_OK, then uses the base back handling.
     */
    public void callBack() {
        String json = "";
        if (bluetoothDevice != null) {
            json = new Gson().toJson(bluetoothDevice);
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("device", json);
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    /**
     * Shows a progress dialog, then connects and writes on a worker thread because connect blocks.
     * Any exception, including a null bluetoothDevice, goes to the catch path, which hides the
     * dialog, shows the message and closes the socket.
     */
    public void printTest() {
        ShowCustomDialog("Хэвлэж байна ...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                try {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBluetooth, 0);
                    }
                    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                    // Reset first so a failed create leaves null and the catch path does not close
                    // the previous socket.
                    socket = null;
                    socket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                    socket.connect();
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                    Thread.sleep(500);
                    intentPrint();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The socket is closed only after intentPrint has returned.
                            Hide();
                            usingTest = false;
                            try {
                                if (socket != null)
                                    socket.close();
                            } catch (IOException ex) {
                            }
                        }
                    });
                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Hide();
                            ShowAlertToast(ex.getMessage());
                            usingTest = false;
                            try {
                                if (socket != null)
                                    socket.close();
                            } catch (IOException exe) {
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Writes the test page as blocks: a border, the device-name message and the current time, each
     * started by the preSet bytes and an alignment command and followed by line feeds, then a
     * closing border. Any write failure throws to printTest.
     */
    public void intentPrint() throws Exception {
        byte[] preSet = {0x1b, 0x21, 0x00};
        outputStream.write(preSet);
        outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);

        String border = "********************************";
        outputStream.write(border.getBytes());
        outputStream.write(PrinterCommands.FEED_LINE);
        outputStream.write(PrinterCommands.FEED_LINE);

        outputStream.write(preSet);
        outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
        String str = bluetoothDevice.getName() + " \n нэртэй төхөөрөмжтэй амжилттай \n холбогдлоо";
        // Only this text is encoded as cp866, as on the receipt. The border and the time use the
        // platform default charset.
        outputStream.write(str.getBytes("cp866"));
        outputStream.write(PrinterCommands.FEED_LINE);
        outputStream.write(PrinterCommands.FEED_LINE);

        Calendar calander = Calendar.getInstance();
        Date now = calander.getTime();
        // Day, month, four-digit year, then 24-hour time, in the default locale and time zone.
        String time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(now);

        outputStream.write(preSet);
        outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
        outputStream.write(time.getBytes());
        outputStream.write(PrinterCommands.FEED_LINE);
        outputStream.write(PrinterCommands.FEED_LINE);

        // The closing border skips preSet and keeps the mode set before the time line.
        outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
        outputStream.write(border.getBytes());
        outputStream.write(PrinterCommands.FEED_LINE);
        outputStream.write(PrinterCommands.FEED_LINE);
        outputStream.write(PrinterCommands.FEED_LINE);
    }

    /**
     * Reports the static connectivity state held by ConnectionReceiver.
     */
    private boolean checkConnection() {
        return ConnectionReceiver.isConnected();
    }

    /**
     * Connectivity changes trigger no action on this screen.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
