/*
 * Robolectric tests of the TL431 shunt calculator on page 2 of its tab screen. They cover the
 * default values and R1 stepping, the validity check, the Vout limits, the saved summary, the
 * PRO-only advanced mode and the CalcDialog that picks which value to recompute. Each open sets
 * the e96 series and builds a new activity, and purchases are cleared after each test.
 */
package app.regulator.tl431ui;

import static com.norritec.regulator.TestSteps.dialog;
import static com.norritec.regulator.TestSteps.idle;
import static com.norritec.regulator.TestSteps.message;
import static com.norritec.regulator.TestSteps.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.norritec.act_431.Activity_431_tab;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import app.regulator.util.ResistorSettings;
import com.norritec.regulator.TestSteps;

@RunWith(RobolectricTestRunner.class)
public class CalculatorFragmentTest {
    Activity_431_tab tab;
    View calc;

    void open() {
        ResistorSettings.getInstance().setResistorOneSeries(ResistorSettings.ESeries.e96);
        tab = Robolectric.buildActivity(Activity_431_tab.class).setup().get();
        ((ViewPager) tab.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        calc = TestSteps.fragment(tab, CalculatorFragment.class).getView();
    }

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
    }

    String text(int id) {
        // A button label holds the name and the value on two lines, and replacing the CRLF with a
        // space gives strings like "Vin 9.000 v".
        return ((Button) calc.findViewById(id)).getText().toString().replace("\r\n", " ");
    }

