/*
 * Tests language choice and its effect on pages and screens. A setting screen opened from a top
 * screen shows one language row. Tapping it opens the language list, where the choice is stored in
 * PREF_LOCALE by list position and applied as the default and resource locale. The circuit page
 * URL then takes that language's code. The remaining tests check that top screens restart only
 * when the stored value changed, map system locales to page codes, and fall back to the system row
 * for an out-of-range value.
 */
package com.norritec.act_lang;

import static com.norritec.regulator.TestSteps.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.act_431.Activity_top_431;
import com.norritec.act_linear.Activity_linear_tab;
import com.norritec.act_linear.Activity_top_linear;
import com.norritec.act_setting.Activity_setting;
import com.norritec.act_switching_reg.Activity_switching_reg_top;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;
import com.norritec.regulator.TestSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Activity_langTest {

    /**
     * Builds a fresh row view for the position from the adapter and reads one text view, so checks
     * do not depend on layout.
     */
    static String cellText(ListView lv, int pos, int viewId) {
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(viewId)).getText().toString();
    }

    /**
     * The row view itself is a CheckedTextView, so its checked state is the selection mark.
     */
    static boolean checked(ListView lv, int pos) {
        return ((CheckedTextView) lv.getAdapter().getView(pos, null, lv)).isChecked();
    }

    /**
     * A new linear tab is built on each call, so the URL reflects the locale at that moment.
     */
    static String circuitPage() {
        return TestSteps.url(Robolectric.buildActivity(Activity_linear_tab.class).setup().get());
    }

    @Test
    public void settingLanguageRowChoosesGermanAndCircuitTabLoadsGermanPage() {
        Activity_top_linear top = Robolectric.buildActivity(Activity_top_linear.class).setup().get();
        top.findViewById(R.id.ibtn_setting).performClick();
        Intent toSetting = shadowOf(top).getNextStartedActivity();
        Activity_setting setting = Robolectric.buildActivity(Activity_setting.class, toSetting).setup().get();
        ListView rows = setting.findViewById(R.id.lv);
        // The setting screen has one row, the language, showing LANG_SYS while no language is
        // chosen.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(setting.getString(R.string.LANGUAGE), cellText(rows, 0, R.id.tv_title));
        assertEquals(setting.getString(R.string.LANG_SYS), cellText(rows, 0, R.id.tv_item));

        shadowOf(rows).performItemClick(0);
        Intent toLang = shadowOf(setting).getNextStartedActivity();
        Activity_lang lang = Robolectric.buildActivity(Activity_lang.class, toLang).setup().get();
        ListView langs = lang.findViewById(R.id.lv);
        assertTrue(checked(langs, 0));
        // Choosing position 2 checks it and unchecks the system row at 0, so only one row is
        // checked at a time.
        shadowOf(langs).performItemClick(2);
        assertTrue(checked(langs, 2));
        assertFalse(checked(langs, 0));
        assertTrue(shadowOf(lang).clickMenuItem(R.id.menu_done));
        assertTrue(lang.isFinishing());
        // The stored value is the list position, 2, which selects German.
        assertEquals(2, prefs().getInt("PREF_LOCALE", 0));
        // Done sets the default locale and the resource configuration before the screen finishes.
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", lang.getResources().getConfiguration().locale.getLanguage());

        // The setting screen finishes and starts itself again when the language screen returns,
        // even with RESULT_CANCELED.
        shadowOf(setting).receiveResult(toLang, Activity.RESULT_CANCELED, null);
        assertTrue(setting.isFinishing());
        assertEquals(Activity_setting.class.getName(), TestSteps.started(setting));

        // A linear tab built after the change loads the page with the de suffix.
        assertEquals("file:///android_asset/linear_317/linear1_de.html", circuitPage());
    }

    @Test
    public void eachTopScreenRestartsOnlyWhenLanguageChanged() {
        for (Class<? extends Activity> c : new Class[]{Activity_top_linear.class, Activity_top_431.class, Activity_switching_reg_top.class}) {
            // The stored value is reset to 0 before each screen is built, so every top screen
            // starts from the same state.
            prefs().edit().putInt("PREF_LOCALE", 0).commit();
            Activity top = Robolectric.buildActivity(c).setup().get();
            top.findViewById(R.id.ibtn_setting).performClick();
            Intent toSetting = shadowOf(top).getNextStartedActivity();
            assertEquals(Activity_setting.class.getName(), toSetting.getComponent().getClassName());
            // An OK result while the stored value still matches leaves the top screen running and
            // starts nothing.
            shadowOf(top).receiveResult(toSetting, Activity.RESULT_OK, null);
            assertFalse(c.getName(), top.isFinishing());
            assertNull(shadowOf(top).getNextStartedActivity());

            prefs().edit().putInt("PREF_LOCALE", 10).commit();
            // Once the stored value is 10, the same OK result finishes the screen and starts its
            // own class again.
            shadowOf(top).receiveResult(toSetting, Activity.RESULT_OK, null);
            assertTrue(c.getName(), top.isFinishing());
            assertEquals(c.getName(), TestSteps.started(top));
        }
    }

    /**
     * A zh-rHK system locale maps to the tw page code.
     */
    @Test
    @Config(qualifiers = "zh-rHK")
    public void systemLanguageGivesPageCodeTwForHongKongAndEnForUnlisted() {
        assertEquals("file:///android_asset/linear_317/linear1_tw.html", circuitPage());
        ((Myapp) RuntimeEnvironment.getApplication()).locale = new Locale("sv");
        // With the app's locale field set to Swedish, which has no entry, getLanguageCode falls
        // back to en.
        assertEquals("en", LanguageItem.getLanguageCode(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void storedLanguageOutOfRangeShowsSystemLanguage() {
        // 99 lies past the end of the language list; the setting row then shows the system
        // language, and the language screen checks row 0.
        prefs().edit().putInt("PREF_LOCALE", 99).commit();
        Activity_setting setting = Robolectric.buildActivity(Activity_setting.class).setup().get();
        ListView rows = setting.findViewById(R.id.lv);
        assertEquals(setting.getString(R.string.LANG_SYS), cellText(rows, 0, R.id.tv_item));
        Activity_lang lang = Robolectric.buildActivity(Activity_lang.class).setup().get();
        ListView langs = lang.findViewById(R.id.lv);
        assertTrue(checked(langs, 0));
    }
}
