/*
 * Lets the user pick which countdown a home-screen widget shows. onCreate loads the countdowns,
 * reads the widget id from the launching intent and opens a single-choice dialog of their names.
 * Choosing one stores its id under a preference key built from the widget id, refreshes that
 * widget and returns RESULT_OK with the id. The result starts as RESULT_CANCELED, so backing out
 * leaves the widget unconfigured.
 */
package tortelin.tatilsayaci.android.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.countdown.model.CountDown;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import updater.CountDownWidgetUpdater;

import logging.AppLogger;

public class ConfigureWidgetActivity extends AppCompatActivity {
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private List<CountDown> countDowns;
    private MaterialDialog materialDialog;
    private AppWidgetManager appWidgetManager;
    private CountDownWidgetUpdater widgetUpdater;
    /**
     * Index i lines up with countDowns because the names list was built in the same order;
     * returning true lets the dialog accept the choice.
     */
    private boolean onCountdownSelected(MaterialDialog md, View v, int i, CharSequence text) {
        // For widget id 7 the key is "widget_data_7widget_countdown_id", so each widget keeps its
        // own choice.
        GeriSayimVeGunSayaciApp.getInstance().getPreferences().putLong("widget_data_" + appWidgetId + "widget_countdown_id", countDowns.get(i).getId());

        // Reads back the id just saved, defaulting to 0, to log the chosen countdown's name.
        AppLogger.debug("selected countdown name >  .. " + GeriSayimVeGunSayaciApp.getInstance().getAppUtils()
                .findCountDown(GeriSayimVeGunSayaciApp.getInstance().getPreferences().getLong("widget_data_" + appWidgetId + "widget_countdown_id", 0)).getName());

        widgetUpdater.updateWidget(this,appWidgetManager, appWidgetId);

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);

        finish();

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configure_widget);
        // Set before anything else so any exit without a choice, including the early return below,
        // reports cancellation.
        setResult(RESULT_CANCELED);

        widgetUpdater = new CountDownWidgetUpdater(this);
        countDowns = GeriSayimVeGunSayaciApp.getInstance().getAppUtils().loadCountDowns();
        List<String> countDownNames = new ArrayList<>();
        for (int i = 0; i < countDowns.size(); i++) {
            countDownNames.add(countDowns.get(i).getName());
        }

        appWidgetManager = AppWidgetManager.getInstance(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a real id nothing is shown or saved and the result stays cancelled.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        MaterialDialog.Builder mdb = new MaterialDialog.Builder(this);
        // The -1 starts the list with no item selected.
        materialDialog =
                mdb.title(R.string.configure_widget_dialog_title)
                        .items(countDownNames)
                        .itemsCallbackSingleChoice(-1, this::onCountdownSelected)
                        .positiveText(R.string.ok)
                        .onPositive(ConfigureWidgetActivity::onOkClicked)
                        .negativeText(R.string.cancel)
                        .onNegative(ConfigureWidgetActivity.this::onCancelClicked)
                        .build();
        // requireNonNull fails at once if the built dialog has no window to style.
        Objects.requireNonNull(materialDialog.getWindow()).getAttributes().windowAnimations
                = R.style.Animations_MaterialDialogs_Normal;
        materialDialog.show();

    }

    /**
     * Empty body: storing the choice, setting the result and finishing happen in
     * onCountdownSelected.
     */
    private static void onOkClicked(MaterialDialog dialog, DialogAction which) { }

    private void onCancelClicked(MaterialDialog dialog, DialogAction which) {
        finish();
    }
}
