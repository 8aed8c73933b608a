/*
 * Load callback for one RewardedAd request. On success it reports the load and registers the ad
 * under the request's callback name. On failure it reports only the error code and stores nothing.
 */
package com.seldalia.play68appsdk.Admob;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.seldalia.play68appsdk.AdMobManager;

public class IRewardVideoAdLoadCallback extends RewardedAdLoadCallback {
    public static String name = "rewarded_video";
    private AdMobManager mAdMobManager;
    private String mCbName;
    private RewardedAd mRewardedAd;

    public IRewardVideoAdLoadCallback(AdMobManager admobManager, String cbName, RewardedAd rewardedAd) {
        mAdMobManager = admobManager;
        mCbName = cbName;
        mRewardedAd = rewardedAd;
    }

    @Override
    public void onRewardedAdLoaded() {
        // The super call runs first, then the manager is notified.
        super.onRewardedAdLoaded();
        mAdMobManager.onLoaded(mCbName);
        // The ad enters the map only after a successful load, so a lookup by mCbName finds only
        // ready ads.
        mAdMobManager.putRewardedAdMap(mCbName, mRewardedAd);
    }

    @Override
    public void onRewardedAdFailedToLoad(int errorCode) {
        super.onRewardedAdFailedToLoad(errorCode);
        mAdMobManager.onError(mCbName, errorCode);
    }
}
