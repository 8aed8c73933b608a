// Stand-in for the AdMob SDK's AdView: a load posts a plain coloured creative view, then onAdLoaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mServed;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Unlike the real SDK, which throws IllegalStateException when the ad size or unit id is
     * unset, this checks neither.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                View creative = new View(getContext());
                creative.setBackgroundColor(Color.LTGRAY);
                // A fixed banner height, so the view does not fill a wrap_content parent.
                int height = (int) (50 * getResources().getDisplayMetrics().density);
                addView(creative, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                mServed = true;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mServed = false;
        mAdListener = null;
    }

    /**
     * This stub's own class name, not a mediation adapter's.
     */
    public String getMediationAdapterClassName() {
        return mServed ? getClass().getName() : null;
    }
}
