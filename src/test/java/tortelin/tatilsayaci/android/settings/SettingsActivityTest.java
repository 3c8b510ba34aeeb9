/*
 * Checks the settings screen by tapping its rows and reading back both the summaries shown and the
 * flags held in AppPreferences. One test flips three boolean settings. Another checks the intents
 * that the last three rows start. A third checks that a policy link with no activity to open it
 * shows a toast instead of crashing.
 */
package tortelin.tatilsayaci.android.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.storage.AppPreferences;
import tortelin.tatilsayaci.android.AppTestCase;
import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;

public class SettingsActivityTest extends AppTestCase {

    /**
     * The same preference object the activity writes to, so the test can read flags straight after
     * a click.
     */
    private final AppPreferences preferences = GeriSayimVeGunSayaciApp.getInstance().getPreferences();

    private static String text(SettingsActivity activity, int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

    /**
     * Clicks the row that holds the control rather than the control itself, so a tap anywhere on
     * the row must toggle the setting.
     */
    private static void row(SettingsActivity activity, int id) { ((View) activity.findViewById(id).getParent()).performClick(); }

    // The last three rows: 0 rate, 1 terms, 2 privacy policy.
    private static Intent link(SettingsActivity activity, int index) {
        // The rows are siblings of the toolbar. With ten children, index 2 picks child 10 - 3 + 2
        // = 9, the last one. getNextStartedActivity returns null when nothing was started.
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.toolbar).getParent();
        rows.getChildAt(rows.getChildCount() - 3 + index).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void controlsFlipStoredFlagsAndSummaries() {
        // Sound starts off, while notifications is not set here yet is expected to show as open.
        preferences.putBoolean("notifications_sound", false);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        String on = activity.getString(R.string.open), off = activity.getString(R.string.closed);
        assertEquals(on, text(activity, R.id.notifications_summary));
        assertEquals(off, text(activity, R.id.notifications_sound_summary));
        assertEquals(activity.getString(R.string.add_on_top_of_the_list), text(activity, R.id.new_countdown_location_summary));

        row(activity, R.id.switch_notifications);
        row(activity, R.id.switch_notifications_sound);
        row(activity, R.id.checkbox_new_countdown);
        // Each default passed to getBoolean is the opposite of the expected value, so a key that
        // was never written fails the check.
        assertFalse(preferences.getBoolean("notifications", true));
        assertTrue(preferences.getBoolean("notifications_sound", false));
        assertFalse(preferences.getBoolean("new_countdowns", true));
        assertEquals(off, text(activity, R.id.notifications_summary));
        assertEquals(on, text(activity, R.id.notifications_sound_summary));
        assertEquals(activity.getString(R.string.add_on_bottom_of_the_list), text(activity, R.id.new_countdown_location_summary));

        // Clicking the switch directly toggles the flag as well, turning notifications back on.
        activity.findViewById(R.id.switch_notifications).performClick();
        assertTrue(preferences.getBoolean("notifications", false));
        controller.pause().stop().destroy();
    }

    @Test
    public void linksOpenStoreAndPolicy() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertEquals("market://details?id=" + activity.getPackageName(), link(activity, 0).getDataString());
        // The terms row opens a store page whose id is taken from a string resource, not from this
        // package.
        assertEquals("market://details?id=" + activity.getString(R.string.p_tc_settings_sc), link(activity, 1).getDataString());
        Intent policy = link(activity, 2);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_url), policy.getDataString());
        controller.pause().stop().destroy();
    }

    @Test
    public void policyWithoutViewerShowsToast() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so the link has nothing to open.
        shadowOf(GeriSayimVeGunSayaciApp.getInstance()).checkActivities(true);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The screen catches the failure: no activity starts and exactly one toast is shown.
        assertNull(link(controller.get(), 2));
        assertEquals(1, ShadowToast.shownToastCount());
        controller.pause().stop().destroy();
    }
}
