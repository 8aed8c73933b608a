// Stand-in for the AppLovin SDK's AppLovinSdk: initializing only keeps the context.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static Context mContext;

    public static void initializeSdk(Context context) {
        mContext = context;
    }
}
