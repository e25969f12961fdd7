/*
 * Edits a current through a dialog whose number field and unit spinner are prefilled by
 * LinearData.formatCurrentSpinner. configure must run before showDialog, because showDialog reads
 * linearData, value and itemName. On OK the typed number is scaled to amperes by the spinner
 * position and written back to value, and then the listener is called, so a caller can read value
 * from inside its listener. Cancel changes nothing and calls no listener.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.act_linear.LinearData;
import com.norritec.regulator.R;

import app.regulator.util.AppConstants;
import app.regulator.util.NumberParser;

/**
 * Edits one current in A, mA or µA. The result stays in the public field value; OK sends code 0.
 */
public class AdjustValueDialog {
    Context context;
    String itemName;
    public double value;
    LinearData linearData;
    EditText editText;
    Spinner spinner;
    private AppConstants.ValueListener listener;

    /** Indexed by spinner position (A, mA, µA, the order formatCurrentSpinner selects). */
    double[] unit_scale_rev = new double[]{1.0, 1e-3, 1e-6};

    public void configure(Context context, Activity activity, String itemName, double value, LinearData linearData) {
        this.context = context;
        this.itemName = itemName;
        this.value = value;
        this.linearData = linearData;
    }

    public void showDialog() {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_current, null);
        ((TextView) layout.findViewById(R.id.tv_item)).setText(itemName);
        editText = layout.findViewById(R.id.et_current);
        spinner = layout.findViewById(R.id.spinner_current);
        editText.setText(linearData.formatCurrentSpinner(value, spinner));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String str = editText.getText().toString().trim();
                // Blank input keeps the old value, but the listener is still notified.
                if (str.length() != 0) {
                    // The number is typed in the chosen unit and multiplied into amperes: "2.5"
                    // with mA selected (position 1) gives 2.5 × 1e-3 = 0.0025 A.
                    value = NumberParser.parseDoubleOrDefault(str, 0) * unit_scale_rev[spinner.getSelectedItemPosition()];
                }
                if (listener != null) listener.onValueChanged("", 0);
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The soft-input mode is set after show, on the dialog's own window, so the keyboard opens
        // together with the number field.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setListener(AppConstants.ValueListener listener) {
        this.listener = listener;
    }
}
