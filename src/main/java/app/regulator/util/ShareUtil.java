/*
 * Stateless helpers called from activities. The only shared state is the launch count kept in
 * AppPrefs: shouldShowRateDialog reads and increments it on each call, and remindRateLater sets it
 * back to 1 so the prompt comes back after more launches. The other methods are independent
 * wrappers around Android intents and system services.
 */
package app.regulator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import java.io.File;

/**
 * Static helpers for sharing files, network state, parsing, the soft keyboard, the rate reminder and e-mail.
 */
public abstract class ShareUtil {

    static final int RATE_LAUNCH_COUNT = 10;

    /**
     * Offers the file to other apps through the FileProvider; the file must lie under filesDir/share.
     */
    public static void shareFile(Context ctx, String pathname) {
        File file = new File(pathname);
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared in the manifest; getUriForFile throws IllegalArgumentException for a file
        // outside its configured paths.
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(intent, file.getName()));
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public static void hideSoftKeyboard(Activity act) {
        View view = act.getCurrentFocus();
        // With no focused view the decor view's window token is used.
        if (view == null) view = act.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Counts this launch; true when the app is not rated yet and the count has reached RATE_LAUNCH_COUNT.
     */
    public static boolean shouldShowRateDialog(Myapp ma, Context ctx) {
        if (AppPrefs.isRated(ma, ctx)) return false;
        int count = AppPrefs.getLaunchCount(ctx);
        AppPrefs.setLaunchCount(ctx, count + 1);
        // The count is compared before the increment: stored values 0 to 9 give false, 10 gives
        // true and stores 11, and true then repeats on every later call until the app is rated or
        // remindRateLater resets the count to 1.
        return count >= RATE_LAUNCH_COUNT;
    }

    public static void remindRateLater(Context ctx) {
        AppPrefs.setLaunchCount(ctx, 1);
    }

    public static void sendEmail(Context ctx, String[] to, String subject, String text) {
        // ACTION_SENDTO with a "mailto:" URI limits the chooser to mail apps; recipients go in
        // EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ctx.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * App name and version name, e.g. for the subject of a support e-mail.
     */
    public static String getSubject(Context ctx) {
        String version = "";
        try {
            // versionName may be null, which the return line handles; a failed lookup of the app's
            // own package leaves "".
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return ctx.getString(R.string.app_name) + " " + (version == null ? "" : version);
    }
}
