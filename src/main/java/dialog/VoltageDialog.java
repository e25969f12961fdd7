/*
 * Lets the user edit one voltage in a text dialog and reports whether it closed with OK or Cancel.
 * After configure and an optional setListener, showDialog shows the value with three decimals. OK
 * parses the trimmed text into voltage. Both buttons close the dialog and pass a result code to
 * the listener if one is set, and the caller reads the value through getValue or the public field.
 */
package dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import java.util.Locale;

import app.regulator.util.AppConstants;
import app.regulator.util.NumberParser;

public class VoltageDialog {

    Context context;
    Activity activity;
    String itemName;
    /**
     * Configured start value, replaced on OK when the text is not blank.
     */
    public double voltage;

    Myapp app;
    private AppConstants.ValueListener listener;
    int index=-1;
    EditText editText;
    TextView itemLabel;

    /**
     * Sent as the second argument of onValueChanged: positiveResult (0) for OK and negativeResult
     * (1) for Cancel.
     */
    public static int positiveResult = 0;
    public static int negativeResult = 1;
    /**
     * Sets the context, activity, item label and initial voltage.
     * @param context
     * @param activity
     * @param itemName
     * @param voltage
     */
    public void configure(Context context, Activity activity,String itemName, double voltage) {
        this.context = context;
        this.itemName =itemName;
        this.activity=activity;
        this.voltage=voltage;
        // Must be called before showDialog. The cast needs the Application object to be a Myapp.
        app=(Myapp)context.getApplicationContext();
    }


    public void showDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog_view = inflater.inflate(R.layout.dialog_voltage, null);
        builder.setView(dialog_view);

        itemLabel = (TextView) dialog_view.findViewById(R.id.tv_item);
        itemLabel.setText(itemName);
        editText = (EditText) dialog_view.findViewById(R.id.et_voltage);
        // Uses the default locale, so 12 shows as 12.000, or 12,000 with a comma separator.
        editText.setText(String.format(Locale.getDefault(),"%.3f", voltage));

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
        // The buttons exist only after show(). This View listener runs in place of the builder's
        // empty handler.
        positive_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                String str = editText.getText().toString().trim();
                if (str.length() != 0) {
                    voltage = NumberParser.parseDoubleOrDefault(str, 0);

                }
                // The null check makes the listener optional. Blank text still reports
                // positiveResult while leaving voltage unchanged.
                if(listener!=null) listener.onValueChanged("", positiveResult);

            }
        });

        Button negative_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancel leaves voltage as configured. Closing with Back or an outside touch,
                // which setCancelable allows, does not reach this handler, so no result is
                // reported then.
                if(listener!=null) listener.onValueChanged("", negativeResult);

            }
        });
        // Requests the keyboard whenever the dialog window gains focus.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Returns the same number as the public voltage field: the configured value until OK parses
     * new text.
     */
    public double getValue()
    {
        return voltage;
    }


    public void setListener(AppConstants.ValueListener listener) {
        this.listener = listener;
    }

}
