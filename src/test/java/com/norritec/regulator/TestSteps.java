package com.norritec.regulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.norritec.activity.Activity_webview;
import com.norritec.fm.fileManager_activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Steps several test classes share. */
public class TestSteps {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as a user does: the billing answer sets LITE or PRO, and the saved E-series load. */
    public static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The app's only path to PRO: a bought upgrade the billing stand-in returns (clear it in @After). */
    public static void goPro() {
        BillingClient.addTestPurchase(new Purchase("sku_regulator_lite_to_pro", Purchase.PurchaseState.PURCHASED));
        launch();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Presses a button of the latest dialog. */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    public static boolean back(Activity a) {
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    public static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Clicks the layout's button with that text, so its own click wiring is used. */
    public static void clickText(Activity a, int textId) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The page the activity's web view loads. */
    public static String url(Activity a) {
        idle();
        return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /** Clicks the button with that text and returns the URL of the page it opens, titled with that text. */
    public static String page(Activity a, int textId) throws Exception {
        clickText(a, textId);
        Activity web = Robolectric.buildActivity(Activity_webview.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(a.getString(textId), web.getTitle().toString());
        String url = url(web);
        a.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    /** The intent the activity just sent through the share chooser. */
    public static Intent shared(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A top screen's share button: the picker opens on the share folder, a cancel shares nothing, a pick is sent. */
    public static void shareFromTop(Activity top) throws Exception {
        TestFiles.clearFileProviderCache();
        top.findViewById(R.id.ibtn_share).performClick();
        Intent pick = shadowOf(top).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), pick.getComponent().getClassName());
        String folder = ((Myapp) top.getApplication()).getSharePath();
        assertEquals(folder, pick.getStringExtra("DEF_FILE_OR_PATH"));
        shadowOf(top).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(top).getNextStartedActivity());
        File f = new File(folder, "a.csv");
        assertTrue(f.createNewFile());
        shadowOf(top).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("FILENAME", f.getPath()));
        assertTrue(shared(top).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/share/a.csv"));
    }

    /** Presses save in v, names the file, checks it is shared and returns its text after the UTF-16LE BOM. */
    public static String save(Activity a, View v, String name) throws Exception {
        TestFiles.clearFileProviderCache();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        v.findViewById(R.id.ibtn_save).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
        byte[] b = Files.readAllBytes(new File(((Myapp) a.getApplication()).getSharePath(), name + ".csv").toPath());
        assertEquals(0xFEFF, (b[0] & 0xFF) | (b[1] & 0xFF) << 8);
        assertTrue(shared(a).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/share/" + name + ".csv"));
        return new String(b, 2, b.length - 2, StandardCharsets.UTF_16LE);
    }

    /** The texts of a result row's columns, joined by " | ". */
    public static String row(ListView lv, int i, int... ids) {
        View r = lv.getAdapter().getView(i, null, lv);
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(s.length() == 0 ? "" : " | ").append(((TextView) r.findViewById(id)).getText());
        return s.toString();
    }

    /** A maker screen: tag i opens hosts[i]'s page of the part by ACTION_VIEW; offline, the no-connection message. */
    public static void makerPages(Activity mfg, String part, String... hosts) {
        for (int i = 0; i < hosts.length; i++) {
            mfg.getWindow().getDecorView().findViewWithTag("" + i).performClick();
            Intent view = shadowOf(mfg).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(hosts[i], view.getData().getHost());
            assertTrue(view.getDataString().toLowerCase().contains(part));
        }
        shadowOf(mfg.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        mfg.getWindow().getDecorView().findViewWithTag("0").performClick();
        assertNull(shadowOf(mfg).getNextStartedActivity());
        assertEquals(mfg.getString(R.string.NO_INTERNET_CONNECTION), message());
    }
}
