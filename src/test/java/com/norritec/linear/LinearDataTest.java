/*
 * Checks that LinearData built with index 2 saves and reloads its heatsink figure. It also checks
 * that an input voltage too low for the output sets the error, a higher one clears it, and
 * setDefaults resets both error and summary.
 */
package com.norritec.linear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinearDataTest {
    @Test
    public void storedHeatsinkLoadsCorrectedVinClearsTheErrorAndDefaultsClearBoth() {
        Context ctx = RuntimeEnvironment.getApplication();
        LinearData d = new LinearData(ctx, 2);
        d.iOut = 1;
        d.recalcByField(4); // 3.7 W needs a heatsink
        d.saveToPref(ctx, 2);
        // A new LinearData for the same index reads back the saved value, within 0.05.
        assertEquals(21.5, new LinearData(ctx, 2).heatsinkR, 0.05);

        // With the same output settings, Vin 5 V is flagged as an error and 8 V is not.
        d.vin = 5;
        d.recalcByField(3);
        assertTrue(d.hasError());
        d.vin = 8;
        d.recalcByField(3);
        assertFalse(d.hasError());

        d.vin = 5;
        d.recalcByField(3);
        // The error is set again first, so setDefaults is shown to clear it.
        d.setDefaults(ctx);
        assertFalse(d.hasError());
        // After defaults, summary 13 shows the placeholder ---.
        assertEquals("---", d.formatSummary(13));
    }
}
