package mn.nominholding.nominemployee.Utils;

import android.app.Application;

/**
 * The application class (named in the manifest): gives static access to the application context
 * and registers the screen that listens for connectivity changes.
 */
public class TestApplication extends Application {
    private static TestApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized TestApplication getInstance() {
        return mInstance;
    }

    public void setConnectionListener(ConnectionReceiver.ConnectionReceiverListener listener) {
        ConnectionReceiver.connectionReceiverListener = listener;
    }
}
