/*
 * Covers the TL431 screens around the calculator. The top screen shows its title, loads the pinout
 * and application-circuit pages, starts the calculator tab, the maker screen and the about screen,
 * and shares. The maker screen is checked through makerPages with the tl431 page name and four
 * host names. The tab's toolbar menu, the preference round trip and the back button are also
 * tested.
 */
package com.norritec.act_431;

import static com.norritec.regulator.TestSteps.page;
import static com.norritec.regulator.TestSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.norritec.act_about.activity_about;
import com.norritec.activity.Activity_preference;
import com.norritec.activity.Activity_tolerance;
import com.norritec.regulator.R;
import com.norritec.regulator.TestSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Tl431ScreensTest {

    @Test
    public void topScreenOpensCalculatorPagesMakersShareAndAbout() throws Exception {
        Activity_top_431 top = Robolectric.buildActivity(Activity_top_431.class).setup().get();
        assertEquals(top.getString(R.string.adj_shunt_reg), top.getTitle().toString());
        // The pinout and application-circuit pages are asset files without a language suffix,
        // unlike the circuit tab page.
        assertEquals("file:///android_asset/pinout_431.html", page(top, R.string.PINOUT));
        assertEquals("file:///android_asset/app_circuit_431.html", page(top, R.string.APP_CIRCUIT));
        top.findViewById(R.id.btn_calculator).performClick();
        assertEquals(Activity_431_tab.class.getName(), started(top));
        top.findViewById(R.id.btn_mfg).performClick();
        assertEquals(Activity_mfg_431.class.getName(), started(top));
        top.findViewById(R.id.ibtn_info).performClick();
        assertEquals(activity_about.class.getName(), started(top));
        TestSteps.shareFromTop(top);
    }

    @Test
    public void makerButtonsOpenTheirTl431PagesAndOfflineShowsNoConnection() {
        TestSteps.makerPages(Robolectric.buildActivity(Activity_mfg_431.class).setup().get(),
                "tl431", "www.ti.com", "www.st.com", "www.onsemi.com", "www.diodes.com");
    }

    @Test
    public void tabMenuOpensSettingAndAboutPreferencesComeBackAndBackFinishes() {
        Activity_431_tab tab = Robolectric.buildActivity(Activity_431_tab.class).setup().get();
        TestSteps.idle();
        Menu menu = ((Toolbar) tab.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu holds exactly two items: setting and about.
        assertEquals(2, menu.size());
        assertTrue(menu.performIdentifierAction(R.id.menu_setting, 0));
        assertEquals(Activity_tolerance.class.getName(), started(tab));
        assertTrue(menu.performIdentifierAction(R.id.menu_about, 0));
        assertEquals(activity_about.class.getName(), started(tab));

        // The preference button sits on the component tab's fragment and starts
        // Activity_preference for a result, so chosen values return through receiveResult.
        tab.tabAdapter.getItem(tab.TAB_COMPONENT).getView().findViewById(R.id.ibtn_preference).performClick();
        ShadowActivity.IntentForResult req = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(Activity_preference.class.getName(), req.intent.getComponent().getClassName());
        // The preference activity is built from the same intent, so it receives the tab's data.
        Activity_preference pref = Robolectric.buildActivity(Activity_preference.class, req.intent).setup().get();
        ((Spinner) pref.findViewById(R.id.spinner_tolerance_431)).setSelection(0);
        assertTrue(shadowOf(pref).clickMenuItem(R.id.menu_done));
        // The test passes the preference screen's result code and intent back to the tab, as the
        // tab would receive them on return.
        shadowOf(tab).receiveResult(req.intent, shadowOf(pref).getResultCode(), shadowOf(pref).getResultIntent());
        // After the result, spinner position 0 leaves a max Iref of 0.01 in the tab's preferences.
        assertEquals(0.01, tab.preferenceData.getMaxIref(), 1e-12);

        // Back on the tab finishes it; the idle afterwards lets the finish run without leaving
        // queued work.
        TestSteps.back(tab);
        assertTrue(tab.isFinishing());
        TestSteps.idle();
    }
}
