/*
 * Exercises the switching-regulator tab. open sets the resistor series and builds
 * Activity_sw_reg_tab. enter clicks a button, types into the voltage dialog and presses OK; for
 * the Vout button this alone runs the divider search. rows reads the result list as text. Tests
 * cover searches driven by the dialog, the full pro list, the range alert and the empty-result
 * toast, the separate Vref values of the switching and linear screens, and saving plus the
 * preference intent.
 */
package app.switching.ui;

import static com.norritec.regulator.TestSteps.dialog;
import static com.norritec.regulator.TestSteps.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.norritec.act_linear.Activity_linear_tab;
import com.norritec.act_switching_reg.Activity_sw_reg_tab;
import com.norritec.activity.Activity_preference;
import com.norritec.regulator.R;
import com.norritec.regulator.TestSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.linear.RegulatorCalcFragment;
import app.regulator.util.ResistorSettings;

@RunWith(RobolectricTestRunner.class)
public class SwitchingRegFragmentTest {

    @After
    public void clearPurchases() {
        // Test purchases are cleared so a pro state set by goPro does not reach later tests.
        BillingClient.clearTestPurchases();
    }

    static Activity_sw_reg_tab open(ResistorSettings.ESeries series) {
        // The series is applied before the activity is built, because the search started from the
        // Vout dialog reads it.
        ResistorSettings.getInstance().setResistorOneSeries(series);
        Activity_sw_reg_tab tab = Robolectric.buildActivity(Activity_sw_reg_tab.class).setup().get();
        TestSteps.idle();
        return tab;
    }

