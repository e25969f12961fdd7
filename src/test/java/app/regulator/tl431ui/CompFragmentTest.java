/*
 * Drives the TL431 component tab under Robolectric. open sets E96 resistors, builds the tab
 * activity and keeps the CompFragment view and its result list, and calculate types Vin and Vout
 * and clicks calculate. Tests check results through the row text, the adapter's Tl431Data items,
 * the message helper and the saved file. They cover the circuit page per language and theme, the
 * lite five-row limit, the pro search, the Vref and Iref dialogs, the range alerts and saving.
 * Test purchases are cleared after each test so a pro state does not carry over.
 */
package app.regulator.tl431ui;

import static com.norritec.regulator.TestSteps.dialog;
import static com.norritec.regulator.TestSteps.idle;
import static com.norritec.regulator.TestSteps.message;
import static com.norritec.regulator.TestSteps.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.norritec.act_431.Activity_431_tab;
import com.norritec.act_431.Tl431Data;
import com.norritec.regulator.R;
import com.norritec.regulator.TestSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.regulator.util.ResistorSettings;

@RunWith(RobolectricTestRunner.class)
public class CompFragmentTest {
    /**
     * tab, comp and list are reassigned on every open call, so a test that reopens the activity
     * reads the new views, not the first ones.
     */
    Activity_431_tab tab;
    View comp;
    ListView list;

    void open() {
        // The series is set on the shared settings instance before the activity is built, so the
        // search runs over E96 values.
        ResistorSettings.getInstance().setResistorOneSeries(ResistorSettings.ESeries.e96);
        tab = Robolectric.buildActivity(Activity_431_tab.class).setup().get();
        idle();
        comp = TestSteps.fragment(tab, CompFragment.class).getView();
        list = comp.findViewById(R.id.listView1);
    }

