// Stand-in for the AdMob SDK's legacy RewardedVideoAd: a load posts onRewardedVideoAdLoaded; show plays a video that ends in a posted reward and close.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    // Test hook: when true, the video is closed before it completes, so no reward is given.
    public static boolean skipReward = false;

    private RewardedVideoAdListener mListener;
    private String mAdUnitId;
    private boolean mLoaded;
    private boolean mServed;
    private boolean mPaused;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        mAdUnitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mServed = true;
                if (mListener != null) {
                    mListener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        if (mListener != null) {
            mListener.onRewardedVideoAdOpened();
            mListener.onRewardedVideoStarted();
        }
        // Type is the ad unit id and amount always 1; AdMob takes both from the ad unit's reward
        // settings.
        final RewardItem item = new RewardItem(mAdUnitId, 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (!skipReward) {
                    mListener.onRewardedVideoCompleted();
                    mListener.onRewarded(item);
                }
                mListener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
        mPaused = true;
    }

    public void resume(Context context) {
        mPaused = false;
    }

    // Test hook: whether pause was called more recently than resume.
    public boolean isPaused() {
        return mPaused;
    }

    public void destroy(Context context) {
        mListener = null;
        mLoaded = false;
        mServed = false;
    }

    public String getMediationAdapterClassName() {
        return mServed ? getClass().getName() : null;
    }
}
