package com.norritec.act_linear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.norritec.act_about.activity_about;
import com.norritec.act_setting.Activity_setting;
import com.norritec.activity.Activity_tolerance;
import com.norritec.activity.Activity_webview;
import com.norritec.fm.fileManager_activity;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;
import com.norritec.regulator.TestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import java.io.File;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LinearScreensTest {

    /** Clicks the top screen's button that shows the given text and returns the started class. */
    static Intent click(Activity a, int textId) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static String page(Activity_top_linear top, int textId) {
        Activity web = Robolectric.buildActivity(Activity_webview.class, click(top, textId)).setup().get();
        assertEquals(top.getString(textId), web.getTitle().toString());
        return shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    static String tabPage() {
        Activity_linear_tab tab = Robolectric.buildActivity(Activity_linear_tab.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) tab.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void topScreenOpensCalculatorPagesMakersShareSettingAndInfo() throws Exception {
        Activity_top_linear top = Robolectric.buildActivity(Activity_top_linear.class).setup().get();
        assertEquals(top.getString(R.string.VOLTAGE_REG), top.getTitle().toString());
        assertEquals(Activity_linear_tab.class.getName(), click(top, R.string.ui_calculator).getComponent().getClassName());
        assertEquals("file:///android_asset/app_circuit_linear.html", page(top, R.string.APP_CIRCUIT));
        assertEquals("file:///android_asset/pinout_linear.html", page(top, R.string.PINOUT));
        assertEquals(Activity_mfg_linear.class.getName(), click(top, R.string.MANUFACTURER).getComponent().getClassName());
        top.findViewById(R.id.ibtn_setting).performClick();
        assertEquals(Activity_setting.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        top.findViewById(R.id.ibtn_info).performClick();
        assertEquals(activity_about.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());

        Myapp app = (Myapp) top.getApplication();
        TestFiles.clearFileProviderCache();
        top.findViewById(R.id.ibtn_share).performClick();
        Intent pick = shadowOf(top).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), pick.getComponent().getClassName());
        assertEquals(app.getSharePath(), pick.getStringExtra("DEF_FILE_OR_PATH"));
        File f = new File(app.getSharePath(), "r.csv");
        assertTrue(f.createNewFile());
        shadowOf(top).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("FILENAME", f.getPath()));
        Intent send = shadowOf(top).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/share/r.csv"));
    }

    @Test
    public void makerButtonsOpenTheirLm317PagesAndOfflineShowsNoConnection() {
        Activity_mfg_linear mfg = Robolectric.buildActivity(Activity_mfg_linear.class).setup().get();
        String[] hosts = {"www.ti.com", "www.st.com", "www.onsemi.com"};
        for (int i = 0; i < hosts.length; i++) {
            mfg.getWindow().getDecorView().findViewWithTag("" + i).performClick();
            Intent view = shadowOf(mfg).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(hosts[i], view.getData().getHost());
            assertTrue(view.getDataString().toLowerCase().contains("lm317"));
        }
        shadowOf(mfg.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        mfg.getWindow().getDecorView().findViewWithTag("1").performClick();
        assertNull(shadowOf(mfg).getNextStartedActivity());
        assertEquals(mfg.getString(R.string.NO_INTERNET_CONNECTION),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void circuitTabLoadsTheLanguagePage() {
        assertEquals("file:///android_asset/linear_317/linear1_en.html", tabPage());
    }

    @Test
    @Config(qualifiers = "+night")
    public void circuitTabLoadsTheDarkPageInDarkMode() {
        assertEquals("file:///android_asset/linear_317/linear1_dark_en.html", tabPage());
    }

    @Test
    public void tabMenuOpensSettingAndAboutAndBackFinishes() {
        Activity_linear_tab tab = Robolectric.buildActivity(Activity_linear_tab.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(tab).clickMenuItem(R.id.menu_setting));
        assertEquals(Activity_tolerance.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(tab).clickMenuItem(R.id.menu_about));
        assertEquals(activity_about.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(tab.isFinishing());
    }
}
