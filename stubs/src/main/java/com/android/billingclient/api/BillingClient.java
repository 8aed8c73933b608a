// Stand-in for Google Play Billing's BillingClient: a local store that knows only the products and
// purchases a test gives it, so by default nothing can be bought. Answers are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    // The store, shared by every client: products by sku, purchases the next flow for a sku will
    // complete with, owned purchases by token, and every purchase ever made.
    private static final Map<String, SkuDetails> sProducts = new HashMap<>();
    private static final Map<String, Purchase> sPendingPurchases = new HashMap<>();
    private static final Map<String, Purchase> sOwnedPurchases = new LinkedHashMap<>();
    private static final List<Purchase> sHistory = new ArrayList<>();
    private static int sSetupResponseCode = BillingResponseCode.OK;

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the store sells this product. */
    public static void addProduct(SkuDetails skuDetails) {
        sProducts.put(skuDetails.getSku(), skuDetails);
    }

    /** Test hook: the next purchase flow for this purchase's sku completes with it. */
    public static void addPurchase(Purchase purchase) {
        sPendingPurchases.put(purchase.getSku(), purchase);
    }

    /** Test hook: the response code the next connections finish with. */
    public static void setSetupResponseCode(int responseCode) {
        sSetupResponseCode = responseCode;
    }

    /** Test hook: empties the store. */
    public static void reset() {
        sProducts.clear();
        sPendingPurchases.clear();
        sOwnedPurchases.clear();
        sHistory.clear();
        sSetupResponseCode = BillingResponseCode.OK;
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * The connection never drops here, so onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener listener) {
        final int responseCode = sSetupResponseCode;
        post(new Runnable() {
            @Override
            public void run() {
                mReady = responseCode == BillingResponseCode.OK;
                listener.onBillingSetupFinished(new BillingResult(responseCode));
            }
        });
    }

    public void endConnection() {
        mReady = false;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.getSkuDetails().getSku();
        post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = sPendingPurchases.remove(sku);
                if (mListener == null) return;
                if (purchase == null) {
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                    return;
                }
                sOwnedPurchases.put(purchase.getPurchaseToken(), purchase);
                sHistory.add(purchase);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
            }
        });
        // Always answers OK at once with no purchase screen; the outcome reaches the listener
        // later, as USER_CANCELED when no pending purchase was added for the sku.
        return new BillingResult(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<String> skus = params.getSkusList();
        post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> found = new ArrayList<>();
                for (String sku : skus) {
                    if (sProducts.containsKey(sku)) found.add(sProducts.get(sku));
                }
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    /**
     * The sku type is ignored, so every owned purchase is returned; the library filters by type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK),
                new ArrayList<>(sOwnedPurchases.values()));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                List<PurchaseHistoryRecord> records = new ArrayList<>();
                for (Purchase purchase : sHistory) {
                    try {
                        records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
                    } catch (JSONException e) {
                        // Cannot happen: the same JSON already parsed as a Purchase.
                        throw new IllegalStateException(e);
                    }
                }
                listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records);
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        post(new Runnable() {
            @Override
            public void run() {
                int responseCode = sOwnedPurchases.remove(token) != null
                        ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
                listener.onConsumeResponse(new BillingResult(responseCode), token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final String token = params.getPurchaseToken();
        post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = sOwnedPurchases.get(token);
                if (purchase != null) purchase.setAcknowledged();
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        /**
         * Does nothing, whereas the library's build() throws if this was not called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Builds even with no listener, which the library's build() refuses with
         * IllegalArgumentException; without a listener, purchase flow answers are dropped.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