    /** Clicks a value button, types into its dialog's field and presses OK. */
    void enter(int buttonId, int fieldId, String value) {
        calc.findViewById(buttonId).performClick();
        ((EditText) dialog().findViewById(fieldId)).setText(value);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Picks the first or second choice of the CalcDialog on screen and presses OK. */
    void choose(int option) {
        ((RadioGroup) shadowOf(dialog()).getView()).getChildAt(option).performClick();
        // The click just before this picked child 0 or 1 of the RadioGroup that forms the whole
        // CalcDialog view, and OK then records that choice.
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void defaultsR1PlusStepAndReset() {
        open();
        assertEquals("Vin 9.000 v", text(R.id.btn_vin));
        // Vout = 2.5 × (1 + 1.8/1.3) + 2 µA × 1.8 kΩ = 5.965 V. Rin = (9.000 − 5.965) V / 2 mA =
        // 1.517 kΩ, and Pdiss = 2 mA × 5.965 V = 0.012 W.
        assertEquals("Vout 5.965 v", text(R.id.btn_vout));
        assertEquals("Rin 1.517 kΩ", text(R.id.btn_rin));
        assertEquals("Ika 2.000 mA", text(R.id.btn_iout));
        assertEquals("Pdiss 0.012 W", text(R.id.btn_power)); // Ika * Vout
        calc.findViewById(R.id.btn_r1).performClick();
        dialog().findViewById(R.id.btn_R1_inc).performClick();
        // The next e96 value above 1.80 is 1.82, which raises Vout to 2.5 × (1 + 1.82/1.3) +
        // 0.0036 = 6.004 V.
        assertEquals("1.820", ((EditText) dialog().findViewById(R.id.et_res)).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("R1 1.820 kΩ", text(R.id.btn_r1));
        assertEquals("Vout 6.004 v", text(R.id.btn_vout));

        calc.findViewById(R.id.ibtn_reset).performClick();
        assertEquals("R1 1.800 kΩ", text(R.id.btn_r1));
        assertEquals("Vout 5.965 v", text(R.id.btn_vout));
    }

    @Test
    public void validSaysValidForDefaultsAndNamesTheErrorOtherwise() {
        open();
        calc.findViewById(R.id.btn_valid).performClick();
        assertEquals(tab.getString(R.string.valid), message());
        // With R1 at 10 kΩ, Vout rises to about 21.7 V, which is above the 9 V Vin, so both the
        // check and the save report that error.
        enter(R.id.btn_r1, R.id.et_res, "10");
        assertEquals("R1 10.000 kΩ", text(R.id.btn_r1));
        calc.findViewById(R.id.btn_valid).performClick();
        assertEquals(tab.getString(R.string.Error), shadowOf(dialog()).getTitle().toString());
        assertEquals(tab.getString(R.string.ERR_VOUT_LARGER_THAN_VIN), message());
        calc.findViewById(R.id.ibtn_save).performClick();
        assertEquals(tab.getString(R.string.ERR_VOUT_LARGER_THAN_VIN), message());
    }

    @Test
    public void voutOutOfRangeShowsItsAlertAndVoutInRangePicksTheFirstPair() {
        open();
        enter(R.id.btn_vout, R.id.et_voltage, "40");
        assertEquals(tab.getString(R.string.ERR_VO_OUT_OF_RANGE), message());
        // Both 40 V and 1 V are rejected, and 1 V also lies below the 2.5 V reference.
        enter(R.id.btn_vout, R.id.et_voltage, "1");
        assertEquals(tab.getString(R.string.ERR_VO_OUT_OF_RANGE), message());
        enter(R.id.btn_vout, R.id.et_voltage, "5");
        assertEquals("Vout 5.000 v", text(R.id.btn_vout));
        // The test expects Vin to follow as 6 V and both resistors to start again at 1 Ω.
        assertEquals("Vin 6.000 v", text(R.id.btn_vin));
        assertEquals("R1 1.000 Ω", text(R.id.btn_r1));
        assertEquals("R2 1.000 Ω", text(R.id.btn_r2));
    }

    @Test
    public void saveWritesTheNineLineSummaryAndSharesIt() throws Exception {
        open();
        assertEquals(tab.getString(R.string.adj_shunt_reg) + "\r\n\r\n\r\n"
                        + "Vin\t9.000 v\r\nVout\t5.965 v\r\nR1\t1.800 kΩ\r\nR2\t1.300 kΩ\r\nIref\t2.000 uA\r\n"
                        + "Vref\t2.500 v\r\nIka\t2.000 mA\r\nRin\t1.517 kΩ\r\nPdiss\t0.012 W\r\n",
                TestSteps.save(tab, calc, "shunt"));
    }

    @Test
    public void advancedModeIsProOnlyAndRememberedAcrossLaunches() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        // The stored flag alone does not unlock advanced mode: LITE opens in basic mode with the
        // mode control disabled.
        app.setTl431Advanced(true); // stored by an earlier PRO launch: LITE still opens in basic mode
        open();
        assertEquals(R.id.rad_basic, ((RadioGroup) calc.findViewById(R.id.rg_mode)).getCheckedRadioButtonId());
        assertFalse(calc.findViewById(R.id.rad_adv).isEnabled());
        assertEquals(View.VISIBLE, calc.findViewById(R.id.iv_pro).getVisibility());
        assertFalse(calc.findViewById(R.id.btn_vin).isEnabled());

        TestSteps.goPro();
        open();
        assertEquals(View.GONE, calc.findViewById(R.id.iv_pro).getVisibility());
        calc.findViewById(R.id.rad_adv).performClick();
        for (int id : new int[]{R.id.btn_vin, R.id.btn_rin, R.id.btn_iout, R.id.btn_power})
            assertTrue(calc.findViewById(id).isEnabled());
        assertTrue(app.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("tl431_bAdvanced", false));
        app.tl431Advanced = false;
        // Clearing the field and reloading the preferences checks that the flag comes back from
        // storage, as it would on a relaunch.
        app.loadPreferences(app); // what the next launch's Myapp.onCreate does
        open();
        assertEquals(R.id.rad_adv, ((RadioGroup) calc.findViewById(R.id.rg_mode)).getCheckedRadioButtonId());

        calc.findViewById(R.id.rad_basic).performClick();
        assertFalse(calc.findViewById(R.id.btn_vin).isEnabled());
        assertFalse(app.isTl431Advanced());
    }

    @Test
    public void calcDialogChoicesRecomputeTheChosenValue() {
        TestSteps.goPro();
        open();
        calc.findViewById(R.id.rad_adv).performClick();
        enter(R.id.btn_vin, R.id.et_voltage, "1");
        // 1 V is below Vout, so the value is refused and Vin stays at 9 V.
        assertEquals(tab.getString(R.string.ERR_VOUT_LARGER_THAN_VIN), message());
        assertEquals("Vin 9.000 v", text(R.id.btn_vin));

        enter(R.id.btn_vin, R.id.et_voltage, "12");
        choose(0); // Rin
        // Each choose index means a different value in each dialog. Here Rin = (12 − 5.965) V / 2
        // mA = 3.017 kΩ, and Ika is kept.
        assertEquals("Rin 3.017 kΩ", text(R.id.btn_rin));
        assertEquals("Ika 2.000 mA", text(R.id.btn_iout));
        enter(R.id.btn_vin, R.id.et_voltage, "9");
        choose(1); // Ika
        // Ika = (9 − 5.965) V / 3.017 kΩ = 1.006 mA, and Rin is kept.
        assertEquals("Ika 1.006 mA", text(R.id.btn_iout));
        assertEquals("Rin 3.017 kΩ", text(R.id.btn_rin));
        enter(R.id.btn_rin, R.id.et_res, "1.5");
        choose(0); // Vin
        // Vin = 5.965 V + 1.5 kΩ × 1.006 mA = 7.474 V.
        assertEquals("Vin 7.474 v", text(R.id.btn_vin));
        enter(R.id.btn_iout, R.id.et_current, "500");
        assertEquals(tab.getString(R.string.ERR_IKA_OUT_RANGE), message());
        enter(R.id.btn_iout, R.id.et_current, "5");
        choose(1); // Rin
        // The 5 counts as mA: (7.474 − 5.965) V / 5 mA = 301.733 Ω, and Vin is left unchanged.
        assertEquals("Rin 301.733 Ω", text(R.id.btn_rin));
        assertEquals("Vin 7.474 v", text(R.id.btn_vin));
    }
}
