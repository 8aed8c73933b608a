/*
 * Exposes native services to a game through methods annotated for script calls: login through
 * Google Play or Facebook, AdMob or IronSource ads, Play billing, analytics, image sharing and
 * store links. Most calls take a JSON options string whose cbName names the answer, post their
 * work to the UI thread, and answer through sdkCallback. sdkCallback builds a script and runs it
 * through the JavascriptJavaBridge, on the GL thread when a GLSurfaceView is set and on the UI
 * thread otherwise. Ad calls go to IronSource when it is set up and to AdMob otherwise, billing
 * calls need the BillingManager to be ready, and an onReady waits until billing setup reports its
 * code. Settings such as the load URL, callback name and file authority are read when the calls
 * that use them run, so they must be set before those calls.
 */
package com.seldalia.play68appsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.seldalia.play68appsdk.Lib.Util;
import com.seldalia.play68appsdk.service.Play68Request;
import com.seldalia.play68appsdk.service.SaveData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Joins the game (a page in the web view, or a Cocos game through Play68SdkCocos) to the native
 * services. Every answer reaches the game as sdkCallbackName({cbName, status, code, data}).
 */
public class Play68SdkManager extends Play68SdkBase {

    /**
     * Runs a script in the game; sdkCallback is its only caller here and calls it on the GL or UI
     * thread.
     */
    public interface JavascriptJavaBridge {
        void evalString(String script);
    }

    /**
     * Called after the built-in analytics for each logEvent, with the event's value as valueToSum
     * and its key as parameters.
     */
    public interface CustomLogEventHandler {
        void logEvent(String eventName, String valueToSum, String parameters);
    }

    /**
     * Told of each successful login with the user map, before the game gets its success answer.
     */
    public interface CustomLoginHandler {
        void onFinish(Map<String, String> map);
    }

    /**
     * Static and set from the activity by each new manager, so a second manager overwrites it; it
     * also builds the default file authority, the upgrade check, the union-user record and the
     * default store link.
     */
    public static String PACKAGE_NAME = "";
    /**
     * Used as the guest id, in the union-user record, and as the share link's id when no user is
     * logged in.
     */
    public static String DEVICE_ID = "";
    /**
     * getEntryPointData returns it unchanged.
     */
    static String entryPointData = "";
    public static final String LOGIN_GP = "gp";
    public static final String LOGIN_FB = "fb";
    private static final String SUCCESS = "success";
    private static final String ERROR = "error";
    /**
     * Static, so once set, every manager sends its answers to this view's GL thread instead of the
     * UI thread.
     */
    private static GLSurfaceView sGLSurfaceView;

    private Activity mActivity;
    private JavascriptJavaBridge mBridge;
    private AnalyticsManager mAnalyticsManager;
    private WebViewManager mWebViewManager;
    private BillingManager mBillingManager;
    private AdMobManager mAdMobManager;
    private IronSourceManager mIronSourceManager;
    private CustomLogEventHandler mCustomLogEventHandler;
    private CustomLoginHandler mCustomLoginHandler;
    /**
     * The last successful login's map; while it is null, getUserInfo falls back to the guest or
     * empty answer and the share link uses DEVICE_ID.
     */
    private Map<String, String> mUserInfo;
    /**
     * When no one has logged in, getUserInfo answers a guest user whose id is DEVICE_ID.
     */
    private boolean mLoginGuest = false;
    /**
     * On login, also records the user through SaveData and, for Google Play, saves the id token.
     */
    private boolean mEnableUnionUser = false;
    private boolean mEnableCacheJob = false;
    /**
     * Makes loadWebView run Play68Request.checkUpgrade with mCheckUpgradeVersion and answer under
     * the cbName checkUpgrade.
     */
    private boolean mEnableCheckUpgrade = false;
    private int mCheckUpgradeVersion = 0;
    /**
     * Put in front of the user or device id to build the link text of a share.
     */
    private String mShortUriPrefix = "";
    /**
     * The page loadWebView opens; change it before that call.
     */
    private String mLoadUrl = "file:///android_asset/index.html";
    /**
     * Must match a FileProvider authority declared in the manifest, or getUriForFile in
     * shareBase64 throws.
     */
    private String mFileAuthority;
    /**
     * Name of the script function that every answer calls, as name(json).
     */
    private String mSdkCallbackName = "play68SdkCallback";
    // The banner shown last: its V3 cbName, or "" for the single banner.
    private String mBannerCbName = "";
    // null until billing setup has finished; an onReady that came before it waits in mReadyCbName.
    private Integer mBillingSetupCode;
    private String mReadyCbName;

