package tortelin.tatilsayaci.android.countdown;

import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tortelin.tatilsayaci.android.countdown.AddCountDownActivityTest.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evernote.android.job.JobManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import app.storage.CountDownStore;
import tortelin.tatilsayaci.android.*;
import tortelin.tatilsayaci.android.countdown.model.CountDown;

public class EditCountDownActivityTest extends AppTestCase {

    @Test
    public void editFromCardUpdatesStoreAndRow() {
        store("Other", DAY_OF_MONTH, 6);
        CountDown old = store("Old", DAY_OF_MONTH, 5);
        var main = main();
        main.get().onWindowFocusChanged(true);
        RecyclerView list = main.get().findViewById(R.id.recycler_view);
        layout(list, 1920);
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        ViewGroup items = dialog().getRecyclerView();
        layout(items, 600);
        items.getChildAt(0).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EditCountDownActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(CountDownStore.KEY_POSITION, -1));
        assertEquals(old.getId(), intent.getLongExtra(CountDownStore.KEY_ID, 0));
        main.pause();

        var c = Robolectric.buildActivity(EditCountDownActivity.class, intent).setup();
        assertEquals("Old", ((TextView) c.get().findViewById(R.id.name)).getText().toString());
        rename(c.get(), "New");
        theme(c.get(), R.id.card_view_socialive, R.id.check_circle_6);
        save(c.get());
        toast(R.string.countdown_saved);
        finished(c);
        assertEquals("New", stored().get(1).getName());
        assertEquals(6, stored().get(1).getGradientIndex());

        main.resume();
        layout(list, 1920);
        assertEquals("New", ((TextView) list.getChildAt(1).findViewById(R.id.countdown_title)).getText().toString());
        assertFalse(CountDownStore.ratingPrompted);
        main.pause();
    }

    @Test
    public void newTimeReplacesOnlyThatJob() {
        CountDown c = store("Trip", DAY_OF_MONTH, 2);
        CountDown other = store("Other", DAY_OF_MONTH, 3);
        CountDownStore s = app().getAppUtils();
        int oldJob = s.findJobItemByCountDownId(c.getId()).getJobId();
        int otherJob = s.findJobItemByCountDownId(other.getId()).getJobId();
        var e = Robolectric.buildActivity(EditCountDownActivity.class, edit(c)).setup();
        Calendar t = Calendar.getInstance();
        t.add(DAY_OF_MONTH, 10);
        e.get().onDateSet(null, t.get(YEAR), t.get(MONTH), t.get(DAY_OF_MONTH));
        e.get().onTimeSet(null, 9, 0, 0);
        save(e.get());
        e.pause().stop().destroy();

        JobManager jobs = JobManager.instance();
        assertNull(jobs.getJobRequest(oldJob));
        assertNotNull(jobs.getJobRequest(otherJob));
        assertEquals(2, jobs.getAllJobRequestsForTag("countdown_job_tag").size());
        var job = jobs.getJobRequest(s.findJobItemByCountDownId(c.getId()).getJobId());
        assertEquals(c.getId(), job.getExtras().getLong(CountDownStore.KEY_ID, 0));
        Calendar saved = stored().get(0).getTime();
        assertEquals(9, saved.get(HOUR_OF_DAY));
        assertEquals(s.millisUntil(saved), job.getStartMs(), 60_000);
        main().pause();
    }
}
