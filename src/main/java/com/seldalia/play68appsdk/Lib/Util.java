package com.seldalia.play68appsdk.Lib;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class Util {
    private static final String TAG = "Play68Sdk";
    // Debug lines are written only while the SDK's debug mode is on; errors always are.
    private static boolean mDebug = false;

    /**
     * The flag is static, so it holds for every caller in the process.
     */
    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Posts to the UI thread, so any thread may call it. The activity must not be null.
     */
    public static void toast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Text that is safe to put inside a quoted script string: quotes, backslashes and line breaks
     * are dropped, and null becomes "".
     */
    public static String safeString(String str) {
        if (str == null) return "";
        // For example, it's "ok" followed by a line break becomes its ok.
        return str.replaceAll("[\"'\\\\\r\n]", "");
    }
}
