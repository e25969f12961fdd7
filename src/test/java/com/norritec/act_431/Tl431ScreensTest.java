package com.norritec.act_431;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.norritec.act_about.activity_about;
import com.norritec.act_setting.Activity_setting;
import com.norritec.activity.Activity_preference;
import com.norritec.activity.Activity_tolerance;
import com.norritec.activity.Activity_webview;
import com.norritec.fm.fileManager_activity;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import java.io.File;

import app.regulator.tl431ui.CompFragmentTest;
import com.norritec.regulator.TestFiles;

@RunWith(RobolectricTestRunner.class)
public class Tl431ScreensTest {

    /** Clicks a top-screen button and returns the URL the opened page loads, checking its title. */
    static String page(Activity_top_431 top, int buttonId, int titleId) {
        top.findViewById(buttonId).performClick();
        Intent next = shadowOf(top).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(Activity_webview.class, next).setup().get();
        assertEquals(top.getString(titleId), web.getTitle().toString());
        return shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void topScreenOpensCalculatorPagesMakersSettingAndAbout() {
        Activity_top_431 top = Robolectric.buildActivity(Activity_top_431.class).setup().get();
        assertEquals(top.getString(R.string.adj_shunt_reg), top.getTitle().toString());
        assertEquals("file:///android_asset/pinout_431.html", page(top, R.id.btn_pinout, R.string.PINOUT));
        assertEquals("file:///android_asset/app_circuit_431.html", page(top, R.id.btn_app_cir, R.string.APP_CIRCUIT));
        top.findViewById(R.id.btn_calculator).performClick();
        assertEquals(Activity_431_tab.class.getName(), started(top));
        top.findViewById(R.id.btn_mfg).performClick();
        assertEquals(Activity_mfg_431.class.getName(), started(top));
        top.findViewById(R.id.ibtn_info).performClick();
        assertEquals(activity_about.class.getName(), started(top));

        top.findViewById(R.id.ibtn_setting).performClick();
        Intent setting = shadowOf(top).getNextStartedActivity();
        assertEquals(Activity_setting.class.getName(), setting.getComponent().getClassName());
        shadowOf(top).receiveResult(setting, Activity.RESULT_OK, null);
        assertFalse(top.isFinishing());
        top.getSharedPreferences("pref", 0).edit().putInt("PREF_LOCALE", 2).commit();
        shadowOf(top).receiveResult(setting, Activity.RESULT_OK, null);
        assertTrue(top.isFinishing()); // a new language rebuilds the screen
        assertEquals(Activity_top_431.class.getName(), started(top));
    }

    @Test
    @Config(qualifiers = "+night")
    public void topScreenPagesAreDarkInDarkMode() {
        Activity_top_431 top = Robolectric.buildActivity(Activity_top_431.class).setup().get();
        assertEquals("file:///android_asset/pinout_431_dark.html", page(top, R.id.btn_pinout, R.string.PINOUT));
        assertEquals("file:///android_asset/app_circuit_431_dark.html", page(top, R.id.btn_app_cir, R.string.APP_CIRCUIT));
    }

    @Test
    public void topScreenSharesThePickedFileAndIgnoresACancelledPick() throws Exception {
        TestFiles.clearFileProviderCache();
        Activity_top_431 top = Robolectric.buildActivity(Activity_top_431.class).setup().get();
        Myapp app = (Myapp) top.getApplication();
        top.findViewById(R.id.ibtn_share).performClick();
        Intent pick = shadowOf(top).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("TYPE", -1));
        assertEquals(app.getSharePath(), pick.getStringExtra("DEF_FILE_OR_PATH"));

        shadowOf(top).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(top).getNextStartedActivity());

        File f = new File(app.getSharePath(), "a.csv");
        assertTrue(f.createNewFile());
        shadowOf(top).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("FILENAME", f.getPath()));
        assertTrue(CompFragmentTest.shared(top).endsWith("/a.csv"));
    }

    @Test
    public void makerButtonsOpenTheirTl431PagesAndOfflineShowsNoConnection() {
        Activity_mfg_431 mfg = Robolectric.buildActivity(Activity_mfg_431.class).setup().get();
        String[] hosts = {"www.ti.com", "www.st.com", "www.onsemi.com", "www.diodes.com"};
        for (int i = 0; i < hosts.length; i++) {
            mfg.getWindow().getDecorView().findViewWithTag("" + i).performClick();
            Intent view = shadowOf(mfg).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(hosts[i], view.getData().getHost());
            assertTrue(view.getDataString().toLowerCase().contains("tl431"));
        }
        shadowOf(mfg.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        mfg.getWindow().getDecorView().findViewWithTag("0").performClick();
        assertEquals(null, shadowOf(mfg).getNextStartedActivity());
        assertEquals(mfg.getString(R.string.NO_INTERNET_CONNECTION),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void tabMenuOpensSettingAndAboutPreferencesComeBackAndBackFinishes() {
        Activity_431_tab tab = Robolectric.buildActivity(Activity_431_tab.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) tab.findViewById(R.id.toolbar)).getMenu();
        assertEquals(2, menu.size());
        assertTrue(menu.performIdentifierAction(R.id.menu_setting, 0));
        assertEquals(Activity_tolerance.class.getName(), started(tab));
        assertTrue(menu.performIdentifierAction(R.id.menu_about, 0));
        assertEquals(activity_about.class.getName(), started(tab));

        tab.tabAdapter.getItem(tab.TAB_COMPONENT).getView().findViewById(R.id.ibtn_preference).performClick();
        ShadowActivity.IntentForResult req = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(Activity_preference.class.getName(), req.intent.getComponent().getClassName());
        Activity_preference pref = Robolectric.buildActivity(Activity_preference.class, req.intent).setup().get();
        ((Spinner) pref.findViewById(R.id.spinner_tolerance_431)).setSelection(0);
        assertTrue(shadowOf(pref).clickMenuItem(R.id.menu_done));
        shadowOf(tab).receiveResult(req.intent, shadowOf(pref).getResultCode(), shadowOf(pref).getResultIntent());
        assertEquals(0.01, tab.preferenceData.getMaxIref(), 1e-12);

        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tab.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
