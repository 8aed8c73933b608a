/*
 * Ties a rewarded video ad to activity lifecycle events. The ad is resumed or paused when any
 * activity belonging to the same Application object as the stored activity resumes or pauses. It
 * is destroyed only when the stored activity itself is destroyed. Every call uses the stored
 * activity's application context. If either constructor argument is null, all three handlers do
 * nothing.
 */
package com.seldalia.play68appsdk.Admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class IActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private Activity activity;
    private RewardedVideoAd mRewardedVideoAd;


    public IActivityLifecycleCallbacks(Activity activity, RewardedVideoAd rewardedVideoAd) {
        this.activity = activity;
        mRewardedVideoAd = rewardedVideoAd;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The application comparison is by reference, so activities other than the stored one also
        // trigger resume and pause.
        if (this.activity != null && this.activity.getApplication() == activity.getApplication() && mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(this.activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (this.activity != null && this.activity.getApplication() == activity.getApplication() && mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this.activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This check uses identity with the stored activity instead of the application test, so
        // destroying another activity of the app leaves the ad alive.
        if (this.activity != null && this.activity == activity && mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this.activity.getApplicationContext());
        }
    }
}
