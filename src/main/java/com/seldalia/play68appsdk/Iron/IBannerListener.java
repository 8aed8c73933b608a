/*
 * Forwards ironSource banner callbacks to the shared IronSourceManager, tagging each with the
 * "banner" key so the manager can tell banner events from other ad formats. Loads, load failures
 * and clicks are reported, and failures also log the SDK's message.
 */
package com.seldalia.play68appsdk.Iron;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.seldalia.play68appsdk.IronSourceManager;
import com.seldalia.play68appsdk.Lib.Util;

public class IBannerListener implements BannerListener
{
    public static String name = "banner";
    private IronSourceManager mIronSourceManager;

    public IBannerListener(IronSourceManager ironSourceManager)
    {
        mIronSourceManager = ironSourceManager;
    }

    @Override
    public void onBannerAdLoaded()
    {
        mIronSourceManager.onLoaded(name);
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError)
    {
        // Only the numeric error code reaches the manager; the message text goes to the log
        // instead.
        mIronSourceManager.onError(name,ironSourceError.getErrorCode());
        Util.log(ironSourceError.getErrorMessage());
    }

    @Override
    public void onBannerAdClicked()
    {
        mIronSourceManager.onClicked(name);
    }

    /**
     * These three callbacks are left empty, so presenting, dismissing or leaving the app triggers
     * no manager call.
     */
    @Override
    public void onBannerAdScreenPresented()
    {

    }

    @Override
    public void onBannerAdScreenDismissed()
    {

    }

    @Override
    public void onBannerAdLeftApplication()
    {

    }
}
