/*
 * Sets up the process-wide state when the app starts. It registers AppJobCreator with JobManager
 * and publishes this object through a static instance. It then builds the shared CountDownStore,
 * AppPreferences and AppDatabase objects, starts OneSignal, and installs a Calligraphy interceptor
 * so inflated text uses Lato-Regular by default. Activities reach these objects through
 * getInstance() and the getters, which return null until onCreate has run.
 */
package tortelin.tatilsayaci.android;

import android.app.Application;

import com.evernote.android.job.JobManager;
import com.onesignal.OneSignal;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import storage.AppDatabase;
import app.storage.AppPreferences;
import storage.AppJobCreator;
import app.storage.CountDownStore;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class GeriSayimVeGunSayaciApp extends Application {
    public static synchronized GeriSayimVeGunSayaciApp getInstance() {
        return instance;
    }

    public CountDownStore appUtils;
    public AppPreferences preferences;
    public static GeriSayimVeGunSayaciApp instance;
    private AppDatabase adManager;

    /**
     * With ThreadEnforcer.MAIN, Otto rejects register and post calls made off the main thread.
     */
    public static Bus bus = new Bus(ThreadEnforcer.MAIN);

    @Override
    public void onCreate() {
        super.onCreate();
        JobManager.create(this).addJobCreator(new AppJobCreator());
        // The instance is published before the stores are built. Activity field initializers call
        // getInstance().getPreferences(), so they rely on onCreate having finished first, which
        // Android guarantees for Application before any activity is created.
        instance = this;
        appUtils = new CountDownStore(this);
        preferences = new AppPreferences(this);
        adManager = new AppDatabase(this);

        initOneSignal();

        // Calligraphy default font: Lato-Regular
        ViewPump.init(ViewPump.builder()
            .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig
                    .Builder()
                    .setDefaultFontPath("fonts/Lato-Regular.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()))
            .build());

    }

    public AppDatabase getAdManager() {
        return adManager;
    }

    public AppPreferences getPreferences() {
        return preferences;
    }

    public CountDownStore getAppUtils() {
        return appUtils;
    }

    private void initOneSignal() {
        // The first level sets logcat output and the second sets on-screen alert logging, so logs
        // go to logcat only.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        // The handler receives the application object as its context.
        OneSignal.setNotificationOpenedHandler(new notifications.NotificationHandler(this));
    }
}
