/*
 * Fills the seven view fields of a SettingsActivity from its view tree by resource id, casting
 * each one to the field's declared type. The quoted field description is what the lookup reports
 * if a view is missing or has the wrong type. unbind clears only this object's activity reference,
 * and the activity's own fields keep their views.
 */
package tortelin.tatilsayaci.android.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import tortelin.tatilsayaci.android.R;

import butterknife.internal.Utils;

/**
 * Binder.
 *
 */
public class SettingsActivity_ViewBinding implements Unbinder {

  private SettingsActivity activity;

  public SettingsActivity_ViewBinding(SettingsActivity target, View view) {
    this.activity = target;
    // Every lookup here is required, so once binding succeeds the activity can use these fields
    // without null checks.
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'",
        Toolbar.class);
    target.textNotificationsSummary = Utils.findRequiredViewAsType(view, R.id.notifications_summary,
        "field 'textNotificationsSummary'", TextView.class);
    target.textNotificationsSoundSummary = Utils.findRequiredViewAsType(view, R.id.notifications_sound_summary,
        "field 'textNotificationsSoundSummary'", TextView.class);
    target.textNewCountdownLocationSummary = Utils.findRequiredViewAsType(view, R.id.new_countdown_location_summary,
        "field 'textNewCountdownLocationSummary'", TextView.class);
    target.switchNotifications = Utils.findRequiredViewAsType(view, R.id.switch_notifications,
        "field 'switchNotifications'", SwitchCompat.class);
    target.switchNotificationsSound = Utils.findRequiredViewAsType(view, R.id.switch_notifications_sound,
        "field 'switchNotificationsSound'", SwitchCompat.class);
    target.checkBoxNewCountdown = Utils.findRequiredViewAsType(view, R.id.checkbox_new_countdown,
        "field 'checkBoxNewCountdown'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    this.activity = null;
  }
}
