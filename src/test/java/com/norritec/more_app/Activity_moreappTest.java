/*
 * Tests the list of other apps. Its rows are grouped, with only a group's first row showing a
 * header, and carry icons from AppIds under a light status bar. A tap opens the store page, or
 * shows a toast when no activity can take the intent. open builds the screen with the EN_APP and
 * TITLE extras.
 */
package com.norritec.more_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.regulator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.moreapp.widget.AppIds;
import app.moreapp.widget.StringIds;

@RunWith(RobolectricTestRunner.class)
public class Activity_moreappTest {

    static Activity_moreapp open() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), Activity_moreapp.class)
                .putExtra("EN_APP", true).putExtra("TITLE", "More app from developer");
        return Robolectric.buildActivity(Activity_moreapp.class, it).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void groupedListShowsHeadersIconsAndOpensStorePage() {
        Activity_moreapp m = open();
        ListView lv = m.findViewById(R.id.lv);
        assertEquals(21, lv.getAdapter().getCount());                 // the two Hong Kong apps left out
        // Masks out the light-status-bar flag so other UI flags on the decor view do not affect
        // the check.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, m.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_header).getVisibility());
        assertEquals("Sports", text(first, R.id.tv_group_title));
        assertEquals("My Sports Tracker", text(first, R.id.tv_title));
        assertEquals(AppIds.mySportsTracker, shadowOf(((ImageView) first.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        View second = lv.getAdapter().getView(1, null, lv);
        // Row 1 belongs to the same group as row 0, so its header is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.ll_header).getVisibility());
        View finance = lv.getAdapter().getView(4, null, lv);
        assertEquals("Finance", text(finance, R.id.tv_group_title));
        assertEquals("Electronics", text(lv.getAdapter().getView(5, null, lv), R.id.tv_group_title));

        shadowOf(lv).performItemClick(4);
        Intent store = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.easyexpense", store.getDataString());
    }

    @Test
    public void noStoreAppShowsToast() {
        Activity_moreapp m = open();
        // With checkActivities on, starting an intent that no activity resolves fails, so the
        // screen starts nothing and shows the title toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf((ListView) m.findViewById(R.id.lv)).performItemClick(0);
        assertNull(shadowOf(m).getNextStartedActivity());
        assertEquals(m.getString(StringIds.titleStringId), ShadowToast.getTextOfLatestToast());
    }
}
