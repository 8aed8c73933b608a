package com.seldalia.epicmatchstars;

import android.app.Activity;

import com.seldalia.play68appsdk.Play68SdkCocos;
import com.seldalia.play68appsdk.Play68SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * How a Cocos game uses the SDK: its activity, a bridge that evaluates each script in the game
 * (here it prints it), and the static calls (`mvn test -Dtest=CocosExample`). Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosExample {
    @Test
    public void run() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge receives every answer script the SDK sends to the game.
        Play68SdkCocos.init(game, new Play68SdkManager.JavascriptJavaBridge() {
            @Override
            public void evalString(String script) {
                System.out.println("script for the game: " + script);
            }
        });
        // This is set before any call that answers, so every script starts with "cocosCallback(".
        Play68SdkCocos.setSdkCallbackName("cocosCallback");
        Play68SdkCocos.logEvent("level_up", "level", "3");
        System.out.println("locale: " + Play68SdkCocos.getLocale());
        System.out.println("device id: " + Play68SdkCocos.getDeviceId());
        System.out.println("user: " + Play68SdkCocos.getUserInfo());
        System.out.println("entry point data: " + Play68SdkCocos.getEntryPointData("{}"));
        System.out.println("ads: " + Play68SdkCocos.isSupportAd());
        // This answer is passed to the bridge above and printed.
        Play68SdkCocos.getInterstitialAdAsync("{\"cbName\":\"ad1\",\"placementId\":\"p1\"}");
        // Called last, after every call that uses the game.
        Play68SdkCocos.onDestroy();
    }
}
