package com.norritec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.norritec.act_431.Activity_431_tab;
import com.norritec.act_about.activity_about;
import com.norritec.act_linear.Activity_linear_tab;
import com.norritec.act_switching_reg.Activity_sw_reg_tab;
import com.norritec.regulator.MainActivity;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import java.time.Duration;

import app.regulator.util.ResistorSettings;
import app.regulator.util.ResistorSettings.ESeries;

@RunWith(RobolectricTestRunner.class)
public class Activity_toleranceTest {

    /** Starts the app as a user does; with a purchase the billing answer makes it PRO. */
    static Myapp launch(boolean pro) {
        if (pro) BillingClient.addTestPurchase(new Purchase("sku_regulator_lite_to_pro", Purchase.PurchaseState.PURCHASED));
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        assertEquals(pro, app.isLicensed());
        return app;
    }

    /** The series live in a singleton: leave the defaults a fresh launch gives. */
    @After
    public void reset() {
        BillingClient.clearTestPurchases();
        ResistorSettings.getInstance().setResistorOne(1);
        ResistorSettings.getInstance().setResistorTwo(3);
        ResistorSettings.getInstance().setResistorThree(3);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    }

    static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    static void back(Activity a) {
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tabMenusOpenToleranceAndAbout() {
        launch(false);
        for (Class<? extends Activity> c : new Class[]{Activity_linear_tab.class, Activity_431_tab.class, Activity_sw_reg_tab.class}) {
            Activity tab = Robolectric.buildActivity(c).setup().get();
            assertTrue(shadowOf(tab).clickMenuItem(R.id.menu_setting));
            assertEquals(c.getName(), Activity_tolerance.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
            assertTrue(shadowOf(tab).clickMenuItem(R.id.menu_about));
            assertEquals(c.getName(), activity_about.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void liteChangeIsRevertedAndProDialogOffersUpgrade() {
        launch(false);
        Activity_tolerance t = Robolectric.buildActivity(Activity_tolerance.class).setup().get();
        assertTrue(checked(t, R.id.rad_res_1pc) && checked(t, R.id.rad_cap_5pc) && checked(t, R.id.rad_ind_5pc));

        t.findViewById(R.id.rad_res_0_5pc).performClick();
        t.findViewById(R.id.rad_cap_20pc).performClick();
        assertTrue(checked(t, R.id.rad_res_1pc) && checked(t, R.id.rad_cap_5pc));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(t.getString(R.string.change_tolerance_pro), shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // Go Pro
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity_about.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());

        back(t);
        assertEquals(ESeries.e96.ordinal(), prefs().getInt("RES_TOL_V1", -1));
        assertEquals(ESeries.e24.ordinal(), prefs().getInt("CAP_TOL_V1", -1));
        assertEquals(ESeries.e24.ordinal(), prefs().getInt("IND_TOL_V1", -1));
    }

    @Test
    public void proChoiceIsSavedOnBackAndLoadedOnNextLaunch() {
        launch(true);
        Activity_tolerance t = Robolectric.buildActivity(Activity_tolerance.class).setup().get();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        t.findViewById(R.id.rad_res_0_5pc).performClick();
        t.findViewById(R.id.rad_cap_10pc).performClick();
        t.findViewById(R.id.rad_ind_20pc).performClick();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(checked(t, R.id.rad_res_1pc));
        back(t);
        assertEquals(ESeries.e192.ordinal(), prefs().getInt("RES_TOL_V1", -1));
        assertEquals(ESeries.e12.ordinal(), prefs().getInt("CAP_TOL_V1", -1));
        assertEquals(ESeries.e6.ordinal(), prefs().getInt("IND_TOL_V1", -1));

        reset();                                       // a new process starts from the defaults
        launch(false);
        assertEquals(ESeries.e192, ResistorSettings.getInstance().getResistorOne());
        assertEquals(ESeries.e12, ResistorSettings.getInstance().getResistorTwo());
        assertEquals(ESeries.e6, ResistorSettings.getInstance().getResistorThree());
        t = Robolectric.buildActivity(Activity_tolerance.class).setup().get();
        assertTrue(checked(t, R.id.rad_res_0_5pc) && checked(t, R.id.rad_cap_10pc) && checked(t, R.id.rad_ind_20pc));
    }
}
