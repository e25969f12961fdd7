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

@RunWith(RobolectricTestRunner.class)
public class PurchaseRestorerTest {
    static final String PRO = "sku_regulator_lite_to_pro";
    static final int PENDING = 2; // Play Billing's PurchaseState.PENDING

    @Test
    public void onlyPurchasedProSkuRestoresPro() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        ArrayList<String> proSkus = PurchaseCache.load(app);
        List<Purchase> unpaid = Arrays.asList(new Purchase(PRO, PENDING),
                new Purchase("sku_other", Purchase.PurchaseState.PURCHASED));
        PurchaseRestorer.restore(app, proSkus, Collections.<Purchase>emptyList());
        PurchaseRestorer.restore(app, proSkus, unpaid);
        assertTrue(app.isLite());

        PurchaseRestorer.restore(app, proSkus, Collections.singletonList(new Purchase(PRO, Purchase.PurchaseState.PURCHASED)));
        assertTrue(app.isLicensed());
    }

    @Test
    public void demoDataMarksPurchasedItemsAndTakesPrices() {
        DemoData item = new DemoData();
        item.iapData = new IAPData("Upgrade", PRO, "Thanks", false);
        ArrayList<DemoData> items = new ArrayList<>(Collections.singletonList(item));

        DemoData.updatePurchaseState(items, Arrays.asList(new Purchase(PRO, PENDING),
                new Purchase("sku_other", Purchase.PurchaseState.PURCHASED)));
        assertFalse(item.iapData.purchased);
        assertEquals("LITE", DemoData.getTitleSuffix(items));
        DemoData.updatePurchaseState(items, Collections.singletonList(new Purchase(PRO, Purchase.PurchaseState.PURCHASED)));
        assertTrue(item.iapData.purchased);
        assertEquals("PRO", DemoData.getTitleSuffix(items));

        DemoData.updateProductDetails(Arrays.asList(new ProductDetails("sku_other", "1,00 €"),
                new ProductDetails(PRO, "2,49 €")), items);
        assertEquals("2,49 €", item.iapData.price);
    }
}
