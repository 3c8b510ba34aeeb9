/*
 * OneSignal calls notificationOpened when the user opens a push notification, and the handler
 * starts MainActivity from the Application context.
 */
package notifications;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import tortelin.tatilsayaci.android.main.MainActivity;

/**
 * Opens the main screen when the user opens a push notification.
 */
public class NotificationHandler implements OneSignal.OSNotificationOpenedHandler {
    private final Application application;

    public NotificationHandler(Application application) {
        this.application = application;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        Intent intent = new Intent(application, MainActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
        // context. CLEAR_TOP closes any activities above an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        application.startActivity(intent);
    }
}
