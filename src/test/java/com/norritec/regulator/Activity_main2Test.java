/*
 * Tests the main menu. It covers the buttons for the three top screens, the exit dialog's three
 * buttons and the launch-count rate dialog. It also covers the help, feedback and store buttons,
 * page buttons in light and dark mode, and a restart when a linear screen returns after the
 * language changed. Launch count, rate flag and locale live in shared prefs, so tests seed them
 * before start() and read them after a dialog button is pressed.
 */
package com.norritec.regulator;

import static com.norritec.regulator.TestSteps.back;
import static com.norritec.regulator.TestSteps.dialog;
import static com.norritec.regulator.TestSteps.page;
import static com.norritec.regulator.TestSteps.prefs;
import static com.norritec.regulator.TestSteps.press;
import static com.norritec.regulator.TestSteps.started;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Activity_main2Test {
    /**
     * Store page for this app, expected from both the rate dialog and the rate button.
     */
    static final String STORE = "market://details?id=com.norritec.regulator";

    static Activity_main2 start() {
        return Robolectric.buildActivity(Activity_main2.class).setup().get();
    }

    /**
     * Takes the next started intent off the queue, so each call sees a later one, or null when
     * nothing was started.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void menuButtonsOpenTheThreeTopScreens() {
        Activity_main2 m = start();
        m.findViewById(R.id.btn_volt_reg).performClick();
        assertEquals(Activity_top_linear.class.getName(), started(m));
        m.findViewById(R.id.btn_shunt_reg).performClick();
        assertEquals(Activity_top_431.class.getName(), started(m));
        m.findViewById(R.id.btn_switching_reg).performClick();
        assertEquals(Activity_switching_reg_top.class.getName(), started(m));
    }

    @Test
    public void backShowsExitDialogWithCancelMoreAppAndOk() {
        Activity_main2 m = start();
        assertTrue(back(m));
        assertEquals(m.getString(R.string.EXIT_PROGRAM), shadowOf(dialog()).getMessage());
        // Negative cancels: the menu stays open and nothing is started.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(m.isFinishing());
        assertNull(next(m));

        back(m);
        // Neutral opens the more-app list with EN_APP set.
        press(AlertDialog.BUTTON_NEUTRAL);
        Intent more = next(m);
        assertEquals(Activity_moreapp.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getBooleanExtra("EN_APP", false));

        back(m);
        // Positive finishes the menu with RESULT_OK.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
    }

    @Test
    public void rateDialogFromTenthLaunchUntilRated() {
        // With 9 stored the first start shows no dialog and the next does, and seeding 10 below
        // shows it on the first start.
        prefs().edit().putInt("LaunchCount", 9).commit();
        AlertDialog before = dialog();
        start();
        assertSame(before, dialog());                                    // launch 9: no dialog yet

        Activity_main2 m = start();                                      // launch 10
        assertNotSame(before, dialog());
        assertEquals(m.getString(R.string.RATE_DESC), shadowOf(dialog()).getMessage());
        press(AlertDialog.BUTTON_NEGATIVE);                              // Later: the count starts again
        // Pressing later resets the stored count to 1 and starts nothing.
        assertEquals(1, prefs().getInt("LaunchCount", 0));
        assertNull(next(m));

        prefs().edit().putInt("LaunchCount", 10).commit();
        m = start();
        // Positive opens this app's store page and stores RateApp as true.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent store = next(m);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        assertTrue(prefs().getBoolean("RateApp", false));

        // Even with 50 stored, the RateApp flag keeps the dialog from showing.
        prefs().edit().putInt("LaunchCount", 50).commit();
        AlertDialog d = dialog();
        start();
        assertSame(d, dialog());                                         // rated: never again
    }

    @Test
    public void imageButtonsOpenHelpFeedbackAndStore() {
        Activity_main2 m = start();
        m.findViewById(R.id.ibtn_help).performClick();
        // Help opens the web page screen with the asset file named in its extra.
        assertEquals("features_en.htm", next(m).getStringExtra(Activity_webview.EXTRA_HTML_IN_ASSET));

        m.findViewById(R.id.ibtn_feedback).performClick();
        // Feedback starts a chooser whose wrapped EXTRA_INTENT is the mailto intent.
        Intent mail = next(m).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        m.findViewById(R.id.ibtn_rate).performClick();
        assertEquals(STORE, next(m).getDataString());
    }

    @Test
    public void pageButtonsShowLightPagesAndManufacturers() throws Exception {
        Activity_main2 m = start();
        // The main menu's page buttons load the same linear-regulator pages as the linear top
        // screen.
        assertEquals("file:///android_asset/app_circuit_linear.html", page(m, R.string.APP_CIRCUIT));
        assertEquals("file:///android_asset/pinout_linear.html", page(m, R.string.PINOUT));
        TestSteps.clickText(m, R.string.MANUFACTURER);
        assertEquals(Activity_mfg_linear.class.getName(), started(m));
    }

    /** Every page button hands both pages over; the page screen picks the dark one in dark mode. */
    @Test
    @Config(qualifiers = "+night")
    public void pageButtonsShowDarkPagesInDarkMode() throws Exception {
        Activity_main2 m = start();
        assertEquals("file:///android_asset/app_circuit_linear_dark.html", page(m, R.string.APP_CIRCUIT));
        assertEquals("file:///android_asset/pinout_linear_dark.html", page(m, R.string.PINOUT));
    }

    @Test
    public void languageChangedInLinearScreenRestartsMenu() {
        Activity_main2 m = start();
        m.findViewById(R.id.btn_volt_reg).performClick();
        Intent top = next(m);
        shadowOf(m).receiveResult(top, Activity.RESULT_OK, null);
        assertFalse(m.isFinishing());                                   // language unchanged

        // Changing the stored locale before the same result arrives makes the menu finish and
        // start a new copy of itself.
        prefs().edit().putInt("PREF_LOCALE", 2).commit();
        shadowOf(m).receiveResult(top, Activity.RESULT_OK, null);
        assertTrue(m.isFinishing());
        assertEquals(Activity_main2.class.getName(), started(m));
    }
}
