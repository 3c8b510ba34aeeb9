/*
 * Checks that editing a countdown from the main list rewrites the stored entry and its card, and
 * that a new date and time reschedules the job for that countdown only. The first test follows the
 * whole path: it taps a card in MainActivity, picks the first dialog item, and takes the started
 * intent into EditCountDownActivity. It then renames the entry, changes its theme and saves, and
 * finally resumes the main screen to read the redrawn row. The second test drives the date and
 * time callbacks directly and then inspects JobManager. The UI helpers are shared through static
 * imports from AddCountDownActivityTest.
 */
package tortelin.tatilsayaci.android.countdown;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.app;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.dialog;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.edit;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.finished;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.layout;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.main;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.press;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.rename;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.row;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.save;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.stored;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.theme;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.toast;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import app.storage.CountDownStore;
import tortelin.tatilsayaci.android.AppTestCase;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.countdown.model.CountDown;
import tortelin.tatilsayaci.android.main.MainActivity;

public class EditCountDownActivityTest extends AppTestCase {

    @Test
    public void editFromCardUpdatesStoreAndRow() {
        store("Other", Calendar.DAY_OF_MONTH, 6);
        // Stored second, "Old" is expected at list position 1, which the intent extras below must
        // match.
        CountDown old = store("Old", Calendar.DAY_OF_MONTH, 5);
        ActivityController<MainActivity> main = main();
        main.get().onWindowFocusChanged(true);
        RecyclerView list = main.get().findViewById(R.id.recycler_view);
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt would
        // return null without this.
        layout(list, 1920);
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        ViewGroup items = dialog().getRecyclerView();
        layout(items, 600);
        // The first item in the card's dialog is the one expected to start the edit screen.
        items.getChildAt(0).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EditCountDownActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(CountDownStore.KEY_POSITION, -1));
        assertEquals(old.getId(), intent.getLongExtra(CountDownStore.KEY_ID, 0));
        // Main is paused while the edit screen runs and resumed at the end, so the refreshed row
        // can only come from what the resume does with the saved data.
        main.pause();

        ActivityController<EditCountDownActivity> controller = Robolectric.buildActivity(EditCountDownActivity.class, intent).setup();
        assertEquals("Old", ((TextView) controller.get().findViewById(R.id.name)).getText().toString());
        rename(controller.get(), "New");
        // Choosing the sixth check circle should give a gradient index of 6, which is asserted
        // below.
        theme(controller.get(), R.id.card_view_socialive, R.id.check_circle_6);
        save(controller.get());
        toast(R.string.countdown_saved);
        finished(controller);
        // Position 1 still holds the edited entry, so saving updates it in place rather than
        // appending a new one.
        assertEquals("New", stored().get(1).getName());
        assertEquals(6, stored().get(1).getGradientIndex());

        // Agree without a tap keeps the stored theme; an id that finds nothing closes the screen.
        controller = Robolectric.buildActivity(EditCountDownActivity.class, intent).setup();
        row(controller.get(), R.id.theme);
        press(DialogAction.POSITIVE);
        save(controller.get());
        finished(controller);
        assertEquals(6, stored().get(1).getGradientIndex());
        finished(Robolectric.buildActivity(EditCountDownActivity.class, intent.putExtra(CountDownStore.KEY_ID, -1L)).setup());

        main.resume();
        layout(list, 1920);
        assertEquals("New", ((TextView) list.getChildAt(1).findViewById(R.id.countdown_title)).getText().toString());
        // After resuming and redrawing, the changed flag is expected to be false again.
        assertFalse(CountDownStore.countDownsChanged);
        main.pause();
    }

    @Test
    public void newTimeReplacesOnlyThatJob() {
        CountDown trip = store("Trip", Calendar.DAY_OF_MONTH, 2);
        CountDown other = store("Other", Calendar.DAY_OF_MONTH, 3);
        CountDownStore store = app().getAppUtils();
        // Each stored countdown is expected to have its own job, found by countdown id; both ids
        // are kept to see which one is replaced.
        int oldJob = store.findJobItemByCountDownId(trip.getId()).getJobId();
        int otherJob = store.findJobItemByCountDownId(other.getId()).getJobId();
        ActivityController<EditCountDownActivity> controller = Robolectric.buildActivity(EditCountDownActivity.class, edit(trip)).setup();
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, 10);
        // The picker argument is null because only the chosen values are read; the date is ten
        // days from now.
        controller.get().onDateSet(null, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        controller.get().onTimeSet(null, 9, 0, 0);
        save(controller.get());
        controller.pause().stop().destroy();

        JobManager jobs = JobManager.instance();
        // The old job id is gone and Other's job survives, while the tag count of 2 shows Trip got
        // exactly one new job rather than none or two.
        assertNull(jobs.getJobRequest(oldJob));
        assertNotNull(jobs.getJobRequest(otherJob));
        assertEquals(2, jobs.getAllJobRequestsForTag("countdown_job_tag").size());
        // The job id is looked up again because saving gives Trip a new job; its extras must still
        // point back to Trip's id.
        JobRequest job = jobs.getJobRequest(store.findJobItemByCountDownId(trip.getId()).getJobId());
        assertEquals(trip.getId(), job.getExtras().getLong(CountDownStore.KEY_ID, 0));
        Calendar saved = stored().get(0).getTime();
        assertEquals(9, saved.get(Calendar.HOUR_OF_DAY));
        // The job's start may differ from the store's own countdown to the saved time by at most
        // 60,000 ms, one minute.
        assertEquals(store.millisUntil(saved), job.getStartMs(), 60_000);
        main().pause();
    }
}
