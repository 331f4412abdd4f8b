// Stand-in for the label printer SDK (com.gengcon.www.jcprintersdk): the printer is a device,
// not rebuilt here. Only the members helper/PrintHelper uses. Instead of sending a job over
// Bluetooth it records each committed page's draw calls, which printedPages() returns.
package com.gengcon.www.jcprintersdk;

import android.app.Application;
import android.graphics.Typeface;

import com.gengcon.www.jcprintersdk.callback.Callback;
import com.gengcon.www.jcprintersdk.callback.PrintCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One printer, as the SDK's singleton: openPrinterByAddress connects (0 = opened) and reports
 * onConnectSuccess; isConnection() is 0 while connected. A job is startJob, startPage, draw
 * calls, endPage, then commitJob: when connected, the job's pages are recorded and the print
 * callback hears onPrintProgress(100) and onPrintPageCompleted; when not, nothing is printed and
 * it hears onAbnormalResponse(ERROR_NOT_CONNECTED).
 */
public class JCAPI {
    public static final int ERROR_NOT_CONNECTED = 1;

    private static JCAPI instance;
    private static final List<Page> printed = new ArrayList<>();

    private Callback callback;
    private String connectedAddress;
    private Page page;
    private final List<Page> jobPages = new ArrayList<>();

    public static synchronized JCAPI getInstance(Callback callback) {
        if (instance == null) instance = new JCAPI();
        instance.callback = callback;
        return instance;
    }

    /** The pages printed so far, oldest first. */
    public static synchronized List<Page> printedPages() {
        return Collections.unmodifiableList(new ArrayList<>(printed));
    }

    /** Forgets the printed pages and the connection (between runs). */
    public static synchronized void reset() {
        printed.clear();
        if (instance != null) {
            instance.connectedAddress = null;
            instance.jobPages.clear();
            instance.page = null;
        }
    }

    public int isConnection() {
        return connectedAddress != null ? 0 : -1;
    }

    public int openPrinterByAddress(Application application, String address, int type) {
        connectedAddress = address;
        if (callback != null) callback.onConnectSuccess(address, type);
        return 0;
    }

    private double jobWidth, jobHeight;
    private int jobRotation;

    public void startJob(double width, double height, int rotation) {
        jobWidth = width;
        jobHeight = height;
        jobRotation = rotation;
        jobPages.clear();
    }

    public void startPage() {
        page = new Page(jobWidth, jobHeight, jobRotation);
    }

    public void endPage() {
        if (page != null) jobPages.add(page);
        page = null;
    }

    public void endJob() {
        jobPages.clear();
    }

    public void commitJob(int copies, int density, int paperType, PrintCallback printCallback) {
        if (connectedAddress == null) {
            printCallback.onAbnormalResponse(ERROR_NOT_CONNECTED);
            return;
        }
        synchronized (JCAPI.class) {
            for (int i = 0; i < copies; i++) printed.addAll(jobPages);
        }
        printCallback.onPrintProgress(100);
        printCallback.onPrintPageCompleted();
    }

    public void drawText(String text, double x, double y, double width, double height, double fontHeight,
                         double letterSpacing, double lineSpacing, byte lineMode, int alignHorizontal,
                         int rotate, boolean bold, Typeface typeface) {
        draw("text", text, x, y, width, height, fontHeight, letterSpacing, lineSpacing, lineMode, alignHorizontal, rotate);
    }

    public void drawBarCode(String content, int type, double x, double y, double width, double height,
                            double textHeight, double textSpacing, int textPosition, int rotate) {
        draw("barcode", content, x, y, width, height, type, textHeight, textSpacing, textPosition, rotate);
    }

    public void drawLine(double x1, double y1, double x2, double y2, int lineType, int rotate) {
        draw("line", null, x1, y1, x2, y2, lineType, rotate);
    }

    public void drawRectangle(double x, double y, double width, double height, double lineWidth, int rotate, int lineType) {
        draw("rectangle", null, x, y, width, height, lineWidth, rotate, lineType);
    }

    private void draw(String kind, String content, double... values) {
        if (page != null) page.items.add(new Drawn(kind, content, values));
    }

    /** One label: its size in mm, rotation and what was drawn on it, in order. */
    public static class Page {
        public final double width, height;
        public final int rotation;
        public final List<Drawn> items = new ArrayList<>();

        Page(double width, double height, int rotation) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
        }

        /** The texts drawn, in order. */
        public List<String> texts() {
            List<String> texts = new ArrayList<>();
            for (Drawn d : items) if ("text".equals(d.kind)) texts.add(d.content);
            return texts;
        }
    }

    /**
     * One draw call: kind is text, barcode, line or rectangle; content the text or barcode value;
     * values the call's numeric arguments in order, starting with x and y (x1, y1, x2, y2 for a
     * line).
     */
    public static class Drawn {
        public final String kind;
        public final String content;
        public final double[] values;

        Drawn(String kind, String content, double[] values) {
            this.kind = kind;
            this.content = content;
            this.values = values;
        }

        @Override
        public String toString() {
            return kind + (content != null ? " '" + content + "'" : "") + " " + Arrays.toString(values);
        }
    }
}
