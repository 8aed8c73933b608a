// Stand-in for the IronSource SDK's IronSourceBannerLayout: an empty banner container holding its listener.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize mSize;
    private BannerListener mBannerListener;

    /**
     * The size is stored but unused; the layout stays empty.
     */
    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        mSize = size;
    }

    public void setBannerListener(BannerListener listener) {
        mBannerListener = listener;
    }

    public BannerListener getBannerListener() {
        return mBannerListener;
    }
}
