package com.norritec.act_switching_reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.norritec.act_about.activity_about;
import com.norritec.act_setting.Activity_setting;
import com.norritec.activity.Activity_tolerance;
import com.norritec.activity.Activity_webview;
import com.norritec.fm.fileManager_activity;
import com.norritec.regulator.R;
import com.norritec.regulator.TestFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SwitchingRegScreensTest {

    @Before
    public void clearFileProviderCache() throws Exception {
        TestFiles.clearFileProviderCache();
    }

    /** Clicks the layout's button showing this text, as a user would. */
    static void click(Activity a, int textId) {
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(R.id.main).findViewsWithText(found, a.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Opens the page a top-screen button starts and returns the URL its web view loads. */
    static String page(Activity top, int textId) throws Exception {
        click(top, textId);
        Intent it = shadowOf(top).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), it.getComponent().getClassName());
        Activity_webview web = Robolectric.buildActivity(Activity_webview.class, it).setup().get();
        assertEquals(top.getString(textId), web.getTitle().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
        top.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    public void topScreenOpensCalculatorPagesMakersShareSettingAndAbout() throws Exception {
        Activity_switching_reg_top top = Robolectric.buildActivity(Activity_switching_reg_top.class).setup().get();
        click(top, R.string.ui_calculator);
        assertEquals(Activity_sw_reg_tab.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        assertEquals("file:///android_asset/switching_reg/switching_reg.html", page(top, R.string.APP_CIRCUIT));
        assertEquals("file:///android_asset/switching_reg/pinout_lm2576.html", page(top, R.string.PINOUT));
        click(top, R.string.MANUFACTURER);
        assertEquals(Activity_switching_reg_mfg.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());

        top.findViewById(R.id.ibtn_share).performClick();
        Intent pick = shadowOf(top).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), pick.getComponent().getClassName());
        String folder = top.getFilesDir() + "/share";
        assertEquals(folder, pick.getStringExtra("DEF_FILE_OR_PATH"));
        // the picked file comes back and is shared
        shadowOf(top).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("FILENAME", folder + "/a.csv"));
        Intent chooser = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // a cancelled pick shares nothing
        top.findViewById(R.id.ibtn_share).performClick();
        shadowOf(top).receiveResult(shadowOf(top).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(top).getNextStartedActivity());

        top.findViewById(R.id.ibtn_setting).performClick();
        assertEquals(Activity_setting.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        top.findViewById(R.id.ibtn_info).performClick();
        assertEquals(activity_about.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "+night")
    public void darkModeShowsTheDarkPages() throws Exception {
        Activity_switching_reg_top top = Robolectric.buildActivity(Activity_switching_reg_top.class).setup().get();
        assertEquals("file:///android_asset/switching_reg/switching_reg_dark.html", page(top, R.string.APP_CIRCUIT));
        assertEquals("file:///android_asset/switching_reg/pinout_lm2576_dark.html", page(top, R.string.PINOUT));
    }

    @Test
    public void makerButtonsOpenTheirLm2576PagesAndOfflineShowsNoConnection() {
        Activity_switching_reg_mfg mfg = Robolectric.buildActivity(Activity_switching_reg_mfg.class).setup().get();
        String[] hosts = {"www.ti.com", "www.onsemi.com", "www.microchip.com"};
        for (int i = 0; i < 3; i++) {
            mfg.findViewById(R.id.main).findViewWithTag(String.valueOf(i)).performClick();
            Intent it = shadowOf(mfg).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, it.getAction());
            assertEquals(hosts[i], it.getData().getHost());
            assertTrue(it.getDataString().contains("lm2576"));
        }

        shadowOf(mfg.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        mfg.findViewById(R.id.main).findViewWithTag("1").performClick();
        assertNull(shadowOf(mfg).getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mfg.getString(R.string.NO_INTERNET_CONNECTION), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void tabMenuOpensSettingAndAboutAndBackCloses() {
        Activity_sw_reg_tab tab = Robolectric.buildActivity(Activity_sw_reg_tab.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = tab.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_setting, 0);
        assertEquals(Activity_tolerance.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.menu_about, 0);
        assertEquals(activity_about.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tab.isFinishing());
    }
}
