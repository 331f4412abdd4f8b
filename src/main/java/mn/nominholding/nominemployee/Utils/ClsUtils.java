package mn.nominholding.nominemployee.Utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Bluetooth calls that the public API hides.
 */
public class ClsUtils {

    /**
     * Starts pairing with the device through its createBond method; true when pairing started.
     */
    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean started = (Boolean) createBondMethod.invoke(btDevice);
        return started != null && started;
    }
}
