package com.norritec.regulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchIsLiteAndStartOpensMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Voltage Regulator LITE", main.getTitle().toString());
        assertFalse(((Myapp) main.getApplication()).isLicensed());

        main.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_main2.class.getName(), next.getComponent().getClassName());
        Activity_main2 menu = Robolectric.buildActivity(Activity_main2.class, next).setup().get();
        assertNotNull(menu.findViewById(R.id.btn_volt_reg));
    }
}