    /**
     * The billing override stores the setup code and then answers an onReady that arrived before
     * setup, so that waiting call gets its answer whichever of the two comes first.
     */
    public Play68SdkManager(Activity activity, JavascriptJavaBridge bridge) {
        super(activity);
        mActivity = activity;
        mBridge = bridge;
        PACKAGE_NAME = activity.getPackageName();
        DEVICE_ID = _getDeviceId();
        mFileAuthority = PACKAGE_NAME + ".fileprovider";
        mAnalyticsManager = new AnalyticsManager(activity);
        mWebViewManager = new WebViewManager(activity);
        mBillingManager = new BillingManager(activity) {
            @Override
            void onBillingSetupFinished(int responseCode) {
                mBillingSetupCode = responseCode;
                if (mReadyCbName != null) {
                    answerReady(mReadyCbName);
                    mReadyCbName = null;
                }
            }
        };
    }

    /**
     * True when the app's manifest marks it debuggable, as debug builds are by default.
     */
    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setGLSurfaceView(GLSurfaceView glSurfaceView) {
        sGLSurfaceView = glSurfaceView;
    }

    // settings

    public void setLoginGuest(boolean loginGuest) {
        mLoginGuest = loginGuest;
    }

    /**
     * Turns on both the debug log lines and web content debugging.
     */
    public void setDebugMode(boolean debug) {
        Util.setDebug(debug);
        mWebViewManager.setWebContentDebug(debug);
    }

    public void setEnableUnionUser(boolean enable) {
        mEnableUnionUser = enable;
    }

    public void setEnableCacheJob(boolean enable) {
        mEnableCacheJob = enable;
    }

    public void setEnableCheckUpgrade(boolean enable) {
        mEnableCheckUpgrade = enable;
    }

    public void setCheckUpgradeVersion(int version) {
        mCheckUpgradeVersion = version;
    }

    public void setShortUriPrefix(String prefix) {
        mShortUriPrefix = prefix;
    }

    public void setLoadUrl(String url) {
        mLoadUrl = url;
    }

    public void setFileAuthority(String authority) {
        mFileAuthority = authority;
    }

    public void setSdkCallbackName(String callbackName) {
        mSdkCallbackName = callbackName;
    }

    public void setCustomLogEventHandler(CustomLogEventHandler handler) {
        mCustomLogEventHandler = handler;
    }

    public void setCustomLoginHandler(CustomLoginHandler handler) {
        mCustomLoginHandler = handler;
    }

    // the callback channel

