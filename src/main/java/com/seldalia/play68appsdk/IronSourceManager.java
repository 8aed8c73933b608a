/*
 * Wraps the static IronSource mediation API for one activity. initSdk starts four ad units and
 * installs rewarded-video and interstitial listeners bound to this manager, and the load and show
 * methods call straight through to the SDK. Banners are built on each call, get their own listener
 * and are attached to the activity's content view. The on-prefixed instance methods are empty
 * hooks that take a callback name, and the static lifecycle methods forward the activity's pause
 * and resume to the SDK.
 */
package com.seldalia.play68appsdk;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.seldalia.play68appsdk.Iron.IBannerListener;
import com.seldalia.play68appsdk.Iron.IInterstitialListener;
import com.seldalia.play68appsdk.Iron.IRewardedVideoLister;

public class IronSourceManager {
    private Activity mActivity;
    private IronSourceBannerLayout mIronSourceBannerLayout;

    /**
     * Event name strings kept next to the hooks below, which receive a callback name.
     */
    static String LOADED = "loaded";
    static String ERROR = "error";
    static String DISPLAYED = "displayed";
    static String CLICKED = "clicked";
    static String OPENED = "opened";
    static String CLOSED = "closed";

    IronSourceManager(Activity activity) {
        mActivity = activity;
    }

    public void initSdk(String appKey) {
        IronSource.init(mActivity, appKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        IronSource.setRewardedVideoListener(new IRewardedVideoLister(this));
        IronSource.setInterstitialListener(new IInterstitialListener(this));

        // Checks the integration against the activity and runs on every initSdk call.
        IntegrationHelper.validateIntegration(mActivity);
    }


    public void loadInterstitialAd() {
        IronSource.loadInterstitial();
    }

    public void showInterstitialAd() {
        // Does nothing when no interstitial is ready, so call loadInterstitialAd first and retry
        // later.
        if (IronSource.isInterstitialReady())
            IronSource.showInterstitial();
    }

    public void loadRewardedVideoAd() {
        // Only turns on network-state tracking for rewarded video; no explicit load call is made.
        IronSource.shouldTrackNetworkState(mActivity, true);
    }

    public void showRewardedVideoAd() {
        if (IronSource.isRewardedVideoAvailable())
            IronSource.showRewardedVideo();
    }

    /**
     * Each call creates and adds a new banner view pinned bottom-centre; the banner shown before it
     * is destroyed first.
     */
    public void showBannerAd() {
        closeBannerAd();
        mIronSourceBannerLayout = IronSource.createBanner(mActivity, ISBannerSize.SMART);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mIronSourceBannerLayout.setBannerListener(new IBannerListener(this));
        IronSource.loadBanner(mIronSourceBannerLayout);
        // The banner is added to the content view after loadBanner is called, so it appears once
        // loading fills it.
        mActivity.addContentView(mIronSourceBannerLayout, layoutParams);
    }

    public void closeBannerAd() {
        if (mIronSourceBannerLayout != null) {
            // The views are cleared before destroyBanner; the field still points at the destroyed
            // layout afterwards.
            mIronSourceBannerLayout.removeAllViews();
            IronSource.destroyBanner(mIronSourceBannerLayout);
        }
    }

    /**
     * Static so the host activity can call it from its own lifecycle without holding a manager.
     */
    public static void onPause(Activity activity) {
        IronSource.onPause(activity);
    }


    public static void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void onLoaded(String cbName) {
    }

    public void onError(String cbName, int errorCode) {
    }

    public void onDisplayed(String cbName) {
    }

    public void onClicked(String cbName) {
    }

    public void onOpened(String cbName) {
    }

    public void onClosed(String cbName) {
    }

}
