/*
 * Shared wrapper over Play Billing for two subscriptions. startSetup must run first: it builds the
 * client, connects it and takes the activity as purchase listener. queryInventory then fills
 * productDetails and the purchase map, which launchPurchaseFlow and getPurchase read. The outcome
 * of a purchase flow comes back through onPurchasesUpdated. Both paths pass the store's purchases
 * through storePurchases, which keeps completed ones by product and acknowledges them.
 */
package billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's wrapper over the Play Billing library for its two subscriptions: connects to the
 * store, reads the products and the purchases the store holds, and launches a purchase flow whose
 * result goes to the PurchaseListener (the activity given to startSetup).
 */
public class BillingHelper implements PurchasesUpdatedListener {

    private static final String tag = BillingHelper.class.getSimpleName();
    /**
     * The product ids that queryInventory asks for; launchPurchaseFlow can only find products
     * among them.
     */
    private static final List<String> subscriptionIds =
            Arrays.asList("monthly_subscription", "yearly_subscription");
    /**
     * Created lazily by getInstance and then kept in this static field.
     */
    private static BillingHelper instance = null;

    /**
     * Null until startSetup; each later startSetup replaces it.
     */
    private BillingClient billingClient;
    private Activity activity;
    /**
     * Null when the activity does not implement PurchaseListener, and purchase results are then
     * dropped.
     */
    private PurchaseListener purchaseListener;
    /**
     * The store's details of the subscriptions, filled by queryInventory; null until then.
     */
    public List<ProductDetails> productDetails;
    /**
     * Maps a product id to its completed purchase; a purchase that covers several products appears
     * under each of their ids.
     */
    private final Map<String, Purchase> purchases = new HashMap<>();

    private BillingHelper() { }

    public static BillingHelper getInstance() {
        if (instance == null) {
            instance = new BillingHelper();
        }
        return instance;
    }

    public void startSetup(Activity activity, SetupListener listener) {
        this.activity = activity;
        purchaseListener = (activity instanceof PurchaseListener) ? (PurchaseListener) activity : null;
        // The previous client's connection is ended before the reference to that client is lost.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        // The application context keeps the client from holding the activity, and setListener
        // sends purchase updates to this object.
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Asynchronous: the listener is called when the connection result arrives. A later
        // disconnect is only logged, and nothing reconnects.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                listener.onSetupFinished(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(tag, "Billing service disconnected");
            }
        });
    }

    /**
     * Reads the subscriptions' details, then the purchases the store holds; the listener gets the
     * result with both lists.
     */
    public void queryInventory(InventoryListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : subscriptionIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }
        // Two chained calls: purchases are read only after the details arrive.
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (detailsResult, detailsList) -> {
                    // On failure the listener gets the details result and null lists, and
                    // productDetails keeps its older value.
                    if (detailsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        listener.onInventoryQueried(detailsResult, null, null);
                        return;
                    }
                    productDetails = detailsList;
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                            (purchasesResult, purchaseList) -> {
                                // The map is replaced only on success, so a failed purchase query
                                // leaves the previous purchases in place.
                                if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    purchases.clear();
                                    storePurchases(purchaseList);
                                }
                                // Called on success and on failure, always with the purchases
                                // result. purchaseList may include pending purchases, which the
                                // map leaves out.
                                listener.onInventoryQueried(purchasesResult, productDetails, purchaseList);
                            });
                });
    }

    /**
     * The completed (not pending) purchase of the product found by the last query or purchase
     * flow, or null.
     */
    public Purchase getPurchase(String productId) {
        return purchases.get(productId);
    }

    /**
     * Starts the store's purchase flow for the product; false when it could not be started.
     */
    public boolean launchPurchaseFlow(String productId) {
        // Needs startSetup and a successful queryInventory; returns false before them.
        if (billingClient == null || activity == null || productDetails == null) {
            return false;
        }
        for (ProductDetails details : productDetails) {
            if (!details.getProductId().equals(productId)) {
                continue;
            }
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty()) {
                return false;
            }
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(details)
                                    .setOfferToken(offers.get(0).getOfferToken())
                                    .build()))
                    .build();
            BillingResult result = billingClient.launchBillingFlow(activity, params);
            // OK only means the flow started; the purchase result arrives later in
            // onPurchasesUpdated.
            return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
        }
        // productId was not among the queried products.
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        Purchase purchase = null;
        // On a failed or cancelled result, the listener gets null as the purchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            purchase = storePurchases(purchaseList);
        }
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(billingResult, purchase);
        }
    }

    /**
     * Keeps the completed purchases by product and acknowledges new ones, as the store requires;
     * returns the first completed one.
     */
    private Purchase storePurchases(List<Purchase> purchaseList) {
        Purchase first = null;
        // A null list stores nothing and yields null.
        if (purchaseList == null) {
            return null;
        }
        for (Purchase purchase : purchaseList) {
            // Pending and other unfinished purchases are neither stored nor acknowledged.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String product : purchase.getProducts()) {
                purchases.put(product, purchase);
            }
            if (!purchase.isAcknowledged()) {
                // Acknowledged asynchronously and the result is only logged. A purchase whose
                // acknowledgement fails is tried again only when it comes through here
                // unacknowledged once more.
                billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        result -> Log.d(tag, "Acknowledged: " + result));
            }
            if (first == null) {
                first = purchase;
            }
        }
        return first;
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult billingResult);
    }

    public interface InventoryListener {
        /**
         * inventory is the product details and purchaseHistory the store's raw purchase list; both
         * are null when the details query fails.
         */
        void onInventoryQueried(BillingResult result, List inventory, List purchaseHistory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }
}
