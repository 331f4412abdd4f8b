/*
 * Plain data holder for a customer: a key, a name and a phone number, plus a picked flag that
 * callers toggle with setPicked.
 */
package mn.nominholding.nominemployee.models.customer;

public class CustomerInfo {
    private Long pkey;
    private String name;
    private String phone;
    private boolean picked;


    public CustomerInfo() {
    }

    /**
     * Stores its arguments without checking them, so any may be null, and starts picked at false,
     * as the no-argument constructor also leaves it.
     */
    public CustomerInfo(Long pkey, String name, String phone) {
        this.pkey = pkey;
        this.name = name;
        this.phone = phone;
        this.picked = false;
    }

    public String getName() {
        return name;
    }

    public Long getPkey() {
        return pkey;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }
}
