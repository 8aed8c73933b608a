// Stand-in for Google Play Billing's ConsumeResponseListener: told whether a consume worked.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
