package mn.nominholding.nominemployee.Utils;

/**
 * A paired label printer as PrintHelper finds it: name, address, bond status (a BluetoothDevice
 * BOND_* value, or 14 when the printer SDK already holds the connection) and connect status.
 */
public class Device {
    private String deviceName;
    private String deviceAddress;
    private int deviceStatus;
    private int deviceConnectStatus;

    public Device(String deviceName, String deviceAddress, int deviceStatus) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceConnectStatus(int deviceConnectStatus) {
        this.deviceConnectStatus = deviceConnectStatus;
    }

    @Override
    public String toString() {
        return "Device{name=" + deviceName + ", address=" + deviceAddress + ", status=" + deviceStatus
                + ", connectStatus=" + deviceConnectStatus + "}";
    }
}
