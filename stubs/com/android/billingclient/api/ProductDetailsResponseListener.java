// Stand-in for the Play Billing library (com.android.billingclient:billing, not served here): no store,
// no network. Only the members the app calls.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
