// Stand-in for the Facebook SDK's AppEventsLogger: records each logged event in a test-readable list.
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** Test-readable: every event logged, as "name" or "name:valueToSum". */
    public static final List<String> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        events.add(eventName);
    }

    public void logEvent(String eventName, double valueToSum) {
        events.add(eventName + ":" + valueToSum);
    }
}
