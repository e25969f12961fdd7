package purchase;

import com.norritec.regulator.Myapp;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The SKUs whose purchase counts as PRO.
 */
public abstract class PurchaseCache {

    public static ArrayList<String> load(Myapp app) {
        return new ArrayList<>(Arrays.asList(app.getSkus()));
    }
}
