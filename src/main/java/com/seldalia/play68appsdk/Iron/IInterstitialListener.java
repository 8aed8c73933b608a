package com.seldalia.play68appsdk.Iron;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.seldalia.play68appsdk.IronSourceManager;
import com.seldalia.play68appsdk.Lib.Util;

public class IInterstitialListener implements InterstitialListener
{
    /**
     * Key passed with every IronSourceManager callback to identify interstitial events.
     */
    public static String name = "interstitial";
    private IronSourceManager mIronSourceManager;

    public IInterstitialListener(IronSourceManager ironSourceManager)
    {
        mIronSourceManager = ironSourceManager;
    }

    /**
     * Invoked when the interstitial ad was loaded successfully.
     */
    @Override
    public void onInterstitialAdReady()
    {
        mIronSourceManager.onLoaded(name);
    }

    /**
     * Invoked when the interstitial ad failed to load.
     * @param ironSourceError - An object which represents the reason of loading failure.
     */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError)
    {
        mIronSourceManager.onError(name,ironSourceError.getErrorCode());
        Util.error(ironSourceError.getErrorMessage());
    }

    /**
     * Invoked when the Interstitial ad view is about to be presented to the user.
     */
    @Override
    public void onInterstitialAdOpened()
    {
        mIronSourceManager.onOpened(name);
    }

    /**
     * Invoked when the ad is about to be dismissed and the user is about to be returned to the app.
     */
    @Override
    public void onInterstitialAdClosed()
    {
        // Displayed is reported on close, after onClosed, rather than on show success. The manager
        // therefore counts an impression only once the user is back in the app.
        mIronSourceManager.onClosed(name);
        mIronSourceManager.onDisplayed(name);
    }

    /**
     * Invoked when the Interstitial ad view encounters an error during presenting.
     * @param ironSourceError - An object which represents the reason of presenting failure.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError)
    {
        // Show failures use the same key as load failures, so only the error code tells them
        // apart.
        mIronSourceManager.onError(name,ironSourceError.getErrorCode());
        Util.error(ironSourceError.getErrorMessage());
    }

    /**
     * Invoked when the ad was clicked.
     */
    @Override
    public void onInterstitialAdClicked()
    {
        mIronSourceManager.onClicked(name);
    }

    /**
     * Invoked when the interstitial impression has succeed.
     */
    @Override
    public void onInterstitialAdShowSucceeded()
    {

    }
}
