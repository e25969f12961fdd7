/*
 * Binds each LinearData in a list to a four-column row showing R1, R2, the error percentage and
 * Vout. The adapter keeps the caller's list by reference, so adds and clears made by the owner
 * appear after notifyDataSetChanged. Rows are reused through a view holder stored in each view's
 * tag.
 */
package app.linear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.act_linear.LinearData;
import com.norritec.regulator.R;

import java.util.ArrayList;

public class ResultListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * This is the caller's list object, not a copy. It is cast to LinearData per row, so every
     * element must be a LinearData.
     */
    ArrayList items;

    public ResultListAdapter(Context context, ArrayList data_items) {
        mInflater = LayoutInflater.from(context);
        items = data_items;
    }

    /**
     * Only the reference is replaced. The caller must call notifyDataSetChanged for the list view
     * to redraw.
     */
    public void setItems(ArrayList new_items) {
        items = new_items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listadapter_linear, null);
            holder = new ViewHolder();
            //findview
            holder.tv_ra = (TextView) convertView.findViewById(R.id.tvlist_ra);
            holder.tv_rb = (TextView) convertView.findViewById(R.id.tvlist_rb);
            // Vout goes into the tvlist_freq view, which lines up with the Vout caption in
            // HeaderListAdapter.
            holder.tv_vout = (TextView) convertView.findViewById(R.id.tvlist_freq);
            holder.tv_delta = (TextView) convertView.findViewById(R.id.tvlist_dc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LinearData c = (LinearData) items.get(position);
        holder.tv_ra.setText(c.getValueText(1));
        holder.tv_rb.setText(c.getValueText(2));

        // The Δ column text comes from formatDeltaPercent rather than getValueText.
        holder.tv_delta.setText(c.formatDeltaPercent());
        holder.tv_vout.setText(c.getValueText(0));

        return convertView;
    }

    static class ViewHolder {
        TextView tv_ra;
        TextView tv_rb;
        TextView tv_vout;
        TextView tv_delta;
    }
}
