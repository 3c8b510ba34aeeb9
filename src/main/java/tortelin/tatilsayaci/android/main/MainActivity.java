/*
 * Shows the stored countdowns in a RecyclerView, redraws every row once a second, and lets the
 * user add, search and sort countdowns and open settings, sharing, rating and mail. onCreate loads
 * allCountDowns and builds the adapter over countDowns; on the first window focus the loaded list
 * is sorted by the saved "sort_list" option and inserted into the adapter. Changes made on other
 * screens arrive either through static flags on CountDownStore, checked in onResume, or through
 * bus events, received only between the register in onResume and the unregister in onPause. Each
 * list change cancels the one-second refresh first and reschedules it afterwards.
 */
package tortelin.tatilsayaci.android.main;

import mail.MailIntentBuilder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.countdown.AddCountDownActivity;
import tortelin.tatilsayaci.android.countdown.adapter.CountDownsAdapter;
import tortelin.tatilsayaci.android.countdown.model.CountDown;
import tortelin.tatilsayaci.android.settings.SettingsActivity;

import app.storage.CountDownStore;
import common.ItemRemovedEvent;
import common.ItemUpdatedEvent;
import util.WindowUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.squareup.otto.Subscribe;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * Entry point activity that displays the countdown list and handles primary navigation.
 */
public class MainActivity extends AppCompatActivity  {

