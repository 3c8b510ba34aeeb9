/*
 * On each widget update, builds one CountDownWidgetUpdater and redraws every widget id the system
 * passes in. Ids absent from the array are left as they are.
 */
package updater;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * The home-screen widget: every update redraws each widget through CountDownWidgetUpdater.
 */
public class CountDownWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        CountDownWidgetUpdater widgetUpdater = new CountDownWidgetUpdater(context);
        for (int appWidgetId : appWidgetIds) {
            widgetUpdater.updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
