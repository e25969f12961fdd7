/*
 * Builds an AlertDialog with a message taken from a string resource id. The positive button opens
 * this app's system details page; the negative button only closes the dialog.
 */
package app.regulator.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norritec.regulator.R;

/**
 * Static helper that shows a dialog with the given message and a button that opens the app's
 * system settings page.
 */
public abstract class SettingsDialog {

    public static void showSettingsDialog(Context ctx, final Activity act, int message_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(ctx.getString(message_id));

        builder.setPositiveButton(ctx.getString(R.string.SETTING), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                // The package URI built from act's package name tells the settings screen which
                // app to show.
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", act.getPackageName(), null));
                // Adds NEW_TASK so the settings screen opens in a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
            }
        });

        builder.setNegativeButton(ctx.getResources().getString(R.string.NOT_NOW), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        // Not cancelable, so the back key and taps outside do not close it; only the two buttons
        // do.
        builder.setCancelable(false);
        AlertDialog permDialog = builder.create();
        permDialog.show();
    }
}
