/*
 * Robolectric tests drive the linear regulator tab screen: page 1 lists resistor pairs for a typed
 * Vout and saves them, and page 2 solves the regulator through value dialogs. Before each test the
 * resistor series is set to e96, which fixes the listed rows and the R1 steps. After each test the
 * test purchases are cleared, so a goPro in one test does not leave PRO on for the next. Dialogs
 * are driven through TestSteps, which acts on the most recent dialog.
 */
package app.linear;

import static com.norritec.regulator.TestSteps.dialog;
import static com.norritec.regulator.TestSteps.idle;
import static com.norritec.regulator.TestSteps.message;
import static com.norritec.regulator.TestSteps.press;
import static com.norritec.regulator.TestSteps.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.norritec.act_linear.Activity_linear_tab;
import com.norritec.act_linear.LinearData;
import com.norritec.regulator.R;
import com.norritec.regulator.TestSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.regulator.util.ResistorSettings;

@RunWith(RobolectricTestRunner.class)
public class LinearTabsTest {
    Activity_linear_tab tab;
    ActivityController<Activity_linear_tab> screen;

    @Before
    public void useE96Series() {
        ResistorSettings.getInstance().setResistorOneSeries(ResistorSettings.ESeries.e96);
    }

    @After
    public void clearPurchases() {
        BillingClient.clearTestPurchases();
    }

    /** Opens the tab screen on the given page and returns that page's view. */
    View page(int index) {
        // Each call builds and resumes a new activity and replaces screen and tab. The PRO test
        // destroys the previous activity first, so that its saved values can be read back.
        screen = Robolectric.buildActivity(Activity_linear_tab.class).setup();
        tab = screen.get();
        ((ViewPager) tab.findViewById(R.id.pager)).setCurrentItem(index, false);
        // Running the looper lets the page switch finish and the fragment create its view before
        // the lookup below.
        idle();
        // Page 1 maps to RegulatorCalcFragment, and any other index maps to LinearCalFragment.
        Class<? extends Fragment> c = index == 1 ? RegulatorCalcFragment.class : LinearCalFragment.class;
        return TestSteps.fragment(tab, c).getView();
    }

    static void calc(View comp, String vout) {
        ((EditText) comp.findViewById(R.id.et_vout)).setText(vout);
        comp.findViewById(R.id.btn_calculate).performClick();
        idle();
    }

    static String row(View comp, int i) {
        return TestSteps.row(comp.findViewById(R.id.listView1), i, R.id.tvlist_ra, R.id.tvlist_rb, R.id.tvlist_dc, R.id.tvlist_freq);
    }

