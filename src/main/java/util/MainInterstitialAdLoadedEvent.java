package util;

/**
 * Posted when the interstitial ad has loaded.
 */
public class MainInterstitialAdLoadedEvent {
}
