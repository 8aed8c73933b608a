/*
 * Acts as the page to drive the SDK's ad calls, reading back the answers posted under each
 * callback name. Interstitials, rewarded videos and banners are checked for their status
 * sequences. The tests also cover error codes for empty placements, unknown names and too many
 * held videos, banner replacement and position, IronSource ads through the Cocos entry points, and
 * pausing a playing video with the activity. Many steps call idle() first so that load callbacks
 * posted to the main looper have run.
 */
package com.seldalia.epicmatchstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.seldalia.play68appsdk.Play68SdkCocos;
import com.seldalia.play68appsdk.Play68SdkManager;

import org.junit.Test;
import org.robolectric.Robolectric;


public class AdsTest extends AppTestBase {

    /**
     * The activity's content frame, where banners are added next to the web view.
     */
    private ViewGroup content() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @Test
    public void singleInterstitial() throws Exception {
        // With an empty placement, the get call answers code 1. Showing afterwards answers -2
        // under the default name "interstitial".
        page.getInterstitialAdAsync("{\"placementId\":\"\"}");
        page.showAsync("{\"type\":\"interstitial\"}");
        assertEquals(1, answers("interstitial").get(0).getInt("code"));
        assertEquals(-2, answers("interstitial").get(1).getInt("code"));

        // Clearing the recorded scripts makes the following statuses cover only the second load.
        RecordingWebView.scripts.clear();
        page.getInterstitialAdAsync("{\"placementId\":\"inter-1\"}");
        idle();
        page.showAsync("{\"type\":\"interstitial\"}");
        // For interstitials, closed is answered before displayed. The rewarded video below answers
        // displayed before closed.
        assertEquals("loaded,opened,closed,displayed", statuses("interstitial"));
    }

    @Test
    public void singleRewardedVideo() throws Exception {
        page.getRewardedVideoAsync("{\"placementId\":\"video-1\"}");
        idle();
        page.showAsync("{\"type\":\"rewarded_video\"}");
        assertEquals("loaded,opened,displayed,closed", statuses("rewarded_video"));

        RecordingWebView.scripts.clear();
        // With skipReward set, the shown video ends in an error with code -1 instead of displayed
        // and closed. The finally block restores the static flag for later tests.
        RewardedVideoAd.skipReward = true;
        try {
            page.getRewardedVideoAsync("{\"placementId\":\"video-1\"}");
            idle();
            page.showAsync("{\"type\":\"rewarded_video\"}");
            assertEquals("loaded,opened,error", statuses("rewarded_video"));
            assertEquals(-1, answers("rewarded_video").get(2).getInt("code"));
        } finally {
            RewardedVideoAd.skipReward = false;
        }
    }

    @Test
    public void singleBanner() throws Exception {
        page.getBannerAsync("{\"placementId\":\"banner-1\"}");
        // find searches children from the last one, so it returns the newest banner.
        AdView banner = find(content(), AdView.class);
        // A banner without a position is placed at the bottom centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals("loaded", statuses("banner"));
        assertEquals(1, banner.getChildCount());
        page.getBannerAsync("{\"placementId\":\"banner-2\"}");
        // Asking for a second banner empties the first AdView and adds a new one that answers
        // loaded again.
        assertEquals(0, banner.getChildCount());
        AdView second = find(content(), AdView.class);
        assertEquals("loaded,loaded", statuses("banner"));
        page.closeBannerAsync();
        assertEquals(0, second.getChildCount());
    }

