package com.seldalia.epicmatchstars;

import static org.robolectric.Shadows.shadowOf;

import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;

/**
 * Plays the host: starts the app on Robolectric, with the web service stand-in, and prints what
 * it did (`mvn test -Dtest=AppStart`). Not a test: the suite leaves it out.
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("page loaded: " + shadowOf(webView()).getLastLoadedUrl());
        System.out.println("JS interface: Play68Sdk = " + page.getClass().getName());
        // The upgrade answer comes from another thread, so this blocks for up to 10 s until it
        // arrives.
        await("checkUpgrade");
        System.out.println("scripts the page got: " + RecordingWebView.scripts);
        System.out.println("Firebase: " + FirebaseAnalytics.events);
        System.out.println("GameAnalytics: " + GameAnalytics.designEvents);
        System.out.println("AppsFlyer: " + AppsFlyerLib.events);
        System.out.println("Facebook logger: " + AppEventsLogger.events);
        System.out.println("AdMob app id: " + MobileAds.appId);
        // The lifecycle is run in order, pause then stop then destroy, so the shutdown paths run
        // after start.
        controller.pause().stop().destroy();
        System.out.println("paused and destroyed");
    }
}
