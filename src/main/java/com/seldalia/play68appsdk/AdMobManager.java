/*
 * Wraps the Google Mobile Ads SDK for one activity. The constructor builds one shared AdRequest,
 * with optional Vungle extras and a test device, that banner, interstitial and legacy rewarded
 * loads all reuse, and it initialises AppLovin. Two styles sit side by side. The single-slot
 * methods keep one interstitial, one rewarded video and one banner in fields and report through
 * the listener classes. The V3 methods key ads by a caller-chosen cbName in three maps and pass
 * that name to their callbacks. Results surface through the on* hooks, which are empty here, so
 * events reach a caller only through an override.
 */
package com.seldalia.play68appsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.seldalia.play68appsdk.Admob.IActivityLifecycleCallbacks;
import com.seldalia.play68appsdk.Admob.IBannerAdCallback;
import com.seldalia.play68appsdk.Admob.IBannerAdListener;
import com.seldalia.play68appsdk.Admob.IInterstitialAdCallback;
import com.seldalia.play68appsdk.Admob.IInterstitialAdListener;
import com.seldalia.play68appsdk.Admob.IRewardVideoAdLoadCallback;
import com.seldalia.play68appsdk.Admob.IRewardedVideoAdCallback;
import com.seldalia.play68appsdk.Admob.IRewardedVideoAdListener;
import com.seldalia.play68appsdk.Lib.Util;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdMobManager {

    static String LOADED = "loaded";
    static String CLICKED = "clicked";
    static String DISPLAYED = "displayed";
    static String CLOSED = "closed";
    static String ERROR = "error";
    static String OPENED = "opened";

    /**
     * Cap for each V3 map, checked as size greater than this value: a map holding 3 entries still
     * accepts another load, and only at 4 entries is -99 reported.
     */
    private static int MAX_AD_OBJECT_NUM = 3;

    /**
     * Set true when a legacy rewarded video starts showing; onPause and onResume forward to the ad
     * only while it is true. Within this class only a failed show sets it back to false.
     */
    public boolean isRewardedVideoPlaying = false;
    private Activity mActivity;
    /**
     * Guards loadTestSuite so the mediation test suite is launched at most once per manager.
     */
    private Boolean testSuiteHadLoad = false;
    private AdView mBannerAd;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    private String admobAppId;
    private String testDeviceId;
    /**
     * Null until loadBuild runs. isInit reads it, and every load except createAndLoadRewardAd
     * sends this same request.
     */
    private AdRequest mAdRequestBuild;
    // only support V3
    private Map<String, InterstitialAd> mInterstitialAdMap = new HashMap<>();
    /**
     * Keyed by cbName; entries arrive only through the put methods, never from the V3 load methods
     * themselves.
     */
    private Map<String, RewardedAd> mRewardedAdMap = new HashMap<>();
    private Map<String, AdView> mAdViewMap = new HashMap<>();

    /**
     * An empty appId skips MobileAds setup and request building, which leaves isInit() false;
     * AppLovin is initialised either way.
     */
    AdMobManager(Activity activity, String appId, String[] vungleArgs, String testDeviceId) {
        // appId and testDeviceId must be non-null, since isEmpty and equals are called on them
        // directly.
        mActivity = activity;
        admobAppId = appId;
        this.testDeviceId = testDeviceId;
        if (!admobAppId.isEmpty()) {
            loadBuild(vungleArgs);
        }
        // AppLovin
        AppLovinSdk.initializeSdk(mActivity);
    }

    /**
     * Needs mAdRequestBuild already built. It runs only when a test device id is set, and the
     * first load of any ad type triggers it.
     */
    private void loadTestSuite() {
        if (!testSuiteHadLoad && !testDeviceId.equals("")) {
            testSuiteHadLoad = true;
            MediationTestSuite.setAdRequest(mAdRequestBuild);
            MediationTestSuite.launch(mActivity);
        }
    }

    private void loadBuild(String[] args) {
        MobileAds.initialize(mActivity, admobAppId);
        AdRequest.Builder builder = new AdRequest.Builder();
        // Vungle extras are added only for exactly two args with a non-empty first one; the same
        // bundle is attached to both Vungle adapter classes.
        if (args != null && args.length == 2 && !args[0].equals("")) {
            // Vungle
            Bundle extras = new VungleExtrasBuilder(args).build();
            builder.addNetworkExtrasBundle(VungleAdapter.class, extras);
            builder.addNetworkExtrasBundle(VungleInterstitialAdapter.class, extras);
        }

        // 测试设备广告
        if (!testDeviceId.equals("")) {
            builder.addTestDevice(testDeviceId);
        }
        // build
        mAdRequestBuild = builder.build();
    }

    /**
     * True only when the constructor received a non-empty appId, since only then is the request
     * built.
     */
    public boolean isInit() {
        return mAdRequestBuild != null;
    }

    public void loadInterstitialAd(String adPlacementId) {
        // adPlacementId must be non-null; an empty one reports error code 1 under the interstitial
        // listener name.
        if (adPlacementId.isEmpty()) {
            Util.error("InterstitialAd require placementId");
            onError(IInterstitialAdListener.name, 1);
            return;
        }

        // An interstitial still loaded from an earlier call is reported as loaded again instead of
        // being replaced, whatever placement id is passed now.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            onLoaded(IInterstitialAdListener.name);
            return;
        }

        loadTestSuite();

        // Replaces any previous interstitial that is not loaded; the listener is attached after
        // loadAd is issued.
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdUnitId(adPlacementId);
        mInterstitialAd.loadAd(mAdRequestBuild);
        mInterstitialAd.setAdListener(new IInterstitialAdListener(this));
    }

    public void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            // A show with nothing loaded reports -2 and drops the reference, so the next
            // loadInterstitialAd builds a fresh ad instead of returning early.
            onError(IInterstitialAdListener.name, -2);
            resetInterstitialAd();
        }
    }

    public void resetInterstitialAd() {
        mInterstitialAd = null;
    }

    public void loadRewardedVideoAd(String adPlacementId) {
        // Same flow as loadInterstitialAd, except that TextUtils.isEmpty also turns a null id into
        // error code 1 instead of throwing.
        if (TextUtils.isEmpty(adPlacementId)) {
            Util.error("RewardedVideoAd require placementId");
            onError(IRewardedVideoAdListener.name, 1);
            return;
        }

        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            onLoaded(IRewardedVideoAdListener.name);
            return;
        }

        loadTestSuite();

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        // The listener is set before loadAd here, so load results reach IRewardedVideoAdListener.
        mRewardedVideoAd.setRewardedVideoAdListener(new IRewardedVideoAdListener(this));
        mRewardedVideoAd.loadAd(adPlacementId, mAdRequestBuild);
    }

    public void showRewardedVideoAd() {
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            // The flag is raised before show so that a pause during playback is forwarded to the
            // ad.
            isRewardedVideoPlaying = true;
            mRewardedVideoAd.show();
        } else {
            isRewardedVideoPlaying = false;
            onError(IRewardedVideoAdListener.name, -2);
            resetRewardedVideoAd();
        }
    }

    public void resetRewardedVideoAd() {
        mRewardedVideoAd = null;
    }

    private void registerActivityCallbacks() {
        Application application = mActivity.getApplication();
        // Hands over the rewarded ad referenced at the moment of this call; if mRewardedVideoAd is
        // replaced later, the registered callbacks still hold the earlier object.
        application.registerActivityLifecycleCallbacks(new IActivityLifecycleCallbacks(mActivity, mRewardedVideoAd));
    }

    public void showBannerAd(String adPlacementId) {

        // Unlike the interstitial and rewarded loads, a missing id here only logs and fires no
        // onError.
        if (adPlacementId == null || adPlacementId.isEmpty()) {
            Util.error("BannerAd require placementId");
            return;
        }

        // Each call adds a new view; the banner shown before it is destroyed first.
        closeBannerAd();
        mBannerAd = new AdView(mActivity);

        mBannerAd.setAdSize(AdSize.SMART_BANNER);
        mBannerAd.setAdUnitId(adPlacementId);

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Anchors the smart banner at the bottom centre; addContentView lays it over the
        // activity's existing content.
        adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mBannerAd.loadAd(mAdRequestBuild);
        mBannerAd.setAdListener(new IBannerAdListener(this));
        mActivity.addContentView(mBannerAd, adParams);
    }

    void closeBannerAd() {
        // Does nothing when no banner exists; otherwise it destroys the view and clears the field,
        // so getBannerMediationName then returns null.
        if (mBannerAd != null) {
            mBannerAd.removeAllViews();
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    /**
     * Each of these returns null when no ad object exists, otherwise the adapter class name the
     * SDK reports for that ad.
     */
    String getRewardVideoMediationName() {
        return mRewardedVideoAd != null ? mRewardedVideoAd.getMediationAdapterClassName() : null;
    }

    String getInterstitialMediationName() {
        return mInterstitialAd != null ? mInterstitialAd.getMediationAdapterClassName() : null;
    }

    String getBannerMediationName() {
        return mBannerAd != null ? mBannerAd.getMediationAdapterClassName() : null;
    }

    public void onPause() {
        // Pause and resume reach only a legacy rewarded video that is marked as playing.
        if (mRewardedVideoAd != null && isRewardedVideoPlaying) {
            mRewardedVideoAd.pause(mActivity);
        }
    }

    public void onResume() {
        if (mRewardedVideoAd != null && isRewardedVideoPlaying) {
            mRewardedVideoAd.resume(mActivity);
        }
    }

    /**
     * The on* hooks are empty in this class. cbName is a listener name for the single-slot methods
     * and the caller's key for the V3 ones.
     */
    public void onLoaded(String cbName) {
    }

    public void onDisplayed(String cbName) {
    }

    public void onClicked(String cbName) {
    }

    public void onClosed(String cbName) {
    }

    public void onError(String cbName, int code) {
    }

    public void onOpened(String cbName, String contentType, String contentId) {
    }

    public void onOpened(String cbName) {
    }

    // V3
    void loadInterstitialAdV3(String cbName, String adPlacementId) {
        // Without a cbName no callback can be addressed, so the call only logs. V3 error codes are
        // -4 for a missing placement, -99 for a full map and -5 when nothing is there to show or
        // close.
        if (TextUtils.isEmpty(cbName)) {
            Util.error("loadInterstitialAdV3 cbName empty");
            return;
        }

        if (TextUtils.isEmpty(adPlacementId)) {
            Util.error("loadInterstitialAdV3 require placementId");
            onError(cbName, -4);
            return;
        }

        if (mInterstitialAdMap.size() > MAX_AD_OBJECT_NUM) {
            onError(cbName, -99);
            return;
        }

        loadTestSuite();

        // A new ad for this name; the single mInterstitialAd is left untouched.
        InterstitialAd interstitialAd = new InterstitialAd(mActivity);
        interstitialAd.setAdUnitId(adPlacementId);
        interstitialAd.loadAd(mAdRequestBuild);
        // The callback receives both the ad and its cbName; showInterstitialAdV3 can show the ad
        // only after putInterstitialAdMap has stored it under that name.
        interstitialAd.setAdListener(new IInterstitialAdCallback(this, cbName, interstitialAd));
    }

    void showInterstitialAdV3(String cbName) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("showInterstitialAdV3 cbName empty");
            return;
        }

        InterstitialAd interstitialAd = mInterstitialAdMap.get(cbName);
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // The entry is removed right after show, so each stored ad is shown at most once; a
            // second show under the same name reports -5 until another ad is stored.
            interstitialAd.show();
            removeInterstitialAdMap(cbName);
        } else {
            onError(cbName, -5);
        }
    }

    void loadRewardedVideoAdV3(String cbName, String adPlacementId) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("loadRewardedVideoAdV3 cbName empty");
            return;
        }

        if (TextUtils.isEmpty(adPlacementId)) {
            Util.error("loadRewardedVideoAdV3 require placementId");
            onError(cbName, -4);
            return;
        }

        if (mRewardedAdMap.size() > MAX_AD_OBJECT_NUM) {
            onError(cbName, -99);
            return;
        }

        loadTestSuite();

        createAndLoadRewardAd(cbName, adPlacementId);
    }

    private void createAndLoadRewardAd(String cbName, String adPlacementId) {
        // Uses its own empty AdRequest instead of mAdRequestBuild, so neither the Vungle extras
        // nor the test device apply to V3 rewarded ads.
        RewardedAd rewardedAd = new RewardedAd(mActivity, adPlacementId);
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(adRequest, new IRewardVideoAdLoadCallback(this, cbName, rewardedAd));
    }

    void showRewardedVideoAdV3(String cbName) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("showRewardedVideoAdV3 cbName empty");
            return;
        }

        RewardedAd rewardedAd = mRewardedAdMap.get(cbName);
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            // Same show-then-remove order as showInterstitialAdV3; events after the show reach
            // IRewardedVideoAdCallback with the same cbName.
            rewardedAd.show(mActivity, new IRewardedVideoAdCallback(this, cbName, rewardedAd));
            removeRewardedAdMap(cbName);
        } else {
            onError(cbName, -5);
        }
    }

    void showBannerAdV3(String cbName, String adPlacementId, String position) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("showBannerAdV3 cbName empty");
            return;
        }

        if (TextUtils.isEmpty(adPlacementId)) {
            Util.error("showBannerAdV3 require placementId");
            onError(cbName, -4);
            return;
        }

        // The size check runs before a banner already stored under this name is closed, so
        // replacing a name in a full map is refused with -99.
        if (mAdViewMap.size() > MAX_AD_OBJECT_NUM) {
            onError(cbName, -99);
            return;
        }

        // A banner already shown under this name is closed first.
        if (mAdViewMap.containsKey(cbName)) closeBannerAdV3(cbName);
        AdView adView = new AdView(mActivity);

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adPlacementId);
        adView.loadAd(mAdRequestBuild);
        adView.setAdListener(new IBannerAdCallback(this, cbName, adView));

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // make some layout support
        String[] posArr = position.split(":");
        // position must be non-null and has the form name:place:distance, with the first part
        // ignored. "top" or "center" replaces the default bottom-centre gravity, and any other
        // place keeps it. For example, "b:top:40" gives top centre with a 40 px top margin, and
        // "b:bottom:-30" gives bottom centre with a 30 px bottom margin.
        adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        if (posArr.length > 1) {
            if (posArr[1].equals("top")) {
                adParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else if (posArr[1].equals("center")) {
                adParams.gravity = Gravity.CENTER;
            }
        }
        if (posArr.length > 2) {
            int posDistance = 0;
            // A distance that fails to parse stays 0, so no margin is set. A positive value
            // becomes the top margin and a negative one the bottom margin by its absolute value.
            try {
                posDistance = Integer.parseInt(posArr[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (posDistance > 0) {
                adParams.topMargin = posDistance;
            } else if (posDistance < 0) {
                adParams.bottomMargin = -posDistance;
            }
        }

        mActivity.addContentView(adView, adParams);
    }

    void closeBannerAdV3(String cbName) {
        // The map entry is removed before the view is destroyed, and onClosed follows; an unknown
        // name reports -5 instead.
        AdView adView = mAdViewMap.get(cbName);
        if (adView != null) {
            removeAdViewMap(cbName);

            adView.removeAllViews();
            adView.destroy();

            onClosed(cbName);
        } else {
            onError(cbName, -5);
        }
    }

    public void putInterstitialAdMap(String cbName, InterstitialAd interstitialAd) {
        // Empty names and null objects are ignored here and in the other put methods; putting an
        // existing name replaces the earlier object without destroying it.
        if (TextUtils.isEmpty(cbName) || interstitialAd == null) return;
        mInterstitialAdMap.put(cbName, interstitialAd);
    }

    public void removeInterstitialAdMap(String cbName) {
        if (TextUtils.isEmpty(cbName)) return;
        mInterstitialAdMap.remove(cbName);
    }

    public void putRewardedAdMap(String cbName, RewardedAd rewardedAd) {
        if (TextUtils.isEmpty(cbName) || rewardedAd == null) return;
        mRewardedAdMap.put(cbName, rewardedAd);
    }

    private void removeRewardedAdMap(String cbName) {
        if (TextUtils.isEmpty(cbName)) return;
        mRewardedAdMap.remove(cbName);
    }

    public void putAdViewMap(String cbName, AdView adView) {
        if (TextUtils.isEmpty(cbName) || adView == null) return;
        mAdViewMap.put(cbName, adView);
    }

    private void removeAdViewMap(String cbName) {
        if (TextUtils.isEmpty(cbName)) return;
        mAdViewMap.remove(cbName);
    }
}
