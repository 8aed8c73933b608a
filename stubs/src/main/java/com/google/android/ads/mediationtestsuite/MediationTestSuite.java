// Stand-in for the AdMob mediation test suite: keeps the request and only logs the launch, no UI is shown.
package com.google.android.ads.mediationtestsuite;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class MediationTestSuite {
    private static final String TAG = "MediationTestSuite";

    private static AdRequest mAdRequest;

    public static void setAdRequest(AdRequest adRequest) {
        mAdRequest = adRequest;
    }

    public static void launch(Activity activity) {
        Log.i(TAG, "launch from " + activity.getClass().getName());
    }
}
