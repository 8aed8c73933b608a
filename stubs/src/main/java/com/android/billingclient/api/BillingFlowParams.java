// Stand-in for Google Play Billing's BillingFlowParams: names the product a purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails mSkuDetails;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    /**
     * Keeps only the product, whereas the library's builder also takes account and
     * subscription-change settings.
     */
    public static class Builder {
        private SkuDetails mSkuDetails;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.mSkuDetails = mSkuDetails;
            return params;
        }
    }
}
