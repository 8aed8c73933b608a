package com.seldalia.play68appsdk.Iron;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.seldalia.play68appsdk.IronSourceManager;
import com.seldalia.play68appsdk.Lib.Util;

public class IRewardedVideoLister implements RewardedVideoListener
{
    /**
     * Key passed with every IronSourceManager callback to identify rewarded video events.
     */
    public static String name = "rewarded_video";

    private IronSourceManager mIronSourceManager;
    /**
     * Set when the current video plays to its end; cleared on open and on show failure so one
     * showing never inherits another's state.
     */
    private boolean isFinished;

    public IRewardedVideoLister(IronSourceManager ironSourceManager)
    {
        mIronSourceManager = ironSourceManager;
    }

    /**
     * Invoked when the RewardedVideo ad view has opened.
     * Your Activity will lose focus. Please avoid performing heavy
     * tasks till the video ad will be closed.
     */
    @Override
    public void onRewardedVideoAdOpened()
    {
        mIronSourceManager.onOpened(name);
        isFinished=false;
    }

    /**
     * Invoked when the RewardedVideo ad view is about to be closed.
     * Your activity will now regain its focus.
     */
    @Override
    public void onRewardedVideoAdClosed()
    {
        mIronSourceManager.onClosed(name);
    }

    /**
     * Invoked when there is a change in the ad availability status.
     *
     * @param available - value will change to true when rewarded videos are available.
     *                  You can then show the video by calling showRewardedVideo().
     *                  Value will change to false when no videos are available.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available)
    {
        // Only gaining availability is reported; losing it sends nothing, and each repeated true
        // calls onLoaded again.
        if(available)
            mIronSourceManager.onLoaded(name);
    }

    /**
     * Invoked when the video ad starts playing.
     */
    @Override
    public void onRewardedVideoAdStarted()
    {

    }

    /**
     * Invoked when the video ad finishes plating.
     */
    @Override
    public void onRewardedVideoAdEnded()
    {
        isFinished=true;
    }

    /**
     * Invoked when the user completed the video and should be rewarded.
     *
     * @param placement - The Placement the user completed a video from.
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement)
    {
        // Displayed is tied to the reward, so a video closed before rewarding yields onClosed
        // without onDisplayed.
        mIronSourceManager.onDisplayed(name);
    }

    /**
     * The only error callback here; load problems show up only as availability staying false.
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError)
    {
        isFinished=false;
        mIronSourceManager.onError(name,ironSourceError.getErrorCode());
        Util.error(ironSourceError.getErrorMessage());
    }


    /**
     * Invoked when the video ad was clicked.
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement)
    {
        mIronSourceManager.onClicked(name);
    }


}
