package app.regulator.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.i1_2;

import com.norritec.regulator.R;

/**
 * Static helper that configures edge-to-edge window insets and system bar colors.
 */
public abstract class EdgeToEdgeHelper {

    public static void applyEdgeToEdge(Activity act) {
        if (act.findViewById(R.id.main) == null) return;
        ViewCompat.setOnApplyWindowInsetsListener(act.findViewById(R.id.main), (v, insets) -> {
            androidx.core.graphics.Insets systemInsets = insets.f(WindowInsetsCompat.Type.f() | WindowInsetsCompat.Type.a());
            v.setPadding(systemInsets.a, 0, systemInsets.c, systemInsets.d);
            androidx.core.graphics.Insets statusBarInsets = insets.f(WindowInsetsCompat.Type.e());
            act.findViewById(R.id.appbar).setPadding(0, statusBarInsets.b, 0, 0);
            return WindowInsetsCompat.b;
        });
        Window window = act.getWindow();

        window.setStatusBarColor(act.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(act.getResources().getColor(android.R.color.transparent));
        boolean bDarkMode = DarkModeHelper.isDarkMode(act);
        i1_2.a(act.getWindow(), act.getWindow().getDecorView()).b(!bDarkMode);

        int api = Build.VERSION.SDK_INT;
        act.getWindow().setStatusBarColor(act.getResources().getColor(R.color.colorPrimaryDark));
        if (api >= Build.VERSION_CODES.M) {
            act.getWindow().getDecorView().setSystemUiVisibility(0);
        }
        i1_2.a(act.getWindow(), act.getWindow().getDecorView()).c(false);

        if (api >= Build.VERSION_CODES.Q) {
            act.getWindow().setNavigationBarContrastEnforced(false);
        }
    }
}
