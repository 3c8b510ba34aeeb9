package tortelin.tatilsayaci.android.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.storage.AppPreferences;
import tortelin.tatilsayaci.android.*;

public class SettingsActivityTest extends AppTestCase {

    private final AppPreferences prefs = GeriSayimVeGunSayaciApp.getInstance().getCountDownStore();

    private static String text(SettingsActivity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static void row(SettingsActivity a, int id) { ((View) a.findViewById(id).getParent()).performClick(); }

    // The last three rows: 0 rate, 1 terms, 2 privacy policy.
    private static Intent link(SettingsActivity a, int i) {
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.toolbar).getParent();
        rows.getChildAt(rows.getChildCount() - 3 + i).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void controlsFlipStoredFlagsAndSummaries() {
        prefs.putBoolean("notifications_sound", false);
        var c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = c.get();
        String on = a.getString(R.string.open), off = a.getString(R.string.closed);
        assertEquals(on, text(a, R.id.notifications_summary));
        assertEquals(off, text(a, R.id.notifications_sound_summary));
        assertEquals(a.getString(R.string.add_on_top_of_the_list), text(a, R.id.new_countdown_location_summary));

        row(a, R.id.switch_notifications);
        row(a, R.id.switch_notifications_sound);
        row(a, R.id.checkbox_new_countdown);
        assertFalse(prefs.getBoolean("notifications", true));
        assertTrue(prefs.getBoolean("notifications_sound", false));
        assertFalse(prefs.getBoolean("new_countdowns", true));
        assertEquals(off, text(a, R.id.notifications_summary));
        assertEquals(on, text(a, R.id.notifications_sound_summary));
        assertEquals(a.getString(R.string.add_on_bottom_of_the_list), text(a, R.id.new_countdown_location_summary));

        a.findViewById(R.id.switch_notifications).performClick();
        assertTrue(prefs.getBoolean("notifications", false));
        c.pause().stop().destroy();
    }

    @Test
    public void linksOpenStoreAndPolicy() {
        var c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = c.get();
        assertEquals("market://details?id=" + a.getPackageName(), link(a, 0).getDataString());
        assertEquals("market://details?id=" + a.getString(R.string.p_tc_settings_sc), link(a, 1).getDataString());
        Intent policy = link(a, 2);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(a.getString(R.string.privacy_policy_url), policy.getDataString());
        c.pause().stop().destroy();
    }

    @Test
    public void policyWithoutViewerShowsToast() {
        shadowOf(GeriSayimVeGunSayaciApp.getInstance()).checkActivities(true);
        var c = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertNull(link(c.get(), 2));
        assertEquals(1, ShadowToast.shownToastCount());
        c.pause().stop().destroy();
    }
}
