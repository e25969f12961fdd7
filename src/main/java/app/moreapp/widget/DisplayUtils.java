/*
 * Estimates the physical screen diagonal in inches from the display metrics, and treats screens of
 * seven inches or more as tablets.
 */
package app.moreapp.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

public abstract class DisplayUtils {


    public static float getScreenDiagonalInches(Activity act) {

        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        // Pixels divided by dots per inch gives inches; for example, 1080 px at 420 dpi is about
        // 2.57 in.
        double widthInches = ((double) widthPixels / dm.xdpi);
        double heightInches = ((double) heightPixels / dm.ydpi);

        return (float) Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
    }

    public static boolean isTablet(Activity act) {
        return getScreenDiagonalInches(act) >= 7.0f;
    }

}
