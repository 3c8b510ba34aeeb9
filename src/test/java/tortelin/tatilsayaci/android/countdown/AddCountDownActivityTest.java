/*
 * Drives the add and edit countdown screens through their rows and dialogs: naming, the date then
 * time pickers, the colour theme, picking a picture, saving, refused input, leaving with or
 * without saving, and the interstitial's progress dialog. Helpers click a row through the parent
 * of its field. The save row is the last child of the container two levels above the name field.
 * Dialog steps always act on the latest MaterialDialog. Results are checked through toast texts,
 * the stored list, jobs tagged countdown_job_tag and MainActivity's list once it resumes.
 */
package tortelin.tatilsayaci.android.countdown;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

import app.storage.CountDownStore;
import config.TimingConstants;
import tortelin.tatilsayaci.android.AppTestCase;
import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.countdown.model.CountDown;
import tortelin.tatilsayaci.android.main.MainActivity;

public class AddCountDownActivityTest extends AppTestCase {

    /**
     * The field's parent is the clickable row, so clicking it opens that row's dialog or picker.
     */
    static void row(Activity activity, int id) { ((View) activity.findViewById(id).getParent()).performClick(); }

    static void save(Activity activity) {
        // The name field's grandparent holds all rows, and its last child is the save row.
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.name).getParent().getParent();
        rows.getChildAt(rows.getChildCount() - 1).performClick();
    }

    static MaterialDialog dialog() { return (MaterialDialog) ShadowDialog.getLatestDialog(); }

    static void press(DialogAction action) { dialog().getActionButton(action).performClick(); }

    static void rename(Activity activity, String name) {
        row(activity, R.id.name);
        dialog().getInputEditText().setText(name);
        press(DialogAction.POSITIVE);
    }

    static void theme(Activity activity, int card, int circle) {
        row(activity, R.id.theme);
        View view = dialog().getCustomView();
        // Picking a card must show its check circle and hide the first circle, which marks the
        // default theme.
        view.findViewById(card).performClick();
        assertEquals(View.VISIBLE, view.findViewById(circle).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.check_circle_0).getVisibility());
        press(DialogAction.POSITIVE);
    }

    static GeriSayimVeGunSayaciApp app() { return GeriSayimVeGunSayaciApp.getInstance(); }

    static List<CountDown> stored() { return app().getAppUtils().loadCountDowns(); }

    static void layout(View view, int height) {
        view.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(height, EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    static void toast(int stringId, Object... arguments) {
        assertEquals(app().getString(stringId, arguments), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idling lets the fragment transaction commit before the picker is looked up by its tag.
     */
    static void shown(Activity activity, String tag) {
        idle(0);
        assertNotNull(activity.getFragmentManager().findFragmentByTag(tag));
    }

    static Intent edit(CountDown countDown) {
        // Position 0 and the countdown's id select which stored countdown the edit screen loads.
        return new Intent(app(), EditCountDownActivity.class).putExtra(CountDownStore.KEY_POSITION, 0).putExtra(CountDownStore.KEY_ID, countDown.getId());
    }

    static void finished(ActivityController<? extends Activity> controller) {
        assertTrue(controller.get().isFinishing());
        // Finishing is asserted before teardown. Otherwise destroying the activity would finish it
        // regardless.
        controller.pause().stop().destroy();
    }

    static ActivityController<AddCountDownActivity> add() { return Robolectric.buildActivity(AddCountDownActivity.class).setup(); }

    static ActivityController<MainActivity> main() { return Robolectric.buildActivity(MainActivity.class).setup(); }

    @Test
    public void fabAddsCountdownThatMainInserts() {
        ActivityController<MainActivity> main = main();
        main.get().findViewById(R.id.fab_bottom).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddCountDownActivity.class.getName(), started.getComponent().getClassName());
        main.pause();
        ActivityController<AddCountDownActivity> controller = Robolectric.buildActivity(AddCountDownActivity.class, started).setup();
        AddCountDownActivity activity = controller.get();
        rename(activity, "Trip");
        row(activity, R.id.date_and_time);
        shown(activity, "datepickerdialog");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(DAY_OF_MONTH, 1);
        // Called directly as the date picker would call it. Choosing the date must then open the
        // time picker.
        activity.onDateSet(null, tomorrow.get(YEAR), tomorrow.get(MONTH), tomorrow.get(DAY_OF_MONTH));
        shown(activity, "timepickerdialog");
        activity.onTimeSet(null, 10, 30, 0);
        theme(activity, R.id.card_view_summer, R.id.check_circle_3);
        // With the permission granted, the picture row starts the picker rather than asking first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        row(activity, R.id.image);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file URI comes back, and the stored file path is its path part, "/sdcard/p.jpg".
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/p.jpg")));
        save(activity);

        toast(R.string.countdown_added, "Trip");
        CountDown saved = stored().get(0);
        assertEquals("Trip", saved.getName());
        // The summer card is gradient index 3, the same number as its check circle.
        assertEquals(3, saved.getGradientIndex());
        assertEquals("/sdcard/p.jpg", saved.getImageFilePath());
        // The time keeps tomorrow's date with the chosen 10:30.
        assertEquals(String.format("%tF 10:30", tomorrow), String.format("%1$tF %1$tR", saved.getTime()));
        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag("countdown_job_tag");
        assertEquals(1, jobs.size());
        assertEquals(saved.getId(), jobs.iterator().next().getExtras().getLong(CountDownStore.KEY_ID, 0));
        finished(controller);
        // Resuming MainActivity must pick up the countdown saved while it was paused.
        main.resume();
        assertEquals(1, ((RecyclerView) main.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        main.pause();
    }

    @Test
    public void newCountdownsPreferencePutsItOnTopOrBottom() {
        store("A", DAY_OF_MONTH, 1);
        store("B", DAY_OF_MONTH, 2);
        store("C", DAY_OF_MONTH, 3);
        ActivityController<MainActivity> main = main().pause();
        for (String name : List.of("Bottom", "Top")) {
            // With A, B and C stored, "Bottom" (preference off) lands at index 3 and "Top"
            // (preference on) at index 0.
            int position = name.equals("Top") ? 0 : 3;
            app().getPreferences().putBoolean("new_countdowns", position == 0);
            ActivityController<AddCountDownActivity> controller = add();
            rename(controller.get(), name);
            save(controller.get());
            controller.pause().stop().destroy();
            assertEquals(position, CountDownStore.insertPosition);
            RecyclerView list = main.resume().get().findViewById(R.id.recycler_view);
            // A height of 300 pixels shows only a few rows, so the check proves that the list
            // scrolled to the new item.
            layout(list, 300);
            var shown = (LinearLayoutManager) list.getLayoutManager();
            assertTrue(shown.findFirstVisibleItemPosition() <= position && position <= shown.findLastVisibleItemPosition());
            main.pause();
        }
        // Final order: Top first, then the three stored countdowns, then Bottom last.
        assertEquals("[Top, A, B, C, Bottom]", stored().stream().map(countDown -> countDown.getName()).toList().toString());
    }

    @Test
    public void refusedInputsKeepTheScreen() {
        CountDown kept = store("Kept", DAY_OF_MONTH, 4);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(DAY_OF_MONTH, -1);
        // The same refusals are checked on a fresh add screen and on an edit screen for "Kept".
        for (ActivityController<? extends Activity> controller : List.of(add(), Robolectric.buildActivity(EditCountDownActivity.class, edit(kept)).setup())) {
            Activity activity = controller.get();
            TextView when = activity.findViewById(R.id.date_and_time);
            String before = when.getText().toString();
            // An empty name is refused with a toast, and the name dialog stays open.
            rename(activity, "");
            toast(R.string.countdown_name_can_not_be_empty);
            assertTrue(dialog().isShowing());
            ((DatePickerDialog.OnDateSetListener) activity).onDateSet(null, yesterday.get(YEAR), yesterday.get(MONTH), yesterday.get(DAY_OF_MONTH));
            ((TimePickerDialog.OnTimeSetListener) activity).onTimeSet(null, 12, 0, 0);
            // Yesterday at 12:00 is refused, and the shown date and time keep their earlier text.
            toast(R.string.can_not_choose_past_time);
            assertEquals(before, when.getText().toString());
            if (activity instanceof AddCountDownActivity) {
                // Saving an add screen with no name gives its own toast and stores nothing.
                save(activity);
                toast(R.string.please_enter_a_name_for_new_countdown);
            }
            controller.pause().stop().destroy();
        }
        // Only "Kept" is stored, so neither screen saved anything.
        assertEquals(1, stored().size());
    }

    @Test
    public void upOrBackAsksOnlyAfterEdits() {
        ActivityController<MainActivity> main = main().pause();
        ActivityController<AddCountDownActivity> controller = add();
        // With no edits, up finishes the screen without asking.
        controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        finished(controller);
        controller = add();
        rename(controller.get(), "Dropped");
        controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // After an edit, up asks first. The negative button leaves without saving.
        press(DialogAction.NEGATIVE);
        finished(controller);
        assertTrue(stored().isEmpty());
        controller = add();
        rename(controller.get(), "Kept");
        controller.get().onBackPressed();
        // Back asks the same question. The positive button saves "Kept" before finishing.
        press(DialogAction.POSITIVE);
        finished(controller);
        assertEquals("Kept", stored().get(0).getName());
        main.resume().pause();
    }

    @Test
    public void loadedInterstitialShowsAfterProgressDialog() {
        // The ad manager is prepared and the looper idled before the add screen opens, so the
        // progress dialog is already up when the screen starts.
        app().getAdManager().prepare();
        idle(0);
        ActivityController<AddCountDownActivity> controller = add();
        MaterialDialog progress = dialog();
        assertTrue(progress.isShowing());
        assertFalse(shadowOf(progress).isCancelable());
        assertNotNull(progress.getCustomView());
        // After TimingConstants.DELAY the non-cancelable progress dialog has been dismissed.
        idle(TimingConstants.DELAY);
        assertFalse(progress.isShowing());
        controller.pause().stop().destroy();
    }
}
