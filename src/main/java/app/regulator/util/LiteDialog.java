/*
 * Builds a message from five localized strings, with a blank line after the first and one at the
 * end, and shows it in a MessageDialog with upgrade and cancel buttons.
 */
package app.regulator.util;

import android.app.Activity;
import android.content.Context;

import com.norritec.regulator.R;

import dialog.MessageDialog;
import helper.AppLinkHelper;

/**
 * Static helper that shows the lite version limitation infobox when not buying full version.
 */
public abstract class LiteDialog {

    public static void showLiteVersionDialog(final Context ctx, Activity act) {
        String msg = "";
        msg += ctx.getString(R.string.lite_msg1) + "\r\n\r\n";
        msg += ctx.getString(R.string.lite_msg2) + "\r\n";
        msg += ctx.getString(R.string.lite_msg3) + "\r\n";
        msg += ctx.getString(R.string.lite_msg4) + "\r\n";
        msg += ctx.getString(R.string.lite_msg5) + "\r\n";
        msg += "\r\n";
        MessageDialog myDialog = new MessageDialog();
        myDialog.setup(ctx, act, ctx.getString(R.string.app_name), msg,
                ctx.getString(R.string.GOPRO), ctx.getString(R.string.CANCEL), R.drawable.ic_launcher);
        myDialog.show();
        // The listener is attached after show(). Only the BUTTON_OK id opens the about page
        // through AppLinkHelper; any other id is ignored.
        myDialog.setListener(new AppConstants.ValueListener() {
            @Override
            public void onValueChanged(String newValue, int id) {
                if (id == MessageDialog.BUTTON_OK) {
                    AppLinkHelper.openAbout(ctx);
                }
            }
        });
    }
}
