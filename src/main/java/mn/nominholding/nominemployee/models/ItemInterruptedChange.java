package mn.nominholding.nominemployee.models;

/**
 * Suggested replacement item for an interrupted item.
 */
public class ItemInterruptedChange {
    private String itemId;
    private String itemName;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
