/*
 * Adapts the older RewardedVideoAdListener API to AdMobManager under the fixed key
 * "rewarded_video". The flag isFinished decides whether a close counts as an error. Both close and
 * failed load clear the manager's isRewardedVideoPlaying flag and reset its rewarded video ad, so
 * the next request starts fresh.
 */
package com.seldalia.play68appsdk.Admob;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.seldalia.play68appsdk.AdMobManager;

public class IRewardedVideoAdListener implements RewardedVideoAdListener {

    public static String name = "rewarded_video";
    private AdMobManager mAdMobManager;
    /**
     * Set by a reward or completion and cleared again on close, so each video's early close
     * reports -1.
     */
    private boolean isFinished = false;

    public IRewardedVideoAdListener(AdMobManager admobManager) {
        mAdMobManager = admobManager;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        mAdMobManager.onLoaded(name);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        mAdMobManager.onOpened(name);
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Trace: open, then close without completion or reward, gives onError(name, -1). Open,
        // completed, then close gives onClosed(name).
        if (!isFinished) {
            mAdMobManager.onError(name, -1);
        } else {
            mAdMobManager.onClosed(name);
        }
        isFinished = false;
        // The manager's playing flag is written directly, and the ad is reset only after the close
        // outcome has been reported.
        mAdMobManager.isRewardedVideoPlaying = false;
        mAdMobManager.resetRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        isFinished = true;
        // Only a reward reports onDisplayed; completion sets the flag alone.
        mAdMobManager.onDisplayed(name);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        mAdMobManager.onError(name, errorCode);
        // A failed load clears the playing flag and resets the ad, just as close does.
        mAdMobManager.isRewardedVideoPlaying = false;
        mAdMobManager.resetRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {
        isFinished = true;
    }
}
