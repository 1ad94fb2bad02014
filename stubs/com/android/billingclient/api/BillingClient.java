// Stand-in for the Play Billing library (com.android.billingclient:billing, not served here): no store,
// no network. Only the members the app calls.
// The store knows the two subscriptions with their prices and answers unpaid: it holds no purchase,
// and a purchase flow ends as cancelled by the user. A test stands for a paid user by handing the
// store a purchase with addTestPurchase(...) (not a library member): queries then return it and a
// purchase flow for its product completes with it. Answers are posted to the main looper, as the
// library answers on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    private static final List<String[]> storeProducts = Arrays.asList(
            new String[]{"monthly_subscription", "$1.99"},
            new String[]{"yearly_subscription", "$14.99"});
    private static final List<Purchase> storePurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test hook of the stand-in: the store holds this purchase for the user. */
    public static synchronized void addTestPurchase(Purchase purchase) {
        storePurchases.add(purchase);
    }

    /** Test hook of the stand-in: the store holds no purchase again. */
    public static synchronized void clearTestPurchases() {
        storePurchases.clear();
    }

    private static synchronized List<Purchase> purchasesFor(String productId) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : storePurchases) {
            if (productId == null || purchase.getProducts().contains(productId)) {
                found.add(purchase);
            }
        }
        return found;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    /**
     * The context goes unused here, while Play Billing's builder requires one.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }


    /**
     * Setup always succeeds with OK here and onBillingServiceDisconnected is never called, unlike
     * Play Billing, whose connection can fail or drop.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onProductDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            for (String[] known : storeProducts) {
                if (known[0].equals(product.getProductId()) && ProductType.SUBS.equals(product.getProductType())) {
                    details.add(new ProductDetails(known[0], known[1]));
                }
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onQueryPurchasesResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>()));
            return;
        }
        List<Purchase> purchases = ProductType.SUBS.equals(params.getProductType()) ? purchasesFor(null) : new ArrayList<>();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    /**
     * The activity goes unused here: no purchase screen opens, and the answer is posted at once.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        if (params.getProductDetailsParamsList().isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product");
        }
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        List<Purchase> purchases = purchasesFor(productId);
        if (purchases.isEmpty()) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "No purchase made (billing stand-in)"), null));
        } else {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Answers OK even before startConnection or after endConnection here; Play Billing answers
     * SERVICE_DISCONNECTED when not connected.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : purchasesFor(null)) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.setAcknowledged();
            }
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener or enablePendingPurchases(); Play Billing's build throws
         * IllegalArgumentException then.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }
}
