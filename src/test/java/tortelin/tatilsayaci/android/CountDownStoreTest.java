/*
 * Exercises the app's CountDownStore directly: adding at a position or at the end, updating,
 * deleting, the time left until a moment, and the red highlight of a name inside a localized
 * message. Countdowns go in through the base class's store helper or the local countDown factory.
 * Results are read back both from the stored list and from the job manager's requests tagged
 * countdown_job_tag. Each test checks that stored data and scheduled jobs stay in step, job by
 * countdown id.
 */
package tortelin.tatilsayaci.android;

import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.storage.CountDownStore;
import tortelin.tatilsayaci.android.countdown.model.CountDown;

public class CountDownStoreTest extends AppTestCase {

    private static CountDownStore store() {
        return GeriSayimVeGunSayaciApp.getInstance().getAppUtils();
    }

    private static String names() {
        return store().loadCountDowns().stream().map(CountDown::getName).toList().toString();
    }

    /**
     * Maps each job's id extra to its name extra. A missing extra shows up as 0 or "". Two
     * requests with one id collapse into one entry.
     */
    private static Map<Long, String> jobs() {
        Map<Long, String> jobs = new HashMap<>();
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag("countdown_job_tag"))
            jobs.put(request.getExtras().getLong("id", 0), request.getExtras().getString("name", ""));
        return jobs;
    }

    /**
     * Builds a countdown with an explicit id, a zero second field and the fixed date text "date",
     * timed the given hours from now.
     */
    private static CountDown countDown(long id, String name, int hours) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR, hours);
        return new CountDown(id, 0, false, name, time, "date", 0);
    }

    @Test
    public void addAtTopOrAppendSchedulesOnlyFutureJobs() {
        CountDown future = store("a", Calendar.HOUR, 1);
        // Position 0 puts "top" first. The store helper's -1 appends "a" and "past" at the end.
        store().addCountDown(countDown(1, "top", 2), 0);
        store("past", Calendar.DAY_OF_MONTH, -1);
        // The static insertPosition keeps the last add's index. "past" was appended as the third
        // item, so it landed at index 2.
        assertEquals(2, CountDownStore.insertPosition);
        assertEquals("[top, a, past]", names());
        // Only future countdowns get jobs: id 1 (two hours ahead) and "a" (one hour ahead).
        // "past", a day back, has none.
        assertEquals(Set.of(1L, future.getId()), jobs().keySet());
    }

    @Test
    public void updateCopiesFieldsAndReplacesJob() {
        CountDown old = store("a", Calendar.HOUR, 1);
        // Reusing the old id makes updateCountDown target the countdown stored by the helper.
        CountDown update = countDown(old.getId(), "b", 5);
        update.setFeatured(true);
        update.setGradientIndex(3);
        update.setImageUriPath("uri");
        update.setImageFilePath("file");
        update.setType("x");
        store().updateCountDown(update);
        CountDown loaded = store().loadCountDowns().get(0);
        // Name, date, featured, gradient, URI and file path are copied from the update. The type
        // read back is still "countdown", not the update's "x".
        assertEquals("b date true 3 uri file countdown", loaded.getName() + " " + loaded.getDate() + " " + loaded.isFeatured() + " " + loaded.getGradientIndex() + " " + loaded.getImageUriPath() + " " + loaded.getImageFilePath() + " " + loaded.getType());
        // Compared in whole seconds, so a difference in milliseconds between the stored and the
        // given time does not fail the check.
        assertEquals(update.getTime().getTimeInMillis() / 1000, loaded.getTime().getTimeInMillis() / 1000);
        assertTrue(loaded.getLastEditTime() > 0);
        // The old job is replaced, not added to. One job is left for the id, now carrying the new
        // name "b".
        assertEquals(Map.of(old.getId(), "b"), jobs());
        assertEquals(1, store().loadJobItems().size());
    }

    @Test
    public void deletingPastCountdownKeepsOtherJobs() {
        CountDown future = store("a", Calendar.HOUR, 1);
        CountDown past = store("past", Calendar.DAY_OF_MONTH, -1);
        // Position 1 is where "past" sits after "a". Only the future countdown's job must survive.
        store().deleteCountDown(1, past.getId(), "past");
        assertEquals("[a]", names());
        assertEquals(Set.of(future.getId()), jobs().keySet());
    }

    @Test
    public void millisUntilIsZeroWithoutTimeAndNegativeOncePassed() {
        // A null time gives 0 rather than failing.
        assertEquals(0, store().millisUntil(null));
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, -1);
        long millis = store().millisUntil(time);
        // One minute back gives about -60000. The lower bound of -65000 allows up to five seconds
        // between building the time and the call.
        assertTrue(millis <= -60000 && millis > -65000);
    }

    @Test
    public void suffixHighlightsNameInEnglishAndTurkish() {
        // The default locale is saved here and restored in finally, so later tests run in the
        // locale they started with.
        Locale old = Locale.getDefault();
        try {
            for (String language : new String[] {"en", "tr"}) {
                Locale.setDefault(new Locale(language));
                Configuration configuration = new Configuration();
                configuration.setLocale(Locale.getDefault());
                // The message is resolved in the chosen language with "Tatil" as its argument, so
                // the name may sit at a different index in each language.
                String text = GeriSayimVeGunSayaciApp.getInstance().createConfigurationContext(configuration).getString(R.string.enter_new_name_for_countdown, "Tatil");
                Spanned spanned = store().buildHighlightedSuffix(text, "Tatil");
                ForegroundColorSpan red = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
                assertEquals(Color.RED, red.getForegroundColor());
                assertEquals(text.indexOf("Tatil"), spanned.getSpanStart(red));
                // The red span must cover exactly the five characters of "Tatil", wherever the
                // translation puts it.
                assertEquals(text.indexOf("Tatil") + 5, spanned.getSpanEnd(red));
            }
        } finally {
            Locale.setDefault(old);
        }
    }
}