    private void sdkCallback(String cbName, String status, int code, Object data) {
        // Without a bridge the answer is dropped.
        if (mBridge == null) return;
        JSONObject result = new JSONObject();
        // A put that throws is logged, and the object built so far is still sent; null data
        // becomes an empty string.
        try {
            result.put("cbName", cbName);
            result.put("status", status);
            result.put("code", code);
            result.put("data", data == null ? "" : data);
        } catch (JSONException e) {
            Util.error("sdkCallback: " + e.getLocalizedMessage());
        }
        // With the default name, cbName buy, status success and no data, the script is
        // play68SdkCallback({"cbName":"buy","status":"success","code":0,"data":""}).
        final String script = mSdkCallbackName + "(" + result.toString() + ")";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mBridge.evalString(script);
            }
        };
        // A Cocos game takes its scripts on the GL thread.
        if (sGLSurfaceView != null) {
            sGLSurfaceView.queueEvent(runnable);
        } else {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * Any text that does not parse as a JSON object gives an empty object, so every optString on
     * it returns "" and the answer goes out with an empty cbName.
     */
    private static JSONObject parseOptions(String options) {
        try {
            return new JSONObject(options);
        } catch (Exception e) {
            Util.error("options: " + options);
            return new JSONObject();
        }
    }

    // web view

    public void loadWebView(JavascriptJavaBridge bridge) {
        // A null bridge keeps the one given to the constructor.
        if (bridge != null) mBridge = bridge;
        // Hands this object, under the name Play68Sdk, and mLoadUrl to the web view manager.
        mWebViewManager.loadWebView(this, "Play68Sdk", mLoadUrl);
        if (mEnableCheckUpgrade) {
            // The result is answered under the fixed cbName checkUpgrade, with code 0 or -1 and
            // the server's message as data.
            Play68Request.checkUpgrade(PACKAGE_NAME, String.valueOf(mCheckUpgradeVersion), new Play68Request.HttpResponse() {
                @Override
                public void onResponse(Boolean status, String message) {
                    sdkCallback("checkUpgrade", status ? SUCCESS : ERROR, status ? 0 : -1, message);
                }
            });
        }
    }

    /**
     * Passes the script to the web view manager as is, without the sdkCallback wrapping.
     */
    public void webViewCallback(String js) {
        mWebViewManager.webViewCallback(js);
    }

    // analytics

    public void initFirebaseAnalytics() {
        mAnalyticsManager.initFirebaseAnalytics();
    }

    public void initGameAnalytics(String key, String secret) {
        mAnalyticsManager.initGameAnalytics(key, secret);
    }

    public void initAppFlyer(String key, String publicKey, String oneLinkId) {
        mAnalyticsManager.initAppFlyer(key, publicKey, oneLinkId);
    }

    @JavascriptInterface
    public void logEvent(String eventName, String key, String value) {
        mAnalyticsManager.logEvent(eventName, key, value);
        if (mCustomLogEventHandler != null) {
            mCustomLogEventHandler.logEvent(eventName, value, key);
        }
    }

    // queries

    @JavascriptInterface
    public String getLocale() {
        // The default locale's toString form, such as en_US.
        return Locale.getDefault().toString();
    }

    @JavascriptInterface
    public String getDeviceId() {
        return DEVICE_ID;
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Priority: the logged-in map, then a guest record {"id": DEVICE_ID, "type": "guest"} when
        // guest login is on, else "{}".
        if (mUserInfo != null) return new JSONObject(mUserInfo).toString();
        if (mLoginGuest) {
            Map<String, String> guest = new HashMap<>();
            guest.put("id", DEVICE_ID);
            guest.put("type", "guest");
            return new JSONObject(guest).toString();
        }
        return "{}";
    }

    @JavascriptInterface
    public String getEntryPointData() {
        return entryPointData;
    }

    @JavascriptInterface
    public String isSupportAd() {
        // Answers the text "true" or "false": true once AdMob reports it is initialised, or as
        // soon as IronSource is set up.
        return String.valueOf((mAdMobManager != null && mAdMobManager.isInit()) || mIronSourceManager != null);
    }

    // login

    @JavascriptInterface
    public void startLogin(String options) {
        JSONObject opt = parseOptions(options);
        // Only the type "fb" picks Facebook; any other or missing type logs in through Google
        // Play.
        startLogin(LOGIN_FB.equals(opt.optString("type")) ? LOGIN_FB : LOGIN_GP, opt.optString("cbName"));
    }

    public void startGPLogin() {
        // Started from native code, so the answer goes out with an empty cbName.
        startLogin(LOGIN_GP, "");
    }

    public void startFbLogin() {
        startLogin(LOGIN_FB, "");
    }

    private void startLogin(final String type, String cbName) {
        // The inherited loginCallback holds only one cbName; a second login started before the
        // first ends replaces it, and any later answer goes under the newer name.
        loginCallback = cbName;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.equals(LOGIN_FB)) {
                    startFBLogin(new FacebookLoginManager.loginCallback() {
                        @Override
                        public void onResult(Map<String, String> map, String errMsg) {
                            handleLoginResult(map, errMsg);
                        }
                    });
                } else {
                    startLogin();
                }
            }
        });
    }

    /**
     * The host activity must forward its results here: a Google Play result is matched by request
     * code and turned into a login answer, and every result is also passed to the Facebook
     * manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mGooglePlayLoginManager != null && requestCode == GooglePlayLoginManager.REQUEST_CODE) {
            Map<String, String> map = mGooglePlayLoginManager.handleActivityResult(requestCode, resultCode, data);
            // The error text is built after handleActivityResult has run, so it carries that
            // result's status code; it is used only when the map is null.
            handleLoginResult(map, "sign in failed: " + mGooglePlayLoginManager.mStatusCode);
        }
        if (mFacebookLoginManager != null) {
            mFacebookLoginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleLoginResult(Map<String, String> map, String errMsg) {
        // Runs first so the progress handler is told on both success and failure.
        finishProgressBar();
        if (map == null) {
            sdkCallback(loginCallback, ERROR, -1, errMsg);
            return;
        }
        // Kept for getUserInfo and share links until the next successful login.
        mUserInfo = map;
        if (mEnableUnionUser) {
            SaveData.unionUser(map.get("id"), map.get("name"), map.get("photo"), PACKAGE_NAME, DEVICE_ID, map.get("type"), null);
            if (LOGIN_GP.equals(map.get("type"))) {
                // Only Google Play logins save a token, taken from the Google Play manager's id
                // token.
                SaveData.saveToken(mGooglePlayLoginManager.getIdToken(), map.get("id"), map.get("name"), PACKAGE_NAME, null);
            }
        }
        if (mCustomLoginHandler != null) {
            mCustomLoginHandler.onFinish(map);
        }
        // The map goes out as a JSON object, the same shape getUserInfo returns.
        sdkCallback(loginCallback, SUCCESS, 0, new JSONObject(map));
    }

    @JavascriptInterface
    public void finishProgressBar() {
        // Also callable from the game; without a progress handler it does nothing.
        if (progressHandler != null) {
            progressHandler.sendEmptyMessage(PROGRESS_BAR_MSG);
        }
    }

    // ads

    public void initAdMobManager(String appId, String[] placementIds, String testDeviceId) {
        // Each AdMob event becomes an answer under the cbName the manager passes back, with the
        // inherited status constants; calling this again replaces the manager.
        mAdMobManager = new AdMobManager(mActivity, appId, placementIds, testDeviceId) {
            @Override
            public void onLoaded(String cbName) {
                sdkCallback(cbName, LOADED, 0, null);
            }

            @Override
            public void onDisplayed(String cbName) {
                sdkCallback(cbName, DISPLAYED, 0, null);
            }

            @Override
            public void onClicked(String cbName) {
                sdkCallback(cbName, CLICKED, 0, null);
            }

            @Override
            public void onClosed(String cbName) {
                sdkCallback(cbName, CLOSED, 0, null);
            }

            @Override
            public void onError(String cbName, int code) {
                sdkCallback(cbName, ERROR, code, null);
            }

            @Override
            public void onOpened(String cbName, String contentType, String contentId) {
                // The content form of an opened event sends {type, id} as data; the plain form
                // below sends none.
                Map<String, String> data = new HashMap<>();
                data.put("type", contentType);
                data.put("id", contentId);
                sdkCallback(cbName, OPENED, 0, new JSONObject(data));
            }

            @Override
            public void onOpened(String cbName) {
                sdkCallback(cbName, OPENED, 0, null);
            }
        };
    }

    /**
     * Once this is called, every ad load, show and banner call goes to IronSource, even if AdMob
     * is also set up.
     */
    public void initIronSourceManager(String appKey) {
        mIronSourceManager = new IronSourceManager(mActivity) {
            @Override
            public void onLoaded(String cbName) {
                sdkCallback(cbName, LOADED, 0, null);
            }

            @Override
            public void onError(String cbName, int errorCode) {
                sdkCallback(cbName, ERROR, errorCode, null);
            }

            @Override
            public void onDisplayed(String cbName) {
                sdkCallback(cbName, DISPLAYED, 0, null);
            }

            @Override
            public void onClicked(String cbName) {
                sdkCallback(cbName, CLICKED, 0, null);
            }

            @Override
            public void onOpened(String cbName) {
                sdkCallback(cbName, OPENED, 0, null);
            }

            @Override
            public void onClosed(String cbName) {
                sdkCallback(cbName, CLOSED, 0, null);
            }
        };
        mIronSourceManager.initSdk(appKey);
    }

    /**
     * Runs an ad call on the UI thread, or answers error under cbName (else the ad's own name)
     * when no ad manager is set up.
     */
    private void adCall(final String name, final String cbName, final Runnable call) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no manager and no cbName, getRewardedVideoAsync, for example, answers error
                // under rewarded_video.
                if (mIronSourceManager == null && mAdMobManager == null) {
                    sdkCallback(TextUtils.isEmpty(cbName) ? name : cbName, ERROR, -1, "ad not init");
                } else {
                    call.run();
                }
            }
        });
    }

    @JavascriptInterface
    public void getInterstitialAdAsync(String options) {
        JSONObject opt = parseOptions(options);
        final String cbName = opt.optString("cbName");
        final String placementId = opt.optString("placementId");
        adCall("interstitial", cbName, new Runnable() {
            @Override
            public void run() {
                // IronSource ignores cbName and placementId; AdMob uses its single-slot call when
                // cbName is empty and the V3 call keyed by cbName otherwise.
                if (mIronSourceManager != null) {
                    mIronSourceManager.loadInterstitialAd();
                } else if (TextUtils.isEmpty(cbName)) {
                    mAdMobManager.loadInterstitialAd(placementId);
                } else {
                    mAdMobManager.loadInterstitialAdV3(cbName, placementId);
                }
            }
        });
    }

    @JavascriptInterface
    public void getRewardedVideoAsync(String options) {
        JSONObject opt = parseOptions(options);
        final String cbName = opt.optString("cbName");
        final String placementId = opt.optString("placementId");
        adCall("rewarded_video", cbName, new Runnable() {
            @Override
            public void run() {
                // Same routing as getInterstitialAdAsync.
                if (mIronSourceManager != null) {
                    mIronSourceManager.loadRewardedVideoAd();
                } else if (TextUtils.isEmpty(cbName)) {
                    mAdMobManager.loadRewardedVideoAd(placementId);
                } else {
                    mAdMobManager.loadRewardedVideoAdV3(cbName, placementId);
                }
            }
        });
    }

    @JavascriptInterface
    public void showAsync(String options) {
        JSONObject opt = parseOptions(options);
        final String cbName = opt.optString("cbName");
        // Any type other than rewarded_video, including none, shows an interstitial.
        final boolean rewarded = opt.optString("type").equals("rewarded_video");
        adCall(rewarded ? "rewarded_video" : "interstitial", cbName, new Runnable() {
            @Override
            public void run() {
                if (mIronSourceManager != null) {
                    if (rewarded) mIronSourceManager.showRewardedVideoAd();
                    else mIronSourceManager.showInterstitialAd();
                } else if (TextUtils.isEmpty(cbName)) {
                    if (rewarded) mAdMobManager.showRewardedVideoAd();
                    else mAdMobManager.showInterstitialAd();
                } else {
                    if (rewarded) mAdMobManager.showRewardedVideoAdV3(cbName);
                    else mAdMobManager.showInterstitialAdV3(cbName);
                }
            }
        });
    }

    @JavascriptInterface
    public void getBannerAsync(String options) {
        JSONObject opt = parseOptions(options);
        final String cbName = opt.optString("cbName");
        final String placementId = opt.optString("placementId");
        final String position = opt.optString("position");
        adCall("banner", cbName, new Runnable() {
            @Override
            public void run() {
                // Recorded before dispatch so closeBannerAsync closes and answers under the same
                // name; position is passed only to the V3 banner.
                mBannerCbName = cbName;
                if (mIronSourceManager != null) {
                    mIronSourceManager.showBannerAd();
                } else if (TextUtils.isEmpty(cbName)) {
                    mAdMobManager.showBannerAd(placementId);
                } else {
                    mAdMobManager.showBannerAdV3(cbName, placementId, position);
                }
            }
        });
    }

    @JavascriptInterface
    public void closeBannerAsync() {
        // The error name uses mBannerCbName as read at call time, and falls back to banner when it
        // is empty.
        adCall("banner", mBannerCbName, new Runnable() {
            @Override
            public void run() {
                if (mIronSourceManager != null) {
                    mIronSourceManager.closeBannerAd();
                } else if (TextUtils.isEmpty(mBannerCbName)) {
                    mAdMobManager.closeBannerAd();
                } else {
                    mAdMobManager.closeBannerAdV3(mBannerCbName);
                }
            }
        });
    }

    // billing

    /**
     * Runs a billing call on the UI thread once the client is ready; before that the game gets
     * error.
     */
    private void billingCall(final String cbName, final Runnable call) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked at call time and nothing is queued, so a call made before the client is
                // ready fails and must be repeated.
                if (mBillingManager.isReady()) {
                    call.run();
                } else {
                    sdkCallback(cbName, ERROR, -1, "billing not ready");
                }
            }
        });
    }

    /**
     * Callers reach this only after mBillingSetupCode is set, because the comparison unboxes it; 0
     * means setup succeeded, and any other value is sent as the error code.
     */
    private void answerReady(String cbName) {
        if (mBillingSetupCode == 0) {
            sdkCallback(cbName, SUCCESS, 0, null);
        } else {
            sdkCallback(cbName, ERROR, mBillingSetupCode, "billing setup failed");
        }
    }

    @JavascriptInterface
    public void onReady(String options) {
        final String cbName = parseOptions(options).optString("cbName");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one waiting cbName is kept; a second onReady before setup replaces the
                // first, which then gets no answer.
                if (mBillingSetupCode == null) {
                    mReadyCbName = cbName;
                } else {
                    answerReady(cbName);
                }
            }
        });
    }

    private static JSONObject purchaseJson(String sku, String token, String orderId, long time, String json,
                                           String signature, String developerPayload) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("productID", sku);
        obj.put("purchaseToken", token);
        obj.put("paymentID", orderId);
        obj.put("purchaseTime", time);
        // signedRequest joins the signature and the Base64 of the purchase JSON with a dot, so
        // signature sig and JSON {} give sig.e30=; NO_WRAP keeps it on one line.
        obj.put("signedRequest", signature + "." + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        // A null payload leaves the key out, as org.json put removes a key given null.
        obj.put("developerPayload", developerPayload);
        return obj;
    }

    @JavascriptInterface
    public void getCatalogAsync(String options, final String skus) {
        final String cbName = parseOptions(options).optString("cbName");
        billingCall(cbName, new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(skus)) {
                    sdkCallback(cbName, ERROR, -1, "skus is empty");
                    return;
                }
                // skus is a comma list with no trimming: "gem_10,gem_50" queries two in-app
                // products, while "a, b" asks for " b".
                mBillingManager.getSkuDetailsAsync(Arrays.asList(skus.split(",")), BillingClient.SkuType.INAPP, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        // A non-zero response or a missing list sends that response code with no
                        // data.
                        if (billingResult.getResponseCode() != 0 || list == null) {
                            sdkCallback(cbName, ERROR, billingResult.getResponseCode(), null);
                            return;
                        }
                        JSONArray array = new JSONArray();
                        try {
                            for (SkuDetails details : list) {
                                JSONObject obj = new JSONObject();
                                obj.put("productID", details.getSku());
                                obj.put("title", details.getTitle());
                                obj.put("description", details.getDescription());
                                obj.put("price", details.getPrice());
                                obj.put("priceCurrencyCode", details.getPriceCurrencyCode());
                                array.put(obj);
                            }
                        } catch (JSONException e) {
                            Util.error("getCatalogAsync: " + e.getLocalizedMessage());
                        }
                        sdkCallback(cbName, SUCCESS, 0, array);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void purchaseAsync(String options, final String sku, final String developerPayload) {
        final String cbName = parseOptions(options).optString("cbName");
        billingCall(cbName, new Runnable() {
            @Override
            public void run() {
                // The one sku is looked up first because the purchase flow needs its SkuDetails;
                // an empty answer reports the lookup's response code.
                mBillingManager.getSkuDetailsAsync(Arrays.asList(sku), BillingClient.SkuType.INAPP, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (list == null || list.isEmpty()) {
                            sdkCallback(cbName, ERROR, billingResult.getResponseCode(), "unknown sku: " + sku);
                            return;
                        }
                        final SkuDetails details = list.get(0);
                        mBillingManager.initiatePurchaseFlow(details, new BillingManager.PurchaseUpdated() {
                            @Override
                            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                                // Only code 0 with at least one purchase counts, and the first
                                // purchase is the one reported.
                                if (responseCode != 0 || purchases == null || purchases.isEmpty()) {
                                    sdkCallback(cbName, ERROR, responseCode, null);
                                    return;
                                }
                                // The payload passed on is the one from the game's call, not read
                                // back from the purchase.
                                onPurchased(cbName, details, purchases.get(0), developerPayload);
                            }
                        });
                    }
                });
            }
        });
    }

    private void onPurchased(String cbName, SkuDetails details, Purchase purchase, String developerPayload) {
        // Only a purchase not yet acknowledged is acknowledged; the outcome is only logged, and
        // the success answer does not wait for it.
        if (!purchase.isAcknowledged()) {
            mBillingManager.acknowledgePurchase(purchase, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Util.log("acknowledgePurchase: " + billingResult.getResponseCode());
                }
            });
        }
        String receipt = Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP);
        // The price is sent in hundredths: micros are divided by 10000, so 1,990,000 micros (1.99)
        // become 199.
        mAnalyticsManager.logPurchase(details.getPriceCurrencyCode(), (int) (details.getPriceAmountMicros() / 10000),
                details.getType(), details.getSku(), "shop", receipt, purchase.getSignature(), purchase.getOriginalJson());
        try {
            // Uses the purchase's own sku rather than the one in the details.
            sdkCallback(cbName, SUCCESS, 0, purchaseJson(purchase.getSku(), purchase.getPurchaseToken(), purchase.getOrderId(),
                    purchase.getPurchaseTime(), purchase.getOriginalJson(), purchase.getSignature(), developerPayload));
        } catch (JSONException e) {
            sdkCallback(cbName, ERROR, -1, e.getLocalizedMessage());
        }
    }

    @JavascriptInterface
    public void getPurchasesAsync(String options) {
        final String cbName = parseOptions(options).optString("cbName");
        billingCall(cbName, new Runnable() {
            @Override
            public void run() {
                // The list comes back directly, not through a listener; a null list gives an empty
                // array with success.
                List<Purchase> purchases = mBillingManager.queryPurchases(BillingClient.SkuType.INAPP);
                JSONArray array = new JSONArray();
                try {
                    if (purchases != null) {
                        for (Purchase p : purchases) {
                            // Unlike purchaseAsync, the payload is the one stored with each
                            // purchase.
                            array.put(purchaseJson(p.getSku(), p.getPurchaseToken(), p.getOrderId(), p.getPurchaseTime(),
                                    p.getOriginalJson(), p.getSignature(), p.getDeveloperPayload()));
                        }
                    }
                } catch (JSONException e) {
                    Util.error("getPurchasesAsync: " + e.getLocalizedMessage());
                }
                sdkCallback(cbName, SUCCESS, 0, array);
            }
        });
    }

    @JavascriptInterface
    public void getPurchasesHistoryAsync(String options) {
        final String cbName = parseOptions(options).optString("cbName");
        billingCall(cbName, new Runnable() {
            @Override
            public void run() {
                mBillingManager.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        // A non-zero response or a missing list sends that response code with no
                        // data.
                        if (billingResult.getResponseCode() != 0 || list == null) {
                            sdkCallback(cbName, ERROR, billingResult.getResponseCode(), null);
                            return;
                        }
                        JSONArray array = new JSONArray();
                        try {
                            // A history record carries no order id.
                            for (PurchaseHistoryRecord r : list) {
                                array.put(purchaseJson(r.getSku(), r.getPurchaseToken(), "", r.getPurchaseTime(),
                                        r.getOriginalJson(), r.getSignature(), r.getDeveloperPayload()));
                            }
                        } catch (JSONException e) {
                            Util.error("getPurchasesHistoryAsync: " + e.getLocalizedMessage());
                        }
                        sdkCallback(cbName, SUCCESS, 0, array);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void consumePurchaseAsync(String options, final String purchaseToken) {
        final String cbName = parseOptions(options).optString("cbName");
        billingCall(cbName, new Runnable() {
            @Override
            public void run() {
                // handlePurchase gets only the token; the answer is success exactly when the
                // response code is 0, with the token as data.
                mBillingManager.handlePurchase(purchaseToken, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String token) {
                        int code = billingResult.getResponseCode();
                        sdkCallback(cbName, code == 0 ? SUCCESS : ERROR, code, token);
                    }
                });
            }
        });
    }

    // share

    @JavascriptInterface
    public void shareBase64(String base64, String options) {
        // With no text, the shared text is just the link.
        shareBase64(base64, "", options);
    }

    @JavascriptInterface
    public void shareBase64(final String base64, final String text, String options) {
        final String cbName = parseOptions(options).optString("cbName");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same cache file is reused for every share, and the file authority's provider
                // paths must cover the cache directory for getUriForFile to accept it.
                File file = new File(mActivity.getCacheDir(), "share.png");
                // An old image must not stand in for one that does not decode.
                file.delete();
                // Whether stringToBitmap worked is judged only by whether the file exists
                // afterwards.
                stringToBitmap(base64, file);
                if (!file.exists()) {
                    sdkCallback(cbName, ERROR, -1, "image decode failed");
                    return;
                }
                Uri uri = FileProvider.getUriForFile(mActivity, mFileAuthority, file);
                // Prefix s/ and user id 42 give s/42; with no login, DEVICE_ID takes the place of
                // the user id.
                String link = mShortUriPrefix + (mUserInfo != null ? mUserInfo.get("id") : DEVICE_ID);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // With the text Beat me, the extra text is Beat me s/42.
                intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? link : text + " " + link);
                // Lets the chosen app read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mActivity.startActivity(Intent.createChooser(intent, null));
                // Sent once the chooser starts, not after the user has shared.
                sdkCallback(cbName, SUCCESS, 0, null);
            }
        });
    }

    // others

    @JavascriptInterface
    public void openMarket(String url) {
        // An empty url opens this app's store details page by package name; any other url is
        // opened as given.
        final String target = TextUtils.isEmpty(url) ? "market://details?id=" + PACKAGE_NAME : url;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
            }
        });
    }

    @JavascriptInterface
    public void quit() {
        mActivity.finish();
    }

    public void onPause() {
        // AdMob pauses through its instance, IronSource through static calls that take the
        // activity.
        if (mAdMobManager != null) mAdMobManager.onPause();
        if (mIronSourceManager != null) IronSourceManager.onPause(mActivity);
    }

    public void onResume() {
        if (mAdMobManager != null) mAdMobManager.onResume();
        if (mIronSourceManager != null) IronSourceManager.onResume(mActivity);
    }

    /**
     * Only the web view and the billing client are released here.
     */
    public void onDestroy() {
        mWebViewManager.destroy();
        mBillingManager.destroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK asks for no permission, so there is no result to handle.
    }
}
