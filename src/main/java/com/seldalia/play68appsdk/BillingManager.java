/*
 * Wraps one Play Billing client for an activity. The constructor posts client creation and
 * connection to the UI thread, so the client field stays null until that runs; isReady is the
 * check to make before other calls. Setup results and disconnections both go to
 * onBillingSetupFinished, with a disconnect passed as -1. Purchase updates go to the callback from
 * the latest initiatePurchaseFlow. The query, consume and acknowledge methods hand their results
 * straight to listeners the caller gives.
 */
package com.seldalia.play68appsdk;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    private PurchaseUpdated mPurchaseUpdated;
    private Activity mActivity;
    /**
     * Null until the UI-thread runnable builds it, and again after destroy; every method except
     * isReady and destroy uses it without a null check.
     */
    private BillingClient mBillingClient = null;

    BillingManager(Activity activity) {
        mActivity = activity;
        initiateBillingClient();
    }

    Boolean isReady() {
        return mBillingClient != null && mBillingClient.isReady();
    }

    interface PurchaseUpdated {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    // Establish a connection to Google Play
    private void initiateBillingClient() {
        // If the constructor already runs on the UI thread the runnable executes at once;
        // otherwise the client appears only after the posted runnable runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBillingClient = BillingClient.newBuilder(mActivity)
                        .enablePendingPurchases()
                        .setListener(BillingManager.this)
                        .build();

                startConnection();
            }
        });
    }

    void startConnection() {
        // Both outcomes go through one hook, so a receiver must read -1 as a lost connection
        // rather than as a setup result.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BillingManager.this.onBillingSetupFinished(billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                BillingManager.this.onBillingSetupFinished(-1);
            }
        });
    }

    // Empty here: Play68SdkManager overrides it to answer the game.
    void onBillingSetupFinished(int responseCode) {
    }

    void initiatePurchaseFlow(SkuDetails skuDetails, PurchaseUpdated callback) {
        // Only the most recent callback is kept; if a second flow starts before the first reports,
        // the first flow's update also goes to the new callback.
        mPurchaseUpdated = callback;
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        mBillingClient.launchBillingFlow(mActivity, flowParams);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Updates that arrive before any purchase flow has set a callback are dropped.
        if (mPurchaseUpdated == null) return;
        mPurchaseUpdated.onPurchasesUpdated(billingResult.getResponseCode(), purchases);
    }

    void getSkuDetailsAsync(List<String> skuList, String skuType, SkuDetailsResponseListener listener) {
        // A null or empty list returns without calling the listener, so the caller gets no reply
        // at all.
        if (skuList == null || skuList.isEmpty()) return;
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);
        mBillingClient.querySkuDetailsAsync(params.build(), listener);
    }

    List<Purchase> queryPurchases(String skuType) {
        return mBillingClient.queryPurchases(skuType).getPurchasesList();
    }

    void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        mBillingClient.queryPurchaseHistoryAsync(skuType, listener);
    }

    /**
     * Consumes the purchase by its token, which lets a one-time product be bought again; the
     * outcome goes to listener.
     */
    void handlePurchase(String purchaseToken, ConsumeResponseListener listener) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Acknowledges a purchase by its token alone, without consuming it; the result goes to
     * listener.
     */
    void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
        AcknowledgePurchaseParams params =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        mBillingClient.acknowledgePurchase(params, listener);
    }

    public void destroy() {
        // When the client exists but is not ready, the connection is not ended and the field stays
        // set.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }
}
