package com.norritec.regulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityProTest {
    @After
    public void clearPurchases() {
        BillingClient.clearTestPurchases();
    }

    @Test
    public void boughtUpgradeTitlesProAndLicenses() {
        BillingClient.addTestPurchase(new Purchase("sku_regulator_lite_to_pro", Purchase.PurchaseState.PURCHASED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Voltage Regulator PRO", main.getTitle().toString());
        assertTrue(((Myapp) main.getApplication()).isLicensed());
    }
}
