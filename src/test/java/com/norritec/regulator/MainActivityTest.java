/*
 * Checks in Robolectric that MainActivity starts as LITE and unlicensed, with light status-bar
 * icons, and that its Start button opens Activity_main2; and that a purchased upgrade SKU makes it
 * PRO and licensed. TestSteps.launch builds the activity and idles the main looper so the billing
 * answer lands before the asserts, and the @After clears the test purchases between tests.
 */
package com.norritec.regulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void clearPurchases() {
        // The test purchase list is static, so without this a PRO purchase would carry into the
        // next test.
        BillingClient.clearTestPurchases();
    }

    @Test
    public void launchIsLiteAndStartOpensMainMenu() {
        MainActivity main = TestSteps.launch();
        assertEquals("Voltage Regulator LITE", main.getTitle().toString());
        assertFalse(((Myapp) main.getApplication()).isLicensed());
        // light mode: dark status bar icons on the light bar
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        main.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_main2.class.getName(), next.getComponent().getClassName());
        Activity_main2 menu = Robolectric.buildActivity(Activity_main2.class, next).setup().get();
        assertNotNull(menu.findViewById(R.id.btn_volt_reg));
    }

    @Test
    public void boughtUpgradeTitlesProAndLicenses() {
        // Added before launch, since the purchase query copies the list as it is at the time of
        // the call.
        BillingClient.addTestPurchase(new Purchase("sku_regulator_lite_to_pro", Purchase.PurchaseState.PURCHASED));
        MainActivity main = TestSteps.launch();
        assertEquals("Voltage Regulator PRO", main.getTitle().toString());
        assertTrue(((Myapp) main.getApplication()).isLicensed());
    }
}
