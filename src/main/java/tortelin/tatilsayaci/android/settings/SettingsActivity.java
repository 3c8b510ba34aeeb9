/*
 * Shows three on/off options, two switches and a checkbox, each backed by a boolean preference
 * key, plus links to the store listing and a privacy policy page. A tap reads the stored flag,
 * writes its negation, then redraws all three controls and their summary texts from preferences.
 * The widgets therefore show what was stored rather than their own toggle state. Back and the
 * toolbar's up arrow leave with the same stay and move_right animations.
 */
package tortelin.tatilsayaci.android.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;

import app.storage.CountDownStore;
import util.WindowUtils;

/**
 * Settings screen that turns the notification, notification sound and new countdown options on and
 * off. Every change is written straight to the app's preferences.
 */
public class SettingsActivity extends AppCompatActivity
implements View.OnClickListener {
  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.switch_notifications)
  SwitchCompat switchNotifications;

  @BindView(R.id.notifications_summary)
  TextView textNotificationsSummary;

  @BindView(R.id.switch_notifications_sound)
  SwitchCompat switchNotificationsSound;

  @BindView(R.id.notifications_sound_summary)
  TextView textNotificationsSoundSummary;

  @BindView(R.id.new_countdown_location_summary)
  TextView textNewCountdownLocationSummary;

  @BindView(R.id.checkbox_new_countdown)
  AppCompatCheckBox checkBoxNewCountdown;

  /**
   * Wrapping the base context with ViewPump lets its inflation interceptors act on the views this
   * activity inflates.
   */
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  /**
   * setContentView must come before ButterKnife.bind, which looks up the bound views in that
   * content. setSupportActionBar must come before the title and up-arrow setup so they apply to
   * this toolbar.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    ButterKnife.bind(this);
    WindowUtils.applyStyle(getWindow());
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    setupToolbarTitle();
    setClickListeners();
    refreshSwitches();
  }

  private void setClickListeners() {
    switchNotifications.setOnClickListener(this);
    switchNotificationsSound.setOnClickListener(this);
    checkBoxNewCountdown.setOnClickListener(this);
  }

  private void flipNewCountdown() {
    writeFlag("new_countdowns", !readFlag("new_countdowns"));
    refreshSwitches();
  }

  /**
   * Builds the title as a Lato-Bold span covering the whole string, from 0 to its length, so only
   * the title's font changes.
   */
  private void setupToolbarTitle() {
    final SpannableStringBuilder sb = new SpannableStringBuilder();
    sb.append(getString(R.string.label_settings));

    final CalligraphyTypefaceSpan typefaceSpan =
        new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/Lato-Bold.ttf"));
    sb.setSpan(typefaceSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    getSupportActionBar().setTitle(sb);
  }

  /**
   * Each flag is read afresh from preferences. Example: with no 'notifications' key stored, it
   * reads true, so the switch is checked and its summary shows the open string. The checkbox flag
   * picks between the top-of-list and bottom-of-list summary texts.
   */
  private void refreshSwitches() {
    switchNotifications.setChecked(readFlag("notifications"));
    switchNotificationsSound.setChecked(readFlag("notifications_sound"));
    checkBoxNewCountdown.setChecked(readFlag("new_countdowns"));

    textNotificationsSummary.setText(readFlag("notifications") ? getString(R.string.open) : getString(R.string.closed));
    textNotificationsSoundSummary.setText(readFlag("notifications_sound") ? getString(R.string.open) : getString(R.string.closed));
    textNewCountdownLocationSummary.setText(getString(readFlag("new_countdowns") ? R.string.add_on_top_of_the_list : R.string.add_on_bottom_of_the_list));
  }

  public void flipNotifications() {
    writeFlag("notifications", !readFlag("notifications"));
    refreshSwitches();
  }

  public void flipNotificationsSound() {
    writeFlag("notifications_sound", !readFlag("notifications_sound"));
    refreshSwitches();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.stay, R.anim.move_right);
  }

  /**
   * Dispatches listener clicks by view id, one case per flip method; other ids are ignored.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.switch_notifications:
        flipNotifications();
        break;

      case R.id.checkbox_new_countdown:
        flipNewCountdown();
        break;

      case R.id.switch_notifications_sound:
        flipNotificationsSound();
        break;
      default:
        break;
    }
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * The home item is the up arrow enabled in onCreate. It finishes with the same exit animation as
   * Back, and other items go to the superclass.
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        overridePendingTransition(R.anim.stay, R.anim.move_right);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  protected void onPause() {
    super.onPause();
  }

  protected void onResume() {
    super.onResume();
  }

  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  public void openMarket(View view) {
    CountDownStore.rateApp(this);
  }

  public void openMarketForTc(View view) {
    CountDownStore.openStoreListing(this, getString(R.string.p_tc_settings_sc));
  }

  /**
   * Opens the policy URL from a string resource with a VIEW intent. If no installed app can handle
   * it, the exception's message is shown in a short toast instead of crashing.
   */
  public void openPrivacyPolicy(View view) {
    try {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.privacy_policy_url)));
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Absent keys default to true, so a fresh install starts with all three options on.
   */
  private boolean readFlag(String key) {
    return GeriSayimVeGunSayaciApp.getInstance().getPreferences().getBoolean(key, true);
  }

  private void writeFlag(String key, boolean flag) {
    GeriSayimVeGunSayaciApp.getInstance().getPreferences().putBoolean(key, flag);
  }

  /**
   * These View-taking methods have the signature an android:onClick handler needs, and each runs
   * the matching flip method.
   */
  public void toggleNewCountDowns(View view) {
    flipNewCountdown();
  }

  public void toggleNotifications(View view) {
    flipNotifications();
  }

  public void toggleNotificationsSound(View view) {
    flipNotificationsSound();
  }
}
