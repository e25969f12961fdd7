/*
 * Shows two radio options with OK and Cancel buttons, and configure supplies all of their texts,
 * so it must run first. The OK handler records which option is checked in selection before it
 * calls the listener, so a listener can call getSelection from inside its callback. Cancel leaves
 * selection as it was and calls no listener.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.regulator.util.AppConstants;

/**
 * Asks which of two values to recalculate. After OK the listener gets RESULT_OK, and getSelection()
 * is RESULT_ALTERNATE when the first option is chosen.
 */
public class CalcDialog {
    Context context;
    String title, msg, ok, cancel, option1, option2;
    RadioButton radio1;
    /**
     * Starts as RESULT_ALTERNATE, so calling getSelection before any OK reports the first option.
     */
    int selection = RESULT_ALTERNATE;
    private AppConstants.ValueListener listener;

    public static final int RESULT_OK = 0;
    public static final int RESULT_ALTERNATE = 1;
    static final int RESULT_SECOND = 2;

    public void configure(Context context, Activity activity, String title, String msg, String ok, String cancel, String option1, String option2) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.ok = ok;
        this.cancel = cancel;
        this.option1 = option1;
        this.option2 = option2;
    }

    public void showDialog() {
        RadioGroup group = new RadioGroup(context);
        radio1 = new RadioButton(context);
        // Generated ids give the buttons ids that the group can check and track, and the first
        // option is checked again on each show.
        radio1.setId(View.generateViewId());
        radio1.setText(option1);
        RadioButton radio2 = new RadioButton(context);
        radio2.setId(View.generateViewId());
        radio2.setText(option2);
        group.addView(radio1);
        group.addView(radio2);
        group.check(radio1.getId());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setView(group);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The first option maps to RESULT_ALTERNATE (1) and the second to RESULT_SECOND
                // (2), while the code passed to the listener is always RESULT_OK.
                selection = radio1.isChecked() ? RESULT_ALTERNATE : RESULT_SECOND;
                if (listener != null) listener.onValueChanged("", RESULT_OK);
            }
        });
        builder.setNegativeButton(cancel, null);
        builder.create().show();
    }

    public int getSelection() {
        return selection;
    }

    public void setListener(AppConstants.ValueListener listener) {
        this.listener = listener;
    }
}
