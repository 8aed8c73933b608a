/*
 * Sends app events and purchases to Firebase Analytics, GameAnalytics and AppsFlyer. Each service
 * has its own init method that starts it and logs an "open" event. logEvent and logPurchase skip
 * any service whose init has not run, testing the Firebase instance or the two boolean flags. The
 * AppsFlyer init also copies a referring customer id from install conversion data into
 * Play68SdkManager.entryPointData and records whether an invite OneLink was configured.
 */
package com.seldalia.play68appsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.seldalia.play68appsdk.Lib.Util;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

    private Activity mActivity;
    /**
     * Set only after the matching SDK has been initialised; logEvent and logPurchase check them
     * before calling that SDK.
     */
    private Boolean mAppFlyerInit = false;
    private Boolean mGameAnalyticsInit = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Chooses the purchase path in logPurchase: null or empty sends a plain af_purchase event, any
     * other value goes through receipt validation.
     */
    private String publicKey;
    private boolean mAppFlyerOneLink = false;

    AnalyticsManager(Activity activity) {
        mActivity = activity;
    }

    void initFirebaseAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        mFirebaseAnalytics.logEvent("open", null);
    }

    void initGameAnalytics(String key, String secret) {

        // key and secret must be non-null. An empty one only logs and leaves GameAnalytics off, so
        // later events skip it.
        if (key.equals("") || secret.equals("")) {
            Util.log("require gameKey and gameSecret");
            return;
        }

        GameAnalytics.setEnabledInfoLog(true);
        GameAnalytics.setEnabledVerboseLog(true);

        GameAnalytics.initializeWithGameKey(mActivity, key, secret);
        mGameAnalyticsInit = true;
        GameAnalytics.addDesignEventWithEventId("open");
    }

    void initAppFlyer(String key, String publicKey, String oneLinkId) {
        this.publicKey = publicKey;
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Every conversion attribute is logged. Only af_referrer_customer_id with a
                // non-empty value overwrites Play68SdkManager.entryPointData, and a later
                // non-empty value wins.
                for (String attrName : conversionData.keySet()) {
                    if (attrName.equals("af_referrer_customer_id")) {
                        String customerId = conversionData.get(attrName);
                        if (!TextUtils.isEmpty(customerId)) {
                            Play68SdkManager.entryPointData = customerId;
                        }
                    }
                    Util.log("conversionData: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet())
                    Util.log("attributionData: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        AppsFlyerLib.getInstance().init(key, conversionDataListener, mActivity.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(mActivity.getApplication());

        // 针对邀请链接的处理
        // [appsFlyer] using invitation code
        if (!TextUtils.isEmpty(oneLinkId)) {
            AppsFlyerLib.getInstance().setAppInviteOneLink(oneLinkId);
            mAppFlyerOneLink = true;
        }

        mAppFlyerInit = true;
        AppsFlyerLib.getInstance().trackEvent(mActivity.getApplicationContext(), "open", null);
    }

    // 是否使用了AppFlyer的邀请码
    boolean appsFlyerOneLink() {
        return mAppFlyerOneLink;
    }

    /**
     * Lets callers set or clear the flag after init, whether or not a OneLink id was passed.
     */
    void setAppsFlyerOneLink(boolean status) {
        mAppFlyerOneLink = status;
    }

    /**
     * Each service is called independently; one that was never initialised is skipped, and no
     * error is raised.
     */
    public void logEvent(String eventName, String eventKey, String eventValue) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventName, null);
        }
        if (mGameAnalyticsInit) {
            GameAnalytics.addDesignEventWithEventId(eventName);
        }
        if (mAppFlyerInit) {
            AppsFlyerLib.getInstance().trackEvent(mActivity, eventName, null);
        }
    }

    /**
     * GameAnalytics receives amount unchanged, while AppsFlyer receives amount / 100 by integer
     * division, so 2500 is sent as 25.
     */
    void logPurchase(String currency, int amount, String itemType, String itemId, String cartType, String receiptBase64, String signature, String originalJson) {
        if (mGameAnalyticsInit) {
            GameAnalytics.addBusinessEventWithCurrency(currency, amount, itemType, itemId, cartType, receiptBase64, signature, originalJson);
        }
        if (mAppFlyerInit) {
            if (publicKey == null || publicKey.isEmpty()) {
                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put("af_revenue", amount / 100);
                eventValues.put("af_content_type", itemType);
                eventValues.put("af_content_id", itemId);
                eventValues.put("af_currency", currency);
                AppsFlyerLib.getInstance().trackEvent(mActivity.getApplicationContext(), "af_purchase", eventValues);
            } else {
                // A validator listener is registered on every validated purchase, before
                // validateAndTrackInAppPurchase runs. A failed validation is itself tracked as a
                // validate_inapp_failure event.
                AppsFlyerLib.getInstance().registerValidatorListener(mActivity, new AppsFlyerInAppPurchaseValidatorListener() {
                    @Override
                    public void onValidateInApp() {
                        Util.log("Purchase validated successfully");
                    }

                    @Override
                    public void onValidateInAppFailure(String error) {
                        AppsFlyerLib.getInstance().trackEvent(mActivity.getApplicationContext(), "validate_inapp_failure", null);
                        Util.log("onValidateInAppFailure called:" + error);
                    }
                });
                AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(
                        mActivity.getApplicationContext(),
                        publicKey,
                        originalJson,
                        receiptBase64,
                        String.valueOf(amount / 100),
                        currency,
                        null);
            }
        }
    }
}
