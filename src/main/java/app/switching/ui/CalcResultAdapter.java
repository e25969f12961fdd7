/*
 * Shows search results as rows of four text columns, one per Lm2576 entry in a raw ArrayList that
 * the caller owns and may refill. Each row reads its value texts by index and its delta text from
 * the entry, and views are reused through a holder stored in the tag.
 */
package app.switching.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.act_switching_reg.Lm2576;
import com.norritec.regulator.R;

import java.util.ArrayList;

public class CalcResultAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    /**
     * This raw list is shared by reference with the caller, and every element must be an Lm2576
     * because getView casts it without checking.
     */
    ArrayList items;

    //constructor will get the listitem array from the calling function
    public CalcResultAdapter(Context context, ArrayList myData) {

        myInflater = LayoutInflater.from(context);
        items = myData;
    }

    /**
     * Replaces only the list reference; the caller still has to trigger notifyDataSetChanged for
     * the rows to redraw.
     */
    public void setItems(ArrayList myData) {
        items = myData;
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        ResultViewHolder holder;
        // The entry is fetched before the null check because both fresh and recycled rows are
        // refilled with this position's text.
        Lm2576 myitem = (Lm2576) items.get(position);

        //the first time the view is passed as null
        if (view == null) {
            view = myInflater.inflate(R.layout.listadapter_sw_reg_detail, null);
            holder = new ResultViewHolder();
            holder.r1Text = view.findViewById(R.id.tvlist_ra);
            holder.r2Text = view.findViewById(R.id.tvlist_rb);
            // The same view ids are looked up in HeaderAdapter, where they carry the matching
            // column titles.
            holder.voutText = view.findViewById(R.id.tvlist_freq);
            holder.deltaText = view.findViewById(R.id.tvlist_dc);

            view.setTag(holder);
        } else {
            //view is already there, just retrieve the holder
            holder = (ResultViewHolder) view.getTag();
        }

        holder.r1Text.setText(myitem.getValueText(1));
        holder.r2Text.setText(myitem.getValueText(2));
        holder.deltaText.setText(myitem.getDeltaText());
        holder.voutText.setText(myitem.getValueText(0));
        return view;
    }

    //the class that represents the list items
    static class ResultViewHolder {
        TextView r1Text;
        TextView r2Text;
        TextView voutText;
        TextView deltaText;
    }

}
