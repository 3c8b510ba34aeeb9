package storage;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;

import util.MainInterstitialAdLoadedEvent;

/**
 * Loads the interstitial ad and keeps the loaded one pending until it is shown. Each load that
 * succeeds posts a MainInterstitialAdLoadedEvent on the app's bus.
 */
public class AppDatabase {
    private final Context context;
    private InterstitialAd pendingItem;

    public AppDatabase(Context context) {
        this.context = context;
    }

    public void load() {
        InterstitialAd.load(context, "YOUR_ADMOB_INTERSTITIAL_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                pendingItem = interstitialAd;
                GeriSayimVeGunSayaciApp.bus.post(new MainInterstitialAdLoadedEvent());
            }
        });
    }

    public InterstitialAd getPendingItem() {
        return pendingItem;
    }

    public boolean isReady() {
        return pendingItem != null;
    }
}
