// Stand-in for Google Play Billing's ConsumeParams: the token of the purchase to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    private String mPurchaseToken;

    private ConsumeParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {
        private String mPurchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * A missing token still builds here, unlike the library's build(), which throws
         * IllegalArgumentException.
         */
        public ConsumeParams build() {
            ConsumeParams params = new ConsumeParams();
            params.mPurchaseToken = mPurchaseToken;
            return params;
        }
    }
}
