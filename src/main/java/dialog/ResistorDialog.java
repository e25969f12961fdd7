/*
 * Lets the user edit a resistance in two ways: typing a number in the unit chosen in a spinner, or
 * stepping through the standard values of resistor one's series. configure must run first, then
 * setListener and showDialog. The inc and dec buttons change the value field and rewrite the text
 * through LinearData. OK recomputes value from the text times the unit multiplier and notifies the
 * listener, while Cancel only closes.
 */
package dialog;

import android.annotation.SuppressLint;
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

import com.norritec.act_linear.LinearData;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import app.regulator.util.AppConstants;
import app.regulator.util.ResistorSettings;
import app.regulator.util.NumberParser;
import app.regulator.calc.E12Calculator;

public class ResistorDialog {
    Context context;
    Activity activity;
    String itemName;
    /**
     * Kept in base units, meaning the typed number times the selected multiplier. increment,
     * decrement and OK change it, and callers read it directly.
     */
    public double value;

    Myapp app;
    private AppConstants.ValueListener listener;
    int index = -1;
    EditText editText;
    TextView itemLabel;
    Spinner spinner;
    Button incButton;
    Button decButton;
    LinearData linearData;

    /**
     * Indexed by the spinner's selected position, so the spinner's first three entries must match
     * this order. For example, 4.7 at position 1 gives 4700.0.
     */
    double multipliers[] = new double[]{1.0, 1000.0, 1000000.0}; // scale per spinner unit

    public void configure(Context context, Activity activity, String itemName, double value, LinearData linearData) {
        this.context = context;
        this.itemName = itemName;
        this.activity = activity;
        this.value = value;
        this.linearData = linearData;
        app = (Myapp) context.getApplicationContext();
    }


    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog_view = inflater.inflate(R.layout.dialog_res, null);
        builder.setView(dialog_view);

        itemLabel = (TextView) dialog_view.findViewById(R.id.tv_item);
        itemLabel.setText(itemName);
        spinner = (Spinner) dialog_view.findViewById(R.id.spinner_res);
        editText = (EditText) dialog_view.findViewById(R.id.et_res);
        editText.setText(linearData.formatScaledSpinner(value, spinner)); // current value to spinner and edittext
        incButton = (Button)dialog_view.findViewById(R.id.btn_R1_inc);
        decButton = (Button)dialog_view.findViewById(R.id.btn_R1_dec);

        // The step buttons start from the stored value, not from a number typed by hand, because
        // typed text reaches value only on OK.
        incButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increment();
            }
        });

        decButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decrement();
            }
        });

        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }

        });
        builder.setNegativeButton(context.getString(R.string.CANCEL),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        // Replace the default button handlers after the dialog is shown

        Button positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // getButton works only after show(). This View listener replaces the builder's empty
        // handler.
        positive_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                //get editText control value
                String str = editText.getText().toString().trim();
                // Blank text keeps the last configured or stepped value.
                if (str.length() != 0) {
                    // Typing 2.2 with position 1 selected stores 2.2 × 1000.0 = 2200.0.
                    value = NumberParser.parseDoubleOrDefault(str, 0) * multipliers[spinner.getSelectedItemPosition()];

                }
                // There is no null check, so setListener must come before OK. The receiver reads
                // value itself, since the arguments carry nothing.
                listener.onValueChanged("", 0);

            }
        });

        Button negative_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Keeps the keyboard up whenever the dialog window gets focus.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Steps the value down to the previous standard value in resistor one's series.
     */
    public void decrement() {
        E12Calculator c = new E12Calculator();
        // The series is read from the shared ResistorSettings instance on each call, so a change
        // there applies to the next step.
        value = c.previousValue(ResistorSettings.getInstance().getResistorOne(), value);
        // Rewriting the text keeps it in step with value, but this overwrites anything the user
        // typed.
        editText.setText(linearData.formatScaledSpinner(value, spinner)); // current value to spinner and edittext

    }


    /**
     * Steps the value up to the next standard value in resistor one's series.
     */

    public void increment() {
        E12Calculator c = new E12Calculator();
        // Logging before and after lets each step be traced under the INC_R1 tag.
        Log.v("INC_R1", "Current value = "+value);
        value = c.adjacent(ResistorSettings.getInstance().getResistorOne(), value);
        Log.v("INC_R1", "Next value = "+value);
        // As in decrement, the field is refreshed from the new value and any hand-typed text is
        // lost.
        editText.setText(linearData.formatScaledSpinner(value, spinner)); // current value to spinner and edittext;

    }

    public void setListener(AppConstants.ValueListener listener) {
        this.listener = listener;
    }



}
