/*
 * Backs a settings list in which each row shows a label and a name that SettingData supplies for
 * the row's position, both resolved through the stored context. Rows are recycled through a view
 * holder kept in each view's tag.
 */
package app.settings.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.act_setting.SettingData;
import com.norritec.regulator.R;

public class SettingListAdapter extends BaseAdapter {
    private LayoutInflater myInflater;
    Context mycontext;
    SettingData my_settings;

    /**
     * Keeps the inflater, the context and the settings object; the context is later passed to
     * SettingData to build each row's text.
     */
    public SettingListAdapter(Context context, SettingData settings) {

        myInflater = LayoutInflater.from(context);
        mycontext = context;
        my_settings = settings;
    }

    /**
     * Only swaps the reference, so rows already on screen keep their old text until
     * notifyDataSetChanged is invoked on this adapter.
     */
    public void setListData(SettingData settings) {
        my_settings = settings;
    }


    @Override
    public int getCount() {
        // The row count comes straight from SettingData, so the settings object must be non-null
        // before the list first lays out.
        return my_settings.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        SettingViewHolder holder;


        //the first time the view is passed as null and we don't have it yet
        if (view == null) {
            view = myInflater.inflate(R.layout.listadapter_setting, null);
            holder = new SettingViewHolder();
            holder.titleText = view.findViewById(R.id.tv_title);
            holder.itemText = view.findViewById(R.id.tv_item);

            // The tag links the inflated row to its holder, so recycled views later skip the
            // findViewById lookups.
            view.setTag(holder);
        } else {
            //view is already there, just retrieve the holder
            holder = (SettingViewHolder) view.getTag();
        }
        holder.titleText.setText(my_settings.getLanguageLabel(mycontext, position));
        holder.itemText.setText(my_settings.getLanguageName(mycontext, position));
        return view;

    }


    //the class that represents the listitems
    static class SettingViewHolder {
        TextView titleText;
        TextView itemText;
    }
}
