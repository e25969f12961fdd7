/*
 * Works out the physical screen diagonal from the pixel size and dpi, and isTablet compares it
 * with 7 inches.
 */
package app.regulator.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Static helper that computes screen diagonal size in inches and determines whether the device
 * should use tablet layout.
 */
public abstract class ScreenHelper {

    public static float getScreenDiagonalInches(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        double widthInches = (double) widthPixels / metrics.xdpi;
        double heightInches = (double) heightPixels / metrics.ydpi;
        // Example: 1080 by 1920 pixels at 420 dpi on both axes gives 2.571 and 4.571 inches, a
        // diagonal of about 5.25 inches, so isTablet returns false.
        return (float) Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
    }

    public static boolean isTablet(Activity act) {
        float SMALL_TABLET_INCHES = 7F;
        // The comparison includes the threshold, so exactly 7.0 inches counts as a tablet.
        if (getScreenDiagonalInches(act) >= SMALL_TABLET_INCHES) {
            return true;
        }
        return false;
    }
}
