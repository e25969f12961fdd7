/*
 * Shows a title, a message and an optional icon with two buttons, and reports through the listener
 * which button was pressed. setup or init must run before show. Each button reports a fixed code
 * whatever its label, and closing the dialog without a button calls nothing.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.regulator.R;

import app.regulator.util.AppConstants;

/**
 * A message with two buttons. The listener gets BUTTON_OK for the first button and BUTTON_GO_PRO
 * for the second.
 */
public class MessageDialog {
    Context context;
    String title, msg, btn1, btn2;
    int iconRes;
    private AppConstants.ValueListener listener;

    public static final int BUTTON_OK = 0;
    public static final int BUTTON_GO_PRO = 1;

    public void setup(Context context, Activity activity, String title, String msg, String btn1, String btn2, int iconRes) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.iconRes = iconRes;
    }

    /** Title only, with OK and Cancel buttons. */
    public void init(Context context, Activity activity, String title) {
        // After init the message is empty and no icon is set, because 0 skips setIcon. The second
        // button is labelled Cancel but still reports BUTTON_GO_PRO.
        setup(context, activity, title, "", context.getString(R.string.OK), context.getString(R.string.CANCEL), 0);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (iconRes != 0) builder.setIcon(iconRes);
        builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) listener.onValueChanged("", BUTTON_OK);
            }
        });
        builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) listener.onValueChanged("", BUTTON_GO_PRO);
            }
        });
        builder.create().show();
    }

    public void setListener(AppConstants.ValueListener listener) {
        this.listener = listener;
    }
}
