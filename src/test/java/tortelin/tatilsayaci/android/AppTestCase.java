package tortelin.tatilsayaci.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import tortelin.tatilsayaci.android.countdown.model.CountDown;

/**
 * Base of the app's tests: each test starts the real Application. The job manager and the job
 * APIs' proxies are process-wide singletons, so they are dropped after each test for the next
 * Application to build its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void dropJobManager() throws Exception {
        java.lang.reflect.Field instance = JobManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (JobApi api : JobApi.values()) {
            api.invalidateCachedProxy();
        }
    }

    /**
     * Stores a countdown the given time from now through the app's CountDownStore, at the end.
     */
    protected static CountDown store(String name, int calendarField, int amount) {
        Calendar time = Calendar.getInstance();
        time.add(calendarField, amount);
        CountDown countDown = new CountDown(time.getTimeInMillis(), System.currentTimeMillis(), false, name, time, String.format("%1$td %1$tb %1$tY", time), 0);
        countDown.setImageFilePath("");
        GeriSayimVeGunSayaciApp.getInstance().getAppUtils().addCountDown(countDown, -1);
        return countDown;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * For work on other threads: waits up to five seconds of real time, running the main looper's
     * due tasks, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }
}
