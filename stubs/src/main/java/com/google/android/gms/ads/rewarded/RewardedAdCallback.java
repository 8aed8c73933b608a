// Stand-in for the AdMob SDK's RewardedAdCallback: the show callbacks of a RewardedAd; only the reward is abstract.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
