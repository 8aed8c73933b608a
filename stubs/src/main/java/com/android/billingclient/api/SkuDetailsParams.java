// Stand-in for Google Play Billing's SkuDetailsParams: the skus and type a product query asks for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private List<String> mSkusList;
    private String mSkuType;

    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return mSkusList;
    }

    public String getSkuType() {
        return mSkuType;
    }

    public static class Builder {
        private List<String> mSkusList;
        private String mSkuType;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            mSkusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            mSkuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            SkuDetailsParams params = new SkuDetailsParams();
            params.mSkusList = mSkusList;
            params.mSkuType = mSkuType;
            return params;
        }
    }
}
