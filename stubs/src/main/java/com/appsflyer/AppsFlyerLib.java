// Stand-in for the AppsFlyer SDK's AppsFlyerLib: keeps what it is set up with and records tracked
// events in a test-readable list; conversion data arrives only through the test hook.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    /** Test-readable: every tracked event name; a receipt validation shows as "validate:" + price + currency. */
    public static final List<String> events = new ArrayList<>();

    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private String mDevKey;
    private AppsFlyerConversionListener mConversionListener;
    private AppsFlyerInAppPurchaseValidatorListener mValidatorListener;
    private String mOneLinkId;
    private boolean mTracking;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        mDevKey = devKey;
        mConversionListener = conversionListener;
        return this;
    }

    public void startTracking(Application application) {
        mTracking = true;
    }

    public void setAppInviteOneLink(String oneLinkId) {
        mOneLinkId = oneLinkId;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventName);
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        mValidatorListener = listener;
    }

    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature,
            String purchaseData, String price, String currency, Map<String, String> additionalParameters) {
        // Never checks the receipt or calls the validator listener, unlike AppsFlyer, which
        // reports the outcome to it.
        events.add("validate:" + price + currency);
    }

    /** Test hook: the AppsFlyer server sends this install's conversion data. */
    public void receiveConversionData(Map<String, String> conversionData) {
        if (mConversionListener != null) mConversionListener.onInstallConversionDataLoaded(conversionData);
    }
}
