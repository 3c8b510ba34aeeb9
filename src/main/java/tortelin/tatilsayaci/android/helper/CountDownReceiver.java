/*
 * On each received broadcast, posts a notification whose text names the countdown read from the
 * intent extras under CountDownStore.KEY_NAME; tapping it opens MainActivity. On Android O and
 * later the channel "101" is created before posting, and the "notifications_sound" preference,
 * defaulting to true, decides whether the notification is silent.
 */
package tortelin.tatilsayaci.android.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.main.MainActivity;

import app.storage.CountDownStore;

/**
 * Receives countdown alarms and triggers a system notification.
 */
public class CountDownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentSync = new Intent(context, MainActivity.class);
        PendingIntent pIntent;

        // CLEAR_TOP with SINGLE_TOP brings a running MainActivity forward and clears anything
        // above it, rather than stacking a second copy.
        intentSync.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // From Android S a PendingIntent must state its mutability, so FLAG_MUTABLE is always
        // given; older releases also get FLAG_ONE_SHOT, so there the intent can be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pIntent = PendingIntent.getActivity(context, 0, intentSync, PendingIntent.FLAG_MUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(context, 0, intentSync, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
        }


        // The builder and the channel created below must share this id, or on O and later the
        // notification is not shown.
        String default_notification_channel_id = "101";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,default_notification_channel_id);
        builder.setSmallIcon(R.drawable.ic_alarm);
        builder.setContentTitle(context.getString(R.string.app_name));
        // getExtras() must not be null here or this line throws; a missing name only yields an
        // empty string inside the message.
        builder.setContentText(context.getString(R.string.notifications_its_time_for_x_event, intent.getExtras().getString(CountDownStore.KEY_NAME, "")));
        builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        builder.setContentIntent(pIntent);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // The preference is read as "sound on", so it is negated: false in settings makes
        // setSilent(true).
        builder.setSilent(!GeriSayimVeGunSayaciApp.getInstance().getPreferences().getBoolean("notifications_sound", true));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence channelName = context.getString(R.string.notifications_channel_name);
            String description = context.getString(R.string.notifications_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Running this on every broadcast is harmless, since creating a channel that already
            // exists only updates its name and description.
            NotificationChannel notificationChannel = new NotificationChannel(default_notification_channel_id, channelName, importance);
            notificationChannel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The id is the current time in milliseconds cast to int, keeping the low 32 bits; it
        // differs on each call, so a new notification never replaces an earlier one.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
