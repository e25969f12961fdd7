/*
 * Covers the switching-regulator screens: the top screen's calculator, page, maker and info
 * controls, the maker list for the LM2576 part, and the tab's menu and back handling. Each test
 * builds its activity fresh and checks what was started or loaded through TestSteps.
 */
package com.norritec.act_switching_reg;

import static com.norritec.regulator.TestSteps.clickText;
import static com.norritec.regulator.TestSteps.page;
import static com.norritec.regulator.TestSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import com.norritec.act_about.activity_about;
import com.norritec.activity.Activity_tolerance;
import com.norritec.regulator.R;
import com.norritec.regulator.TestSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchingRegScreensTest {

    @Test
    public void topScreenOpensCalculatorPagesMakersShareAndAbout() throws Exception {
        Activity_switching_reg_top top = Robolectric.buildActivity(Activity_switching_reg_top.class).setup().get();
        clickText(top, R.string.ui_calculator);
        assertEquals(Activity_sw_reg_tab.class.getName(), started(top));
        // The page URLs here sit in a switching_reg asset folder and name the LM2576 pinout,
        // unlike the linear screens' root-level pages.
        assertEquals("file:///android_asset/switching_reg/switching_reg.html", page(top, R.string.APP_CIRCUIT));
        assertEquals("file:///android_asset/switching_reg/pinout_lm2576.html", page(top, R.string.PINOUT));
        clickText(top, R.string.MANUFACTURER);
        assertEquals(Activity_switching_reg_mfg.class.getName(), started(top));
        top.findViewById(R.id.ibtn_info).performClick();
        assertEquals(activity_about.class.getName(), started(top));
        TestSteps.shareFromTop(top);
    }

    @Test
    public void makerButtonsOpenTheirLm2576PagesAndOfflineShowsNoConnection() {
        // Passes the part name used in the page URLs, then the three host names the maker pages
        // are checked against.
        TestSteps.makerPages(Robolectric.buildActivity(Activity_switching_reg_mfg.class).setup().get(),
                "lm2576", "www.ti.com", "www.onsemi.com", "www.microchip.com");
    }

    @Test
    public void tabMenuOpensSettingAndAboutAndBackCloses() {
        Activity_sw_reg_tab tab = Robolectric.buildActivity(Activity_sw_reg_tab.class).setup().get();
        TestSteps.idle();
        // This tab's menu is reached through its Toolbar view rather than through the activity
        // shadow's clickMenuItem.
        Toolbar toolbar = tab.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when an item with that id was found and
        // handled the action.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_setting, 0));
        assertEquals(Activity_tolerance.class.getName(), started(tab));
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_about, 0));
        assertEquals(activity_about.class.getName(), started(tab));
        assertTrue(TestSteps.back(tab));
        assertTrue(tab.isFinishing());
    }
}
