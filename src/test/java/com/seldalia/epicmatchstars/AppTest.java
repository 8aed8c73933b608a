/*
 * Checks MainActivity as the page and the host see it: what start loads and logs, the double back
 * press, event logging to each analytics library, alarm notifications, the page's query methods,
 * market links and quit. It also checks how answers are wrapped in the page's callback name or
 * sent through the Cocos bridge. Each test runs on an activity freshly started by AppTestBase, and
 * the assertions read the static event lists that each library records.
 */
package com.seldalia.epicmatchstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.seldalia.play68appsdk.Play68SdkCocos;
import com.seldalia.play68appsdk.Play68SdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AppTest extends AppTestBase {

    @Test
    public void startLoadsThePageAndStartsTheServices() {
        // On start the bundled asset page is loaded.
        assertEquals("file:///android_asset/index.html", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(page != null);
        // "open" is the last event each library got on start. Facebook's logger also gets
        // play68_app_sdk_init after it.
        assertEquals("open", last(FirebaseAnalytics.events));
        assertEquals("open", last(GameAnalytics.designEvents));
        assertEquals("open", last(AppsFlyerLib.events));
        assertEquals(activity.getString(R.string.admob_app_id), MobileAds.appId);
        List<String> fb = AppEventsLogger.events;
        assertEquals(Arrays.asList("open", "play68_app_sdk_init"), fb.subList(fb.size() - 2, fb.size()));
    }

    @Test
    public void backTwiceExits() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and shows the twice_exit_text toast without finishing. The
        // second press finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.twice_exit_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageEventsReachAnalyticsAndFacebook() {
        page.logEvent("level_up", "score", "2.5");
        page.logEvent("shop", "item", "sword");
        page.logEvent(null, null, null);
        // level_up is third from last because two more events follow it.
        assertEquals("level_up", FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 3));
        assertTrue(GameAnalytics.designEvents.contains("shop"));
        assertTrue(AppsFlyerLib.events.contains("level_up"));
        List<String> fb = AppEventsLogger.events;
        // The numeric value is appended after a colon ("level_up:2.5") while the text value
        // "sword" is not. A null name is logged as null_event_name.
        assertEquals(Arrays.asList("level_up:2.5", "shop", "null_event_name"), fb.subList(fb.size() - 3, fb.size()));
    }

    @Test
    public void alarmPostsNotificationWithTitleAndBody() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        activity.sendBroadcast(new Intent("com.e_eduspace.TIMER_ACTION").putExtra("title", "Lives"));
        activity.sendBroadcast(new Intent("com.e_eduspace.TIMER_ACTION_REPEATING").putExtra("title", "Lives").putExtra("body", "Full"));
        idle();
        // Neither a broadcast without a body nor the repeating action posts notification 3.
        assertNull(shadowOf(manager).getNotification(3));

        activity.sendBroadcast(new Intent("com.e_eduspace.TIMER_ACTION").putExtra("title", "Lives").putExtra("body", "Full"));
        idle();
        // With both a title and a body, the plain action posts notification 3, titled from the
        // extra and using the logo icon.
        Notification notification = shadowOf(manager).getNotification(3);
        assertEquals("Lives", shadowOf(notification).getContentTitle());
        assertEquals(R.drawable.logo, notification.getSmallIcon().getResId());
    }

    @Test
    public void queriesAnswerThePage() throws Exception {
        assertEquals(Locale.getDefault().toString(), page.getLocale());
        // The host has no ANDROID_ID: the id is the stored random one.
        String deviceId = page.getDeviceId();
        assertTrue(deviceId, deviceId.startsWith("play68_rd_"));
        // Repeated calls return the same stored id, and the guest user info reuses it as its id.
        assertEquals(deviceId, page.getDeviceId());
        JSONObject guest = new JSONObject(page.getUserInfo());
        assertEquals(deviceId, guest.getString("id"));
        assertEquals("guest", guest.getString("type"));
        assertEquals("true", page.isSupportAd());

        AppsFlyerLib.getInstance().receiveConversionData(Collections.singletonMap("af_status", "Organic"));
        // Organic conversion data gives empty entry point data. A referrer customer id is returned
        // as it is.
        assertEquals("", page.getEntryPointData());
        AppsFlyerLib.getInstance().receiveConversionData(Collections.singletonMap("af_referrer_customer_id", "u42"));
        assertEquals("u42", page.getEntryPointData());
    }

    @Test
    public void openMarketAndQuit() {
        page.openMarket("https://example.com/game");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/game", view.getDataString());
        // A non-empty link is opened as given. An empty one opens the store page for this package.
        page.openMarket("");
        assertEquals("market://details?id=com.seldalia.epicmatchstars", shadowOf(activity).getNextStartedActivity().getDataString());
        // quit finishes the activity.
        page.quit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answersReachThePageUnderItsCallbackName() throws Exception {
        page.setSdkCallbackName("onSdk");
        page.showAsync("{\"type\":\"interstitial\"}");
        idle();
        String script = RecordingWebView.scripts.get(RecordingWebView.scripts.size() - 1);
        assertTrue(script, script.startsWith("onSdk({"));
        // The script has the form name(JSON): substring(6) skips the six characters of "onSdk(",
        // and the end index drops the closing ")".
        JSONObject answer = new JSONObject(script.substring(6, script.length() - 1));
        assertEquals("interstitial", answer.getString("cbName"));
        // Showing an interstitial with nothing loaded answers error with code -2.
        assertEquals("error", answer.getString("status"));
        assertEquals(-2, answer.getInt("code"));
    }

    @Test
    public void cocosAnswersGoToTheBridgeOnTheGlQueue() {
        final List<String> scripts = new ArrayList<>();
        final List<Runnable> glQueue = new ArrayList<>();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Play68SdkCocos.init(game, new Play68SdkManager.JavascriptJavaBridge() {
            @Override
            public void evalString(String script) {
                scripts.add(script);
            }
        });
        Play68SdkCocos.setSdkCallbackName("cocosCallback");
        Play68SdkCocos.getInterstitialAdAsync("{\"cbName\":\"ad1\"}");
        assertEquals(1, scripts.size());
        // Without a GL view, the answer is sent to the bridge at once, so it is already recorded.
        assertTrue(scripts.get(0), scripts.get(0).startsWith("cocosCallback({\"cbName\":\"ad1\",\"status\":\"error\""));

        // Once a GL view is set, answers are queued on it instead, and nothing reaches the bridge
        // until the queued runnable runs.
        Play68SdkCocos.setGLSurfaceView(new GLSurfaceView(game) {
            @Override
            public void queueEvent(Runnable r) {
                glQueue.add(r);
            }
        });
        try {
            Play68SdkCocos.getInterstitialAdAsync("{\"cbName\":\"ad2\"}");
            assertEquals(1, scripts.size());
            glQueue.get(0).run();
            assertTrue(scripts.get(1), scripts.get(1).startsWith("cocosCallback({\"cbName\":\"ad2\""));
        } finally {
            // The GL view is set through the static entry point, so it is cleared for the tests
            // that follow.
            Play68SdkCocos.setGLSurfaceView(null);
        }
    }

    /**
     * Throws if the list is empty.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