    @Test
    public void adsByName() throws Exception {
        page.getInterstitialAdAsync("{\"cbName\":\"i0\",\"placementId\":\"\"}");
        page.showAsync("{\"type\":\"interstitial\",\"cbName\":\"nope\"}");
        // A named get with an empty placement answers -4 under its own name. Showing a name that
        // was never loaded answers -5 under that name.
        assertEquals(-4, answers("i0").get(0).getInt("code"));
        assertEquals(-5, answers("nope").get(0).getInt("code"));

        for (int i = 1; i <= 5; i++) {
            page.getRewardedVideoAsync("{\"cbName\":\"v" + i + "\",\"placementId\":\"video-1\"}");
            idle();
        }
        // The fourth named video still loads; the fifth is refused with -99.
        assertEquals("loaded", statuses("v4"));
        assertEquals(-99, answers("v5").get(0).getInt("code"));
        page.showAsync("{\"type\":\"rewarded_video\",\"cbName\":\"v1\"}");
        assertEquals("loaded,opened,displayed,closed", statuses("v1"));

        page.getInterstitialAdAsync("{\"cbName\":\"i1\",\"placementId\":\"inter-1\"}");
        idle();
        page.showAsync("{\"type\":\"interstitial\",\"cbName\":\"i1\"}");
        assertEquals("loaded,opened,closed,displayed", statuses("i1"));
        // The displayed answer carries the ad type in its data.
        assertEquals("interstitial", answers("i1").get(1).getJSONObject("data").getString("type"));

        String b1 = "{\"cbName\":\"b1\",\"placementId\":\"banner-1\",\"position\":\"banner:top:50\"}";
        page.getBannerAsync(b1);
        AdView first = find(content(), AdView.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) first.getLayoutParams();
        // "banner:top:50" gives top-centre gravity and a top margin of 50.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(50, params.topMargin);
        idle();
        page.getBannerAsync(b1);
        // Reloading the same name empties the first view. Each reload closes the old banner before
        // the new load, so the statuses read loaded,closed,loaded,closed.
        assertEquals(0, first.getChildCount());
        idle();
        page.closeBannerAsync();
        assertEquals("loaded,closed,loaded,closed", statuses("b1"));
    }

    @Test
    public void ironSourceThroughCocos() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Play68SdkCocos.init(game, new Play68SdkManager.JavascriptJavaBridge() {
            @Override
            public void evalString(String script) {
                RecordingWebView.scripts.add(script);
            }
        });
        // isSupportAd stays "false" until initIronSource is given a key.
        assertEquals("false", Play68SdkCocos.isSupportAd());
        Play68SdkCocos.initIronSource("iron-key");
        assertEquals("true", Play68SdkCocos.isSupportAd());

        Play68SdkCocos.getInterstitialAdAsync("{}");
        idle();
        Play68SdkCocos.showAsync("{\"type\":\"interstitial\"}");
        Play68SdkCocos.getRewardedVideoAsync("{}");
        idle();
        Play68SdkCocos.showAsync("{\"type\":\"rewarded_video\"}");
        Play68SdkCocos.getBannerAsync("{}");
        // The IronSource banner layout is added to the game activity's content, not to
        // MainActivity.
        assertTrue(find((ViewGroup) game.findViewById(android.R.id.content), IronSourceBannerLayout.class) != null);
        assertEquals("loaded,opened,closed,displayed", statuses("interstitial"));
        assertEquals("loaded,opened,displayed,closed", statuses("rewarded_video"));
        assertEquals("loaded", statuses("banner"));
    }

    @Test
    public void supportAndPauseOfAPlayingVideo() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Play68SdkCocos.init(game, null);
        Play68SdkCocos.initAdmob("", new String[0], "");
        // After initAdmob with empty arguments, the Cocos side reports no ad support, while the
        // page below still plays its video.
        assertEquals("false", Play68SdkCocos.isSupportAd());

        page.getRewardedVideoAsync("{\"placementId\":\"video-1\"}");
        idle();
        page.showAsync("{\"type\":\"rewarded_video\"}");
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(activity);
        // Pausing the activity controller pauses the video from MobileAds, and resuming resumes
        // it.
        controller.pause();
        assertTrue(video.isPaused());
        controller.resume();
        assertFalse(video.isPaused());
    }
}
