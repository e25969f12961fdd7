/*
 * Names the view ids of the more-apps screen and its list rows. The values are copied from the
 * generated R.id constants in a static initializer that runs when the class is first used, and
 * each blank final field must be assigned exactly once there.
 */
package app.moreapp.widget;

import com.norritec.regulator.R;

public abstract class ViewIds {
    public static final int mainLayout;
    public static final int toolbar;
    public static final int listView;
    public static final int headerLayout;
    public static final int groupTitleText;
    public static final int detailLayout;
    public static final int titleText;
    public static final int subtitleText;
    public static final int iconImage;

    static {
        // mainLayout, toolbar and listView are in moreapp_ui; the others are in the row layout.
        mainLayout = R.id.main;
        toolbar = R.id.toolbar;
        listView = R.id.lv;
        headerLayout = R.id.ll_header;
        groupTitleText = R.id.tv_group_title;
        detailLayout = R.id.ll_detail;
        titleText = R.id.tv_title;
        subtitleText = R.id.tv_subtitle;
        iconImage = R.id.iv_icon;
    }
}
