/*
 * Prepares an activity to draw behind the system bars: an insets listener turns the bar sizes into
 * padding, then the bar colors and icon appearance are set. The main and appbar views are looked
 * up by id, so it must run after the layout is set, and it does nothing when main is missing.
 */
package app.regulator.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.norritec.regulator.R;

/**
 * Static helper that configures edge-to-edge window insets and system bar colors.
 */
public abstract class EdgeToEdgeHelper {

    public static void applyEdgeToEdge(Activity act) {
        if (act.findViewById(R.id.main) == null) return;
        // The main view is padded left, right and bottom for the system bars and cutout, with no
        // top padding. The status bar height goes to the appbar's top padding instead. Returning
        // CONSUMED stops child views from receiving these insets.
        ViewCompat.setOnApplyWindowInsetsListener(act.findViewById(R.id.main), (v, insets) -> {
            androidx.core.graphics.Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(systemInsets.left, 0, systemInsets.right, systemInsets.bottom);
            androidx.core.graphics.Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            act.findViewById(R.id.appbar).setPadding(0, statusBarInsets.top, 0, 0);
            return WindowInsetsCompat.CONSUMED;
        });
        Window window = act.getWindow();

        window.setStatusBarColor(act.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(act.getResources().getColor(android.R.color.transparent));
        int api = Build.VERSION.SDK_INT;
        if (api >= Build.VERSION_CODES.M) {
            // cleared before the light status bar flag below is set
            act.getWindow().getDecorView().setSystemUiVisibility(0);
        }
        boolean bDarkMode = DarkModeHelper.isDarkMode(act);
        // Light status bar appearance is requested only when the UI is not in night mode.
        WindowCompat.getInsetsController(act.getWindow(), act.getWindow().getDecorView()).setAppearanceLightStatusBars(!bDarkMode);

        // Replaces the transparent status bar color set above. The navigation bar keeps its
        // transparent color and is marked not light.
        act.getWindow().setStatusBarColor(act.getResources().getColor(R.color.colorPrimaryDark));
        WindowCompat.getInsetsController(act.getWindow(), act.getWindow().getDecorView()).setAppearanceLightNavigationBars(false);

        if (api >= Build.VERSION_CODES.Q) {
            // From API 29 on, turning off contrast enforcement keeps the system from adding a
            // scrim behind the transparent navigation bar.
            act.getWindow().setNavigationBarContrastEnforced(false);
        }
    }
}
