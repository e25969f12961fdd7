/*
 * Static entry points that start the app's own activities, the store page, a share chooser and a
 * feedback e-mail from any Context. The store link is built from the running package name and is
 * reused by both rating and sharing. The help and file-manager screens get their settings as
 * Bundle extras, keyed by the strings the target activities read.
 */
package helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.norritec.act_about.activity_about;
import com.norritec.activity.Activity_tolerance;
import com.norritec.activity.Activity_webview;
import com.norritec.fm.fileManager_activity;
import com.norritec.more_app.Activity_moreapp;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import app.regulator.util.AppPrefs;
import app.regulator.util.ShareUtil;

/**
 * Static helpers that open the app's own screens and the store, share and e-mail links.
 */
public abstract class AppLinkHelper {

    static final String SUPPORT_EMAIL = "support@developer.example";

    static String getStoreLink(Context ctx) {
        // The market scheme resolves only through an installed store app, and openRatePage handles
        // the case where none is installed.
        return "market://details?id=" + ctx.getPackageName();
    }

    public static void openAbout(Context ctx) {
        ctx.startActivity(new Intent(ctx, activity_about.class));
    }

    public static void openSettings(Context ctx) {
        ctx.startActivity(new Intent(ctx, Activity_tolerance.class));
    }

    public static void showMoreApps(Context ctx) {
        Intent intent = new Intent(ctx, Activity_moreapp.class);
        intent.putExtra("EN_APP", true);
        ctx.startActivity(intent);
    }

    public static void openRatePage(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(ctx)));
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("regulator", "no store app: " + e.getMessage());
        }
    }

    /**
     * Opens the store page and remembers that the user went to rate the app.
     */
    public static void rateApp(Myapp ma, Context ctx) {
        openRatePage(ctx);
        // The rated flag is set even when openRatePage found no store, because that failure is
        // caught inside openRatePage and not reported.
        AppPrefs.setRated(ma, ctx, true);
    }

    public static void tellFriend(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
        // The shared text is the app name, then a CRLF, then the store link on its own line. The
        // chooser lets the user pick the sending app each time.
        intent.putExtra(Intent.EXTRA_TEXT, ctx.getString(R.string.app_name) + "\r\n" + getStoreLink(ctx));
        ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.app_name)));
    }

    public static void openFeedback(Context ctx) {
        // Sends to the single support address with the subject from ShareUtil and an empty body.
        ShareUtil.sendEmail(ctx, new String[]{SUPPORT_EMAIL}, ShareUtil.getSubject(ctx), "");
    }

    public static void openHelp(Context ctx) {
        Bundle b = new Bundle();
        b.putString(Activity_webview.EXTRA_HTML_IN_ASSET, "features_en.htm");
        // The light and dark themes get the same asset page.
        b.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, "features_en.htm");
        b.putString(Activity_webview.EXTRA_TITLE, ctx.getString(R.string.Features));
        b.putBoolean(Activity_webview.EXTRA_ASSET, true);
        Intent intent = new Intent(ctx, Activity_webview.class);
        intent.putExtras(b);
        ctx.startActivity(intent);
    }

    /**
     * Browses the share folder.
     */
    public static void openFileManager(Context ctx) {
        // The application object must be a Myapp or this cast throws. It supplies the share folder
        // that is used as the starting path.
        Myapp app = (Myapp) ctx.getApplicationContext();
        Bundle b = new Bundle();
        b.putInt("TYPE", 0);
        b.putString("FILTER", "*.*");
        b.putString("TITLE", ctx.getString(R.string.app_name));
        b.putString("DEF_FILE_OR_PATH", app.getSharePath());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", ctx.getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Voltage_Regulator");
        Intent intent = new Intent(ctx, fileManager_activity.class);
        intent.putExtras(b);
        ctx.startActivity(intent);
    }
}
