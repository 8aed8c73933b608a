/*
 * Tracks one showing of a RewardedAd and reports its outcome to AdMobManager. isFinished is
 * cleared on open and set when a reward is earned. On close it decides between an error code of -1
 * and a normal close.
 */
package com.seldalia.play68appsdk.Admob;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.seldalia.play68appsdk.AdMobManager;

public class IRewardedVideoAdCallback extends RewardedAdCallback {
    public static String name = "rewarded_video";
    private AdMobManager mAdMobManager;
    private RewardedAd mRewardedAd;
    private String mCbName;
    /**
     * Starts as true, so a close with no prior open is reported as a normal close.
     */
    private boolean isFinished = true;

    public IRewardedVideoAdCallback(AdMobManager admobManager, String cbName, RewardedAd rewardedAd) {
        super();
        mAdMobManager = admobManager;
        mCbName = cbName;
        mRewardedAd = rewardedAd;
    }

    @Override
    public void onRewardedAdOpened() {
        super.onRewardedAdOpened();
        isFinished = false;
        mAdMobManager.onOpened(mCbName, name, mRewardedAd.getMediationAdapterClassName());
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        isFinished = true;
        // The reward is reported as onDisplayed; nothing from the RewardItem is forwarded.
        mAdMobManager.onDisplayed(mCbName);
    }

    @Override
    public void onRewardedAdClosed() {
        super.onRewardedAdClosed();
        // Trace: after open, isFinished is false; closing with no reward sends onError(mCbName,
        // -1). If a reward arrived first, onClosed is sent instead.
        if (!isFinished) {
            mAdMobManager.onError(mCbName, -1);
        } else {
            mAdMobManager.onClosed(mCbName);
        }
        // Resetting to true means a later close on this instance, without a new open, reports a
        // normal close.
        isFinished = true;
    }

    @Override
    public void onRewardedAdFailedToShow(int errorCode) {
        super.onRewardedAdFailedToShow(errorCode);
        // A show failure leaves isFinished unchanged.
        mAdMobManager.onError(mCbName, errorCode);
    }


}
