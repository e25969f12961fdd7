/*
 * Runs the app's start screen and its in-app purchase flow. On creation it loads saved tolerance
 * values into the ResistorSettings singleton, asks the media scanner to index a config file path,
 * and builds the IAP item list from Myapp's skus. Each resume opens a new billing connection. When
 * setup succeeds, product details are fetched and then owned purchases are queried. The purchase
 * results update the items, and a delayed handler message makes refreshList recompute the title
 * and the app's license state on the main thread. The start button opens a second activity, and
 * this activity finishes when that one returns.
 */
package com.norritec.regulator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import purchase.PurchaseCache;
import purchase.PurchaseRestorer;
import app.regulator.util.AppPrefs;
import app.regulator.util.EdgeToEdgeHelper;
import app.regulator.util.ResistorSettings;
import app.regulator.util.ScreenHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {
    final String logTag = "regulator";
    Context context = this;

    //start second activity
    final int requestCode = 1000;
    //index of the IAP item being bought, -1 if none
    int selectedIndex = -1;

    /**
     * Holds the activity only through a weak reference, so a delayed message still in the queue
     * does not keep a finished activity alive. Only messages whose arg2 is 1000 trigger
     * refreshList, and all others are ignored.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        public ActivityHandler(MainActivity activity) {
            this.activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // If the activity has already been collected, the message is dropped.
                MainActivity act = activityRef.get();
                if (act != null) {
                    if (msg.arg2 == 1000) {
                        act.refreshList(msg);
                    }
                }
            }
        }
    }

    Button startButton;
    ActivityHandler handler;
    Myapp myApp;


    /* ---IAP stuff --- */
    ArrayList<DemoData> iapItems = new ArrayList();
    /**
     * Keeps the last non-empty product details list, and purchaseList keeps the last list returned
     * by queryPurchasesAsync; both are raw lists.
     */
    List productDetails;
    List purchaseList;
    private BillingClient billingClient;

    /**
     * once_id is not used. Every item starts enabled, and the order of adding sets the index that
     * selectedIndex refers to.
     */
    public void addIapItem(int once_id, IAPData iapdata) {
        DemoData d = new DemoData();
        d.iapData = iapdata;
        d.enabled = true;
        iapItems.add(d);
    }


    /**
     * Pairs each sku with the description at the same index, so desc needs at least as many
     * entries as getSkus returns. Every item gets the same thank-you text and starts as not
     * purchased (the false argument).
     */
    public void addIapItems() {
        String[] products = myApp.getSkus();
        String[] desc = new String[]{
                context.getString(R.string.lite_to_pro)
        };
        for (int i = 0; i < products.length; i++) {
            String msg = getString(R.string.thanks_for_buying);
            IAPData iapdata = new IAPData(desc[i], products[i], msg, false);
            addIapItem(0, iapdata);
        }
    }

    /**
     * A new client is built on each call, and setListener(this) routes purchase updates to
     * onPurchasesUpdated. Product details are queried only when setup ends with response code 0
     * (OK); other codes and disconnects do nothing.
     */
    public void startBillingConnection() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        BillingClientStateListener listener = new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                if (code == 0) {
                    queryProductDetails();
                }
            }
        };
        billingClient.startConnection(listener);
    }

    /**
     * Passing null MIME types lets the scanner infer the type from each file's extension. The
     * callback only logs each scanned path and the URI it got.
     */
    public void scanMediaFiles(String[] lst) {
        MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("scanner", "scanned" + path + ":");
                Log.i("scanner", "->uri=" + uri);
            }
        };
        MediaScannerConnection.scanFile(this,
                lst,
                null,
                listener);
    }

    /* ----------------- function -------------------------------- */

    public void updateTitle() {
        // DemoData derives the suffix from the item list, and it is appended to the app name with
        // one space between them.
        String title = DemoData.getTitleSuffix(iapItems);
        setTitle(context.getString(R.string.app_name) + " " + title);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Coming back from the second screen (request code 1000) closes this activity too, so
        // leaving that screen does not return here. Other request codes are ignored.
        if (reqCode == requestCode) {
            finish();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            openSecondActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // force portrait if not tablet
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The cast requires Myapp to be the application class declared for the app.
        myApp = (Myapp) getApplication();
        bindViews();

        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        tb.setTitle(R.string.app_name);

        EdgeToEdgeHelper.applyEdgeToEdge(this);

        // The resistor, capacitor and inductor tolerances go into ResistorSettings slots one, two
        // and three in that order.
        int resVal = AppPrefs.getResTol(context);
        int capVal = AppPrefs.getCapTol(context);
        int indVal = AppPrefs.getIndTol(context);
        ResistorSettings.getInstance().setResistorOne(resVal);
        ResistorSettings.getInstance().setResistorTwo(capVal);
        ResistorSettings.getInstance().setResistorThree(indVal);

        AppPrefs.setAppFlag(context);

        // let the media scanner index the config file
        String path = Environment.getExternalStorageDirectory().toString();
        String folder = path + "/Voltage_Regulator";
        String filename = folder + "/config.txt";
        String[] list = new String[]{filename, filename};

        scanMediaFiles(list);

        // The handler must exist before any billing callback posts to it. Billing only starts in
        // onResume, which runs after onCreate.
        handler = new MainActivity.ActivityHandler(this);
        // Items are added once per activity creation, before the queries in onResume read them.
        addIapItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs every time the activity comes to the foreground, so the connection and the
        // purchase query repeat each time.
        startBillingConnection();
        queryPurchases();
    }

    /**
     * Clicks go to onClick, which matches the view by identity against startButton.
     */
    protected void bindViews() {

        startButton = (Button) findViewById(R.id.btn_start);

        startButton.setOnClickListener(this);


    }

    /* ----------------- IAP function--------------------- */
    //handle purchase, acknowledge purchase of the selected item
    public void handlePurchase(Purchase purchase) {
        // Only the first product id of the purchase is compared with the selected item.
        List<String> purchaseList = purchase.getProducts();
        if (purchaseList.size() == 0) {
            return; // no item bought
        }
        String sku_bought = purchaseList.get(0);
        // The purchase is acted on only when selectedIndex points at an existing item whose sku
        // equals the bought product; while selectedIndex is -1 it is ignored.
        if ((selectedIndex >= 0) && (selectedIndex < iapItems.size())) {
            if (!iapItems.get(selectedIndex).iapData.sku .equals(sku_bought)) return; //sku not match

            // Purchases in any state other than PURCHASED, and ones already acknowledged, are left
            // alone here.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    //acknowledge purchase
                    AcknowledgePurchaseParams consumeParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            int code = billingResult.getResponseCode();
                            if (code == BillingClient.BillingResponseCode.OK) {
                                // On OK the item is marked purchased in memory, and a refresh is
                                // posted with the same 500 ms delay that queryPurchases uses, so
                                // refreshList recomputes the title and license.
                                iapItems.get(selectedIndex).iapData.purchased = true;
                                Message msg = new Message();
                                msg.arg2 = 1000;    //send message
                                handler.sendMessageDelayed(msg, 500); //send message
                                Log.d(logTag, "onQueryPurchasesResponse: send_msg");
                            }
                        }
                    };
                    billingClient.acknowledgePurchase(consumeParams, listener); //acknowledge purchase
                }
            }
        }

    }

    //listener when purchase made
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        int code = billingResult.getResponseCode();
        // Non-OK results, such as a cancelled or failed flow, and a null list are ignored; each
        // purchase in the list is checked separately.
        if (code != BillingClient.BillingResponseCode.OK) return;
        if (purchases == null) return;
        for (int i = 0; i < purchases.size(); i++) {
            Purchase item = (Purchase) purchases.get(i);
            handlePurchase(item);
        }
    }

    public void queryPurchases() {
        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp") //BillingClient.ProductType.INAPP
                        .build();

        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                // DemoData sets the purchased flags from the returned list first. Then the cached
                // purchases and the live list both go to PurchaseRestorer. The loop only logs
                // items that have a non-empty sku. A refresh is posted whatever the billing result
                // code was.
                purchaseList = list;
                DemoData.updatePurchaseState(iapItems, purchaseList);

                ArrayList cached = PurchaseCache.load(myApp);
                PurchaseRestorer.restore(myApp, cached, purchaseList);

                for (int i = 0; i < iapItems.size(); i++) {
                    DemoData d = iapItems.get(i);
                    if (d.iapData == null) continue;
                    if (d.iapData.sku.length() == 0) continue;
                    String s = "load_existing_purchase sku=" + d.iapData.sku + ", " + (d.iapData.purchased ? "buy" : "NOT buy");
                    Log.d(logTag, s);
                }
                Message msg = new Message();
                msg.arg2 = 1000;    //send message
                handler.sendMessageDelayed(msg, 500); //send message
                Log.d(logTag, "onQueryPurchasesResponse: send_msg");
            }
        };

        billingClient.queryPurchasesAsync(params, listener);

    }

    /**
     * The title is updated first, then Myapp derives licenseState from the same items, and the
     * advanced-mode getters read that state.
     */
    public void refreshList(Message msg) {
        Log.d(logTag, "onAsync_update_listview: ");
        updateTitle();
        Myapp app = (Myapp) getApplication();
        app.updateLicenseState(iapItems);
    }

    public void openSecondActivity() {
        // Started for a result so that onActivityResult sees request code 1000 and finishes this
        // activity.
        Intent intent = new Intent(context, Activity_main2.class);
        startActivityForResult(intent, requestCode);
    }
    /* ----------------- IAP Core stuff --------------------- */

    public void queryProductDetails() {
        // If the client is not connected, a toast is shown and nothing is queried.
        if (billingClient.isReady()) {
            Log.d(logTag, "query_product_price: ready");
            QueryProductDetailsParams params =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(DemoData.getProductList(iapItems)) //query all items
                            .build();

            ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                    if (billingResult.getResponseCode() == 0) {
                        // A non-OK result or an empty list leaves productDetails and the items
                        // unchanged and skips the follow-up purchase query.
                        if (!list.isEmpty()) { //list found.
                            productDetails = list;
                            for (int i = 0; i < list.size(); i++) {
                                ProductDetails item = list.get(i);
                                ProductDetails.OneTimePurchaseOfferDetails io = item.getOneTimePurchaseOfferDetails();
                                Log.d(logTag, "sku=" + item.getProductId() + ", price=" + io.getFormattedPrice());
                            }
                            // Details are merged into the items before purchases are queried, so
                            // purchase state is applied after the product data.
                            DemoData.updateProductDetails(productDetails, iapItems);
                            queryPurchases();
                        }
                    }
                }

            };

            billingClient.queryProductDetailsAsync(params, listener);
        } else {
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
        }
    }

}
