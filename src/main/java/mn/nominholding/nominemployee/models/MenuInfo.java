/*
 * Holds one menu entry as a plain bean. Every field has a getter and a setter that store and
 * return the value without any check, so an entry can be copied field by field between the reply
 * and the local table.
 */
package mn.nominholding.nominemployee.models;

/**
 * One home-screen menu entry of the login reply, kept in the local menu table.
 */
public class MenuInfo {
    private String id;
    private String name;
    private String description;
    /**
     * parentMenuId points at another entry's id, but nothing here checks that such an entry
     * exists, so an orphan id is stored as given.
     */
    private String parentMenuId;
    private String menuType;
    private String menuUrl;
    private String icon;
    /**
     * viewOrder and isVisible are primitive ints, so they read 0 when never set, while the String
     * fields read null.
     */
    private int viewOrder;
    private int isVisible;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParentMenuId() {
        return parentMenuId;
    }

    public void setParentMenuId(String parentMenuId) {
        this.parentMenuId = parentMenuId;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getViewOrder() {
        return viewOrder;
    }

    public void setViewOrder(int viewOrder) {
        this.viewOrder = viewOrder;
    }

    public int getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
