// Stand-in for the AdMob SDK's RewardedAdLoadCallback: the load result callbacks of a RewardedAd, both empty.
package com.google.android.gms.ads.rewarded;

public class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
