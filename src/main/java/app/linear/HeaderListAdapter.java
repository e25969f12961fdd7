/*
 * Supplies the caption row for the linear regulator result list. Every row it builds shows the
 * same bold labels R1, R2, Δ and Vout, so the rows carry no data of their own. The row count comes
 * from the application's shared services list, so there is one identical row per entry in that
 * list.
 */
package app.linear;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

public class HeaderListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    Myapp app;

    public HeaderListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        app = (Myapp) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // The count follows the size of app.services, so an empty list leaves the header with no
        // rows at all.
        return app.services.size();
    }

    @Override
    public Object getItem(int i) {
        return app.services.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The header reuses the tvlist_* ids that ResultListAdapter binds, so its captions
            // line up with the same columns. It is inflated with a null parent.
            convertView = mInflater.inflate(R.layout.listadapter_linear_header, null);
            holder = new ViewHolder();
            //findview
            holder.tv_ra = (TextView) convertView.findViewById(R.id.tvlist_ra);
            holder.tv_rb = (TextView) convertView.findViewById(R.id.tvlist_rb);

            holder.tv_delta = (TextView) convertView.findViewById(R.id.tvlist_dc);
            holder.tv_vout = (TextView) convertView.findViewById(R.id.tvlist_freq);
            convertView.setTag(holder);
        } else {
            // A recycled row already holds its text views in the tag, so the findViewById lookups
            // run only once per row.
            holder = (ViewHolder) convertView.getTag();
        }


        // The captions and bold style are set again on every call, including for recycled rows.
        holder.tv_ra.setText("R1");
        holder.tv_rb.setText("R2");
        holder.tv_delta.setText("Δ");
        holder.tv_vout.setText("Vout");
        holder.tv_ra.setTypeface(null, Typeface.BOLD);
        holder.tv_rb.setTypeface(null, Typeface.BOLD);
        holder.tv_vout.setTypeface(null, Typeface.BOLD);
        holder.tv_delta.setTypeface(null, Typeface.BOLD);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_ra;
        TextView tv_rb;
        TextView tv_vout;
        TextView tv_delta;
    }
}
