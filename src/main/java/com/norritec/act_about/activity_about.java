/*
 * Shows the app's about screen and sells a one-time in-app upgrade through the Google Play Billing
 * library. On creation it fills in the header, a four-row list of about actions and the in-app
 * item list built from the application's SKUs. Each resume opens a billing connection; when setup
 * succeeds, it queries product details and then owned purchases. Those results update the shared
 * iapItems list and post a delayed message to UpdateHandler, which calls refreshUi to show prices,
 * the upgrade row and the license state. A purchase started from the upgrade button comes back
 * through onPurchasesUpdated, is matched against buy_position, and is acknowledged before the item
 * is marked as bought.
 */
package com.norritec.act_about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norritec.act_lang.LanguageItem;
import com.norritec.activity.Activity_webview;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import about.AboutItem;
import about.FeatureListAdapter;
import dialog.MessageDialog;
import base.BaseActivity;
import com.google.common.collect.ImmutableList;
import app.regulator.util.AppConstants;
import helper.AppLinkHelper;
import purchase.PurchaseCache;
import purchase.PurchaseRestorer;
import app.regulator.util.AlertHelper;
import app.regulator.util.LocaleManager;
import app.regulator.util.ScreenHelper;
import app.regulator.util.ShareUtil;
import app.regulator.util.EdgeToEdgeHelper;

/**
 * Acts as its own billing purchase listener and as the click listener of the upgrade button.
 */
public class activity_about extends BaseActivity implements PurchasesUpdatedListener, View.OnClickListener {
    Context context = this;

    Myapp myApp;

    final String logTag = "regulator";
    TextView tvAppVer, tvAppName;
    ListView listView;
    LinearLayout llLiteToPro;
    Button btnLiteToPro;
    FeatureListAdapter adapter;
    /**
     * Rows of the about list, handed to the list adapter; onFeatureItemClick reads this list by
     * the clicked row index, so its order decides what each row does.
     */
    ArrayList<AboutItem> structList = new ArrayList();
    /**
     * Replaced by a new client on each startBillingConnection call, which happens on every resume,
     * every restore and when a purchase is tried before details arrive.
     */
    private BillingClient billingClient;
    /**
     * Product details from the last successful, non-empty details query. It stays null until then,
     * and launchPurchaseFlow takes null as its signal to reconnect instead of buying.
     */
    List productDetails;
    UpdateHandler update_handler;
    /**
     * Purchases from the latest owned-purchases query, passed on to PurchaseRestorer.
     */
    List purchaseList;

    /**
     * Row type codes given to AboutItem for the four about rows.
     */
    final int TYPE_HEADER = 0;
    final int TYPE_FEATURE = 1;
    final int TYPE_RATE = 2;
    final int TYPE_MORE_APP = 3;
    /**
     * Value carried in Message.arg2 to ask UpdateHandler for a refreshUi call; both the purchases
     * query and the acknowledgement path send it.
     */
    final int MSG_UPDATE_LIST = 1000;

    /**
     * Request code that onActivityResult treats as a cue to reapply the saved language locale.
     */
    final int REQUEST_RESTORE_LOCALE = 1001;

    /**
     * In-app items in SKU order. Index 0 is the upgrade bought by the button, and refreshUi,
     * launchPurchaseFlow and handlePurchase all reach items by position.
     */
    ArrayList<DemoData> iapItems = new ArrayList();
    /**
     * Index into iapItems of the item whose purchase flow was started last; -1 means none, and
     * handlePurchase ignores every purchase while it lies outside the list.
     */
    int buy_position = -1;  //for launch_billing

    /**
     * Opens an email to the support address with the app's standard subject and an empty body.
     */
    public void OnBtnSupport_Click(View view) {
        ShareUtil.sendEmail(context, new String[]{"support@developer.example"}, ShareUtil.getSubject(context), "");
    }

    /**
     * Billing callback for new or changed purchases. A non-OK result or a null list does nothing;
     * otherwise each purchase goes through handlePurchase.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (int i = 0; i < list.size(); i++) {
                handlePurchase(list.get(i));
            }
        }
    }

    /**
     * Wraps one IAPData in an enabled DemoData and appends it to iapItems.
     */
    public void addIapItem(int id, IAPData item) {
        DemoData d = new DemoData();
        d.iapData = item;
        d.enabled = true;

        iapItems.add(d);
    }

    /**
     * Builds one item per SKU from the application. The title array holds a single entry, so this
     * only works while getSkus returns at most one SKU.
     */
    public void initIapItems() {
        String[] sku = myApp.getSkus();
        String[] title = {context.getString(R.string.lite_to_pro)};

        for (int i = 0; i < sku.length; i++) {
            addIapItem(0, new IAPData(title[i], sku[i], getString(R.string.thanks_for_buying), false));
        }
    }

