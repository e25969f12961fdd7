/*
 * Exposes the app's status bar color resource id as a constant.
 */
package app.moreapp.widget;

import com.norritec.regulator.R;

public abstract class ColorIds {
    public static final int statusBarColorId;

    static {
        statusBarColorId = R.color.statusBarColor;

    }
}
