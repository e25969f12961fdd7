/*
 * Scans the purchases in order and stops at the first PURCHASED one that includes any PRO SKU. It
 * then hands Myapp a one-item list holding a purchased IAPData for that SKU. No match, an empty
 * list or only pending purchases leave the license untouched.
 */
package purchase;

import com.android.billingclient.api.Purchase;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;
import com.norritec.regulator.Myapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Restores PRO when the purchase list holds a PURCHASED purchase of a PRO SKU.
 */
public abstract class PurchaseRestorer {

    public static void restore(Myapp app, ArrayList<String> proSkus, List<Purchase> purchases) {
        for (Purchase p : purchases) {
            if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            for (String sku : proSkus) {
                if (p.getProducts().contains(sku)) {
                    DemoData d = new DemoData();
                    d.iapData = new IAPData(sku, sku, "", true);
                    ArrayList<DemoData> items = new ArrayList<>();
                    items.add(d);
                    app.updateLicenseState(items);
                    return;
                }
            }
        }
    }
}
