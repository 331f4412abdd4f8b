/*
 * Describes one section: its key, id and name, plus a locationKey of the same Long type as
 * LocationModel's key. Sections can therefore be matched to a location by comparing the two
 * values.
 */
package mn.nominholding.nominemployee.models.setting;

public class SectionModel {
    private Long sectionKey;
    private String sectionId;
    private String sectionName;
    private Long locationKey;

    public SectionModel() {
    }

    /**
     * Sets all four fields; the no-argument form leaves them all null.
     */
    public SectionModel(Long sectionKey, String sectionId, String sectionName, Long locationKey) {
        this.sectionKey = sectionKey;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.locationKey = locationKey;
    }

    public Long getSectionKey() {
        return sectionKey;
    }

    public void setSectionKey(Long sectionKey) {
        this.sectionKey = sectionKey;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public Long getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(Long locationKey) {
        this.locationKey = locationKey;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
