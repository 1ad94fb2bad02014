// Stand-in for the Play Billing library (com.android.billingclient:billing, not served here): no store,
// no network. Only the members the app calls.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private String productType;

    String getProductType() {
        return productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            // The library throws when no product type was set; this stub does not.
            return params;
        }
    }
}
