/*
 * Contract for a list entry that exposes child items and whether it starts expanded.
 */
package mn.nominholding.nominemployee.models.report;

import java.util.List;

public interface ParentListItem {

    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
