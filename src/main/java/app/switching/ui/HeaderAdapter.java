/*
 * Supplies the column titles shown above the result list. Every row gets the same four bold titles
 * regardless of its position. The row count equals the size of the services list on the Myapp
 * application object, so that list's size decides how many title rows appear.
 */
package app.switching.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

//**********************************************************************************
//                              Listview Adapter of resistance header
//**********************************************************************************
public class HeaderAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    Myapp myapp ;

    public HeaderAdapter(Context context) {

        myInflater = LayoutInflater.from(context);
        // The cast requires the app's Application class to be Myapp; any other application object
        // throws ClassCastException here.
        myapp = (Myapp)context.getApplicationContext();
    }



    @Override
    public int getCount() {
        return myapp.services.size();
    }

    @Override
    public Object getItem(int position) {
        // The returned item plays no part in drawing the row, because getView fills in fixed text.
        return myapp.services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        HeaderViewHolder holder;


        //the first time the view is passed as null
        if (view == null) {
            view = myInflater.inflate(R.layout.listadapter_sw_reg_header, null);
            holder = new HeaderViewHolder();
            holder.r1Text = view.findViewById(R.id.tvlist_ra);
            holder.r2Text = view.findViewById(R.id.tvlist_rb);
            holder.deltaText = view.findViewById(R.id.tvlist_dc);
            holder.voutText = view.findViewById(R.id.tvlist_freq);

            view.setTag(holder);
        } else {
            //view is already there, just retrieve the holder
            holder = (HeaderViewHolder) view.getTag();
        }

        // The titles are set again on every call, including for recycled views, so each row always
        // shows the same text whatever it held before.
        holder.r1Text.setText("R1");
        holder.r2Text.setText("R2");
        holder.deltaText.setText("\u0394");
        holder.voutText.setText("Vout");
        // Passing null as the typeface keeps the default family and applies only the bold style.
        int style = android.graphics.Typeface.BOLD;
        holder.r1Text.setTypeface(null,style);
        holder.r2Text.setTypeface(null,style);
        holder.voutText.setTypeface(null,style);
        holder.deltaText.setTypeface(null,style);
        return view;

    }

    //the class that represents the listitems
    static class HeaderViewHolder {
        TextView r1Text;
        TextView r2Text;
        TextView voutText;
        TextView deltaText;
    }

}