    @Before
    public void setUp() {
        open();
    }

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
    }

    void calculate(String vin, String vout) {
        ((EditText) comp.findViewById(R.id.et_vin)).setText(vin);
        ((EditText) comp.findViewById(R.id.et_vout)).setText(vout);
        comp.findViewById(R.id.btn_calculate).performClick();
        idle();
    }

    /** R1 | R2 | Vout | delta, as the result row shows them. */
    String row(int i) {
        return TestSteps.row(list, i, R.id.tvlist_ra, R.id.tvlist_rb, R.id.tvlist_freq, R.id.tvlist_dc);
    }

    @Test
    public void circuitTabShowsThePageOfTheLanguageLightAndDark() {
        assertEquals("file:///android_asset/tl431/tl431_en.html", TestSteps.url(tab));
        // Adding the night qualifier and rebuilding the activity makes the same language load its
        // dark page instead.
        RuntimeEnvironment.setQualifiers("+night");
        open();
        assertEquals("file:///android_asset/tl431/tl431_dark_en.html", TestSteps.url(tab));
    }

    @Test
    public void searchListsPairsWithinOnePercentAndLiteStopsAtFiveWithLiteDialog() {
        assertEquals("3.3", ((EditText) comp.findViewById(R.id.et_vout)).getText().toString());
        calculate("5.0", "3.3");
        // The shown numbers fit 2.5 × (1 + 1.000 / 3.160) ≈ 3.291 v, which is (3.291 − 3.3) / 3.3
        // ≈ −0.27%, shown rounded as −0.3%.
        assertEquals("1.000 Ω | 3.160 Ω | 3.291 v | -0.3%", row(0));
        // Lite stops at five rows and then shows the dialog whose message starts with lite_msg1.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(message().startsWith(tab.getString(R.string.lite_msg1)));
    }

    @Test
    public void proSearchKeepsEveryPairWhoseIrefTimesR1IsBelowTheLimit() {
        // goPro runs before open rebuilds the activity, so the new tab searches in pro mode.
        TestSteps.goPro();
        open();
        calculate("5", "3.3");
        int n = list.getAdapter().getCount();
        assertEquals(452, n);
        // Checked row by row: each pro pair is within ±1% of the target and keeps Iref × R1 below
        // the preference limit getMaxIref.
        for (int i = 0; i < n; i++) {
            Tl431Data d = (Tl431Data) list.getAdapter().getItem(i);
            assertTrue(Math.abs(d.errorPercent) < 1);
            assertTrue(d.iref * d.r1 < tab.preferenceData.getMaxIref());
        }
        assertEquals("49.900 kΩ", ((Tl431Data) list.getAdapter().getItem(n - 1)).getValueText(2));
    }

    @Test
    public void irefAndVrefDialogsFeedTheSearch() {
        comp.findViewById(R.id.btn_vref).performClick();
        ((EditText) dialog().findViewById(R.id.et_voltage)).setText("1.24");
        press(AlertDialog.BUTTON_POSITIVE);
        comp.findViewById(R.id.btn_iadj).performClick();
        // The Iref dialog opens showing the default 2.000 before it is changed to 1.
        assertEquals("2.000", ((EditText) dialog().findViewById(R.id.et_current)).getText().toString());
        ((EditText) dialog().findViewById(R.id.et_current)).setText("1");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Vref\r\n1.240 v", ((Button) comp.findViewById(R.id.btn_vref)).getText().toString());
        assertEquals("Iref\r\n1.000 uA", ((Button) comp.findViewById(R.id.btn_iadj)).getText().toString());
        calculate("5", "3.3");
        // With Vref at 1.24: 1.24 × (1 + 1.650 / 1.000) ≈ 3.286 v, about −0.42% from 3.3, shown as
        // −0.4%.
        assertEquals("1.650 Ω | 1.000 Ω | 3.286 v | -0.4%", row(0));
    }

    /**
     * The h560dp qualifier gives the list a screen height, so rows are laid out and getChildCount
     * counts them.
     */
    @Test
    @Config(qualifiers = "h560dp")
    public void voutOutOfRangeShowsItsAlertAndEmptiesTheList() {
        calculate("5", "3.3");
        assertTrue(list.getChildCount() > 0);
        calculate("5", "2");
        // A Vout below the 2.5 v reference is rejected with an alert, and the list keeps no
        // laid-out rows.
        assertEquals("Vout must larger than 2.5 v", message());
        assertEquals(0, list.getChildCount());
        // Scrolling the emptied list by its own height checks that it copes with having no rows.
        list.scrollListBy(list.getHeight());
        calculate("50", "40");
        // 36.0 v is the upper limit, even with Vin above it.
        assertEquals("Vout must smaller than 36.0 v", message());
        calculate("5", "6");
        // A Vout above Vin is rejected, and the message quotes Vin; the adapter is left empty.
        assertEquals("Vout must smaller than 5.0 v", message());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void saveWritesTheTableAndSharesIt() throws Exception {
        // Saving before any search shows NO_DATA_TO_SAVE instead of writing a file.
        comp.findViewById(R.id.ibtn_save).performClick();
        assertEquals(tab.getString(R.string.NO_DATA_TO_SAVE), message());
        calculate("5", "3.3");
        String[] lines = TestSteps.save(tab, comp, "tl").split("\r\n");
        assertEquals("Adjustable shunt regulator Vin = 5.00, Vout = 3.30", lines[0]);
        assertEquals("Vref\t2.500 v", lines[1]);
        assertEquals("Iref\t2.000 uA", lines[2]);
        assertEquals("Item\tR1 (kΩ)\tR2 (kΩ)\tRin (kΩ)\tIka (mA)\tDelta %\tVout", lines[3]);
        // After four header lines comes one line per row, with values in kΩ. Rin fits (Vin − Vout)
        // / Ika: (5 − 3.291) / 2 mA ≈ 0.854 kΩ.
        assertEquals("1\t0.001\t0.003\t0.854\t2.000\t-0.268\t3.291", lines[4]);
        assertEquals("5\t0.001\t0.003\t0.846\t2.000\t0.267\t3.309", lines[8]);
        // Nine lines: the four header lines plus the five lite rows.
        assertEquals(9, lines.length);
    }
}