    /** Types a value into the voltage dialog a button opens and presses OK. */
    static void enter(Button button, String volts) {
        button.performClick();
        ((EditText) dialog().findViewById(R.id.et_voltage)).setText(volts);
        TestSteps.press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The rows the result list shows: R1 | R2 | Vout | delta. */
    static List<String> rows(Activity_sw_reg_tab tab) {
        ListView lv = tab.findViewById(R.id.listView1);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.add(TestSteps.row(lv, i, R.id.tvlist_ra, R.id.tvlist_rb, R.id.tvlist_freq, R.id.tvlist_dc));
        return out;
    }

    @Test
    public void voutDialogRunsTheDividerSearch() {
        Activity_sw_reg_tab tab = open(ResistorSettings.ESeries.e12);
        Button vout = tab.findViewById(R.id.btn_vout);
        assertEquals("Vout\r\n3.300 v", vout.getText().toString());
        enter(vout, "5.3");
        assertEquals("Vout\r\n5.300 v", vout.getText().toString());
        // With Vref 1.23: 1.23 × (1 + 3.300 / 1.000) ≈ 5.289 v, about −0.21% from 5.3. E12 yields
        // only this one pair.
        assertEquals(List.of("1.000 kΩ | 3.300 kΩ | 5.289 v | -0.2%"), rows(tab));

        // The series changes on the shared settings without rebuilding the activity, and the next
        // enter already searches E96 values.
        ResistorSettings.getInstance().setResistorOneSeries(ResistorSettings.ESeries.e96);
        enter(vout, "3.3");
        List<String> r = rows(tab);
        // 1.23 × (1 + 1.690 / 1.000) ≈ 3.309 v, about +0.27% from 3.3, shown as 0.3%.
        assertEquals("1.000 kΩ | 1.690 kΩ | 3.309 v | 0.3%", r.get(0));
        // LITE: five rows, then the LITE dialog
        assertEquals(5, r.size());
        assertTrue(message().startsWith(tab.getString(R.string.lite_msg1)));
    }

    @Test
    public void proListsEveryPairUpTo5kOhm() {
        TestSteps.goPro();
        Activity_sw_reg_tab tab = open(ResistorSettings.ESeries.e96);
        // Recorded dialogs are cleared after the activity is built, so the dialog checked at the
        // end comes from this search's enter call.
        ShadowAlertDialog.reset();
        enter(tab.findViewById(R.id.btn_vout), "3.3");
        List<String> r = rows(tab);
        // Pro lists 68 pairs. The last has R1 at 4.990 kΩ: 1.23 × (1 + 8.450 / 4.990) ≈ 3.313 v,
        // +0.4%.
        assertEquals(68, r.size());
        assertEquals("4.990 kΩ | 8.450 kΩ | 3.313 v | 0.4%", r.get(67));
        // The latest dialog is not showing, so no lite dialog followed the pro search.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void outOfRangeShowsAlertAndNoPairShowsToast() {
        Activity_sw_reg_tab tab = open(ResistorSettings.ESeries.e12);
        Button vout = tab.findViewById(R.id.btn_vout);
        ListView lv = tab.findViewById(R.id.listView1);
        enter(vout, "5.3");
        // The 5.3 v search lays out its single E12 row.
        assertEquals(1, lv.getChildCount());
        enter(vout, "1.2");
        // 1.2 v is rejected with the lm2576_range message rather than searched.
        assertEquals(tab.getString(R.string.lm2576_range), message());
        // the rejected search leaves an empty list, and the list lays out without complaint
        lv.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, lv.getChildCount());

        // Toasts are reset so the latest-toast check can only see one raised by the next search.
        ShadowToast.reset();
        // 2.0 v passes the range check, but E12 yields no pair, so the list stays empty and a
        // no_data_available toast appears instead of an alert.
        enter(vout, "2.0");
        assertEquals(0, rows(tab).size());
        assertEquals(tab.getString(R.string.no_data_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lm2576AndLm317KeepTheirOwnVref() {
        ResistorSettings.getInstance().setResistorOneSeries(ResistorSettings.ESeries.e12);
        ActivityController<Activity_sw_reg_tab> sw = Robolectric.buildActivity(Activity_sw_reg_tab.class).setup();
        enter(sw.get().findViewById(R.id.btn_vout), "5.3");
        // The switching screen is fully destroyed before the linear one is built, so only stored
        // values link the screens.
        sw.pause().stop().destroy();

        ActivityController<Activity_linear_tab> lin = Robolectric.buildActivity(Activity_linear_tab.class).setup();
        TestSteps.idle();
        Button vref = TestSteps.fragment(lin.get(), RegulatorCalcFragment.class).getView().findViewById(R.id.btn_vref);
        // The linear screen starts from its own Vref of 1.250, and raising it to 1.3 must not
        // reach the switching screen.
        assertEquals("Vref\r\n1.250 v", vref.getText().toString());
        enter(vref, "1.3");
        assertEquals("Vref\r\n1.300 v", vref.getText().toString());
        lin.pause().stop().destroy();

        Activity_sw_reg_tab again = open(ResistorSettings.ESeries.e12);
        // The rebuilt switching tab restores the Vout entered earlier and still uses Vref 1.23.
        assertEquals("Vout\r\n5.300 v", ((Button) again.findViewById(R.id.btn_vout)).getText().toString());
        assertEquals(1.23, TestSteps.fragment(again, SwitchingRegFragment.class).regulator.vref, 0);
    }

    @Test
    public void saveWritesTheTableAndSharesItAndPreferenceButtonOpensPreferences() throws Exception {
        Activity_sw_reg_tab tab = open(ResistorSettings.ESeries.e12);
        tab.findViewById(R.id.ibtn_save).performClick();
        assertEquals(tab.getString(R.string.NO_DATA_TO_SAVE), message());
        assertNull(shadowOf(tab).getNextStartedActivity());

        enter(tab.findViewById(R.id.btn_vout), "5.3");
        // The file has a title line with Vout to two decimals, a column header, then one
        // tab-separated line per row, each ending in CRLF. Here delta carries a % sign.
        assertEquals("Switching Regulator LM2576  Vout = 5.30\r\nItem\tR1 (kΩ)\tR2 (kΩ)\tDelta %\tVout\r\n"
                + "1\t1.000\t3.300\t-0.2%\t5.289\r\n", TestSteps.save(tab, tab.getWindow().getDecorView(), "lm2576"));

        // Before the click, no activity has started, so the next started intent is the one from
        // the preference button.
        tab.findViewById(R.id.ibtn_preference).performClick();
        Intent pref = shadowOf(tab).getNextStartedActivity();
        assertEquals(Activity_preference.class.getName(), pref.getComponent().getClassName());
        // The preference screen receives the current preferences as the parcelable extra
        // m_preferenceData.
        assertNotNull(pref.getExtras().getParcelable("m_preferenceData"));
    }
}
