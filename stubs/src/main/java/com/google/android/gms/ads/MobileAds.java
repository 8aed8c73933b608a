// Stand-in for the AdMob SDK's MobileAds: records the app id and hands out one rewarded video ad per Context.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public class MobileAds {
    // Test hook: the app id from the last initialize call.
    public static String appId;

    private static final Map<Context, RewardedVideoAd> mRewardedVideoAds = new WeakHashMap<>();

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        RewardedVideoAd ad = mRewardedVideoAds.get(context);
        if (ad == null) {
            ad = new RewardedVideoAd();
            mRewardedVideoAds.put(context, ad);
        }
        return ad;
    }
}
