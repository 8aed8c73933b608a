package com.seldalia.epicmatchstars;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldalia.play68appsdk.Play68SdkManager;
import com.seldalia.play68appsdk.service.Play68Service;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity with the web service stand-in behind it; the test then acts as the page
 * through the object registered on the web view and reads the scripts the page got.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public abstract class AppTestBase {
    protected Play68Service service;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected Play68SdkManager page;

    @Before
    public void startApp() throws Exception {
        // scripts is static, so it is cleared before every test.
        RecordingWebView.scripts.clear();
        service = new Play68Service();
        // The service is in place before setup() runs the activity's start, so requests made
        // during start reach it.
        service.use();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The page is the object the activity registered under "Play68Sdk".
        page = (Play68SdkManager) shadowOf(webView()).getJavascriptInterface("Play68Sdk");
    }

    @After
    public void stopService() {
        service.stop();
    }

    protected WebView webView() {
        return find((ViewGroup) activity.findViewById(android.R.id.content), WebView.class);
    }

    protected static <T extends View> T find(ViewGroup group, Class<T> type) {
        // Checks only direct children, starting from the last, so the newest match wins.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(group.getChildAt(i))) return type.cast(group.getChildAt(i));
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answers the page got under cbName, in order. */
    protected static List<JSONObject> answers(String cbName) throws Exception {
        // Idles first so posted answers are counted. The copy allows other threads to keep adding
        // scripts.
        idle();
        List<JSONObject> list = new ArrayList<>();
        for (String script : new ArrayList<>(RecordingWebView.scripts)) {
            // Takes the text from the first '(' to the last character, so "cb({...})" yields
            // "{...}".
            JSONObject answer = new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
            if (answer.getString("cbName").equals(cbName)) list.add(answer);
        }
        return list;
    }

    /** The statuses of those answers, joined with commas. */
    protected static String statuses(String cbName) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (JSONObject answer : answers(cbName)) {
            sb.append(sb.length() == 0 ? "" : ",").append(answer.getString("status"));
        }
        return sb.toString();
    }

    /** Waits (at most 10 s) for the first answer under cbName that comes from another thread. */
    protected static JSONObject await(String cbName) throws Exception {
        // 500 tries of 20 ms each give the 10 s limit.
        for (int i = 0; i < 500; i++) {
            List<JSONObject> list = answers(cbName);
            if (!list.isEmpty()) return list.get(0);
            Thread.sleep(20);
        }
        throw new AssertionError("no answer under " + cbName);
    }
}
