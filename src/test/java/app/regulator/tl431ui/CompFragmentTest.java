package app.regulator.tl431ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.norritec.act_431.Activity_431_tab;
import com.norritec.act_about.activity_about;
import com.norritec.act_431.Tl431Data;
import com.norritec.regulator.MainActivity;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.regulator.util.ResistorSettings;
import com.norritec.regulator.TestFiles;

@RunWith(RobolectricTestRunner.class)
public class CompFragmentTest {
    Activity_431_tab tab;
    View comp;
    ListView list;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Fragment> T fragment(Activity_431_tab tab, Class<T> type) {
        for (Fragment f : tab.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** The app's own path to PRO: a purchase the billing query returns, handled by MainActivity. */
    static void goPro() {
        BillingClient.addTestPurchase(new Purchase("sku_regulator_lite_to_pro", Purchase.PurchaseState.PURCHASED));
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The file the share chooser just started by the activity sends. */
    public static String shared(android.app.Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM).toString();
    }

    void open() {
        ResistorSettings.getInstance().setResistorOneSeries(ResistorSettings.ESeries.e96);
        tab = Robolectric.buildActivity(Activity_431_tab.class).setup().get();
        idle();
        comp = fragment(tab, CompFragment.class).getView();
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
        View r = list.getAdapter().getView(i, null, list);
        int[] ids = {R.id.tvlist_ra, R.id.tvlist_rb, R.id.tvlist_freq, R.id.tvlist_dc};
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(s.length() == 0 ? "" : " | ").append(((TextView) r.findViewById(id)).getText());
        return s.toString();
    }

    @Test
    public void circuitTabShowsThePageOfTheLanguageLightAndDark() {
        WebView web = fragment(tab, CircuitFragment.class).getView().findViewById(R.id.webView1);
        assertEquals("file:///android_asset/tl431/tl431_en.html", shadowOf(web).getLastLoadedUrl());
        RuntimeEnvironment.setQualifiers("+night");
        open();
        web = fragment(tab, CircuitFragment.class).getView().findViewById(R.id.webView1);
        assertEquals("file:///android_asset/tl431/tl431_dark_en.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void searchListsPairsWithinOnePercentAndLiteStopsAtFiveWithLiteDialog() {
        assertEquals("3.3", ((EditText) comp.findViewById(R.id.et_vout)).getText().toString());
        calculate("5.0", "3.3");
        assertEquals("1.000 Ω | 3.160 Ω | 3.291 v | -0.3%", row(0));
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(message().startsWith(tab.getString(R.string.lite_msg1)));
        Button goPro = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(tab.getString(R.string.GOPRO), goPro.getText().toString());
        goPro.performClick();
        idle();
        assertEquals(activity_about.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void proSearchKeepsEveryPairWhoseIrefTimesR1IsBelowTheLimit() {
        goPro();
        open();
        calculate("5", "3.3");
        int n = list.getAdapter().getCount();
        assertEquals(452, n);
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
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        comp.findViewById(R.id.btn_iadj).performClick();
        assertEquals("2.000", ((EditText) dialog().findViewById(R.id.et_current)).getText().toString());
        ((EditText) dialog().findViewById(R.id.et_current)).setText("1");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Vref\r\n1.240 v", ((Button) comp.findViewById(R.id.btn_vref)).getText().toString());
        assertEquals("Iref\r\n1.000 uA", ((Button) comp.findViewById(R.id.btn_iadj)).getText().toString());
        calculate("5", "3.3");
        assertEquals("1.650 Ω | 1.000 Ω | 3.286 v | -0.4%", row(0));
    }

    @Test
    @Config(qualifiers = "h560dp")
    public void voutOutOfRangeShowsItsAlertAndEmptiesTheList() {
        calculate("5", "3.3");
        assertEquals(1, list.getChildCount());
        calculate("5", "2");
        assertEquals("Vout must larger than 2.5 v", message());
        assertEquals(0, list.getChildCount());
        list.scrollListBy(list.getHeight());
        calculate("50", "40");
        assertEquals("Vout must smaller than 36.0 v", message());
        calculate("5", "6");
        assertEquals("Vout must smaller than 5.0 v", message());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void saveWritesTheTableAndSharesIt() throws Exception {
        TestFiles.clearFileProviderCache();
        comp.findViewById(R.id.ibtn_save).performClick();
        assertEquals(tab.getString(R.string.NO_DATA_TO_SAVE), message());
        calculate("5", "3.3");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        comp.findViewById(R.id.ibtn_save).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText("tl");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        File f = new File(((Myapp) tab.getApplication()).getSharePath(), "tl.csv");
        byte[] b = Files.readAllBytes(f.toPath());
        assertEquals(0xFEFF, (b[0] & 0xFF) | (b[1] & 0xFF) << 8);
        String[] lines = new String(b, 2, b.length - 2, StandardCharsets.UTF_16LE).split("\r\n");
        assertEquals("Adjustable shunt regulator Vin = 5.00, Vout = 3.30", lines[0]);
        assertEquals("Vref\t2.500 v", lines[1]);
        assertEquals("Iref\t2.000 uA", lines[2]);
        assertEquals("Item\tR1 (kΩ)\tR2 (kΩ)\tRin (kΩ)\tIka (mA)\tDelta %\tVout", lines[3]);
        assertEquals("1\t0.001\t0.003\t0.854\t2.000\t-0.268\t3.291", lines[4]);
        assertEquals("5\t0.001\t0.003\t0.846\t2.000\t0.267\t3.309", lines[8]);
        assertEquals(9, lines.length);

        assertTrue(shared(tab).endsWith("/tl.csv"));
    }
}
