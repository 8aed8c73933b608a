// Stand-in for the IronSource SDK's ISBannerSize: only the smart banner size constant.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize();

    private ISBannerSize() {
    }
}
