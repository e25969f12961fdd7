/*
 * Edits one current value in an alert. Tl431Data formats the starting value into the text field,
 * and on OK the text is parsed, scaled by the spinner's unit factor and stored in the public
 * current field before the listener is notified. Callers run init, then show, then setListener,
 * and read current inside the callback.
 */
package app.regulator.tl431ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.act_431.Tl431Data;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import app.regulator.util.AppConstants.ValueListener;
import app.regulator.util.NumberParser;

public class CurrentDialog {
    Context context;
    String title;
    Activity activity;
    EditText et_item;
    Spinner spinner;
    public double current;
    TextView tv_item;
    int unit_index = -1;
    Myapp app;
    private ValueListener listener;
    public Tl431Data data;

    public void init(Context context, Activity activity, String title, double current, Tl431Data data) {
        this.context = context;
        this.title = title;
        this.activity = activity;
        this.current = current;
        this.data = data;
        app = (Myapp) context.getApplicationContext();
    }

    double[] unit_scale = new double[]{1.0, 1e3, 1e6};
    /**
     * The spinner position picks the factor that turns the typed text into the stored current:
     * text 250 at position 1 gives 250 × 1e-3 = 0.25, and positions outside 0 to 2 would index
     * past the array.
     */
    double[] unit_scale_rev = new double[]{1.0, 1e-3, 1e-6};

    public void show() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_current, null);
        dlg.setView(dialogView);
        tv_item = dialogView.findViewById(R.id.tv_item);
        tv_item.setText(title);
        spinner = dialogView.findViewById(R.id.spinner_current);
        et_item = dialogView.findViewById(R.id.et_current);
        et_item.setText(data.formatCurrentWithUnit(current, spinner));

        // The builder's handlers are left empty; the real OK and Cancel behaviour is attached
        // after show, because getButton returns null until the dialog is shown.
        dlg.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dlg.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = dlg.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        Button btn_OK = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                String sval = et_item.getText().toString().trim();
                // Empty text keeps the previous current but the listener is still notified; 0.0 is
                // the fallback passed for text that NumberParser cannot read.
                if (sval.length() != 0) {
                    current = NumberParser.parseDoubleOrDefault(sval, 0.0) * unit_scale_rev[spinner.getSelectedItemPosition()];
                }
                // The listener is read only here, so setListener may follow show but must be
                // called before OK is tapped; this call passes code 0.
                listener.onValueChanged("", 0);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        Button btn_cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without calling the listener, so the caller gets no callback.
                alertDialog.dismiss();
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        // Asks for the soft keyboard as soon as the dialog appears; OK and Cancel set it back to
        // hidden.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }
}
