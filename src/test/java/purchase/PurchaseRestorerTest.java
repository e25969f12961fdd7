/*
 * Checks PurchaseRestorer and DemoData against a pending PRO purchase, a purchased other SKU and a
 * purchased PRO one: the app stays LITE until the PRO SKU arrives as PURCHASED, and an item takes
 * its price from the ProductDetails with its own SKU. The two restore calls run one after the
 * other on the same application.
 */
package purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;
import com.norritec.regulator.Myapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** MainActivity's own test covers the bought upgrade on the item list; here the rest of the rules. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRestorerTest {
    static final String PRO = "sku_regulator_lite_to_pro";

    @Test
    public void onlyPurchasedProSkuRestoresOrMarksProAndPricesFollowTheirSku() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        List<Purchase> unpaid = Arrays.asList(new Purchase(PRO, 2 /* Play Billing's PENDING */),
                new Purchase("sku_other", Purchase.PurchaseState.PURCHASED));
        // Neither purchase counts: the PRO one isn't PURCHASED and the PURCHASED one isn't PRO.
        PurchaseRestorer.restore(app, PurchaseCache.load(app), unpaid);
        assertTrue(app.isLite());
        PurchaseRestorer.restore(app, PurchaseCache.load(app), Collections.singletonList(new Purchase(PRO, Purchase.PurchaseState.PURCHASED)));
        assertTrue(app.isLicensed());

        DemoData item = new DemoData();
        item.iapData = new IAPData("Upgrade", PRO, "Thanks", false);
        ArrayList<DemoData> items = new ArrayList<>(Collections.singletonList(item));
        DemoData.updatePurchaseState(items, unpaid);
        assertFalse(item.iapData.purchased);
        // The first detail is for another SKU; taking it would set 1,00 € instead of 2,49 €.
        DemoData.updateProductDetails(Arrays.asList(new ProductDetails("sku_other", "1,00 €"),
                new ProductDetails(PRO, "2,49 €")), items);
        assertEquals("2,49 €", item.iapData.price);
    }
}
