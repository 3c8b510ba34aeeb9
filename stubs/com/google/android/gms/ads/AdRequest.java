package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request; the ad service is not rebuilt here.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
