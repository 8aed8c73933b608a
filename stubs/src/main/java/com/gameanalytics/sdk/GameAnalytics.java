// Stand-in for the GameAnalytics SDK: keeps the game key and records design and business events in
// test-readable lists.
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GameAnalytics {
    /** Test-readable: every design event id. */
    public static final List<String> designEvents = new ArrayList<>();
    /** Test-readable: every business event, as "currency:amount:itemType:itemId". */
    public static final List<String> businessEvents = new ArrayList<>();
    /** Test-readable: the key the SDK was last initialized with. */
    public static String gameKey;

    private static boolean sInfoLog;
    private static boolean sVerboseLog;

    private GameAnalytics() {
    }

    public static void setEnabledInfoLog(boolean flag) {
        sInfoLog = flag;
    }

    public static void setEnabledVerboseLog(boolean flag) {
        sVerboseLog = flag;
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String gameSecret) {
        GameAnalytics.gameKey = gameKey;
    }

    public static void addDesignEventWithEventId(String eventId) {
        designEvents.add(eventId);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
            String cartType, String receipt, String signature, String json) {
        // cartType, receipt, signature and json are dropped; GameAnalytics sends them with the
        // event.
        businessEvents.add(currency + ":" + amount + ":" + itemType + ":" + itemId);
    }
}
