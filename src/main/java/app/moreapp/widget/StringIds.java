/*
 * Exposes a dialog's title and message string resource ids as constants.
 */
package app.moreapp.widget;

import com.norritec.regulator.R;

public abstract class StringIds {
    public static final int titleStringId;
    public static final int messageStringId;

    static {
        titleStringId = R.string.moreapp_dialog_case1_title;
        messageStringId = R.string.moreapp_dialog_case1_msg;
    }
}
