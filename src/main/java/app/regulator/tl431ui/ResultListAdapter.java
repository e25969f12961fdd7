/*
 * Shows each calculated resistor pair as a row: getView reads a Tl431Data item and fills four text
 * columns from its getValueText entries. The list is held by reference, so the fragment's
 * additions appear once it calls notifyDataSetChanged.
 */
package app.regulator.tl431ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.act_431.Tl431Data;
import com.norritec.regulator.R;

import java.util.ArrayList;

/**
 * Lists computed resistor sets for TL431.
 */
public class ResultListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * A raw list that must contain only Tl431Data, because getView casts each item.
     */
    ArrayList items;

    public void setItems(ArrayList items) {
        // Replaces only the reference; callers still need notifyDataSetChanged to redraw.
        this.items = items;
    }

    public ResultListAdapter(Context context, ArrayList items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultHolder holder;
        // Lookups by ID happen once per inflated row; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_tl431, null);
            holder = new ResultHolder();
            holder.r1Text = convertView.findViewById(R.id.tvlist_ra);
            holder.r2Text = convertView.findViewById(R.id.tvlist_rb);
            holder.voutText = convertView.findViewById(R.id.tvlist_freq);
            holder.deltaText = convertView.findViewById(R.id.tvlist_dc);
            convertView.setTag(holder);
        } else {
            holder = (ResultHolder) convertView.getTag();
        }

        Tl431Data item = (Tl431Data) items.get(position);
        // Text indexes 2, 3, 8 and 7 fill the R1, R2, delta and Vout columns that the header row
        // labels.
        holder.r1Text.setText(item.getValueText(2));
        holder.r2Text.setText(item.getValueText(3));
        holder.deltaText.setText(item.getValueText(8));
        holder.voutText.setText(item.getValueText(7));

        return convertView;
    }

    static class ResultHolder {
        TextView r1Text;
        TextView r2Text;
        TextView voutText;
        TextView deltaText;
    }
}
