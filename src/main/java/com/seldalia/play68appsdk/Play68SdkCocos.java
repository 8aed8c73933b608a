/*
 * Exposes the SDK to a Cocos game as static methods, nearly all of which forward unchanged to one
 * Play68SdkManager. The manager is created by init, which must run before any other method except
 * getInstance and setGLSurfaceView. Activity lifecycle hooks are also static; only resume, pause,
 * destroy and activity results reach the manager, and the other hooks are empty.
 */
package com.seldalia.play68appsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public class Play68SdkCocos {
    /**
     * Nothing in this class reads sInstance beyond getInstance; the instance holds no state, and
     * all real state lives in the static manager.
     */
    static private Play68SdkCocos sInstance = null;
    /**
     * Null until init runs. Every forwarding method except setGLSurfaceView dereferences it, so
     * calling one earlier throws NullPointerException.
     */
    static private Play68SdkManager sPlay68SdkManager;

    public static Play68SdkCocos getInstance() {
        if (sInstance == null) {
            sInstance = new Play68SdkCocos();
        }
        return sInstance;
    }

    public static void init(Context context, Play68SdkManager.JavascriptJavaBridge bridge) {
        // The Context is cast to Activity, so passing any other Context throws ClassCastException.
        // Each call builds a new manager and replaces the previous one.
        sPlay68SdkManager = new Play68SdkManager((Activity) context, bridge);
    }

    public static void setFileAuthority(String authority) {
        sPlay68SdkManager.setFileAuthority(authority);
    }

    public static void setGLSurfaceView(GLSurfaceView glSurfaceView) {
        // This is a static call on the manager class, so it works before init.
        Play68SdkManager.setGLSurfaceView(glSurfaceView);
    }

    public static void initFirebaseAnalytics() {
        sPlay68SdkManager.initFirebaseAnalytics();
    }

    public static void initGameAnalytics(String gameKey, String gameSecret) {
        sPlay68SdkManager.initGameAnalytics(gameKey, gameSecret);
    }

    public static void initAdmob(String applicationId, String[] placementIds, String testDeviceId) {
        sPlay68SdkManager.initAdMobManager(applicationId, placementIds, testDeviceId);
    }

    public static void initIronSource(String appKey) {
        sPlay68SdkManager.initIronSourceManager(appKey);
    }

    public static void setSdkCallbackName(String callbackName) {
        sPlay68SdkManager.setSdkCallbackName(callbackName);
    }

    public static void startLogin(String options) {
        sPlay68SdkManager.startLogin(options);
    }

    public static void finishProgressBar() {
        sPlay68SdkManager.finishProgressBar();
    }

    public static void getInterstitialAdAsync(String options) {
        sPlay68SdkManager.getInterstitialAdAsync(options);
    }

    public static void getRewardedVideoAsync(String options) {
        sPlay68SdkManager.getRewardedVideoAsync(options);
    }

    public static void showAsync(String options) {
        sPlay68SdkManager.showAsync(options);
    }

    public static void getBannerAsync(String options) {
        sPlay68SdkManager.getBannerAsync(options);
    }

    public static void closeBannerAsync() {
        sPlay68SdkManager.closeBannerAsync();
    }


    /**
     * This overload shares only the image and options; the three-argument form also passes text.
     */
    public static void shareBase64(final String base64, final String options) {
        sPlay68SdkManager.shareBase64(base64, options);
    }


    public static void shareBase64(final String base64, final String text, final String options) {
        sPlay68SdkManager.shareBase64(base64, text, options);
    }


    public static void onReady(final String options) {
        sPlay68SdkManager.onReady(options);
    }

    public static void getCatalogAsync(String options, String skus) {
        sPlay68SdkManager.getCatalogAsync(options, skus);
    }

    public static void purchaseAsync(String options, String sku, String developerPayload) {
        sPlay68SdkManager.purchaseAsync(options, sku, developerPayload);
    }

    public static void getPurchasesAsync(String options) {
        sPlay68SdkManager.getPurchasesAsync(options);
    }

    public static void getPurchasesHistoryAsync(String options) {
        sPlay68SdkManager.getPurchasesHistoryAsync(options);
    }

    public static void consumePurchaseAsync(String options, String purchaseToken) {
        sPlay68SdkManager.consumePurchaseAsync(options, purchaseToken);
    }

    public static void quit() {
        sPlay68SdkManager.quit();
    }

    public static void logEvent(String eventName, String key, String value) {
        sPlay68SdkManager.logEvent(eventName, key, value);
    }

    public static void openMarket(String url) {
        sPlay68SdkManager.openMarket(url);
    }

    public static String getLocale() {
        return sPlay68SdkManager.getLocale();
    }


    /**
     * Returns the manager's String value as is, not a boolean.
     */
    public static String isSupportAd() {
        return sPlay68SdkManager.isSupportAd();
    }

    public static String getDeviceId() {
        return sPlay68SdkManager.getDeviceId();
    }

    public static String getUserInfo() {
        return sPlay68SdkManager.getUserInfo();
    }

    public static String getEntryPointData(final String options) {
        // The options argument is not passed on; the manager's no-argument getEntryPointData is
        // used.
        return sPlay68SdkManager.getEntryPointData();
    }

    public static void onResume() {
        sPlay68SdkManager.onResume();
    }

    public static void onPause() {
        sPlay68SdkManager.onPause();
    }

    /**
     * These hooks, like onRestoreInstanceState through onRestart below, accept their calls and do
     * nothing.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onDestroy() {
        sPlay68SdkManager.onDestroy();
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onBackPressed() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity result is forwarded unchanged, so results from flows the manager starts
        // need this call from the host activity.
        sPlay68SdkManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onRestart() {
    }
}
