/*
 * Feeds SectionModel entries to a spinner or list through ArrayAdapter, showing each entry's
 * section name both in the closed view and in the drop-down. The list given to the constructor is
 * kept and read directly for the count, the items and the labels.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import mn.nominholding.nominemployee.models.setting.SectionModel;

public class CensusSectionAdapter extends ArrayAdapter<SectionModel> {
    private Context context;
    private List<SectionModel> values;

    public CensusSectionAdapter(@NonNull Context context, int resource, List<SectionModel> values) {
        super(context, resource, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public SectionModel getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so an entry's id changes if the list is reordered.
        return (long) i;
    }

    @Override
    public View getView(int i, View convertView, @NonNull ViewGroup parent) {
        // The superclass inflates or reuses the row from the layout resource given to the
        // constructor. The cast needs that layout's root to be a TextView. The label is then
        // replaced with the section name instead of the item's toString text.
        View view = super.getView(i, convertView, parent);
        ((TextView) view).setText(values.get(i).getSectionName());
        return view;
    }

    @Override
    public View getDropDownView(int i, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The drop-down view follows the same rules, so the open list and the closed spinner show
        // the same label.
        View view = super.getDropDownView(i, convertView, parent);
        ((TextView) view).setText(values.get(i).getSectionName());
        return view;
    }
}
