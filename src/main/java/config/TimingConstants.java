package config;

public class TimingConstants {
    /**
     * How long the splash screen shows when no interstitial arrives first, in ms.
     */
    public static final long SPLASH_DELAY = 3000;
    /**
     * How long the progress dialog shows before the interstitial, in ms.
     */
    public static final long DELAY = 1500;
}
