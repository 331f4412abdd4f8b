/*
 * Shows QuestionListItem entries in a spinner by their value text, reusing ArrayAdapter's view
 * inflation and only replacing the label. Count and item lookups read the same list passed to the
 * superclass, and each item id is just its position.
 */
package mn.nominholding.nominemployee.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mn.nominholding.nominemployee.models.report.QuestionListItem;

public class StrSpinnerAdapter extends ArrayAdapter<QuestionListItem> {
    private Context context;
    private List<QuestionListItem> values;
    public StrSpinnerAdapter(Context context, int textViewResourceId, List<QuestionListItem> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }
    public int getCount(){
        return values.size();
    }
    public QuestionListItem getItem(int position){
        return values.get(position);
    }
    public long getItemId(int position){
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the view from textViewResourceId, so that layout must
        // be a TextView for the cast. Its text is then replaced with the item's value.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(values.get(position).getValue());
        return label;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown applies the same replacement, so the selected label and the list entries
        // read the same.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(values.get(position).getValue());
        return label;
    }
}
