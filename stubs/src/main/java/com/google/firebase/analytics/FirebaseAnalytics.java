// Stand-in for Firebase's FirebaseAnalytics: records each logged event name in a test-readable list.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    /** Test-readable: the name of every event logged. */
    public static final List<String> events = new ArrayList<>();

    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    /**
     * Only the name is kept and params are ignored, unlike Firebase, which logs both.
     */
    public void logEvent(String name, Bundle params) {
        events.add(name);
    }
}
