package app.regulator.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

/**
 * Static helper that reports whether the device is in dark mode based on the current UI
 * configuration.
 */
public abstract class DarkModeHelper {

    public static boolean isDarkMode(Activity act) {
        switch (act.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                Log.d("regulator", "DarkHelper : dark mode");
                return true;
            case Configuration.UI_MODE_NIGHT_NO:
                Log.d("regulator", "DarkHelper : ligh mode");
                return false;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
                return false;
        }
    }
}
