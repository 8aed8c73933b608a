// Stand-in for the AdMob SDK's RewardedAd: a load posts onRewardedAdLoaded; show opens at once and posts the reward and close.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final Context mContext;
    private final String mAdUnitId;
    private boolean mLoaded;
    private boolean mServed;

    public RewardedAd(Context context, String adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mServed = true;
                if (callback != null) {
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * The activity is ignored and no ad screen is shown, unlike the real SDK.
     */
    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        callback.onRewardedAdOpened();
        final RewardItem item = new RewardItem(mAdUnitId, 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUserEarnedReward(item);
                callback.onRewardedAdClosed();
            }
        });
    }

    /**
     * Gives this stub's class name after a load, not a mediation adapter's name as the real SDK
     * does.
     */
    public String getMediationAdapterClassName() {
        return mServed ? getClass().getName() : null;
    }
}
