/*
 * Stand-in for the Google Mobile Ads interstitial load callback; the ad service is not rebuilt
 * here.
 */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
