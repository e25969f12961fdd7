package app.moreapp.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

public abstract class DisplayUtils {


    public static float getScreenDiagonalInches(Activity act) {

        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        // Physical size per axis is pixels over dpi. For example, 1080x1920 at 420 dpi gives 2.57
        // x 4.57 inches, a diagonal of about 5.24.
        double x = ((double) widthPixels / dm.xdpi);
        double y = ((double) heightPixels / dm.ydpi);

        float ScreenDiagonalInch = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        return ScreenDiagonalInch;
    }

    public static boolean isTablet(Activity act) {
        // Screens of 7 inches or more diagonal count as tablets.
        boolean tablet = getScreenDiagonalInches(act) >= 7.0f ? true : false;
        return tablet;
    }

}
