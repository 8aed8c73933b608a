// Stand-in for Google Play Billing's SkuDetails: a product read from its store JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject mParsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mParsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public String getType() {
        return mParsedJson.optString("type");
    }

    public String getTitle() {
        return mParsedJson.optString("title");
    }

    public String getDescription() {
        return mParsedJson.optString("description");
    }

    public String getPrice() {
        return mParsedJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return mParsedJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mParsedJson.optString("price_currency_code");
    }
}
