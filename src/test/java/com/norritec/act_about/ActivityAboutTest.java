/*
 * Tests the about screen. open builds it and advances the main looper by one second, so the work
 * it queues at start runs before checks. Tests then read its views and the intents it starts. They
 * cover the version, title and feature rows with each row's action, the support mail, buying and
 * restoring that leave the app lite, the offline message, a bought upgrade, and the developer
 * screen reached by a long press that dumps and clears preferences and opens a file browser.
 */
package com.norritec.act_about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.norritec.activity.Activity_webview;
import com.norritec.fm.fileManager_activity;
import com.norritec.more_app.Activity_moreapp;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;
import com.norritec.regulator.TestSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import java.time.Duration;

import app.regulator.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {
    @After
    public void clearPurchases() {
        // Purchases are cleared because boughtUpgradeHidesUpgradeRow adds one before opening, and
        // the next test must start lite.
        BillingClient.clearTestPurchases();
    }

    static activity_about open() {
        activity_about about = Robolectric.buildActivity(activity_about.class).setup().get();
        idleOneSecond();
        return about;
    }

    static void idleOneSecond() {
        // Advances the main looper clock by one second, running every task due in that window;
        // used after open and after each billing action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void showsVersionNameFeatureRowsSupportAndUpgrade() {
        activity_about about = open();
        Myapp app = (Myapp) about.getApplication();
        assertEquals("Version : 1.0", text(about.findViewById(R.id.tv_appver)));
        assertEquals("Voltage Regulator LITE", text(about.findViewById(R.id.tv_appname)));
        // Lite shows the upgrade row with an enabled button.
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_lite_to_pro).getVisibility());
        assertTrue(about.findViewById(R.id.btn_lite_to_pro).isEnabled());

        ListView lv = about.findViewById(R.id.lv);
        String[] rows = new String[lv.getAdapter().getCount()];
        // Each row view is built straight from the adapter and read from android.R.id.text1, so
        // the label order is checked without any layout pass.
        for (int i = 0; i < rows.length; i++) rows[i] = text(lv.getAdapter().getView(i, null, lv).findViewById(android.R.id.text1));
        assertArrayEquals(new String[]{"Features", "Tell a friend", "Rate us", "More apps from the developer"}, rows);

        // Item positions 0 to 3 match the four labels: features page, tell a friend, rate, more
        // apps.
        lv.performItemClick(null, 0, 0);
        Intent features = shadowOf(about).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), features.getComponent().getClassName());
        // The features page asset takes the en suffix of the current language.
        assertEquals("features_en.htm", features.getStringExtra(Activity_webview.EXTRA_HTML_IN_ASSET));
        lv.performItemClick(null, 1, 1);
        Intent tell = TestSteps.shared(about);
        assertEquals(Intent.ACTION_SEND, tell.getAction());
        assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.norritec.regulator"));
        lv.performItemClick(null, 2, 2);
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.norritec.regulator", rate.getDataString());
        // Opening the rate page also records the app as rated in AppPrefs.
        assertTrue(AppPrefs.isRated(app, about));
        lv.performItemClick(null, 3, 3);
        assertEquals(Activity_moreapp.class.getName(), TestSteps.started(about));

        // The support handler is called directly with a null view, so it must not need the view.
        about.OnBtnSupport_Click(null);
        Intent mail = TestSteps.shared(about);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@developer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject joins the app title with the version that tv_appver shows.
        assertEquals("Voltage Regulator 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void buyingAndRestoringThroughStandInStayLite() {
        activity_about about = open();
        about.findViewById(R.id.btn_lite_to_pro).performClick();
        // Each billing action is followed by a one-second idle, so its result reaches the screen
        // before the checks.
        idleOneSecond();
        assertTrue(shadowOf(about).clickMenuItem(R.id.menu_restore));
        idleOneSecond();
        // After buying and restoring, no activity was started, the app is still unlicensed, and
        // the title and upgrade row still show lite.
        assertNull(shadowOf(about).getNextStartedActivity());
        assertFalse(((Myapp) about.getApplication()).isLicensed());
        assertEquals("Voltage Regulator LITE", text(about.findViewById(R.id.tv_appname)));
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_lite_to_pro).getVisibility());
    }

    @Test
    public void offlineBuyAndRestoreSayNoInternet() {
        activity_about about = open();
        // A null active network makes buying and restoring show No_internet instead of going on.
        shadowOf(about.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        about.findViewById(R.id.btn_lite_to_pro).performClick();
        assertEquals(about.getString(R.string.No_internet), TestSteps.message());
        // Dialogs are reset so the second check reads the message from the restore action, not the
        // buy one.
        ShadowAlertDialog.reset();
        shadowOf(about).clickMenuItem(R.id.menu_restore);
        assertEquals(about.getString(R.string.No_internet), TestSteps.message());
    }

    @Test
    public void boughtUpgradeHidesUpgradeRow() {
        // A purchased upgrade recorded before open makes the screen start as pro. The upgrade row
        // becomes INVISIBLE, so it keeps its space in the layout.
        BillingClient.addTestPurchase(new Purchase("sku_regulator_lite_to_pro", Purchase.PurchaseState.PURCHASED));
        activity_about about = open();
        assertEquals("Voltage Regulator PRO", text(about.findViewById(R.id.tv_appname)));
        assertEquals(View.INVISIBLE, about.findViewById(R.id.ll_lite_to_pro).getVisibility());
    }

    @Test
    public void longPressOkOpensDeveloperScreenThatDumpsClearsAndBrowses() {
        activity_about about = open();
        // LaunchCount is stored with a known value so the developer screen's dump has a line to
        // look for.
        about.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("LaunchCount", 7).commit();
        View name = about.findViewById(R.id.tv_appname);
        name.performLongClick();
        // The negative button of the long-press confirmation starts nothing; a second long press
        // confirmed with the positive button starts the developer screen.
        TestSteps.press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(about).getNextStartedActivity());
        name.performLongClick();
        TestSteps.press(DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(Activity_developer.class.getName(), next.getComponent().getClassName());

        Activity_developer dev = Robolectric.buildActivity(Activity_developer.class, next).setup().get();
        // The dump shows each preference as "key : value" followed by CRLF.
        assertTrue(text(dev.findViewById(R.id.tv_info)).contains("LaunchCount : 7\r\n"));
        // Clearing empties both the shown dump and the "pref" preferences file.
        dev.findViewById(R.id.btn_clear_pref).performClick();
        assertFalse(text(dev.findViewById(R.id.tv_info)).contains("LaunchCount"));
        assertTrue(dev.getSharedPreferences("pref", Context.MODE_PRIVATE).getAll().isEmpty());

        dev.findViewById(R.id.btn_fm_int).performClick();
        Intent fm = shadowOf(dev).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), fm.getComponent().getClassName());
        fileManager_activity files = Robolectric.buildActivity(fileManager_activity.class, fm).setup().get();
        // The file browser's ListView is the first child of the content frame, and its adapter
        // lists a "share/" entry.
        ListView list = (ListView) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((ArrayAdapter<String>) list.getAdapter()).getPosition("share/") >= 0);
    }
}
