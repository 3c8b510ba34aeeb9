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

    private static CountDownStore s() {
        return GeriSayimVeGunSayaciApp.getInstance().getAppUtils();
    }

    private static String names() {
        return s().loadCountDowns().stream().map(CountDown::getName).toList().toString();
    }

    private static Map<Long, String> jobs() {
        Map<Long, String> m = new HashMap<>();
        for (JobRequest r : JobManager.instance().getAllJobRequestsForTag("countdown_job_tag"))
            m.put(r.getExtras().getLong("id", 0), r.getExtras().getString("name", ""));
        return m;
    }

    private static CountDown at(long id, String name, int hours) {
        Calendar t = Calendar.getInstance();
        t.add(Calendar.HOUR, hours);
        return new CountDown(id, 0, false, name, t, "date", 0);
    }

    @Test
    public void addAtTopOrAppendSchedulesOnlyFutureJobs() {
        CountDown a = store("a", Calendar.HOUR, 1);
        s().addCountDown(at(1, "top", 2), 0);
        store("past", Calendar.DAY_OF_MONTH, -1);
        assertEquals(2, CountDownStore.insertPosition);
        assertEquals("[top, a, past]", names());
        assertEquals(Set.of(1L, a.getId()), jobs().keySet());
    }

    @Test
    public void updateCopiesFieldsAndReplacesJob() {
        CountDown old = store("a", Calendar.HOUR, 1);
        CountDown u = at(old.getId(), "b", 5);
        u.setFeatured(true);
        u.setGradientIndex(3);
        u.setImageUriPath("uri");
        u.setImageFilePath("file");
        u.setType("x");
        s().updateCountDown(u);
        CountDown c = s().loadCountDowns().get(0);
        assertEquals("b date true 3 uri file countdown", c.getName() + " " + c.getDate() + " " + c.isFeatured() + " " + c.getGradientIndex() + " " + c.getImageUriPath() + " " + c.getImageFilePath() + " " + c.getType());
        assertEquals(u.getTime().getTimeInMillis() / 1000, c.getTime().getTimeInMillis() / 1000);
        assertTrue(c.getLastEditTime() > 0);
        assertEquals(Map.of(old.getId(), "b"), jobs());
        assertEquals(1, s().loadJobItems().size());
    }

    @Test
    public void deletingPastCountdownKeepsOtherJobs() {
        CountDown a = store("a", Calendar.HOUR, 1);
        store("past", Calendar.DAY_OF_MONTH, -1);
        s().deleteCountDown(1, "past");
        assertEquals("[a]", names());
        assertEquals(Set.of(a.getId()), jobs().keySet());
    }

    @Test
    public void millisUntilIsZeroWithoutTimeAndNegativeOncePassed() {
        assertEquals(0, s().millisUntil(null));
        Calendar t = Calendar.getInstance();
        t.add(Calendar.MINUTE, -1);
        long m = s().millisUntil(t);
        assertTrue(m <= -60000 && m > -65000);
    }

    @Test
    public void suffixHighlightsNameInEnglishAndTurkish() {
        Locale old = Locale.getDefault();
        try {
            for (String lang : new String[] {"en", "tr"}) {
                Locale.setDefault(new Locale(lang));
                Configuration c = new Configuration();
                c.setLocale(Locale.getDefault());
                String text = GeriSayimVeGunSayaciApp.getInstance().createConfigurationContext(c).getString(R.string.enter_new_name_for_countdown, "Tatil");
                Spanned sp = s().buildHighlightedSuffix(text, "Tatil");
                ForegroundColorSpan red = sp.getSpans(0, sp.length(), ForegroundColorSpan.class)[0];
                assertEquals(Color.RED, red.getForegroundColor());
                assertEquals(text.indexOf("Tatil"), sp.getSpanStart(red));
                assertEquals(text.indexOf("Tatil") + 5, sp.getSpanEnd(red));
            }
        } finally {
            Locale.setDefault(old);
        }
    }
}