    static String label(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types into the field of the dialog on screen and presses OK. */
    static void enter(int field, String value) {
        ((EditText) dialog().findViewById(field)).setText(value);
        // press acts on the dialog that the button click just opened, which is the one whose field
        // was filled.
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** The E24 numbers and the PRO rows are in Activity_preferenceTest, the LITE dialog's text in LiteDialogTest. */
    @Test
    public void componentTabListsFiveLiteRowsOnE96AndRejectsVoutBelowVref() {
        View comp = page(1);
        calc(comp, "3.3");
        ListView lv = comp.findViewById(R.id.listView1);
        assertEquals(5, lv.getAdapter().getCount());
        // The expected row is R1, R2, delta and Vout joined by " | ", as row reads them from the
        // first row of listView1.
        assertEquals("1.000 Ω | 1.650 Ω | 0.4% | 3.313 v", row(comp, 0));

        calc(comp, "1.2");
        // 1.2 V lies under the default 1.25 V reference, so the earlier rows give way to an error
        // message.
        assertEquals("Vout must larger than 1.25 v", message());
        // the old rows go, and scrolling the list never asks the emptied adapter for them
        idle();
        for (int i = 0; i < 20; i++) lv.scrollListBy(10);
        assertEquals(0, lv.getChildCount());

        // Lowering the reference to 1 V through its dialog makes the same 1.2 V valid, and five
        // rows come back.
        comp.findViewById(R.id.btn_vref).performClick();
        enter(R.id.et_voltage, "1");
        calc(comp, "1.2");
        assertEquals(5, lv.getAdapter().getCount());
    }

    @Test
    public void componentTabSavesFiveRowTableAndSaysNoDataWhenEmpty() throws Exception {
        View comp = page(1);
        comp.findViewById(R.id.ibtn_save).performClick();
        assertEquals(tab.getString(R.string.NO_DATA_TO_SAVE), message());
        calc(comp, "3.3");
        // Eight lines: the title, the adjust-pin current, the column header and one line for each
        // listed row (3 + 5).
        String[] lines = save(tab, comp, "lm317").split("\r\n");
        assertEquals("Adjustable voltage regulator Vout = 3.30", lines[0]);
        assertEquals(tab.getString(R.string.ADJ_PIN_CURRENT) + "\t50.000 uA", lines[1]);
        assertEquals("Item\tR1 (kΩ)\tR2 (kΩ)\tDelta %\tVout", lines[2]);
        assertEquals("1\t0.001\t0.002\t0.4%\t3.313", lines[3]);
        assertEquals(8, lines.length);
    }

    @Test
    public void solverTabStartsFromDefaultsVoutAndR1DialogsRecomputeAndResetRestores() {
        View reg = page(2);
        // The defaults give 1.25 × (1 + 390/240) + 50 µA × 390 Ω = 3.28125 + 0.0195 = 3.301 V, and
        // the loss is (7.000 − 3.301) V × 100 mA = 0.370 W.
        assertEquals("Vout\r\n3.301 v", label(reg, R.id.btn_vout));
        assertEquals("Pdiss\r\n0.370 W", label(reg, R.id.btn_power));
        assertEquals("---", label(reg, R.id.btn_hs));
        assertFalse(reg.findViewById(R.id.rad_adv).isEnabled());
        assertFalse(reg.findViewById(R.id.btn_iout).isEnabled());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.iv_pro).getVisibility());

        reg.findViewById(R.id.btn_vout).performClick();
        enter(R.id.et_voltage, "5");
        // R2 is solved for the new Vout: 3.75 V / (1.25 V / 240 Ω + 50 µA) = 713.154 Ω. Vin
        // becomes 5 + 3 = 8 V, and Pdiss becomes (8 − 5) × 0.1 = 0.300 W.
        assertEquals("R2\r\n713.154 Ω", label(reg, R.id.btn_r2));
        assertEquals("Vin\r\n8.000 v", label(reg, R.id.btn_vin));
        assertEquals("Pdiss\r\n0.300 W", label(reg, R.id.btn_power));

        reg.findViewById(R.id.btn_r1).performClick();
        // One step up from 240 Ω in the e96 series is 243 Ω, and the dialog shows it before OK is
        // pressed.
        dialog().findViewById(R.id.btn_R1_inc).performClick();
        assertEquals("243.000", ((EditText) dialog().findViewById(R.id.et_res)).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("R1\r\n243.000 Ω", label(reg, R.id.btn_r1));

        reg.findViewById(R.id.ibtn_reset).performClick();
        assertEquals("Vout\r\n3.301 v", label(reg, R.id.btn_vout));
        assertEquals("R1\r\n240.000 Ω", label(reg, R.id.btn_r1));
        assertEquals("Vin\r\n7.000 v", label(reg, R.id.btn_vin));
    }

    @Test
    public void solverTabProAdvancedModeOpensEveryDialogSolvesIoutAndRejectsLowVin() {
        TestSteps.goPro();
        View reg = page(2);
        reg.findViewById(R.id.rad_adv).performClick();

        // buttons and fields are parallel arrays. A 0 in fields means that button's dialog is not
        // checked for a named EditText.
        int[] buttons = {R.id.btn_vout, R.id.btn_r1, R.id.btn_r2, R.id.btn_vin, R.id.btn_iout, R.id.btn_iadj,
                R.id.btn_vref, R.id.btn_power, R.id.btn_amb, R.id.btn_tjmax, R.id.btn_r_ja, R.id.btn_r_jc,
                R.id.btn_r_chs, R.id.btn_viodiff};
        int[] fields = {R.id.et_voltage, R.id.et_res, R.id.et_res, R.id.et_voltage, 0, 0, R.id.et_voltage,
                R.id.et_power, R.id.et_temp, R.id.et_temp, R.id.et_thermal, R.id.et_thermal, R.id.et_thermal,
                R.id.et_voltage};
        for (int id : buttons) assertTrue(reg.findViewById(id).isEnabled());
        assertTrue(reg.findViewById(R.id.btn_hs).isEnabled());
        assertTrue(tab.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("lm317_bAdvanced", false));
        for (int i = 0; i < buttons.length; i++) {
            AlertDialog last = dialog();
            reg.findViewById(buttons[i]).performClick();
            // A new dialog object shows that each click opened its own dialog, and Cancel closes
            // it before the next click.
            assertNotSame(last, dialog());
            if (fields[i] != 0) assertTrue(dialog().findViewById(fields[i]) instanceof EditText);
            press(AlertDialog.BUTTON_NEGATIVE);
        }

        reg.findViewById(R.id.btn_iout).performClick();
        Spinner unit = dialog().findViewById(R.id.spinner_current);
        assertEquals("µA", unit.getAdapter().getItem(2));
        unit.setSelection(0);
        ((EditText) dialog().findViewById(R.id.et_current)).setText("1");
        press(AlertDialog.BUTTON_POSITIVE);
        // With Iout at 1 A the loss is (7.000 − 3.301) × 1 = 3.699 W. The heatsink value is (125 −
        // 25) / 3.699 − 5.0 − 0.5 = 21.5 °C/W, using the temperatures and resistances from the
        // summary.
        assertEquals("Pdiss\r\n3.699 W", label(reg, R.id.btn_power));
        assertEquals("21.5 °C/W", label(reg, R.id.btn_hs));

        reg.findViewById(R.id.btn_vin).performClick();
        enter(R.id.et_voltage, "5");
        // The rejected Vin leaves both Vin and the dissipation at their earlier values.
        assertEquals("Vin is too small.", message());
        assertEquals("Vin\r\n7.000 v", label(reg, R.id.btn_vin));
        assertEquals("Pdiss\r\n3.699 W", label(reg, R.id.btn_power));
        screen.pause().stop().destroy(); // the solver saves its set, heatsink included
        // Reading the saved set back through a new LinearData shows that the heatsink result
        // outlived the activity.
        assertEquals(21.5, new LinearData(tab, 2).heatsink, 0.05);

        View again = page(2);
        assertTrue(((RadioButton) again.findViewById(R.id.rad_adv)).isChecked());
    }

    @Test
    public void solverTabSavesEveryValueOfTheSummary() throws Exception {
        View reg = page(2);
        String text = save(tab, reg, "reg");
        String[] expected = {"Adjustable voltage regulator\r\n\r\n\r\n", "Vin\t7.000 v\r\n", "Vout\t3.301 v\r\n",
                "R1\t240.000 Ω\r\n", "R2\t390.000 Ω\r\n", "Iout\t100.000 mA\r\n", "Pdiss\t0.370 W\r\n",
                "Iadj\t50.000 uA\r\n", "Vref\t1.250 v\r\n", "Viodiff (min)\t3.000 v\r\n", "\t25 °C\r\n",
                "\t125 °C\r\n", "\t50.0 °C/W\r\n", "\t5.0 °C/W\r\n", "\t0.5 °C/W\r\n", "(R heatsink)\t---\r\n"};
        for (String s : expected) assertTrue(s, text.contains(s));
        // No summary line may end with an empty value.
        assertFalse(text.contains("\t\r\n"));
    }
}
