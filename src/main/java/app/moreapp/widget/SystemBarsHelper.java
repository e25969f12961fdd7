package app.moreapp.widget;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.regulator.util.DarkModeHelper;

public abstract class SystemBarsHelper {


    public static void applyEdgeToEdge(final Activity activity) {
        // Without the main layout nothing is set up, including the bar colors further down.
        if (activity.findViewById(ViewIds.mainLayout) == null) {
            return;
        }

        ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(ViewIds.mainLayout), (v, windowInsets) -> {
            Insets systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                            | WindowInsetsCompat.Type.displayCutout());
            // Top padding stays 0 because the toolbar takes the top inset instead.
            v.setPadding(systemInsets.left, 0, systemInsets.right, systemInsets.bottom);

            // the transparent status bar overlaps the toolbar, so the toolbar is shifted down
            Insets toolbarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            activity.findViewById(ViewIds.toolbar).setPadding(0, toolbarInsets.top, 0, 0);

            // CONSUMED stops child views from applying the same insets again.
            return WindowInsetsCompat.CONSUMED;
        });

        int sdkInt = Build.VERSION.SDK_INT;


        // make the status bar and navigation bar transparent
        Window window = activity.getWindow();
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));

        if (sdkInt >= Build.VERSION_CODES.M) {
            // Clears all legacy system UI visibility flags on the decor view, on API 23 and above
            // only, before the light status bar flag below is set.
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }

        // set status bar text color depending on dark mode
        WindowInsetsControllerCompat statusBarController = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        statusBarController.setAppearanceLightStatusBars(DarkModeHelper.isDarkMode(activity) == false);

        // Runs after the transparent color above, so this color is the one that stays.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(ColorIds.statusBarColorId));

        // set navigation bar text color
        WindowInsetsControllerCompat navigationBarController = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        navigationBarController.setAppearanceLightNavigationBars(false);

        // fix navigation bar color for API>=29
        if (sdkInt >= Build.VERSION_CODES.Q) {
            // Without this, the system may draw a contrast scrim behind the transparent navigation
            // bar.
            activity.getWindow().setNavigationBarContrastEnforced(false);
        }
    }

}
