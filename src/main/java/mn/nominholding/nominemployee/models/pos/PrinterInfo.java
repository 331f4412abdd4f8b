package mn.nominholding.nominemployee.models.pos;

/**
 * A paired Bluetooth device in the printer list; isPicked marks the chosen one.
 */
public class PrinterInfo {
    private String name;
    private String address;
    private boolean isPicked;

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

    public boolean getIsPicked() {
        return isPicked;
    }

    public void setIsPicked(boolean isPicked) {
        this.isPicked = isPicked;
    }
}
