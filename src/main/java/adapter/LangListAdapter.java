package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.norritec.act_lang.LanguageItem;

import java.util.ArrayList;

/**
 * Shows one row per language with its name, checked when the item is selected.
 */
public class LangListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<LanguageItem> items;

    public LangListAdapter(Context context, ArrayList<LanguageItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView text = (CheckedTextView) view;
        LanguageItem item = items.get(position);
        text.setText(item.name);
        text.setChecked(item.selected);
        return view;
    }
}
