package com.norritec.activity;

import static com.norritec.activity.Activity_toleranceTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.norritec.act_linear.Activity_linear_tab;
import com.norritec.act_linear.LinearData;
import com.norritec.data.PreferenceData;
import com.norritec.regulator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Activity_preferenceTest {

    @After
    public void reset() {
        new Activity_toleranceTest().reset();
    }

    /** Runs the LM317 component search; returns the largest Iadj*R2 and collects the R1 values. */
    static double search(Activity tab, Set<Double> r1s) {
        tab.findViewById(R.id.btn_calculate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = tab.findViewById(R.id.listView1);
        assertTrue(rows.getAdapter().getCount() > 0);
        double max = 0;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            LinearData d = (LinearData) rows.getAdapter().getItem(i);
            max = Math.max(max, d.iadj * d.r2);
            r1s.add(d.r1);
        }
        return max;
    }

    @Test
    public void doneReturnsEditedDataAndNextSearchUsesSeriesAndLimit() {
        launch(true);
        Activity_linear_tab tab = Robolectric.buildActivity(Activity_linear_tab.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Set<Double> r1 = new HashSet<>();
        assertTrue(search(tab, r1) >= 0.01);
        assertTrue(r1.contains(1.02));                               // E96 step

        tab.findViewById(R.id.ibtn_preference).performClick();
        Intent toPref = shadowOf(tab).getNextStartedActivity();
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
        assertEquals(0, ((PreferenceData) result.getParcelableExtra("m_preferenceData")).toleranceIndex);

        shadowOf(tab).receiveResult(toPref, Activity.RESULT_OK, result);
        assertEquals(0.01, tab.preferenceData.getMaxAllowed(), 0);
        r1.clear();
        assertTrue(search(tab, r1) < 0.01);
        assertFalse(r1.contains(1.02));
        assertTrue(r1.contains(1.1));                                // E24 step
    }

    @Test
    public void liteDisablesFivePercentAndLeavingWithoutDoneKeepsData() {
        launch(false);
        Activity_linear_tab tab = Robolectric.buildActivity(Activity_linear_tab.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceData before = tab.preferenceData;
        tab.findViewById(R.id.ibtn_preference).performClick();
        Intent toPref = shadowOf(tab).getNextStartedActivity();
        Activity_preference p = Robolectric.buildActivity(Activity_preference.class, toPref).setup().get();
        RadioButton five = p.findViewById(R.id.rad_res_5pc);
        assertFalse(five.isEnabled());
        assertEquals("5% (Pro version)", five.getText().toString());

        p.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
        shadowOf(tab).receiveResult(toPref, Activity.RESULT_CANCELED, shadowOf(p).getResultIntent());
        assertSame(before, tab.preferenceData);
    }
}
