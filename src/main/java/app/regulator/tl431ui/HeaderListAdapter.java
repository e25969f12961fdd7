/*
 * Supplies the column header row for the result table, where each row shows the same bold labels
 * R1, R2, Δ and Vout. It uses the same view IDs as the rows of ResultListAdapter, so each label
 * sits above its matching result column.
 */
package app.regulator.tl431ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

/**
 * Header adapter for TL431 table.
 */
public class HeaderListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Myapp app;

    public HeaderListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        app = (Myapp) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // The row count follows the size of app.services, although each row shows the same labels
        // and never reads that list's items.
        return app.services.size();
    }

    @Override
    public Object getItem(int position) {
        return app.services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        // A recycled view carries its holder in its tag, so the lookups by ID run only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_tl431_header, null);
            holder = new HeaderHolder();
            holder.r1Text = convertView.findViewById(R.id.tvlist_ra);
            holder.r2Text = convertView.findViewById(R.id.tvlist_rb);
            holder.deltaText = convertView.findViewById(R.id.tvlist_dc);
            holder.voutText = convertView.findViewById(R.id.tvlist_freq);
            convertView.setTag(holder);
        } else
            holder = (HeaderHolder) convertView.getTag();

        holder.r1Text.setText("R1");
        holder.r2Text.setText("R2");
        // The delta column header uses the Greek capital delta character.
        holder.deltaText.setText("\u0394");
        holder.voutText.setText("Vout");

        holder.r1Text.setTypeface(null, Typeface.BOLD);
        holder.r2Text.setTypeface(null, Typeface.BOLD);
        holder.voutText.setTypeface(null, Typeface.BOLD);
        holder.deltaText.setTypeface(null, Typeface.BOLD);
        return convertView;
    }

    static class HeaderHolder {
        TextView r1Text;
        TextView r2Text;
        TextView voutText;
        TextView deltaText;
    }
}
