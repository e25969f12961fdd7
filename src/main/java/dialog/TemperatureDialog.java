/*
 * Lets the user edit one temperature in a text dialog. After configure and setListener, showDialog
 * shows the value with one decimal. OK stores the parsed text in the public temperature field and
 * calls the listener with no data, so the receiver reads the field itself; Cancel only closes.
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

public class TemperatureDialog {
    Context context;
    Activity activity;
    String itemName;
    /**
     * Starts as the configured value and is replaced only when OK is tapped with non-empty text.
     */
    public double temperature;

    Myapp app;
    private AppConstants.ValueListener listener;
    int index = -1;
    EditText editText;
    TextView itemLabel;

    /**
     * Call before showDialog; it supplies the context and activity used to build and inflate the
     * dialog. The cast needs the Application object to be a Myapp.
     */
    public void configure(Context context, Activity activity, String itemName, double temperature) {
        this.context = context;
        this.itemName = itemName;
        this.activity = activity;
        this.temperature = temperature;
        app = (Myapp) context.getApplicationContext();
    }


    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog_view = inflater.inflate(R.layout.dialog_temperature, null);
        builder.setView(dialog_view);

        itemLabel = (TextView) dialog_view.findViewById(R.id.tv_item);
        itemLabel.setText(itemName);
        editText = (EditText) dialog_view.findViewById(R.id.et_temp);
        // One decimal in the default locale: 21.25 may show as 21.2 or 21.3 depending on rounding,
        // and a comma locale uses a comma.
        editText.setText(String.format(Locale.getDefault(), "%.1f", temperature));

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
        // The buttons exist only after show(). Setting a View listener on them bypasses the
        // builder's empty handlers.
        positive_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                //get editText control value
                String str = editText.getText().toString().trim();
                // Whitespace-only input trims to empty, which keeps the old temperature.
                if (str.length() != 0) {
                    temperature = NumberParser.parseDoubleOrDefault(str, 0);

                }
                // The listener is called without a null check, so setListener is required before
                // OK. It still fires when the text was blank.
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
        // Requests the keyboard whenever the window takes focus.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    public void setListener(AppConstants.ValueListener listener) {
        this.listener = listener;
    }

}
