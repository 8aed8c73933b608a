// Stand-in for the AdMob SDK's legacy reward.RewardItem: the reward type and amount handed to onRewarded.
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final String mType;
    private final int mAmount;

    public RewardItem(String type, int amount) {
        mType = type;
        mAmount = amount;
    }

    public String getType() {
        return mType;
    }

    public int getAmount() {
        return mAmount;
    }
}