    /**
     * Opens the message dialog; pressing OK there opens the developer page.
     */
    public void showMessageDialog() {
        MessageDialog dlg = new MessageDialog();
        dlg.init(context, this, "Message");
        dlg.show();
        dlg.setListener(new AppConstants.ValueListener() {
            @Override
            public void onValueChanged(String s, int button) {
                if (button == MessageDialog.BUTTON_OK) {
                    openDeveloperPage();
                }
            }
        });

    }

    public void initViews() {
        tvAppVer = findViewById(R.id.tv_appver);
        tvAppName = findViewById(R.id.tv_appname);
        llLiteToPro = findViewById(R.id.ll_lite_to_pro);

        btnLiteToPro = findViewById(R.id.btn_lite_to_pro);
        btnLiteToPro.setOnClickListener(this);
        btnLiteToPro.setEnabled(false); //enabled after purchases are queried

        listView = findViewById(R.id.lv);
    }

    /**
     * Builds a new client with pending purchases enabled and starts connecting. The chain
     * continues to queryProductPrices only when setup reports OK, and a disconnect is not acted
     * on.
     */
    public void startBillingConnection() {
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductPrices();
                }
            }
        });
    }

    /**
     * For REQUEST_RESTORE_LOCALE, reads the locale stored through LanguageItem and applies its
     * language and country through LocaleManager, logging the default locale before and after.
     * Other request codes fall through untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RESTORE_LOCALE:
                Log.d(logTag, "onActivityResult: before restore locale = " + Locale.getDefault());
                Locale locale = LanguageItem.getLocale(context);
                LocaleManager localeManager = new LocaleManager(context);
                localeManager.setLocale(locale.getLanguage(), locale.getCountry());
                Log.d(logTag, "onActivityResult: restore locale = " + Locale.getDefault());
                break;
            default:
                break;
        }
    }

    /**
     * Only the upgrade button starts a purchase, and always for item 0.
     */
    @Override
    public void onClick(View view) {
        if (view == btnLiteToPro)
            launchPurchaseFlow(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Phones are held in portrait; tablets keep their default orientation.
        if (!ScreenHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        myApp = (Myapp) getApplication();
        initViews();


        setTitle(getString(R.string.ABOUT));
        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        toolbar.setTitle(R.string.ABOUT);

        EdgeToEdgeHelper.applyEdgeToEdge(this);

        // App version
        String ver = "";
        // The version name comes from the package manager; if the lookup fails, the label shows an
        // empty version after the prefix.
        try {

            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("get version", e.getMessage());
        }

        tvAppVer.setText(context.getString(R.string.VERSION) + " : " + ver);


        // A long press on the app name opens the message dialog; returning true consumes the
        // press.
        tvAppName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMessageDialog();
                return true;
            }
        });


        // The list must be filled before the adapter is created from structList.
        buildFeatureList();
        adapter = new FeatureListAdapter(context, this, structList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onFeatureItemClick(i);
            }
        });

        // Created here so it exists before the billing callbacks started from onResume post their
        // refresh messages through it.
        update_handler = new UpdateHandler(this);

        // set up in-app items
        initIapItems();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The restore menu entry reruns the connection and the owned-purchases query.
        if (id == R.id.menu_restore) {
            restorePurchases();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each resume reconnects billing and requests owned purchases; the product details query
     * follows separately once setup succeeds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startBillingConnection();
        queryPurchases();
    }

    /**
     * Opens the Play purchase screen for the item at position, which indexes both iapItems and
     * productDetails, so the two lists must share one order. Without a network it shows an alert.
     * Before product details have arrived it only reconnects and queries again, so the user has to
     * press once more.
     */
    public void launchPurchaseFlow(int position) {
        buy_position = position;  // remember purchase item position for handlePurchase
        DemoData d = iapItems.get(position);

        String sku = d.iapData.sku;
        if (ShareUtil.isNetworkAvailable(context) == false) {
            AlertHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.No_internet));
            return;
        }
        if (productDetails == null) {
            startBillingConnection();
            queryPurchases();
            return;
        }
        // With the single upgrade SKU, position 0 picks the first details entry returned.
        ProductDetails productDetail = (ProductDetails) productDetails.get(position);

        productDetail.getProductId();


        ImmutableList list1 = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetail)
                        .build()
        );
        BillingFlowParams bfp = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(list1)
                .build();
        // The outcome arrives later through onPurchasesUpdated, not here.
        billingClient.launchBillingFlow(this, bfp);
    }

    /**
     * Clears and refills structList with four rows (features header, tell a friend, rate, more
     * apps) in the index order onFeatureItemClick expects.
     */
    public void buildFeatureList() {
        structList.clear();
        // The same file name is passed to the web view for both the light and the dark theme.
        structList.add(new AboutItem(TYPE_HEADER, getString(R.string.Features), "features_en.htm", null));
        structList.add(new AboutItem(TYPE_FEATURE, getString(R.string.tell_a_friend), "", null));
        structList.add(new AboutItem(TYPE_RATE, getString(R.string.rate_us), "", null));
        structList.add(new AboutItem(TYPE_MORE_APP, getString(R.string.MOREAPP_DEVELOPER), "", null));
    }

    public void openDeveloperPage() {
        Intent intent = new Intent(context, Activity_developer.class);
        startActivity(intent);
    }

    /**
     * Acts only on a purchase whose first product id equals the SKU of the item at buy_position
     * and whose state is PURCHASED. Pending purchases and those already acknowledged are left as
     * they are. Once Play confirms the acknowledgement, the item is marked purchased and a UI
     * refresh is posted.
     */
    public void handlePurchase(Purchase purchase) {
        List<String> list = purchase.getProducts();
        // A purchase with no product ids cannot be matched, so it is dropped.
        if (list.size() == 0)
            return;
        String productId = list.get(0);

        // Guards the iapItems lookup. For example, with one item buy_position must be 0, and the
        // initial -1 means no flow was started on this screen.
        if (buy_position < 0 || buy_position >= iapItems.size())
            return;
        else {
            DemoData demo = iapItems.get(buy_position);

            if (demo.iapData.sku.equals(productId))  //yes buy current selected item
            {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        // Grant entitlement to the user.
                        AcknowledgePurchaseParams acknowledge = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        // The acknowledgement runs asynchronously; the item is looked up again
                        // from buy_position inside the callback.
                        billingClient.acknowledgePurchase(acknowledge, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    DemoData d = iapItems.get(buy_position);
                                    d.iapData.purchased = true;
                                    Message msg = new Message();
                                    msg.arg2 = MSG_UPDATE_LIST;
                                    // The 500 ms delay matches the refresh posted after the
                                    // purchases query.
                                    update_handler.sendMessageDelayed(msg, 500);
                                    Log.d(logTag, "onQueryPurchasesResponse: send_msg");
                                }
                            }
                        });
                    }
                }
            }


        }
    }

    /**
     * Dispatches by row index, not by the row's type code: 0 opens the features page from assets,
     * 1 shares the app, 2 opens the rating page and 3 lists the developer's other apps. Any other
     * index does nothing.
     */
    public void onFeatureItemClick(int idx) {
        AboutItem item = structList.get(idx);
        Log.d(logTag, "list_item_click: pos=" + idx);
        if (idx == 0)       // 1st item
        {
            Bundle b = new Bundle();
            b.putString(Activity_webview.EXTRA_HTML_IN_ASSET, item.filename);
            b.putString(Activity_webview.EXTRA_HTML_IN_ASSET_DARK, item.filename);
            b.putString(Activity_webview.EXTRA_TITLE, getString(R.string.Features));
            b.putBoolean(Activity_webview.EXTRA_ASSET, true);
            Intent intent = new Intent(context, Activity_webview.class);
            intent.putExtras(b);
            startActivity(intent);
        } else if (idx == 1)        //2nd item
        {
            AppLinkHelper.tellFriend(context);
        } else if (idx == 2)    //rate us
        {
            AppLinkHelper.rateApp(myApp, context);
        } else if (idx == 3)    // other apps
        {
            AppLinkHelper.showMoreApps(context);
        }
    }

    /**
     * Asks Play for owned one-time products. The result updates the purchased flags on iapItems,
     * runs the cached pro-unlock restore, logs each item's state and posts a UI refresh after 500
     * ms. Resume, restore and a non-empty details result all end here.
     */
    public void queryPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                purchaseList = list;
                DemoData.updatePurchaseState(iapItems, list);  // refresh purchased flags

                //Restore checking for pro unlock
                ArrayList restorableProItemSkuList = PurchaseCache.load(myApp);
                PurchaseRestorer.restore(myApp, restorableProItemSkuList, purchaseList);

                //print
                DemoData d;
                // Items without data or with an empty SKU are left out of the log.
                for (int i = 0; i < iapItems.size(); i++) {
                    d = (DemoData) iapItems.get(i);
                    if (d.iapData == null)
                        continue;
                    if (d.iapData.sku.length() == 0)
                        continue;
                    Log.d(logTag, "load_existing_purchase sku=" + d.iapData.sku + ", " + (d.iapData.purchased ? "buy" : "NOT buy"));
                }

                // A new Message with only arg2 set is enough, since the handler reads nothing
                // else.
                Message msg = new Message();
                msg.arg2 = MSG_UPDATE_LIST;
                update_handler.sendMessageDelayed(msg, 500);
                Log.d(logTag, "onQueryPurchasesResponse: send_msg");
            }
        });
    }

    /**
     * Called through UpdateHandler after a query or an acknowledgement. It copies each known price
     * onto its button; btn holds only the upgrade button, so iapItems may hold at most one item
     * here. The title suffix and the application's license state are then refreshed from the same
     * iapItems.
     */
    public void refreshUi(Message msg) {
        DemoData d;
        Log.d(logTag, "onAsync_update_listview: ");
        Button[] btn = {btnLiteToPro};

        for (int i = 0; i < iapItems.size(); i++) {
            d = (DemoData) iapItems.get(i);
            // While an item's price is still empty, before details arrive, its button keeps its
            // current text.
            if (d.iapData.price.length() != 0)
                btn[i].setText(d.iapData.price);
        }
        // For example, 0 unlock bits shows the upgrade row and enables its button, while any set
        // bit leaves the row invisible.
        int unlock_bits = DemoData.getUnlockBits(iapItems);
        llLiteToPro.setVisibility(View.INVISIBLE);  // shown only if nothing is unlocked
        if (unlock_bits == 0) {
            llLiteToPro.setVisibility(View.VISIBLE);
            btnLiteToPro.setEnabled(true);
        }
        updateAppTitle();
        myApp = (Myapp) getApplication();
        myApp.updateLicenseState(iapItems);
        ShareUtil.isNetworkAvailable(context);
    }

    /**
     * Restoring needs a network; with one, the client is rebuilt and owned purchases are queried
     * again.
     */
    public void restorePurchases() {
        if (ShareUtil.isNetworkAvailable(context) == false) {
            AlertHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.No_internet));
            return;
        }
        startBillingConnection();
        queryPurchases();
    }


    /**
     * Requests details for the product list built from iapItems, but only while the client is
     * ready; otherwise it shows a short toast. A non-OK result or an empty list leaves
     * productDetails unchanged. Otherwise the list is kept, logged with formatted one-time prices,
     * copied into iapItems and followed by an owned-purchases query.
     */
    public void queryProductPrices() {
        if (billingClient.isReady()) // check if the billing client is ready
        {
            Log.d(logTag, "query_product_price: ready");
            //Show product detail
            QueryProductDetailsParams querydatailsparams
                    = QueryProductDetailsParams.newBuilder()
                    .setProductList(DemoData.getProductList(iapItems))
                    .build();
            billingClient.queryProductDetailsAsync(querydatailsparams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }

                    if (!productDetailsList.isEmpty()) {
                        productDetails = productDetailsList;
                        for (int i = 0; i < productDetailsList.size(); i++) {
                            ProductDetails productDetail = productDetailsList.get(i);
                            String sku = productDetail.getProductId();
                            ProductDetails.OneTimePurchaseOfferDetails detail = productDetail.getOneTimePurchaseOfferDetails();
                            String price = detail.getFormattedPrice();
                            Log.d(logTag, "sku=" + sku + ", price=" + price);
                        }
                        DemoData.updateProductDetails(productDetails, iapItems);
                        // Querying purchases after the details lets the refresh it posts show the
                        // prices just copied into iapItems.
                        queryPurchases();

                    }
                }
            });

        } else {
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the suffix chosen by DemoData from the purchase states to the app name, separated by
     * a space.
     */
    public void updateAppTitle() {
        String titleSuffix = DemoData.getTitleSuffix(iapItems);
        tvAppName.setText(context.getString(R.string.app_name) + " " + titleSuffix);
    }

    /*Handler to update UI
     */
    private static class UpdateHandler extends Handler {
        /**
         * Holds the activity weakly, so a delayed message still waiting in the queue does not keep
         * the activity reachable.
         */
        private final WeakReference activityRef;

        public UpdateHandler(activity_about activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // Literal equal to MSG_UPDATE_LIST, which this static class cannot read without an
                // activity instance.
                if (msg.arg2 == 1000) {  // MSG_UPDATE_LIST
                    ((activity_about) activityRef.get()).refreshUi(msg);
                }
            }
        }
    }

}
