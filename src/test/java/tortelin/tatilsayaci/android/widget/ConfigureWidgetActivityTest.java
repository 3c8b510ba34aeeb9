/*
 * Checks the widget setup screen, which ties a home-screen widget to one stored countdown. A
 * widget is created through Robolectric's AppWidgetManager shadow and its drawn RemoteViews are
 * read back as text. The first test picks a countdown in the dialog and confirms the preference
 * key, the drawn name and time left, and the OK result. The second confirms that a missing widget
 * id or a cancelled dialog leaves the result canceled.
 */
package tortelin.tatilsayaci.android.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import tortelin.tatilsayaci.android.AppTestCase;
import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.countdown.model.CountDown;
import updater.CountDownWidgetProvider;

public class ConfigureWidgetActivityTest extends AppTestCase {
    /**
     * The shadow creates real widget instances and keeps the views last pushed to each one, which
     * widgetText reads.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

    /**
     * A null id leaves EXTRA_APPWIDGET_ID out of the intent entirely. setup() runs the activity
     * through create, start and resume.
     */
    private ConfigureWidgetActivity configure(Integer appWidgetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigureWidgetActivity.class);
        if (appWidgetId != null) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        }
        return Robolectric.buildActivity(ConfigureWidgetActivity.class, intent).setup().get();
    }

    private String widgetText(int appWidgetId, int viewId) {
        return ((TextView) widgets.getViewFor(appWidgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void chosenCountdownIsStoredPerWidgetAndDrawn() {
        store("Trip", Calendar.DAY_OF_MONTH, 3);
        CountDown wedding = store("Wedding", Calendar.HOUR, 5);
        int appWidgetId = widgets.createWidget(CountDownWidgetProvider.class, R.layout.countdown_widget);
        assertEquals("No countdown chosen", widgetText(appWidgetId, R.id.widget_name));

        ConfigureWidgetActivity activity = configure(appWidgetId);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 1 is Wedding, the second countdown stored.
        dialog.setSelectedIndex(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // The key wraps the widget id, so widget 1 maps to "widget_data_1widget_countdown_id" and
        // each widget keeps its own choice.
        assertEquals(wedding.getId(), GeriSayimVeGunSayaciApp.getInstance().getPreferences().getLong("widget_data_" + appWidgetId + "widget_countdown_id", 0));
        assertEquals("Wedding", widgetText(appWidgetId, R.id.widget_name));
        // Wedding was stored five hours ahead, yet the expected text is 4 h 59 m, so the time left
        // is measured after storing and cut to whole minutes.
        assertEquals("0 d 4 h 59 m", widgetText(appWidgetId, R.id.widget_time_left));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result echoes the widget id back to the launcher along with RESULT_OK.
        assertEquals(appWidgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelOrNoWidgetIdLeavesResultCanceled() {
        store("Trip", Calendar.DAY_OF_MONTH, 3);
        ConfigureWidgetActivity withoutId = configure(null);
        // Without a widget id, no dialog is shown at all, and the result stays canceled.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(withoutId).getResultCode());

        ConfigureWidgetActivity cancelled = configure(widgets.createWidget(CountDownWidgetProvider.class, R.layout.countdown_widget));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
