/*
 * Adapter for a single-choice language list: each row is the framework's single-choice
 * CheckedTextView, and its text and check mark are taken from the LanguageItem's name and selected
 * flag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.norritec.act_lang.LanguageItem;

import java.util.ArrayList;

/**
 * Shows one row per language with its name, checked when the item is selected.
 */
public class LangListAdapter extends ArrayAdapter<LanguageItem> {

    public LangListAdapter(Context context, ArrayList<LanguageItem> items) {
        super(context, android.R.layout.simple_list_item_single_choice, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CheckedTextView text = (CheckedTextView) super.getView(position, view, parent);
        LanguageItem item = getItem(position);
        text.setText(item.name);
        // The check state is set from the item on every bind, so a recycled row never keeps
        // another item's mark; to move the selection, change the items' selected flags and notify
        // the adapter.
        text.setChecked(item.selected);
        return text;
    }
}
