/*
 * Relays banner AdListener events to AdMobManager under the fixed key "banner". Unlike
 * IBannerAdCallback, several banners cannot be told apart here, and no view is stored.
 */
package com.seldalia.play68appsdk.Admob;

import com.google.android.gms.ads.AdListener;
import com.seldalia.play68appsdk.AdMobManager;

public class IBannerAdListener extends AdListener {

    public static String name = "banner";
    private AdMobManager mAdMobManager;

    public IBannerAdListener(AdMobManager admobManager) {
        mAdMobManager = admobManager;
    }

    @Override
    public void onAdLoaded() {
        mAdMobManager.onLoaded(name);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        mAdMobManager.onError(name, errorCode);
    }

    @Override
    public void onAdOpened() {
        // An opened banner is reported as a click, not through onOpened.
        mAdMobManager.onClicked(name);
    }

    @Override
    public void onAdClosed() {
        mAdMobManager.onClosed(name);
    }

    @Override
    public void onAdLeftApplication() {
    }
}
