/*
 * Adapter that shows each AboutItem as the framework's one-line list row; the row's default text
 * is overwritten with the item's title on every bind, so no other field of the item appears.
 */
package about;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the title of each about item as one list row.
 */
public class FeatureListAdapter extends ArrayAdapter<AboutItem> {

    public FeatureListAdapter(Context context, Activity activity, ArrayList<AboutItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The framework row layout is a single TextView, which this cast relies on; super also
        // handles reusing convertView.
        TextView text = (TextView) super.getView(position, convertView, parent);
        text.setText(getItem(position).title);
        return text;
    }
}
