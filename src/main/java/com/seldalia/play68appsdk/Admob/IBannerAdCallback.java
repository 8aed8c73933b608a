/*
 * Relays banner AdListener events to AdMobManager under the callback name supplied for one
 * request. On a successful load it also registers the banner view under that name. Closed and
 * left-application events are ignored.
 */
package com.seldalia.play68appsdk.Admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.seldalia.play68appsdk.AdMobManager;

public class IBannerAdCallback extends AdListener {
    /**
     * This is a public static, non-final field shared by every instance. It is sent as the ad type
     * on open, not as the callback key.
     */
    public static String name = "banner";
    private AdMobManager mAdMobManager;
    private String mCbName;
    private AdView mBannerAdView;

    public IBannerAdCallback(AdMobManager admobManager, String cbName, AdView bannerAdView) {
        mAdMobManager = admobManager;
        mCbName = cbName;
        mBannerAdView = bannerAdView;
    }

    @Override
    public void onAdLoaded() {
        mAdMobManager.onLoaded(mCbName);
        // The view is stored only after onLoaded has been reported, so the map holds only banners
        // that finished loading.
        mAdMobManager.putAdViewMap(mCbName, mBannerAdView);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        mAdMobManager.onError(mCbName, errorCode);
    }

    @Override
    public void onAdOpened() {
        mAdMobManager.onOpened(mCbName, name, mBannerAdView.getMediationAdapterClassName());
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }

}
