/*
 * Tests the preference screen reached from the LM317 calculator fragment. openPreferences opens it
 * from the tab, the test edits tolerance and resistor series, and receiveResult feeds the result
 * back into the tab. The next calculation's list then shows what took effect. openPreferences must
 * run first, because it sets the tab and toPref fields the tests reuse. Purchases made by goPro
 * are cleared after every test so the pro state does not carry into the next.
 */
package com.norritec.activity;

import static com.norritec.regulator.TestSteps.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.android.billingclient.api.BillingClient;
import com.norritec.act_linear.Activity_linear_tab;
import com.norritec.data.PreferenceData;
import com.norritec.regulator.R;
import com.norritec.regulator.TestSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.linear.RegulatorCalcFragment;

@RunWith(RobolectricTestRunner.class)
public class Activity_preferenceTest {
    /**
     * Set by openPreferences; the tests read its preferenceData after a result has been fed back.
     */
    Activity_linear_tab tab;
    /**
     * The intent the tab started for the preference screen, used both to build that screen and as
     * the request when handing its result back.
     */
    Intent toPref;

    @After
    public void clearPurchases() {
        BillingClient.clearTestPurchases();
    }

    /** Opens the LM317 component tab's preferences; returns the tab page. */
    View openPreferences() {
        tab = Robolectric.buildActivity(Activity_linear_tab.class).setup().get();
        TestSteps.idle();
        View comp = TestSteps.fragment(tab, RegulatorCalcFragment.class).getView();
        comp.findViewById(R.id.ibtn_preference).performClick();
        // getNextStartedActivity removes the intent from the queue, so later started() checks on
        // the tab do not see it.
        toPref = shadowOf(tab).getNextStartedActivity();
        return comp;
    }

    /**
     * Types the output voltage, presses calculate and drains pending work, so the returned list's
     * adapter already holds the new rows.
     */
    static ListView search(View comp, String vout) {
        ((EditText) comp.findViewById(R.id.et_vout)).setText(vout);
        comp.findViewById(R.id.btn_calculate).performClick();
        TestSteps.idle();
        return comp.findViewById(R.id.listView1);
    }

    /**
     * Joins row i's four cells in the order shown, which the expectations give as two resistances,
     * a percentage and a voltage.
     */
    static String row(ListView lv, int i) {
        return TestSteps.row(lv, i, R.id.tvlist_ra, R.id.tvlist_rb, R.id.tvlist_dc, R.id.tvlist_freq);
    }

    @Test
    public void doneReturnsEditedDataAndNextSearchUsesE24AndLimit() {
        // Pro is bought before the tab is built, so the list may run past five rows and the 5%
        // choice is enabled.
        TestSteps.goPro();
        View comp = openPreferences();
        Activity_preference p = Robolectric.buildActivity(Activity_preference.class, toPref).setup().get();
        Spinner limit = p.findViewById(R.id.spinner_tolerance);
        assertEquals(tab.preferenceData.toleranceIndex, limit.getSelectedItemPosition());
        assertEquals(tab.preferenceData.getToleranceList().length, limit.getAdapter().getCount());
        assertTrue(((RadioButton) p.findViewById(R.id.rad_res_1pc)).isChecked());
        limit.setSelection(0);                                       // 0.01 V
        p.findViewById(R.id.rad_res_5pc).performClick();
        assertTrue(shadowOf(p).clickMenuItem(R.id.menu_done));
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        Intent result = shadowOf(p).getResultIntent();
        // The edited data comes back as the parcelable extra m_preferenceData, carrying index 0 as
        // just selected.
        assertEquals(0, ((PreferenceData) result.getParcelableExtra("m_preferenceData")).toleranceIndex);
        // Hands the result to the tab as if the preference screen had returned, which replaces
        // tab.preferenceData.
        shadowOf(tab).receiveResult(toPref, Activity.RESULT_OK, result);
        assertEquals(0.01, tab.preferenceData.getMaxAllowed(), 0);

        // The latest dialog is recorded so the final assertSame can show that neither search
        // opened a new one.
        AlertDialog before = dialog();
        ListView lv = search(comp, "3.3");
        // With Vout = 1.25 V × (1 + R2/R1), 1.1 and 1.8 give 1.25 × 2.636 ≈ 3.296 V, about 0.1%
        // under the 3.3 V target.
        assertEquals("1.100 Ω | 1.800 Ω | -0.1% | 3.296 v", row(lv, 0));
        // PRO lists past 5 rows; the 0.01 V limit ends them where Iadj*R2 reaches it (R1 120, R2 200)
        assertEquals(16, lv.getAdapter().getCount());
        // This row has the same 1.8/1.1 ratio as row 0, but R2 = 180 Ω adds an Iadj·R2 term of
        // about 0.009 V. That lifts 3.2955 V to 3.304 V, 0.1% over.
        assertEquals("110.000 Ω | 180.000 Ω | 0.1% | 3.304 v", row(lv, 15));
        // 1 and 3 give 1.25 × 4 = 5.000 V exactly, hence the 0.0% error.
        assertEquals("1.000 Ω | 3.000 Ω | 0.0% | 5.000 v", row(search(comp, "5.0"), 0));
        assertSame(before, dialog());
    }

    @Test
    public void liteDisablesFivePercentAndLeavingWithoutDoneKeepsData() {
        openPreferences();
        // Kept so assertSame can show that a cancelled result leaves the very same object in
        // place, not just equal data.
        PreferenceData before = tab.preferenceData;
        Activity_preference p = Robolectric.buildActivity(Activity_preference.class, toPref).setup().get();
        RadioButton five = p.findViewById(R.id.rad_res_5pc);
        // Without goPro this runs as the lite version, where the 5% series is shown with a pro
        // label but cannot be chosen.
        assertFalse(five.isEnabled());
        assertEquals("5% (Pro version)", five.getText().toString());

        p.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
        shadowOf(tab).receiveResult(toPref, Activity.RESULT_CANCELED, shadowOf(p).getResultIntent());
        assertSame(before, tab.preferenceData);
    }
}
