package tortelin.tatilsayaci.android.countdown;

import static android.view.View.MeasureSpec.*;
import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.util.*;

import app.storage.CountDownStore;
import config.TimingConstants;
import tortelin.tatilsayaci.android.*;
import tortelin.tatilsayaci.android.countdown.model.CountDown;
import tortelin.tatilsayaci.android.main.MainActivity;

public class AddCountDownActivityTest extends AppTestCase {

    static void row(Activity a, int id) { ((View) a.findViewById(id).getParent()).performClick(); }

    static void save(Activity a) {
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.name).getParent().getParent();
        rows.getChildAt(rows.getChildCount() - 1).performClick();
    }

    static MaterialDialog dialog() { return (MaterialDialog) ShadowDialog.getLatestDialog(); }

    static void press(DialogAction action) { dialog().getActionButton(action).performClick(); }

    static void rename(Activity a, String name) {
        row(a, R.id.name);
        dialog().getInputEditText().setText(name);
        press(DialogAction.POSITIVE);
    }

    static void theme(Activity a, int card, int circle) {
        row(a, R.id.theme);
        View v = dialog().getCustomView();
        v.findViewById(card).performClick();
        assertEquals(View.VISIBLE, v.findViewById(circle).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.check_circle_0).getVisibility());
        press(DialogAction.POSITIVE);
    }

    static GeriSayimVeGunSayaciApp app() { return GeriSayimVeGunSayaciApp.getInstance(); }

    static List<CountDown> stored() { return app().getAppUtils().loadCountDowns(); }

    static void layout(View v, int height) {
        v.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(height, EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    static void toast(int res, Object... args) {
        assertEquals(app().getString(res, args), ShadowToast.getTextOfLatestToast());
    }

    static void shown(Activity a, String tag) {
        idle(0);
        assertNotNull(a.getFragmentManager().findFragmentByTag(tag));
    }

    static Intent edit(CountDown c) {
        return new Intent(app(), EditCountDownActivity.class).putExtra(CountDownStore.KEY_POSITION, 0).putExtra(CountDownStore.KEY_ID, c.getId());
    }

    static void finished(ActivityController<? extends Activity> c) {
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    static ActivityController<AddCountDownActivity> add() { return Robolectric.buildActivity(AddCountDownActivity.class).setup(); }

    static ActivityController<MainActivity> main() { return Robolectric.buildActivity(MainActivity.class).setup(); }

    @Test
    public void fabAddsCountdownThatMainInserts() {
        var main = main();
        main.get().findViewById(R.id.fab_bottom).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddCountDownActivity.class.getName(), started.getComponent().getClassName());
        main.pause();
        var c = Robolectric.buildActivity(AddCountDownActivity.class, started).setup();
        AddCountDownActivity a = c.get();
        rename(a, "Trip");
        row(a, R.id.date_and_time);
        shown(a, "datepickerdialog");
        Calendar t = Calendar.getInstance();
        t.add(DAY_OF_MONTH, 1);
        a.onDateSet(null, t.get(YEAR), t.get(MONTH), t.get(DAY_OF_MONTH));
        shown(a, "timepickerdialog");
        a.onTimeSet(null, 10, 30, 0);
        theme(a, R.id.card_view_summer, R.id.check_circle_3);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        row(a, R.id.image);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/p.jpg")));
        save(a);

        toast(R.string.countdown_added, "Trip");
        CountDown saved = stored().get(0);
        assertEquals("Trip", saved.getName());
        assertEquals(3, saved.getGradientIndex());
        assertEquals("/sdcard/p.jpg", saved.getImageFilePath());
        assertEquals(String.format("%tF 10:30", t), String.format("%1$tF %1$tR", saved.getTime()));
        var jobs = JobManager.instance().getAllJobRequestsForTag("countdown_job_tag");
        assertEquals(1, jobs.size());
        assertEquals(saved.getId(), jobs.iterator().next().getExtras().getLong(CountDownStore.KEY_ID, 0));
        finished(c);
        main.resume();
        assertEquals(1, ((RecyclerView) main.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        main.pause();
    }

    @Test
    public void newCountdownsPreferencePutsItOnTopOrBottom() {
        store("A", DAY_OF_MONTH, 1);
        store("B", DAY_OF_MONTH, 2);
        store("C", DAY_OF_MONTH, 3);
        var main = main().pause();
        for (String n : List.of("Bottom", "Top")) {
            int at = n.equals("Top") ? 0 : 3;
            app().getCountDownStore().putBoolean("new_countdowns", at == 0);
            var c = add();
            rename(c.get(), n);
            save(c.get());
            c.pause().stop().destroy();
            assertEquals(at, CountDownStore.insertPosition);
            RecyclerView list = main.resume().get().findViewById(R.id.recycler_view);
            layout(list, 300);
            var shown = (LinearLayoutManager) list.getLayoutManager();
            assertTrue(shown.findFirstVisibleItemPosition() <= at && at <= shown.findLastVisibleItemPosition());
            main.pause();
        }
        assertEquals("[Top, A, B, C, Bottom]", stored().stream().map(d -> d.getName()).toList().toString());
    }

    @Test
    public void refusedInputsKeepTheScreen() {
        CountDown kept = store("Kept", DAY_OF_MONTH, 4);
        Calendar y = Calendar.getInstance();
        y.add(DAY_OF_MONTH, -1);
        for (ActivityController<? extends Activity> c : List.of(add(), Robolectric.buildActivity(EditCountDownActivity.class, edit(kept)).setup())) {
            Activity a = c.get();
            TextView when = a.findViewById(R.id.date_and_time);
            String before = when.getText().toString();
            rename(a, "");
            toast(R.string.countdown_name_can_not_be_empty);
            assertTrue(dialog().isShowing());
            ((DatePickerDialog.OnDateSetListener) a).onDateSet(null, y.get(YEAR), y.get(MONTH), y.get(DAY_OF_MONTH));
            ((TimePickerDialog.OnTimeSetListener) a).onTimeSet(null, 12, 0, 0);
            toast(R.string.can_not_choose_past_time);
            assertEquals(before, when.getText().toString());
            if (a instanceof AddCountDownActivity) {
                save(a);
                toast(R.string.please_enter_a_name_for_new_countdown);
            }
            c.pause().stop().destroy();
        }
        assertEquals(1, stored().size());
    }

    @Test
    public void upOrBackAsksOnlyAfterEdits() {
        var main = main().pause();
        var c = add();
        c.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        finished(c);
        c = add();
        rename(c.get(), "Dropped");
        c.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        press(DialogAction.NEGATIVE);
        finished(c);
        assertTrue(stored().isEmpty());
        c = add();
        rename(c.get(), "Kept");
        c.get().onBackPressed();
        press(DialogAction.POSITIVE);
        finished(c);
        assertEquals("Kept", stored().get(0).getName());
        main.resume().pause();
    }

    @Test
    public void loadedInterstitialShowsAfterProgressDialog() {
        app().getDatabase().load();
        idle(0);
        var c = add();
        MaterialDialog progress = dialog();
        assertTrue(progress.isShowing());
        assertFalse(shadowOf(progress).isCancelable());
        assertNotNull(progress.getCustomView());
        idle(TimingConstants.DELAY);
        assertFalse(progress.isShowing());
        c.pause().stop().destroy();
    }
}
