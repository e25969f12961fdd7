/*
 * Drives the linear-regulator screens under Robolectric: the top screen, the maker list and the
 * calculator tab. Each test checks which activity a control starts or which asset page it loads.
 * Every test builds a fresh activity with setup() and reads the outcome through the shared
 * TestSteps helpers. The assertions therefore rest on those helpers reporting the last started
 * intent or loaded page.
 */
package com.norritec.act_linear;

import static com.norritec.regulator.TestSteps.clickText;
import static com.norritec.regulator.TestSteps.page;
import static com.norritec.regulator.TestSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norritec.act_about.activity_about;
import com.norritec.activity.Activity_tolerance;
import com.norritec.regulator.R;
import com.norritec.regulator.TestSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinearScreensTest {

    /**
     * Builds and sets up a new tab activity on each call, so a qualifier change made between two
     * calls shows up in the second URL.
     */
    static String tabPage() {
        return TestSteps.url(Robolectric.buildActivity(Activity_linear_tab.class).setup().get());
    }

    @Test
    public void topScreenOpensCalculatorPagesMakersShareAndInfo() throws Exception {
        Activity_top_linear top = Robolectric.buildActivity(Activity_top_linear.class).setup().get();
        assertEquals(top.getString(R.string.VOLTAGE_REG), top.getTitle().toString());
        clickText(top, R.string.ui_calculator);
        // started reports the class of the intent the click just queued, so each check must follow
        // its own click.
        assertEquals(Activity_linear_tab.class.getName(), started(top));
        assertEquals("file:///android_asset/app_circuit_linear.html", page(top, R.string.APP_CIRCUIT));
        assertEquals("file:///android_asset/pinout_linear.html", page(top, R.string.PINOUT));
        clickText(top, R.string.MANUFACTURER);
        assertEquals(Activity_mfg_linear.class.getName(), started(top));
        top.findViewById(R.id.ibtn_info).performClick();
        assertEquals(activity_about.class.getName(), started(top));
        TestSteps.shareFromTop(top);
    }

    @Test
    public void makerButtonsOpenTheirLm317PagesAndOfflineShowsNoConnection() {
        TestSteps.makerPages(Robolectric.buildActivity(Activity_mfg_linear.class).setup().get(),
                "lm317", "www.ti.com", "www.st.com", "www.onsemi.com");
    }

    @Test
    public void circuitTabLoadsTheLanguagePageLightAndDark() {
        assertEquals("file:///android_asset/linear_317/linear1_en.html", tabPage());
        // Only the second tabPage call sees night mode; the expected name gains the _dark part but
        // keeps the _en language suffix.
        RuntimeEnvironment.setQualifiers("+night");
        assertEquals("file:///android_asset/linear_317/linear1_dark_en.html", tabPage());
    }

    @Test
    public void tabMenuOpensSettingAndAboutAndBackFinishes() {
        Activity_linear_tab tab = Robolectric.buildActivity(Activity_linear_tab.class).setup().get();
        // Drains pending work left by setup before the menu items are clicked.
        TestSteps.idle();
        assertTrue(shadowOf(tab).clickMenuItem(R.id.menu_setting));
        assertEquals(Activity_tolerance.class.getName(), started(tab));
        assertTrue(shadowOf(tab).clickMenuItem(R.id.menu_about));
        assertEquals(activity_about.class.getName(), started(tab));
        // back must report the press as handled, and the tab must then be finishing.
        assertTrue(TestSteps.back(tab));
        assertTrue(tab.isFinishing());
    }
}
