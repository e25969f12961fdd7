package com.norritec.regulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.norritec.act_431.Activity_top_431;
import com.norritec.act_linear.Activity_mfg_linear;
import com.norritec.act_linear.Activity_top_linear;
import com.norritec.act_switching_reg.Activity_switching_reg_top;
import com.norritec.activity.Activity_webview;
import com.norritec.more_app.Activity_moreapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Activity_main2Test {
    static final String STORE = "market://details?id=com.norritec.regulator";

    static Activity_main2 start() {
        return Robolectric.buildActivity(Activity_main2.class).setup().get();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String nextClass(Activity a) {
        return next(a).getComponent().getClassName();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    }

    static AlertDialog back(Activity_main2 m) {
        assertTrue(m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the layout's button with that text, so its android:onClick wiring is used. */
    static void clickText(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static String pageOf(Intent page) {
        Activity_webview w = Robolectric.buildActivity(Activity_webview.class, page).setup().get();
        return shadowOf((WebView) w.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void menuButtonsOpenTheThreeTopScreens() {
        Activity_main2 m = start();
        m.findViewById(R.id.btn_volt_reg).performClick();
        assertEquals(Activity_top_linear.class.getName(), nextClass(m));
        m.findViewById(R.id.btn_shunt_reg).performClick();
        assertEquals(Activity_top_431.class.getName(), nextClass(m));
        m.findViewById(R.id.btn_switching_reg).performClick();
        assertEquals(Activity_switching_reg_top.class.getName(), nextClass(m));
    }

    @Test
    public void backShowsExitDialogWithCancelMoreAppAndOk() {
        Activity_main2 m = start();
        AlertDialog d = back(m);
        assertEquals(m.getString(R.string.EXIT_PROGRAM), shadowOf(d).getMessage());
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(m.isFinishing());
        assertNull(next(m));

        press(back(m), AlertDialog.BUTTON_NEUTRAL);
        Intent more = next(m);
        assertEquals(Activity_moreapp.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getBooleanExtra("EN_APP", false));

        press(back(m), AlertDialog.BUTTON_POSITIVE);
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
    }

    @Test
    public void rateDialogFromTenthLaunchUntilRated() {
        prefs().edit().putInt("LaunchCount", 9).commit();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        start();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());   // launch 9: no dialog yet

        Activity_main2 m = start();                                      // launch 10
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, d);
        assertEquals(m.getString(R.string.RATE_DESC), shadowOf(d).getMessage());
        press(d, AlertDialog.BUTTON_NEGATIVE);                           // Later: the count starts again
        assertEquals(1, prefs().getInt("LaunchCount", 0));
        assertNull(next(m));

        prefs().edit().putInt("LaunchCount", 10).commit();
        m = start();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent store = next(m);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        assertTrue(prefs().getBoolean("RateApp", false));

        prefs().edit().putInt("LaunchCount", 50).commit();
        d = ShadowAlertDialog.getLatestAlertDialog();
        start();
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());        // rated: never again
    }

    @Test
    public void imageButtonsOpenHelpFeedbackAndStore() {
        Activity_main2 m = start();
        m.findViewById(R.id.ibtn_help).performClick();
        assertEquals("file:///android_asset/features_en.htm", pageOf(next(m)));

        m.findViewById(R.id.ibtn_feedback).performClick();
        Intent mail = next(m).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        m.findViewById(R.id.ibtn_rate).performClick();
        assertEquals(STORE, next(m).getDataString());
    }

    @Test
    public void pageButtonsShowLightPagesAndManufacturers() {
        Activity_main2 m = start();
        clickText(m, R.string.APP_CIRCUIT);
        assertEquals("file:///android_asset/app_circuit_linear.html", pageOf(next(m)));
        clickText(m, R.string.PINOUT);
        assertEquals("file:///android_asset/pinout_linear.html", pageOf(next(m)));
        clickText(m, R.string.MANUFACTURER);
        assertEquals(Activity_mfg_linear.class.getName(), nextClass(m));
    }

    @Test
    @Config(qualifiers = "+night")
    public void pageButtonsShowDarkPagesInDarkMode() {
        Activity_main2 m = start();
        clickText(m, R.string.APP_CIRCUIT);
        assertEquals("file:///android_asset/app_circuit_linear_dark.html", pageOf(next(m)));
        clickText(m, R.string.PINOUT);
        assertEquals("file:///android_asset/pinout_linear_dark.html", pageOf(next(m)));
    }

    @Test
    public void languageChangedInLinearScreenRestartsMenu() {
        Activity_main2 m = start();
        m.findViewById(R.id.btn_volt_reg).performClick();
        Intent top = next(m);
        shadowOf(m).receiveResult(top, Activity.RESULT_OK, null);
        assertFalse(m.isFinishing());                                   // language unchanged

        prefs().edit().putInt("PREF_LOCALE", 2).commit();
        shadowOf(m).receiveResult(top, Activity.RESULT_OK, null);
        assertTrue(m.isFinishing());
        assertEquals(Activity_main2.class.getName(), nextClass(m));
    }
}
