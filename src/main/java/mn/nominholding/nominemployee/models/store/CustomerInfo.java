/*
 * Holds a customer key and display name; with no setters, values come from the two-argument
 * constructor or from reflective deserialization, and the empty constructor leaves both null.
 */
package mn.nominholding.nominemployee.models.store;

/**
 * A supplier of the spinner.
 */
public class CustomerInfo {
    private String customerKey;
    private String customerName;

    public CustomerInfo() {
    }

    public CustomerInfo(String customerKey, String customerName) {
        this.customerKey = customerKey;
        this.customerName = customerName;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public String getCustomerName() {
        return customerName;
    }
}
