package app.regulator.util;

import android.app.AlertDialog;
import android.content.Context;

import com.norritec.regulator.R;

/**
 * Static helper that shows a message box with an OK button.
 */
public abstract class AlertHelper {

    public static void showAlert(Context ctx, String title, String msg) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(ctx.getString(R.string.OK), null)
                .show();
    }
}
