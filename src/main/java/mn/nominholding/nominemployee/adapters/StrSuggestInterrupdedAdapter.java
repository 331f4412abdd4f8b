/*
 * Adapts ItemInterruptedChange entries for an ArrayAdapter-backed view. The selected view shows
 * "id - name" at 13sp, while dropdown rows show only the name. The count comes from the stored
 * list, item lookup is left to ArrayAdapter, and ids equal positions.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mn.nominholding.nominemployee.models.ItemInterruptedChange;

public class StrSuggestInterrupdedAdapter extends ArrayAdapter<ItemInterruptedChange> {
    private Context context;
    private List<ItemInterruptedChange> values;
    /**
     * Here resource is the row layout and textViewResourceId the TextView inside it. getView still
     * casts the whole returned row, so the row's root must itself be a TextView.
     */
    public StrSuggestInterrupdedAdapter(Context context, int resource, int textViewResourceId, List<ItemInterruptedChange> values) {
        super(context, resource, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }
    public StrSuggestInterrupdedAdapter(Context context, int textViewResourceId, List<ItemInterruptedChange> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }
    public int getCount(){
        return values.size();
    }
    public long getItemId(int position){
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(values.get(position).getItemId() + " - " + values.get(position).getItemName());
        // setTextSize with a bare number uses sp, so the selected view's label is 13sp regardless
        // of the layout's own size.
        label.setTextSize(13);
        return label;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        // Dropdown rows keep the layout's text size and omit the item id.
        label.setText(values.get(position).getItemName());
        return label;
    }
}
