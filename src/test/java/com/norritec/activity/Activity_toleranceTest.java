/*
 * Checks the tolerance screen's resistor, capacitor and inductor radio groups in both lite and pro
 * states. It also checks how a choice reaches SharedPreferences and the ResistorSettings
 * singleton. A lite click is undone and a dialog offers the upgrade. A pro click is kept, written
 * on back, and read again by TestSteps.launch. Purchases are cleared after each test.
 */
package com.norritec.activity;

import static com.norritec.regulator.TestSteps.back;
import static com.norritec.regulator.TestSteps.dialog;
import static com.norritec.regulator.TestSteps.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;

import com.android.billingclient.api.BillingClient;
import com.norritec.act_about.activity_about;
import com.norritec.regulator.R;
import com.norritec.regulator.TestSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.regulator.util.ResistorSettings;
import app.regulator.util.ResistorSettings.ESeries;

@RunWith(RobolectricTestRunner.class)
public class Activity_toleranceTest {
    @After
    public void clearPurchases() {
        BillingClient.clearTestPurchases();
    }

    static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    /**
     * The tests read the stored series only after this, since the choices are written when the
     * screen is left.
     */
    static void leave(Activity a) {
        assertTrue(back(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void liteChangeIsRevertedAndProDialogOffersUpgrade() {
        TestSteps.launch();
        Activity_tolerance t = Robolectric.buildActivity(Activity_tolerance.class).setup().get();
        // Lite defaults: 1% resistors, 5% capacitors and 5% inductors.
        assertTrue(checked(t, R.id.rad_res_1pc) && checked(t, R.id.rad_cap_5pc) && checked(t, R.id.rad_ind_5pc));

        t.findViewById(R.id.rad_res_0_5pc).performClick();
        t.findViewById(R.id.rad_cap_20pc).performClick();
        // Both clicks are reverted, leaving the defaults checked.
        assertTrue(checked(t, R.id.rad_res_1pc) && checked(t, R.id.rad_cap_5pc));
        // dialog() returns the latest dialog, which now carries the pro-only message.
        assertEquals(t.getString(R.string.change_tolerance_pro), shadowOf(dialog()).getMessage());
        TestSteps.press(DialogInterface.BUTTON_NEGATIVE);   // Go Pro
        assertEquals(activity_about.class.getName(), TestSteps.started(t));

        leave(t);
        // Series are stored as ESeries ordinals under the _V1 keys; the defaults map 1% to e96 and
        // 5% to e24, and -1 would mean nothing was stored.
        assertEquals(ESeries.e96.ordinal(), prefs().getInt("RES_TOL_V1", -1));
        assertEquals(ESeries.e24.ordinal(), prefs().getInt("CAP_TOL_V1", -1));
        assertEquals(ESeries.e24.ordinal(), prefs().getInt("IND_TOL_V1", -1));
    }

    @Test
    public void proChoiceIsSavedOnBackAndLoadedOnNextLaunch() {
        TestSteps.goPro();
        Activity_tolerance t = Robolectric.buildActivity(Activity_tolerance.class).setup().get();
        // The latest dialog before any click, so assertSame can show that pro clicks open none.
        AlertDialog before = dialog();
        t.findViewById(R.id.rad_res_0_5pc).performClick();
        t.findViewById(R.id.rad_cap_10pc).performClick();
        t.findViewById(R.id.rad_ind_20pc).performClick();
        assertSame(before, dialog());
        assertFalse(checked(t, R.id.rad_res_1pc));
        leave(t);
        // 0.5% maps to e192, 10% to e12 and 20% to e6, in the same ordinal encoding as the lite
        // test.
        assertEquals(ESeries.e192.ordinal(), prefs().getInt("RES_TOL_V1", -1));
        assertEquals(ESeries.e12.ordinal(), prefs().getInt("CAP_TOL_V1", -1));
        assertEquals(ESeries.e6.ordinal(), prefs().getInt("IND_TOL_V1", -1));

        ResistorSettings.getInstance().setResistorOne(1);   // a new process starts from other series
        ResistorSettings.getInstance().setResistorTwo(3);
        ResistorSettings.getInstance().setResistorThree(3);
        // launch reloads the singleton from the stored ordinals, overwriting the values just set.
        TestSteps.launch();
        assertEquals(ESeries.e192, ResistorSettings.getInstance().getResistorOne());
        assertEquals(ESeries.e12, ResistorSettings.getInstance().getResistorTwo());
        assertEquals(ESeries.e6, ResistorSettings.getInstance().getResistorThree());
        // A new screen reads the reloaded settings, so the pro choices come back checked.
        t = Robolectric.buildActivity(Activity_tolerance.class).setup().get();
        assertTrue(checked(t, R.id.rad_res_0_5pc) && checked(t, R.id.rad_cap_10pc) && checked(t, R.id.rad_ind_20pc));
    }
}
