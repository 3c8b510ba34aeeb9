/*
 * Drives MainActivity end to end: the list of stored countdowns with pictures and ticking digits,
 * deletion through a row's card menu, the seven sort orders, search, the menu's outgoing intents,
 * the two-step back exit with its rating dialog, and the app bar's fling handling. start() builds
 * and focuses the activity, then idles the main looper. close() tears it down after each test, and
 * tests also call it themselves before restarting with new stored data or a new sort preference.
 * Rows are read by laying the RecyclerView out at 1080x1920 and fetching view holders by adapter
 * position. Dialog steps always act on the latest shown MaterialDialog.
 */
package tortelin.tatilsayaci.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.android.material.appbar.AppBarLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import app.storage.AppPreferences;
import app.storage.CountDownStore;
import tortelin.tatilsayaci.android.countdown.adapter.CountDownsAdapter;
import tortelin.tatilsayaci.android.countdown.model.CountDown;
import tortelin.tatilsayaci.android.helper.FixAppBarLayoutBehavior;
import tortelin.tatilsayaci.android.main.MainActivity;
import tortelin.tatilsayaci.android.settings.SettingsActivity;

public class MainActivityTest extends AppTestCase {
    /**
     * Both fields are null until start() runs. close() resets the controller, so a later start()
     * builds a fresh activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The activity gets window focus as on a device, then the looper runs whatever start-up
        // work was posted.
        activity.onWindowFocusChanged(true);
        idle(0);
    }

    @After
    public void close() {
        // The null check lets close() run both as the @After step and after an explicit mid-test
        // close.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    private static AppPreferences preferences() {
        return GeriSayimVeGunSayaciApp.getInstance().getPreferences();
    }

    private static void layout(View view) {
        // A fixed exact size gives the list a real layout. Without it the RecyclerView creates no
        // view holders, and row() would find nothing.
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        layout(list);
        // Only positions laid out within the 1920-pixel height have a holder. Any other position
        // makes this line fail.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads every title by adapter position, so the result reflects the current sort and
        // search filter rather than the stored order.
        for (int i = 0; i < ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount(); i++) names.add(text(i, R.id.countdown_title));
        return names;
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(int position) {
        // The dialog's list is the support-library RecyclerView, not the androidx one used by the
        // main list.
        android.support.v7.widget.RecyclerView items = dialog().getRecyclerView();
        layout(items);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    /**
     * Sets the query text without submitting it, so the list changes only through the search
     * view's text-change handling.
     */
    private void search(String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    private void menu(int id) {
        // The RoboMenuItem carries only the item id, which is all the activity's handler is given.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle(0);
    }

    private static Set<JobRequest> jobs() {
        return JobManager.instance().getAllJobRequestsForTag("countdown_job_tag");
    }

    private Bitmap image(int position) {
        return image(row(position));
    }

    private static Bitmap image(View row) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) row.findViewById(R.id.countdown_image)).getDrawable();
        // Null until the image load for that row has landed.
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void listShowsCountdownsInSavedOrderWithPictureOrCoverAndTicks() throws Exception {
        // 2 days, 3 hours, 4 minutes and 30 seconds ahead, which the row later shows as "02 03 04"
        // plus a ticking seconds digit.
        CountDown upcoming = store("b", Calendar.SECOND, 2 * 86400 + 3 * 3600 + 4 * 60 + 30);
        store("a", Calendar.DAY_OF_MONTH, -1);
        File picture = new File(GeriSayimVeGunSayaciApp.getInstance().getCacheDir(), "picture.png");
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", picture);
        upcoming.setImageFilePath(picture.getPath());
        GeriSayimVeGunSayaciApp.getInstance().getAppUtils().updateCountDown(upcoming);
        // Sort order 5 lists by name, so "a" comes before "b" even though "b" was stored first.
        preferences().putInt("sort_list", 5);
        start();
        assertEquals(Arrays.asList("a", "b"), names());
        waitFor(() -> image(0) != null && image(1) != null);
        // "a" has no picture and shows a 48x48 cover bitmap. "b" shows its own 20x10 PNG at that
        // size.
        assertEquals("48x48 20x10", image(0).getWidth() + "x" + image(0).getHeight() + " " + image(1).getWidth() + "x" + image(1).getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        // A countdown whose time has passed shows all zeros rather than negative values.
        assertEquals("00 00 00 00", text(0, R.id.countdown_day) + " " + text(0, R.id.countdown_hour) + " " + text(0, R.id.countdown_minute) + " " + text(0, R.id.countdown_second));
        assertEquals(upcoming.getDate(), text(1, R.id.countdown_deadline));
        assertEquals("02 03 04", text(1, R.id.countdown_day) + " " + text(1, R.id.countdown_hour) + " " + text(1, R.id.countdown_minute));
        String second = text(1, R.id.countdown_second);
        // Both real time and looper time move on by a second, so the per-second tick runs and
        // finds a different remainder to show.
        Thread.sleep(1100);
        idle(1000);
        assertNotEquals(second, text(1, R.id.countdown_second));

        // A row bound again keeps its new picture when the earlier countdown's slower load lands.
        CountDown slow = store("c", Calendar.HOUR, 1);
        File wide = new File(picture.getParent(), "wide.png");
        ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB), "png", wide);
        slow.setImageFilePath(wide.getPath());
        // A separate adapter with "c" (30-pixel-wide picture) at position 0 and "b" (20 pixels
        // wide) at position 1.
        CountDownsAdapter adapter = new CountDownsAdapter(activity, Arrays.asList(slow, upcoming));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Both holders first bind "c", starting two loads of the wide picture. "reused" is then
        // bound again to "b".
        CountDownsAdapter.MyViewHolder reused = adapter.createViewHolder(list, 0), other = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(reused, 0);
        adapter.bindViewHolder(other, 0);
        adapter.bindViewHolder(reused, 1);
        // Once "other" has its picture, the load of "c" has landed.
        waitFor(() -> image(other.itemView) != null);
        // "reused" must still show b's 20-pixel picture, not the 30-pixel one from its earlier
        // binding.
        assertEquals("20 30", image(reused.itemView).getWidth() + " " + image(other.itemView).getWidth());
    }

    @Test
    public void emptyViewShowsWithoutCountdowns() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    private static Set<Long> jobIds() {
        Set<Long> ids = new HashSet<>();
        for (JobRequest job : jobs()) ids.add(job.getExtras().getLong("id", 0));
        return ids;
    }

    private static Set<Long> storedIds() {
        Set<Long> ids = new HashSet<>();
        for (CountDown countDown : GeriSayimVeGunSayaciApp.getInstance().getAppUtils().loadCountDowns()) ids.add(countDown.getId());
        return ids;
    }

    private void deleteRow(int position) {
        // Tapping a card opens the Edit/Delete list. Item 1 is Delete, and the positive button
        // confirms it.
        row(position).findViewById(R.id.card_view).performClick();
        idle(0);
        pick(1);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void deleteFromCardRemovesOnlyThatCountdownJobAndRowAlsoWhenSortedOrSearched() {
        store("Trip", Calendar.HOUR, 1);
        CountDown other = store("Other", Calendar.HOUR, 2);
        start();
        row(0).findViewById(R.id.card_view).performClick();
        idle(0);
        assertEquals("[Edit, Delete]", dialog().getItems().toString());
        pick(1);
        Spanned content = (Spanned) dialog().getContentView().getText();
        assertEquals("Trip will be deleted. Are you sure?", content.toString());
        ForegroundColorSpan red = content.getSpans(0, content.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, content.getSpanStart(red));
        // The red span covers "Trip", characters 0 to 4 of the confirmation text.
        assertEquals(4, content.getSpanEnd(red));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle(0);
        assertEquals(Collections.singletonList("Other"), names());
        assertEquals(Set.of(other.getId()), storedIds());
        assertEquals(Set.of(other.getId()), jobIds());
        assertEquals("Trip removed", ShadowToast.getTextOfLatestToast());
        // Closed before storing more countdowns, so the next start() reads the new data and
        // preference.
        close();

        CountDown mango = store("mango", Calendar.HOUR, 50);
        store("Apple", Calendar.HOUR, 5);
        CountDown banana = store("banana", Calendar.HOUR, 20);
        // Order 5 compares names with capitals first: Apple, Other, banana, mango. Row 0 is
        // therefore "Apple", the one deleted.
        preferences().putInt("sort_list", 5);
        start();
        deleteRow(0);
        assertEquals(Arrays.asList("Other", "banana", "mango"), names());
        assertEquals(Set.of(other.getId(), mango.getId(), banana.getId()), storedIds());
        // Every remaining countdown still has exactly one job, and no job is left without a
        // countdown.
        assertEquals(storedIds(), jobIds());
        close();

        CountDown kiwi = store("kiwi", Calendar.HOUR, 3);
        // Order 0 is the saved order, which holds Other, mango, banana, kiwi at this point.
        preferences().putInt("sort_list", 0);
        start();
        // Only "kiwi" contains an "i". Its row 0 in the filtered list is index 3 in the full list.
        search("i");
        assertEquals(Collections.singletonList("kiwi"), names());
        // The deletion must remove kiwi, not the countdown at index 0 of the unfiltered list.
        deleteRow(0);
        assertEquals(Collections.emptyList(), names());
        search("");
        // Clearing the query brings back the saved order without kiwi.
        assertEquals(Arrays.asList("Other", "mango", "banana"), names());
        assertEquals(Set.of(other.getId(), mango.getId(), banana.getId()), storedIds());
        assertEquals(storedIds(), jobIds());
    }

    @Test
    public void sortDialogSortsAndSavesChoice() {
        store("b", Calendar.HOUR, 1);
        store("c", Calendar.HOUR, 2);
        store("a", Calendar.HOUR, 3);
        preferences().putInt("sort_list", 2);
        start();
        menu(R.id.action_sort);
        // Seven sort choices, with the saved choice 2 preselected.
        assertEquals(7, dialog().getItems().size());
        assertEquals(2, dialog().getSelectedIndex());
        // Choice 5 orders by name, so "a", "b", "c".
        pick(5);
        assertEquals(Arrays.asList("a", "b", "c"), names());
        // The new choice is saved for the next start.
        assertEquals(5, preferences().getInt("sort_list", 0));
    }

    @Test
    public void searchFiltersByName() {
        store("Summer", Calendar.HOUR, 1);
        store("Winter", Calendar.HOUR, 2);
        start();
        search("Sum");
        assertEquals(Collections.singletonList("Summer"), names());
        search("");
        assertEquals(Arrays.asList("Summer", "Winter"), names());
    }

    @Test
    public void menuItemsOpenTheirTargets() {
        start();
        menu(R.id.action_about);
        assertEquals("About", dialog().getTitleView().getText().toString());
        menu(R.id.action_share);
        // Each outgoing menu action is checked through the next intent Robolectric recorded as
        // started by the activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("Countdown App - https://play.google.com/store/apps/details?id=tortelin.tatilsayaci.android", intent.getStringExtra(Intent.EXTRA_TEXT));
        menu(R.id.action_rate);
        assertEquals("market://details?id=tortelin.tatilsayaci.android", shadowOf(activity).getNextStartedActivity().getDataString());
        menu(R.id.action_write_me);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:developer@example.com", intent.getDataString());
        menu(R.id.action_tc);
        assertEquals("market://details?id=tortelin.tatilsayaci.android.tc", shadowOf(activity).getNextStartedActivity().getDataString());
        menu(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceAsksForRatingAndNoThanksExits() {
        start();
        // The first back only shows a toast. The second back shows the rating dialog instead of
        // exiting. Declining it finishes the activity.
        activity.onBackPressed();
        assertEquals("Tap back again to exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals("Rate us", dialog().getTitleView().getText().toString());
        assertFalse(activity.isFinishing());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appBarStopsFlingOnlyAtItsEdges() {
        start();
        layout(activity.getWindow().getDecorView());
        AppBarLayout bar = activity.findViewById(R.id.appbar);
        CoordinatorLayout parent = (CoordinatorLayout) bar.getParent();
        FixAppBarLayoutBehavior behavior = (FixAppBarLayoutBehavior) ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior();
        // Holds the last type passed to stopNestedScroll, with -1 meaning no call yet.
        int[] stopped = {-1};
        View target = new NestedScrollView(activity) {
            @Override
            public void stopNestedScroll(int type) {
                stopped[0] = type;
            }
        };
        // Type 0 is a touch scroll, which is never stopped, even at the edge.
        behavior.onNestedPreScroll(parent, bar, target, 0, -10, new int[2], 0);
        assertEquals(-1, stopped[0]);
        // Type 1 is a non-touch fling. Flinging up while the bar is at its expanded edge is
        // stopped.
        behavior.onNestedPreScroll(parent, bar, target, 0, -10, new int[2], 1);
        assertEquals(1, stopped[0]);
        stopped[0] = -1;
        // A 10-pixel fling down leaves the bar between its edges, so it goes on.
        behavior.onNestedPreScroll(parent, bar, target, 0, 10, new int[2], 1);
        assertEquals(-1, stopped[0]);
        // A 100-pixel fling down is expected to reach the collapsed edge and is stopped.
        behavior.onNestedPreScroll(parent, bar, target, 0, 100, new int[2], 1);
        assertEquals(1, stopped[0]);
    }

    @Test
    public void sevenSortOrdersAtStartAndFromDialog() throws Exception {
        // Worked setup: "d", "a", "c", "b" are stored 2, 4, 1 and 3 hours ahead, five milliseconds
        // apart, so their creation times differ.
        String[] names = {"d", "a", "c", "b"};
        int[] hours = {2, 4, 1, 3};
        for (int i = 0; i < 4; i++) {
            store(names[i], Calendar.HOUR, hours[i]);
            Thread.sleep(5);
        }
        CountDownStore store = GeriSayimVeGunSayaciApp.getInstance().getAppUtils();
        List<CountDown> countDowns = store.loadCountDowns();
        // Swapping the first two saves the order a, d, c, b, so the saved order differs from the
        // creation order.
        Collections.swap(countDowns, 0, 1);
        store.saveCountDowns(countDowns);
        // Orders 0 to 6: saved order; time ascending (c1 d2 b3 a4); time descending; newest
        // created first (b c a d); oldest created first; name A–Z; name Z–A.
        String[] orders = {"adcb", "cdba", "abdc", "bcad", "dacb", "abcd", "dcba"};
        for (int i = 0; i < 7; i++) {
            preferences().putInt("sort_list", i);
            start();
            assertEquals(orders[i], String.join("", names()));
            menu(R.id.action_sort);
            // Each start picks the next order from the dialog, wrapping 6 back to 0.
            pick((i + 1) % 7);
            assertEquals(orders[(i + 1) % 7], String.join("", names()));
            close();
        }

        // Equal creation times among 32 countdowns sort without breaking the sort's contract.
        String times = "22220022002001210201002011120221";
        countDowns.clear();
        // Each char becomes the creation time as its character code ('0'=48, '1'=49, '2'=50),
        // giving many equal values. The name is the same digit.
        for (int i = 0; i < times.length(); i++) countDowns.add(new CountDown(i, times.charAt(i), false, "" + times.charAt(i), Calendar.getInstance(), "", 0));
        store.saveCountDowns(countDowns);
        preferences().putInt("sort_list", 3);
        start();
        // Order 3 puts the newest created first, so a "2" (code 50) must lead.
        assertEquals("2", text(0, R.id.countdown_title));
    }

    @Test
    public void backAfterRatingExitsAndWindowEndsAfterTwoSeconds() {
        start();
        activity.onBackPressed();
        activity.onBackPressed();
        // Accepting the rating opens the store page and records rate_dialog_shown.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=tortelin.tatilsayaci.android", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(preferences().getBoolean("rate_dialog_shown", false));
        // After two seconds the first back press no longer counts. The next back only toasts
        // again.
        idle(2000);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With the rating already shown, the second back exits directly.
        assertTrue(activity.isFinishing());
    }
}
