/*
 * setLocale changes the process default locale and the resource configuration, then stores the
 * pair under "lang" and "region" in the private "pref" file; saveLocale only stores it. Nothing
 * here reads the stored values back.
 */
package app.regulator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Applies a language and region to the app resources and stores them in the app's private
 * preferences.
 */
public class LocaleManager {

    final String appTag = "regulator";
    private SharedPreferences prefs;
    private Context context;

    public LocaleManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    public void saveLocale(String lang, String region) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lang", lang);
        editor.putString("region", region);
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();
    }

    public void setLocale(String lang, String region) {
        Locale myLocale = new Locale(lang, region);
        // Changing the default also changes default-locale formatting and parsing elsewhere, such
        // as NumberFormat.getInstance(), so decimal separators follow the chosen locale.
        Locale.setDefault(myLocale);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        saveLocale(lang, region);
    }
}
