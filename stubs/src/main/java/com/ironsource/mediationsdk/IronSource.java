// Stand-in for the IronSource SDK's static IronSource API: loads and shows report through the listeners, mostly posted to the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {

    public enum AD_UNIT {
        OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER
    }

    private static RewardedVideoListener mRewardedVideoListener;
    private static InterstitialListener mInterstitialListener;
    private static boolean mRewardedVideoAvailable;
    private static boolean mInterstitialReady;

    /**
     * Ignores the activity and key and loads nothing, unlike the real SDK; rewarded video counts
     * as available at once if its unit is asked for.
     */
    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        // No units means all of them.
        mRewardedVideoAvailable = adUnits == null || adUnits.length == 0
                || Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        mRewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        mInterstitialListener = listener;
    }

    /**
     * Never fails: the ad is always ready on a later main-looper turn, with no load-failed
     * callback.
     */
    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                mInterstitialReady = true;
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return mInterstitialReady;
    }

    public static void showInterstitial() {
        if (!mInterstitialReady) {
            return;
        }
        mInterstitialReady = false;
        final InterstitialListener listener = mInterstitialListener;
        if (listener == null) {
            return;
        }
        listener.onInterstitialAdOpened();
        listener.onInterstitialAdShowSucceeded();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdClosed();
            }
        });
    }

    /**
     * The flag is ignored; this only reports current rewarded video availability to the listener.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoListener != null) {
                    mRewardedVideoListener.onRewardedVideoAvailabilityChanged(mRewardedVideoAvailable);
                }
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return mRewardedVideoAvailable;
    }

    /**
     * Every show rewards with an empty Placement and never fails.
     */
    public static void showRewardedVideo() {
        final RewardedVideoListener listener = mRewardedVideoListener;
        if (!mRewardedVideoAvailable || listener == null) {
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement());
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        post(new Runnable() {
            @Override
            public void run() {
                // Read at run time, so a banner destroyed before this runs reports nothing.
                BannerListener listener = banner.getBannerListener();
                if (listener != null) {
                    listener.onBannerAdLoaded();
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.removeAllViews();
        banner.setBannerListener(null);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