    /**
     * Filled by ButterKnife.bind in onCreate; these views are null before that call.
     */
    @BindView(R.id.ad_view) AdView adView;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.empty_view) View emptyView;
    @BindView(R.id.fab_bottom) FloatingActionButton fab;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Loaded once in onCreate and only used to fill the adapter on the first focus;
     * sortListByOption reorders it in place.
     */
    private List<CountDown> allCountDowns;

    /**
     * The list object given to the adapter's constructor; reloads, sorts and bus events change it
     * and then notify the adapter, and event positions index into it.
     */
    private List<CountDown> countDowns;
    private CountDownsAdapter adapter;
    /**
     * Created in onCreate; scheduleRefresh and cancelRefresh post and remove refreshRunnable on
     * it.
     */
    private Handler handler;

    private Runnable refreshRunnable;
    /**
     * Set by a back press and cleared 2 seconds later, so only a second press within that window
     * exits or asks for a rating.
     */
    private boolean backPressedOnce = false;
    private boolean initialFocusPending = true;
    /**
     * 0 keeps the stored order, 1 to 6 pick one of the orderings in sortListByOption and
     * applySortOption, and any other value acts like 0.
     */
    private int sortOrder = 0;

    /**
     * Used as the dialog's context in showRateDialog.
     */
    private WeakReference<MainActivity> activityRef = new WeakReference<>(this);

    /**
     * Storing "rate_dialog_shown" makes later double back presses exit at once instead of showing
     * this dialog again.
     */
    private void onRateClicked(MaterialDialog dialog, DialogAction which) {
        GeriSayimVeGunSayaciApp.getInstance().getPreferences().putBoolean("rate_dialog_shown", true);
        CountDownStore.rateApp(MainActivity.this);
    }

    /**
     * Saves the choice first so the next launch and the dialog's preselection use it, then
     * re-sorts countDowns with stopRefresh true so the refresh pauses and all rows are redrawn.
     */
    private boolean onSortOptionSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        saveSortOrder(which);
        applySortOption(which, true);
        return true;
    }

    /**
     * Sorts allCountDowns in place by the saved option, then inserts each item at its own index,
     * so adapter position i holds element i of the sorted list.
     */
    private void populateAdapter() {
        sortListByOption(sortOrder,false,allCountDowns);
        for (int i = 0; i < allCountDowns.size(); i++) {
            adapter.insertItem(i, allCountDowns.get(i));
        }
        // replaceAll then receives countDowns; what it does with that list is up to the adapter.
        refreshAdapter();
    }

    private void openAddCountDown() {
        startActivity(new Intent(MainActivity.this, AddCountDownActivity.class));
        overridePendingTransition(R.anim.move_left, R.anim.stay);
    }

    /**
     * Does nothing while the adapter has not been built yet.
     */
    private void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.replaceAll(this.countDowns);
        }
    }

    /**
     * The same key is read in onCreate and as the preselected item in showSortDialog.
     */
    private void saveSortOrder(int which) {
        sortOrder = which;
        GeriSayimVeGunSayaciApp.getInstance().getPreferences().putInt("sort_list",which);
    }

    private void setupPlaceholder() {
    }

    /**
     * Shown on every onCreate while the ad manager holds a loaded interstitial.
     */
    private void showAdIfNeeded() {
        if (GeriSayimVeGunSayaciApp.getInstance().getAdManager().getAd() != null) {
            CountDownStore.showProgressDialog(this, GeriSayimVeGunSayaciApp.getInstance().getAdManager().getAd());
        }
    }

    private void showRateDialog() {
        MaterialDialog rateAppDialog = null;
        // Only IllegalArgumentException from building is caught; then rateAppDialog stays null and
        // the else branch finishes the activity, so the back press still exits.
        try {
            rateAppDialog = new MaterialDialog.Builder(activityRef.get())
                    .title(R.string.rate_dialog_title)
                    .content(R.string.rate_dialog_content)
                    .iconRes(R.mipmap.ic_launcher)
                    .typeface(
                            "Lato-Bold.ttf",
                            "Lato-Regular.ttf")
                    .cancelable(true)
                    .positiveText(R.string.rate_us)
                    .negativeText(R.string.no_thanks)
                    .onPositive((dialog, which) -> {
                        MainActivity.this.onRateClicked(dialog,which);
                    })
                    .onNegative((dialog, which) -> {
                        MainActivity.this.onRateNoThanks(dialog,which);
                    })
                    .build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if(rateAppDialog!=null) {
            // The animation style is set on the window before show(), so the opening already uses
            // it.
            rateAppDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
            rateAppDialog.show();
        } else {
            MainActivity.this.finish(); // If Rate dialog is null we're gonna close anyway
        }
    }

    /**
     * Declining does not store "rate_dialog_shown", so the dialog comes back on a later double
     * back press.
     */
    private void onRateNoThanks(MaterialDialog dialog, DialogAction which) {
        MainActivity.this.finish();
    }

    /**
     * The saved "sort_list" value, default 0, is preselected; a pick goes to onSortOptionSelected.
     */
    private void showSortDialog() {
        MaterialDialog sorDialog = new MaterialDialog.Builder(MainActivity.this)
                .title(getString(R.string.sort_list))
                .typeface("Lato-Bold.ttf",
                "Lato-Regular.ttf")
                .items(R.array.sort_dialog_items)
                .itemsCallbackSingleChoice(GeriSayimVeGunSayaciApp.getInstance().getPreferences().getInt("sort_list", 0), (dialog, itemView, which, text) -> onSortOptionSelected(dialog,itemView,which,text))
                .build();

        sorDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
        sorDialog.show();
    }

    /**
     * Option 0 restores storage order by replacing the contents of countDowns with a fresh load.
     * An empty or null list returns at once, so nothing is reloaded; with stopRefresh false only
     * the reload and replaceAll happen, without pausing the timer or notifyDataSetChanged.
     */
    private void reloadCountDowns(boolean stopRefresh) {
        if(countDowns==null || countDowns.size()==0) return;
        if(stopRefresh) {
            cancelRefresh();
        }
        countDowns.clear();
        countDowns.addAll(GeriSayimVeGunSayaciApp.getInstance().getAppUtils().loadCountDowns());
        refreshAdapter();
        if(stopRefresh) {
            adapter.notifyDataSetChanged();
        }
        if(stopRefresh) {
            scheduleRefresh();
        }
    }

    /**
     * String.compareTo is case-sensitive and compares UTF-16 code units, so "Zoo" sorts before
     * "apple"; a null name throws a NullPointerException.
     */
    private static int compareNameAsc(CountDown first, CountDown second) {
        return first.getName().compareTo(second.getName());
    }

    /**
     * Every sortBy method has this shape: skip an empty list, cancel the refresh, sort countDowns
     * in place, redraw all rows and reschedule; with stopRefresh false only the sort runs.
     */
    private void sortByName(boolean stopRefresh) {
        if(countDowns==null || countDowns.size()==0) return;
        if(stopRefresh) {
            cancelRefresh();
        }
        Collections.sort(countDowns, (s1, s2) -> compareNameAsc(s1,s2));
        if(stopRefresh) {
            adapter.notifyDataSetChanged();
        }
        if(stopRefresh) {
            scheduleRefresh();
        }
    }

    /**
     * Arguments are swapped so newer items come first: creation times 100 and 200 give
     * Long.compare(200, 100) = 1, putting 200 ahead of 100.
     */
    private static int compareCreatedNewest(CountDown first, CountDown second) {
        return Long.compare(second.getCreationTime(), first.getCreationTime());
    }

    private void sortByCreatedNewest(boolean stopRefresh) {
        if(countDowns==null || countDowns.size()==0) return;
        if(stopRefresh) {
            cancelRefresh();
        }
        Collections.sort(countDowns, (s1, s2) -> compareCreatedNewest(s1,s2));
        if(stopRefresh) {
            adapter.notifyDataSetChanged();
        }
        if(stopRefresh) {
            scheduleRefresh();
        }
    }

    /**
     * Oldest first: the smaller creation time sorts ahead, e.g. 100 before 200.
     */
    private static int compareCreatedOldest(CountDown first, CountDown second) {
        return Long.compare(first.getCreationTime(), second.getCreationTime());
    }

    private void sortByCreatedOldest(boolean stopRefresh) {
        if(countDowns==null || countDowns.size()==0) return;
        if(stopRefresh) {
            cancelRefresh();
        }
        Collections.sort(countDowns, (s1, s2) -> compareCreatedOldest(s1,s2));
        if(stopRefresh) {
            adapter.notifyDataSetChanged();
        }
        if(stopRefresh) {
            scheduleRefresh();
        }
    }

    /**
     * Compares the target times, which orders by time left without reading the clock mid-sort.
     * Smaller time left comes first.
     */
    private static int compareTimeLeftAsc(CountDown first, CountDown second) {
        return Long.compare(first.getTime().getTimeInMillis(), second.getTime().getTimeInMillis());
    }

    /**
     * Later target times come first; option 2 in sortListByOption uses this.
     */
    private static int compareTimeLeftDesc(CountDown first, CountDown second) {
        return Long.compare(second.getTime().getTimeInMillis(), first.getTime().getTimeInMillis());
    }

    /**
     * Targets already in the past have the smallest millis and so come first too.
     */
    private void sortByTimeLeft(boolean stopRefresh) {
        if(countDowns==null || countDowns.size()==0) return;
        if(stopRefresh) {
            cancelRefresh();
        }
        Collections.sort(countDowns, (s1, s2) -> compareTimeLeftAsc(s1,s2));
        if(stopRefresh) {
            adapter.notifyDataSetChanged();
        }
        if(stopRefresh) {
            scheduleRefresh();
        }
    }

    private static int compareNameDesc(CountDown first, CountDown second) {
        return second.getName().compareTo(first.getName());
    }

    /**
     * Reverse of compareNameAsc, still case-sensitive, so lowercase names come before uppercase
     * ones.
     */
    private void sortByNameDesc(boolean stopRefresh) {
        if(countDowns==null || countDowns.size()==0) return;
        if(stopRefresh) {
            cancelRefresh();
        }
        Collections.sort(countDowns, (s1, s2) -> compareNameDesc(s1,s2));
        if(stopRefresh) {
            adapter.notifyDataSetChanged();
        }
        if(stopRefresh) {
            scheduleRefresh();
        }
    }

    /**
     * Same ordering as compareTimeLeftDesc: the later target comes first.
     */
    private static int compareTimeLeftDescOption(CountDown first, CountDown second) {
        return Long.compare(second.getTime().getTimeInMillis(), first.getTime().getTimeInMillis());
    }

    private void sortByTimeLeftDesc(boolean stopRefresh) {
        if(countDowns==null || countDowns.size()==0) return;
        if(stopRefresh) {
            cancelRefresh();
        }
        Collections.sort(countDowns, (s1, s2) -> compareTimeLeftDescOption(s1,s2));
        if(stopRefresh) {
            adapter.notifyDataSetChanged();
        }
        if(stopRefresh) {
            scheduleRefresh();
        }
    }

    /**
     * Sorts the given list in place and returns that same list object; option 0 and unknown values
     * leave the order untouched.
     */
    private List<CountDown> sortListByOption(int option,boolean options, List<CountDown> countDowns) {
        List<CountDown> goodList = countDowns;
        switch(option) {
            case 0:
                break;
            case 1:
                Collections.sort(goodList, (s1, s2) -> compareTimeLeftAscOption(s1, s2));
                return goodList;
            case 2:
                Collections.sort(goodList, (s1, s2) -> compareTimeLeftDesc(s1, s2));
                return goodList;
            case 3:
                Collections.sort(goodList, (s1, s2) -> compareCreatedNewestOption(s1, s2));
                return goodList;
            case 4:
                Collections.sort(goodList, (s1, s2) -> compareCreatedOldestOption(s1, s2));
                return goodList;
            case 5:
                Collections.sort(goodList, (s1, s2) -> compareNameAscOption(s1, s2));
                return goodList;
            case 6:
                Collections.sort(goodList, (s1, s2) -> compareNameDescOption(s1, s2));
                return goodList;
            default:
                break;
        }
        return goodList;
    }

    private static int compareTimeLeftAscOption(CountDown first, CountDown second) {
        return Long.compare(first.getTime().getTimeInMillis(), second.getTime().getTimeInMillis());
    }

    private static int compareCreatedNewestOption(CountDown first, CountDown second) {
        return Long.compare(second.getCreationTime(), first.getCreationTime());
    }

    private static int compareCreatedOldestOption(CountDown first, CountDown second) {
        return Long.compare(first.getCreationTime(), second.getCreationTime());
    }

    private static int compareNameAscOption(CountDown first, CountDown second) {
        return first.getName().compareTo(second.getName());
    }

    private static int compareNameDescOption(CountDown first, CountDown second) {
        return second.getName().compareTo(first.getName());
    }

    /**
     * The option numbers match sortListByOption, so the first fill and later picks from the dialog
     * give the same order.
     */
    private void applySortOption(int which, boolean stopRefresh) {
        switch (which) {
            case 0:
                reloadCountDowns(stopRefresh);
                break;
            case 1:
                sortByTimeLeft(stopRefresh);
                break;
            case 2:
                sortByTimeLeftDesc(stopRefresh);
                break;
            case 3:
                sortByCreatedNewest(stopRefresh);
                break;
            case 4:
                sortByCreatedOldest(stopRefresh);
                break;
            case 5:
                sortByName(stopRefresh);
                break;
            case 6:
                sortByNameDesc(stopRefresh);
                break;
            default:
                reloadCountDowns(stopRefresh);
                break;
        }
    }

    /**
     * The empty view is shown only for a count of 0 or less.
     */
    private void updateEmptyView(int countDownsCount) {
        if (countDownsCount > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when CountDownStore.countDownsChanged is true and changedPosition is not -1. This
     * class only reads and resets those static fields. The list is reloaded from storage before
     * changedPosition is used, and the flags are reset afterwards, so one setting is applied once.
     */
    private void applyPendingUpdate() {
        if (!CountDownStore.countDownsChanged || CountDownStore.changedPosition == -1) {
            return;
        }
        cancelRefresh();
        this.countDowns.clear();
        this.countDowns.addAll(GeriSayimVeGunSayaciApp.getInstance().getAppUtils().loadCountDowns());
        refreshAdapter();
        // changedPosition is used only after the reload, so it indexes the list as read from
        // storage.
        adapter.notifyItemChanged(CountDownStore.changedPosition);
        persistCountDowns();
        scheduleRefresh();
        CountDownStore.countDownsChanged = false;
        // Reset to 0 rather than -1; the guard above still returns at once because
        // countDownsChanged is now false.
        CountDownStore.changedPosition = 0;
    }

    /**
     * Writes the whole countDowns list through the app utils.
     */
    private void persistCountDowns() {
        GeriSayimVeGunSayaciApp.getInstance().getAppUtils().saveCountDowns(countDowns);
    }

    /**
     * The runnable posts itself again on each run, so one schedule keeps the refresh going until
     * cancelRefresh; removeCallbacks drops every pending post, so a cancel followed by a schedule
     * leaves one loop.
     */
    private void scheduleRefresh() {
        handler.postDelayed(refreshRunnable, 1000);
    }

    private void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * The bold span covers the whole title; setSupportActionBar must have run first, or
     * getSupportActionBar() returns null.
     */
    private void setupTitle() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String normalText = getString(R.string.app_short_name);
        ssb.append(normalText);
        CalligraphyTypefaceSpan boldSpan =
                new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/Lato-Bold.ttf"));
        ssb.setSpan(boldSpan, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(ssb);
    }

    /**
     * Same once-only pattern, keyed on CountDownStore.countDownAdded: reload, use insertPosition,
     * save, then clear the flag and reset insertPosition to 0. The empty view is updated because
     * the list may have gone from empty to non-empty.
     */
    private void applyPendingInsert() {
        if (!CountDownStore.countDownAdded) {
            return;
        }

        cancelRefresh();
        this.countDowns.clear();
        this.countDowns.addAll(GeriSayimVeGunSayaciApp.getInstance().getAppUtils().loadCountDowns());
        refreshAdapter();
        // insertPosition is read after the reload, so it points into the list as stored.
        adapter.notifyItemInserted(CountDownStore.insertPosition);
        recyclerView.scrollToPosition(CountDownStore.insertPosition);
        persistCountDowns();
        scheduleRefresh();
        CountDownStore.countDownAdded = false;
        CountDownStore.insertPosition = 0;
        updateEmptyView(countDowns.size());
    }

    /**
     * Converts dp with the screen density: 10 dp gives 20 px at density 2.0 and 15 px at density
     * 1.5.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * The first press shows a toast and arms the flag. A second press within 2 seconds exits if
     * "rate_dialog_shown" is true; otherwise it shows the rate dialog and falls through, so the
     * flag is armed and the toast shown again.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            final boolean rateClicked = GeriSayimVeGunSayaciApp.getInstance().getPreferences().getBoolean("rate_dialog_shown", false);
            if(rateClicked) {
                super.onBackPressed();
                return;
            } else {
                showRateDialog();
            }
        }
        backPressedOnce = true;
        GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.tap_back_again_to_exit));

        // Each press posts its own 2-second timer, so a timer from an earlier press can clear a
        // flag set by a later one.
        new android.os.Handler().postDelayed(this::clearBackPressed, 2000);
    }

    private void clearBackPressed() {
        backPressedOnce = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        WindowUtils.applyStyle(getWindow());

        setSupportActionBar(toolbar);
        setupPlaceholder();

        // Loaded here but put into the adapter only on the first window focus; the empty view
        // already reflects the stored count.
        allCountDowns = GeriSayimVeGunSayaciApp.getInstance().getAppUtils().loadCountDowns();
        updateEmptyView(allCountDowns.size());

        this.sortOrder = GeriSayimVeGunSayaciApp.getInstance().getPreferences().getInt("sort_list",0);
        this.countDowns = new ArrayList<>();
        // The adapter is built over countDowns, the same list object that the reload and sort
        // methods change later.
        this.adapter = new CountDownsAdapter(this, countDowns);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // With one span and includeEdge true, each row gets 10 dp below it and none above.
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, dpToPx(10), true));
        fab.bringToFront();
        fab.setOnClickListener(v -> openAddCountDown());
        setupTitle();

        this.handler = new Handler();
        // Notifies every position of countDowns with a payload, letting the adapter do a partial
        // rebind of each row rather than a full one, then posts itself to run again in 1000 ms.
        this.refreshRunnable = new Runnable() {
            public void run() {
                for (int i = 0; i < countDowns.size(); i++) {
                    recyclerView.getAdapter().notifyItemChanged(i, 45);
                }
                handler.postDelayed(this, 1000);
            }
        };
        // Calling run() directly does the first pass now and starts the one-second loop.
        refreshRunnable.run();

        showAdIfNeeded();

        AdRequest adRequest = new AdRequest.Builder().build();
        // Computed once, as the smart banner height for this screen, before the ad loads.
        final int adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // show fab correctly above ad banner
                ViewGroup.MarginLayoutParams fabParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
                fabParams.setMargins(getResources().getDimensionPixelSize(R.dimen.fab_margin), getResources().getDimensionPixelSize(R.dimen.fab_margin), getResources().getDimensionPixelSize(R.dimen.fab_margin), adHeight + getResources().getDimensionPixelSize(R.dimen.little_plus_margin));
                fab.setLayoutParams(fabParams);

                // keep the list above the ad banner
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                mlp.setMargins(0, 0, 0, adHeight + getResources().getDimensionPixelSize(R.dimen.little_plus_margin));
                recyclerView.setLayoutParams(mlp);
            }
        });
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; returning false leaves the SearchView's default
                // handling in place, and submitting does nothing extra.
                adapter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

        });

        return true;
    }

    @Override
    protected void onDestroy() {
        // adView can be null if onCreate did not reach ButterKnife.bind.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Subscribe
    public void onItemRemovedFromListEvent(ItemRemovedEvent itemRemovedEvent) {
        // The position must be a valid index into countDowns, or remove() throws. The store has
        // already saved the list without the item, so the shown (maybe filtered) list is not
        // saved here. The refresh is paused around the change.
        cancelRefresh();
        this.countDowns.remove(itemRemovedEvent.getPosition());
        adapter.notifyItemRemoved(itemRemovedEvent.getPosition());
        scheduleRefresh();
        GeriSayimVeGunSayaciApp.getInstance().getAppUtils().showShortToast(getString(R.string.countdown_removed, itemRemovedEvent.getName()));
        updateEmptyView(countDowns.size());
    }

     /**
      * The position must be a valid index into countDowns or set() throws; the changed row is
      * redrawn with payload 0, then the whole countDowns list is saved.
      */
     @Subscribe
     public void onItemUpdatedEvent(ItemUpdatedEvent itemUpdatedEvent) {
         cancelRefresh();
         this.countDowns.set(itemUpdatedEvent.getPosition(), itemUpdatedEvent.getCountDown());
         adapter.notifyItemChanged(itemUpdatedEvent.getPosition(), 0);
         persistCountDowns();
         scheduleRefresh();
     }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items break out and still go to super, whose result is returned.
        switch(item.getItemId()) {
            case R.id.action_about:
                CountDownStore.showAboutDialog(MainActivity.this);
                break;
            case R.id.action_settings: {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                overridePendingTransition(R.anim.move_left, R.anim.stay);
                break;
            }
            case R.id.action_share:
                CountDownStore.shareApp(MainActivity.this);
                break;
            case R.id.action_rate:
                CountDownStore.rateApp(MainActivity.this);
                break;
            case R.id.action_sort:
                showSortDialog();
                break;
            case R.id.action_write_me: {
                new MailIntentBuilder.Builder(MainActivity.this)
                        .setRecipient(getString(R.string.developer_mail))
                        .build()
                        .send();
                overridePendingTransition(R.anim.move_left, R.anim.stay);
                break;
            }
            case R.id.action_tc: {
                CountDownStore.openStoreListing(MainActivity.this,
                        getString(R.string.p_tc_main_overflow));
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistering pairs with the register in onResume, so bus events posted while paused are
        // not received by this activity.
        if(adView!=null) adView.pause();
        cancelRefresh();
        GeriSayimVeGunSayaciApp.bus.unregister(MainActivity.this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adView!=null) adView.resume();
        // The pending update runs before the pending insert; both reload countDowns from storage,
        // cancel the refresh and schedule it again.
        scheduleRefresh();
        applyPendingUpdate();
        applyPendingInsert();
        GeriSayimVeGunSayaciApp.bus.register(MainActivity.this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fills the list once, on the first focus and only while the adapter is empty. Clearing
        // initialFocusPending keeps later focus changes from inserting the items again.
        if (hasFocus && initialFocusPending && adapter.getItemCount() == 0) {
            initialFocusPending = false;
            populateAdapter();
        }
    }

    @Override // Wraps the base context so custom fonts are applied
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // Show space between grid cell items
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Only the bottom is offset here: with one span and includeEdge true, column is always 0
         * and position < 1 with position != 0 never holds, so no row gets top spacing. With
         * includeEdge false, 3 spans and spacing 30, column 1 gets left 10 and right 30 - 2 * 30 /
         * 3 = 10.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                if (position < spanCount && position != 0){ // top edge
                    outRect.top = spacing;
                }

                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
