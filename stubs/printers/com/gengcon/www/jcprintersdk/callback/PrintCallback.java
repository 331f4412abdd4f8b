// Stand-in for the label printer SDK (com.gengcon.www.jcprintersdk): the printer is a device,
// not rebuilt here. Only the members helper/PrintHelper uses.
package com.gengcon.www.jcprintersdk.callback;

/** Progress and outcome of a committed print job. */
public interface PrintCallback {
    void onPrintProgress(int progress);

    void onPageNumberReceivingTimeout();

    void onAbnormalResponse(int code);

    void onPrintPageCompleted();

    void onRibbonUsed(double used);
}
