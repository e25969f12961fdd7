/*
 * Exposes the platform single-choice list indicator attribute id as a constant.
 */
package app.moreapp.widget;

public abstract class AttrIds {
    public static final int themeAttrId;

    static {
        themeAttrId = android.R.attr.listChoiceIndicatorSingle;
    }
}
