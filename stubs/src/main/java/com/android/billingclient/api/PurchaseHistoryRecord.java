// Stand-in for Google Play Billing's PurchaseHistoryRecord: a past purchase read from its store JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mParsedJson;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mParsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public String getPurchaseToken() {
        return mParsedJson.optString("token", mParsedJson.optString("purchaseToken"));
    }

    public long getPurchaseTime() {
        return mParsedJson.optLong("purchaseTime");
    }

    public String getDeveloperPayload() {
        return mParsedJson.optString("developerPayload");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
