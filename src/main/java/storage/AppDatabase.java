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
    private InterstitialAd ad;

    public AppDatabase(Context context) {
        this.context = context;
    }

    public void prepare() {
        InterstitialAd.load(context, "YOUR_ADMOB_INTERSTITIAL_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                ad = interstitialAd;
                GeriSayimVeGunSayaciApp.bus.post(new MainInterstitialAdLoadedEvent());
            }
        });
    }

    public InterstitialAd getAd() {
        return ad;
    }

    public boolean isReady() {
        return ad != null;
    }
}
