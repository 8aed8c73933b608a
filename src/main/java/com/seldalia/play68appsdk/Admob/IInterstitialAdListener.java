/*
 * Relays interstitial events to AdMobManager under the fixed key "interstitial". The manager's
 * interstitial is reset after a failed load and again after close, so each ad is used at most
 * once.
 */
package com.seldalia.play68appsdk.Admob;

import com.google.android.gms.ads.AdListener;
import com.seldalia.play68appsdk.AdMobManager;

public class IInterstitialAdListener extends AdListener {
  public static String name = "interstitial";
  private AdMobManager mAdMobManager;

  public IInterstitialAdListener(AdMobManager admobManager) {
    mAdMobManager = admobManager;
  }

  @Override
  public void onAdLoaded() {
    mAdMobManager.onLoaded(name);
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    mAdMobManager.onError(name, errorCode);
    // The error is reported before the reset, so the manager still holds the failed ad while
    // onError runs.
    mAdMobManager.resetInterstitialAd();
  }

  @Override
  public void onAdOpened() {
    // Uses the one-argument onOpened, with no ad type or adapter name, unlike
    // IInterstitialAdCallback.
    mAdMobManager.onOpened(name);
  }

  @Override
  public void onAdLeftApplication() {
    mAdMobManager.onClicked(name);
  }

  @Override
  public void onAdClosed() {
    mAdMobManager.onClosed(name);
    mAdMobManager.onDisplayed(name);
    // The reset comes last, after closed and displayed have both been reported.
    mAdMobManager.resetInterstitialAd();
  }

  @Override
  public void onAdClicked() {
    mAdMobManager.onClicked(name);
  }


}
