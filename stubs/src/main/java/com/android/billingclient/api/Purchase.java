// Stand-in for Google Play Billing's Purchase: a purchase read from its store JSON and signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mParsedJson;
    /**
     * Kept as a field so this stub's acknowledgePurchase can flip it on the same object; the
     * library's Purchase reads the flag from its JSON, so an existing object never changes.
     */
    private boolean mAcknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mParsedJson = new JSONObject(jsonPurchaseInfo);
        // Like the real library, a purchase whose JSON has no "acknowledged" counts as acknowledged.
        mAcknowledged = mParsedJson.optBoolean("acknowledged", true);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public String getPurchaseToken() {
        return mParsedJson.optString("token", mParsedJson.optString("purchaseToken"));
    }

    public String getOrderId() {
        return mParsedJson.optString("orderId");
    }

    public long getPurchaseTime() {
        return mParsedJson.optLong("purchaseTime");
    }

    public String getDeveloperPayload() {
        return mParsedJson.optString("developerPayload");
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    void setAcknowledged() {
        mAcknowledged = true;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public static class PurchasesResult {
        private final BillingResult mBillingResult;
        private final List<Purchase> mPurchaseList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchaseList) {
            mBillingResult = billingResult;
            mPurchaseList = purchaseList;
        }

        public int getResponseCode() {
            return mBillingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return mPurchaseList;
        }
    }
}
