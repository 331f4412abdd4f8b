package mn.nominholding.nominemployee.models.setting;

/**
 * The chosen printer, kept as JSON in the prefs.
 */
public class BluetoothModel {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
