/*
 * Collects the layout resource ids for the screen, its header row and its two-line item row as
 * constants.
 */
package app.moreapp.widget;

import com.norritec.regulator.R;

public abstract class LayoutIds {
    public static final int mainLayoutId;
    public static final int headerLayoutId;
    public static final int itemLayoutId;

    static {
        mainLayoutId = R.layout.moreapp_ui;
        headerLayoutId = R.layout.moreapp_substitle_row;
        itemLayoutId = R.layout.moreapp_twoline_row;
    }

}
