package updater;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.countdown.model.CountDown;

/**
 * Draws on a widget the countdown that ConfigureWidgetActivity stored for its id: the name and the
 * time left, or a hint when none is chosen.
 */
public class CountDownWidgetUpdater {

    public CountDownWidgetUpdater(Context context) {
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.countdown_widget);
        long countDownId = GeriSayimVeGunSayaciApp.getInstance().getPreferences().getLong("widget_data_" + appWidgetId + "widget_countdown_id", 0);
        CountDown countDown = GeriSayimVeGunSayaciApp.getInstance().getAppUtils().findCountDown(countDownId);
        if (countDown == null) {
            views.setTextViewText(R.id.widget_name, context.getString(R.string.widget_nothing_chosen));
            views.setTextViewText(R.id.widget_time_left, "");
        } else {
            // A time that has passed shows as zero.
            long minutesLeft = Math.max(0, GeriSayimVeGunSayaciApp.getInstance().getAppUtils().millisUntil(countDown.getTime())) / 60000;
            views.setTextViewText(R.id.widget_name, countDown.getName());
            views.setTextViewText(R.id.widget_time_left, context.getString(R.string.widget_time_left, minutesLeft / 1440, minutesLeft / 60 % 24, minutesLeft % 60));
        }
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
