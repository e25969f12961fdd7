/*
 * Edits one resistance in an alert, with step buttons that move the value to the previous or next
 * entry of the resistor series held in ResistorSettings. The value lives in the resistance field:
 * init seeds it, and the step buttons overwrite it and rewrite the text. On OK the text is parsed
 * again and multiplied by the spinner's unit factor before the listener is notified. Callers run
 * init, then show, then setListener.
 */
package app.regulator.tl431ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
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

import app.regulator.calc.E12Calculator;
import app.regulator.util.AppConstants.ValueListener;
import app.regulator.util.ResistorSettings;
import app.regulator.util.NumberParser;

public class ResistorDialog {
    Context context;
    String title;
    Activity activity;
    EditText et_item;
    Spinner spinner;
    /**
     * Package-private and read by CalculatorFragment after OK; it holds the value at the scale
     * where spinner position 0 means a factor of 1.
     */
    double resistance;
    TextView tv_item;
    int unit_index = -1;
    Button btn_inc, btn_dec;
    private ValueListener listener;
    Tl431Data data;
    Myapp app;

    public void init(Context context, Activity activity, String title, double resistance, Tl431Data data) {
        this.context = context;
        this.title = title;
        this.activity = activity;
        this.resistance = resistance;
        this.data = data;
        app = (Myapp) context.getApplicationContext();
    }

    /**
     * The spinner position selects the multiplier: text 4.7 gives 4700 at position 1 and 4,700,000
     * at position 2.
     */
    double[] unit_scale = new double[]{1.0, 1e3, 1e6};

    public void show() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_res, null);
        dlg.setView(dialogView);
        tv_item = dialogView.findViewById(R.id.tv_item);
        tv_item.setText(title);
        spinner = dialogView.findViewById(R.id.spinner_res);
        et_item = dialogView.findViewById(R.id.et_res);
        et_item.setText(data.formatResistanceWithUnit(resistance, spinner));

        btn_inc = dialogView.findViewById(R.id.btn_R1_inc);
        btn_dec = dialogView.findViewById(R.id.btn_R1_dec);
        btn_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increase();
            }
        });
        btn_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decrease();
            }
        });

        // The empty builder handlers only create the buttons; OK and Cancel get their real
        // listeners after show, since getButton returns null before it.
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
                // OK relies on the text rather than the stepped field, so whatever is displayed or
                // typed over it is parsed again; empty text keeps the current value, and 0.0 is
                // the fallback passed for text NumberParser cannot read.
                if (sval.length() != 0) {
                    resistance = NumberParser.parseDoubleOrDefault(sval, 0.0) * unit_scale[spinner.getSelectedItemPosition()];
                }
                // Code 0 is passed and the listener must be set before OK is tapped; Cancel below
                // dismisses without notifying anyone.
                listener.onValueChanged("", 0);
            }
        });
        Button btn_cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void decrease() {
        E12Calculator e12Calculator = new E12Calculator();
        // Both step methods replace resistance at once and redisplay it through
        // formatResistanceWithUnit, which also receives the spinner.
        resistance = e12Calculator.previousValue(ResistorSettings.getInstance().getResistorOne(), resistance);
        et_item.setText(data.formatResistanceWithUnit(resistance, spinner));
    }

    public void increase() {
        E12Calculator e12Calculator = new E12Calculator();
        Log.v("INC_R1", "Current value = " + resistance);
        // Steps up through adjacent, using the same series as decrease, and logs the value before
        // and after under the INC_R1 tag.
        resistance = e12Calculator.adjacent(ResistorSettings.getInstance().getResistorOne(), resistance);
        Log.v("INC_R1", "Next value = " + resistance);
        et_item.setText(data.formatResistanceWithUnit(resistance, spinner));
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }
}
