/*
 * Describes one location with its key, id, name and division, plus an isPicked flag that keeps
 * selection state on the object itself.
 */
package mn.nominholding.nominemployee.models.setting;

public class LocationModel {
    private Long locationKey;
    private String locationId;
    private String locationName;
    private String divisionId;
    private Long divisionKey;
    /**
     * False under either constructor, so a new location starts unpicked until setPicked(true) is
     * called.
     */
    private boolean isPicked;

    public LocationModel() {
    }

    /**
     * Fills key, id, name and division id only; divisionKey is not taken here and stays null until
     * setDivisionKey is called.
     */
    public LocationModel(Long locationKey, String locationId, String locationName, String divisionId) {
        this.locationKey = locationKey;
        this.locationId = locationId;
        this.locationName = locationName;
        this.divisionId = divisionId;
        this.isPicked = false;
    }

    public Long getLocationKey() {
        return locationKey;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationKey(Long locationKey) {
        this.locationKey = locationKey;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Long getDivisionKey() {
        return divisionKey;
    }

    public void setDivisionKey(Long divisionKey) {
        this.divisionKey = divisionKey;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public boolean isPicked() {
        return isPicked;
    }

    public void setPicked(boolean picked) {
        isPicked = picked;
    }
}
