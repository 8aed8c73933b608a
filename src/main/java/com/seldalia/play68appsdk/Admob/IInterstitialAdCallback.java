/*
 * Relays interstitial AdListener events to AdMobManager under a per-request callback name. On load
 * it stores the interstitial under that name. On open it reports the ad type together with the
 * mediation adapter class name.
 */
package com.seldalia.play68appsdk.Admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.seldalia.play68appsdk.AdMobManager;

public class IInterstitialAdCallback extends AdListener {
    public static String name = "interstitial";
    private AdMobManager mAdMobManager;
    private String mCbName;
    private InterstitialAd mInterstitialAd;

    public IInterstitialAdCallback(AdMobManager admobManager, String cbName, InterstitialAd interstitialAd) {
        mAdMobManager = admobManager;
        mCbName = cbName;
        mInterstitialAd = interstitialAd;
    }

    @Override
    public void onAdLoaded() {
        mAdMobManager.onLoaded(mCbName);
        // The ad is registered only after onLoaded, so only loaded interstitials enter the map.
        mAdMobManager.putInterstitialAdMap(mCbName, mInterstitialAd);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        mAdMobManager.onError(mCbName, errorCode);
    }

    @Override
    public void onAdOpened() {
        mAdMobManager.onOpened(mCbName, name, mInterstitialAd.getMediationAdapterClassName());
    }

    @Override
    public void onAdLeftApplication() {
        // Both this handler and onAdClicked report through onClicked.
        mAdMobManager.onClicked(mCbName);
    }

    @Override
    public void onAdClosed() {
        // On close the code reports closed first and displayed second; anything listening sees the
        // events in that order.
        mAdMobManager.onClosed(mCbName);
        mAdMobManager.onDisplayed(mCbName);
    }

    @Override
    public void onAdClicked() {
        mAdMobManager.onClicked(mCbName);
    }
}
