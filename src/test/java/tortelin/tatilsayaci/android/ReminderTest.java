/*
 * Checks the reminder path from a stored future countdown to its notification. fireReminder
 * replays the alarm's pending intent, then builds and starts the service the alarm started. It
 * waits for the job to finish and then returns every notification posted so far. A second call in
 * the same test therefore also sees the first call's notification.
 */
package tortelin.tatilsayaci.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evernote.android.job.v14.PlatformAlarmServiceExact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import tortelin.tatilsayaci.android.main.MainActivity;

public class ReminderTest extends AppTestCase {
    /**
     * Robolectric's application, used to reach the alarm, notification and started-service
     * shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fires the countdown's alarm as Android would: the alarm's broadcast, the job service it
     * starts, the job on its executor until the service stops, then the receiver's notification.
     */
    private List<Notification> fireReminder() throws Exception {
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        idle(0);
        // The service is built from the intent the alarm's broadcast started and given start id 1.
        PlatformAlarmServiceExact service = Robolectric.buildService(PlatformAlarmServiceExact.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The job runs on another thread, so real time must pass before the service stops itself.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void countdownTimePostsReminderThatOpensMain() throws Exception {
        store("Exam", Calendar.HOUR, 1);

        Notification notification = fireReminder().get(0);
        assertEquals("101", notification.getChannelId());
        assertEquals("It's time for Exam", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // With sound on, the notification alerts for all; with notifications_sound off, it alerts
        // only for the group summary.
        assertEquals(Notification.GROUP_ALERT_ALL, notification.getGroupAlertBehavior());
    }

    @Test
    public void reminderObeysNotificationSettings() throws Exception {
        GeriSayimVeGunSayaciApp.getInstance().getPreferences().putBoolean("notifications_sound", false);
        store("Quiet", Calendar.HOUR, 1);
        assertEquals(Notification.GROUP_ALERT_SUMMARY, fireReminder().get(0).getGroupAlertBehavior());

        GeriSayimVeGunSayaciApp.getInstance().getPreferences().putBoolean("notifications", false);
        store("Off", Calendar.HOUR, 2);
        // With notifications off, the second alarm posts nothing new. The list still holds only
        // the "Quiet" notification.
        assertEquals(1, fireReminder().size());
    }
}
