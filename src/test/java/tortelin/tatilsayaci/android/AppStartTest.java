/*
 * Tests app start-up under Robolectric. A first launch clears the first_launch preference and
 * keeps the splash for SPLASH_DELAY before opening MainActivity, with no interstitial held. A
 * later launch opens MainActivity once, as soon as the interstitial loads. Opening a push
 * notification starts MainActivity in a new task.
 */
package tortelin.tatilsayaci.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.evernote.android.job.JobManager;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import config.TimingConstants;
import tortelin.tatilsayaci.android.main.MainActivity;
import tortelin.tatilsayaci.android.splash.SplashActivity;

public class AppStartTest extends AppTestCase {

    @Test
    public void firstLaunchOpensMainAfterTheSplash() {
        // The application has created the JobManager before any activity starts.
        assertNotNull(JobManager.instance());
        long start = SystemClock.uptimeMillis();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        assertFalse(GeriSayimVeGunSayaciApp.getInstance().getPreferences().getBoolean("first_launch", true));
        // Measured from before setup, this idles to one millisecond before the delay ends; with a
        // 0 ms setup it is idle(2999).
        idle(start + TimingConstants.SPLASH_DELAY - 1 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Idling past the delay fires the timer that opens MainActivity and finishes the splash.
        idle(TimingConstants.SPLASH_DELAY);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        assertNull(GeriSayimVeGunSayaciApp.getInstance().getAdManager().getAd());
        splash.pause();
    }

    @Test
    public void laterLaunchOpensMainOnceWhenTheInterstitialLoads() {
        // Marks this launch as not the first, which sends start-up through the interstitial path.
        GeriSayimVeGunSayaciApp.getInstance().getPreferences().putBoolean("first_launch", false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(0);

        assertTrue(GeriSayimVeGunSayaciApp.getInstance().getAdManager().isReady());
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        idle(TimingConstants.SPLASH_DELAY);
        // After the delay, no second MainActivity start is recorded.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.pause();
    }

    @Test
    public void openedPushNotificationOpensMain() {
        OneSignal.notificationOpened(new OSNotificationOpenedResult());

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
