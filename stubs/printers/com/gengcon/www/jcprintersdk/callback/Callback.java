// Stand-in for the label printer SDK (com.gengcon.www.jcprintersdk): the printer is a device,
// not rebuilt here. Only the members helper/PrintHelper uses.
package com.gengcon.www.jcprintersdk.callback;

/** Connection events of the label printer. */
public interface Callback {
    void onConnectSuccess(String address, int type);

    void onElectricityChange(int value);

    void onHeartDisConnect();

    void onDisConnect();

    void onPaperStatus(int status);

    void onCoverStatus(int status);
}
