/*
 * Reads and writes app settings in one private shared-preferences file named "pref". The settings
 * are a rated flag whose key depends on licensing, a launch counter, an app flag, and the
 * tolerance series chosen for capacitors, inductors and resistors, which are stored as enum
 * ordinals. Every write is committed synchronously, and dumpPrefs lists all stored pairs sorted by
 * key.
 */
package app.regulator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norritec.regulator.Myapp;

import java.util.Map;
import java.util.TreeMap;

abstract public class AppPrefs {

    public static boolean isRated(Myapp ma, Context ctx) {
        // Licensed and unlicensed builds keep separate rated flags, so rating under one does not
        // mark the other.
        String key = ma.isLicensed() ? "RateAppPro" : "RateApp";
        return getSP(ctx).getBoolean(key, false);
    }

    public static int getLaunchCount(Context ctx) {
        // Defaults to 1 when no count has been stored yet.
        return getSP(ctx).getInt("LaunchCount", 1);
    }

    public static void setAppFlag(Context ctx) {
        getSP(ctx).edit().putInt("App", 1).commit();
    }

    public static void setRated(Myapp ma, Context ctx, boolean value) {
        String key = ma.isLicensed() ? "RateAppPro" : "RateApp";
        getSP(ctx).edit().putBoolean(key, value).commit();
    }

    public static void setLaunchCount(Context ctx, int count) {
        getSP(ctx).edit().putInt("LaunchCount", count).commit();
    }

    /**
     * Removes every stored key, so the launch count, rated flags and tolerances then read as their
     * defaults.
     */
    static public void clearPrefs(Context ctx) {
        getSP(ctx).edit().clear().commit();
    }

    static public int getCapTol(Context ctx) {
        // Tolerance series are stored as enum ordinals, so reordering ESeries changes what
        // saved values mean. Capacitor and inductor default to e24; resistor defaults to e96.
        return getSP(ctx).getInt("CAP_TOL_V1", ResistorSettings.ESeries.e24.ordinal());
    }

    static public int getIndTol(Context ctx) {
        return getSP(ctx).getInt("IND_TOL_V1", ResistorSettings.ESeries.e24.ordinal());
    }

    static public int getResTol(Context ctx) {
        return getSP(ctx).getInt("RES_TOL_V1", ResistorSettings.ESeries.e96.ordinal());
    }

    static public String dumpPrefs(Context ctx) {
        StringBuilder sb = new StringBuilder();
        SharedPreferences prefs = getSP(ctx);
        // Copying into a TreeMap orders the output lines alphabetically by key.
        TreeMap<String, ?> keys = new TreeMap<String, Object>(prefs.getAll());

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            String keypair = entry.getKey() + " : " + entry.getValue().toString();
            // Each line has the form "key : value" and ends with CRLF.
            sb.append(keypair + "\r\n");
        }
        return sb.toString();
    }

    static public void setCapTol(Context ctx, ResistorSettings.ESeries s) {
        // commit writes to storage before returning, unlike apply.
        SharedPreferences.Editor e = getSP(ctx).edit();
        e.putInt("CAP_TOL_V1", s.ordinal());
        e.commit();
        Log.d("regulator", "setCapTol: " + s.ordinal());
    }

    static public void setIndTol(Context ctx, ResistorSettings.ESeries s) {
        SharedPreferences.Editor e = getSP(ctx).edit();
        e.putInt("IND_TOL_V1", s.ordinal());
        e.commit();
        Log.d("regulator", "setIndTol: " + s.ordinal());
    }


    static public void setResTol(Context ctx, ResistorSettings.ESeries s) {
        SharedPreferences.Editor e = getSP(ctx).edit();
        e.putInt("RES_TOL_V1", s.ordinal());
        e.commit();
        Log.d("regulator", "setResTol: " + s.ordinal());
    }

    static private SharedPreferences getSP(Context ctx) {
        // Every accessor goes through this, so all keys share the one private file named "pref".
        return ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }
}
