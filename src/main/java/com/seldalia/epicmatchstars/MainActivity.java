/*
 * Hosts the game: initSdk builds a Play68SdkManager, routes its custom event logging to an
 * app-events logger, configures it, loads the web view with a script bridge, and starts analytics,
 * attribution and ad services keyed from string resources. The lifecycle, key, permission and
 * activity-result callbacks then forward to that manager once it exists. checkAssets can re-run
 * initSdk with the index path its asset check reports.
 */
package com.seldalia.epicmatchstars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.appevents.AppEventsLogger;
import com.seldalia.play68appsdk.Lib.Util;
import com.seldalia.play68appsdk.Play68SdkManager;
import com.seldalia.play68appsdk.Upgrade.CheckAssets;

public class MainActivity extends Activity {

    /**
     * This is null until initSdk runs, which is why each forwarding callback checks it first.
     */
    private Play68SdkManager mPlay68SdkManager;
    private AppEventsLogger mAppEventsLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a null path, setLoadUrl is skipped and the manager keeps its own load location.
        initSdk(null);
    }

    // 检查 assets 版本更新
    private void checkAssets() {
        new CheckAssets(this, new CheckAssets.FinishHandler() {
            @Override
            public void onCheckFinished(final String indexPath) {
                // runOnUiThread makes initSdk, which creates and loads the web view, run on the UI
                // thread whichever thread reports the result.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initSdk(indexPath);
                    }
                });
            }
        }).doCheck();

    }

    private void initSdk(String indexPath) {
        // Each call builds a fresh manager and overwrites the field, so a repeated initSdk call
        // abandons the earlier instance.
        mPlay68SdkManager = new Play68SdkManager(this, null);

        // This must follow the constructor, because initFbLog returns without doing anything while
        // the manager is still null.
        initFbLog();

        mPlay68SdkManager.setLoginGuest(true);

        mPlay68SdkManager.setDebugMode(false);

        mPlay68SdkManager.setEnableUnionUser(true);

        mPlay68SdkManager.setEnableCacheJob(false);

        // assets 版本，需打开检查更新
        mPlay68SdkManager.setEnableCheckUpgrade(true);

        // 升级 assets 版本号
        mPlay68SdkManager.setCheckUpgradeVersion(1);

        // 短链前缀
         mPlay68SdkManager.setShortUriPrefix(getString(R.string.short_uri_prefix));

        // 直接指定加载地址
        if(indexPath != null)
            mPlay68SdkManager.setLoadUrl(indexPath);

        // Scripts the bridge hands over are logged and passed straight back to the manager's
        // webViewCallback.
        mPlay68SdkManager.loadWebView(new Play68SdkManager.JavascriptJavaBridge() {
            @Override
            public void evalString(String script) {
                Util.log("script: " + script);
                mPlay68SdkManager.webViewCallback(script);
            }
        });

        // FirebaseAnalytics
        mPlay68SdkManager.initFirebaseAnalytics();

        // GameAnalytics
        if(!getString(R.string.ga_game_key).equals(""))
            mPlay68SdkManager.initGameAnalytics(getString(R.string.ga_game_key), getString(R.string.ga_game_secret));

        // AppFlyer
        if(!getString(R.string.app_flyer_dev_key).equals(""))
            mPlay68SdkManager.initAppFlyer(getString(R.string.app_flyer_dev_key), getString(R.string.app_flyer_pk), getString(R.string.app_flyer_oneid));

        // AdMob
        String[] placementIds = {
                getString(R.string.vungle_placements_id_1),
                getString(R.string.vungle_placements_id_2)
        };
        mPlay68SdkManager.initAdMobManager(getString(R.string.admob_app_id), placementIds, getString(R.string.test_device_id));
    }

    private void initFbLog() {
        if(mPlay68SdkManager == null) return;

        // The logger is created before the handler is registered, because the handler calls it for
        // every forwarded event.
        mAppEventsLogger = AppEventsLogger.newLogger(this);
        mAppEventsLogger.logEvent("open");
        mPlay68SdkManager.setCustomLogEventHandler(new Play68SdkManager.CustomLogEventHandler() {
            @Override
            public void logEvent(String eventName, String valueToSum, String parameters) {
                Util.log("logEvent: " + eventName);
                // A null name is still recorded under a fixed placeholder event rather than being
                // dropped.
                if(eventName == null) {
                    mAppEventsLogger.logEvent("null_event_name");
                    return;
                }

                try {
                    // A numeric value is logged as the sum: "2.5" becomes logEvent(name, 2.5). A
                    // value such as "abc" throws NumberFormatException, which is caught, and the
                    // event falls through to the plain call below. The parameters string is never
                    // forwarded.
                    if(valueToSum != null && !valueToSum.equals("")) {
                        double v = Double.parseDouble(valueToSum);
                        mAppEventsLogger.logEvent(eventName, v);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mAppEventsLogger.logEvent(eventName);
            }
        });

        mPlay68SdkManager.logEvent("play68_app_sdk_init", null, null);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(mPlay68SdkManager != null)
            mPlay68SdkManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The manager sees the key first, and the default handling runs only when the manager is
        // absent or returns false.
        return (mPlay68SdkManager != null && mPlay68SdkManager.twiceActionDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mPlay68SdkManager != null)
            mPlay68SdkManager.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super implementation is not called, so permission results go only to the manager.
        if(mPlay68SdkManager != null)
            mPlay68SdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mPlay68SdkManager != null)
            mPlay68SdkManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mPlay68SdkManager != null)
            mPlay68SdkManager.onResume();
    }

}
