// Stand-in for the AppsFlyer SDK's AppsFlyerInAppPurchaseValidatorListener: told a receipt check's outcome.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
