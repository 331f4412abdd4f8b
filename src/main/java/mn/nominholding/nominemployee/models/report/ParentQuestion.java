/*
 * Contract for a question entry that exposes its list of child items.
 */
package mn.nominholding.nominemployee.models.report;

import java.util.List;

public interface ParentQuestion {

    List<?> getChildItemList();
}
