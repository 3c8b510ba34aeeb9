/*
 * Keeps the user's countdowns and their reminder jobs as two JSON lists in AppPreferences, and
 * bundles UI helpers for spans, toasts, dialogs and store or share intents. Every change loads a
 * whole list through Gson, edits it and writes it back, so no list is held in memory between
 * calls. Each countdown with a future time gets an exact job; the returned job id is paired with
 * the countdown id in a CountDownJobItem so updates and deletions can cancel it. loadCountDowns
 * schedules a job for any countdown without a job item, so reads can also write.
 */
package app.storage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import config.TimingConstants;
import com.afollestad.materialdialogs.MaterialDialog;
import common.ItemRemovedEvent;
import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.R;
import tortelin.tatilsayaci.android.countdown.model.CountDown;
import tortelin.tatilsayaci.android.countdown.model.CountDownJobItem;

public class CountDownStore
{
    /**
     * Keys for job extras and, for KEY_COUNTDOWN, the type stamped on updated countdowns.
     */
    public static String KEY_ID = "id";
    public static String KEY_NAME = "name";
    public static String KEY_POSITION = "position";
    public static String KEY_COUNTDOWN = "countdown";
    public static String KEY_PUBLIC_HOLIDAY = "public_holiday";
    private Context context;


    public static int changedPosition;
    /**
     * Set only by addCountDown, and only when it appends.
     */
    public static int insertPosition;
    public static boolean countDownsChanged;
    public static boolean countDownAdded;

    public CountDownStore(Context context)
    {
        this.context = context;
    }


    /**
     * Returns the first stored countdown with this id, or null; goes through loadCountDowns, so it
     * may schedule missing jobs.
     */
    public CountDown findCountDown(long id) {
        List<CountDown> list = loadCountDowns();

        for (int i = 0; i <list.size(); i++)
        {
            if (list.get(i).getId() == id) {

                return list.get(i);

            }

        }
        return null;
    }

    /**
     * The stored countdown is found by id; position is the row in the shown list and only goes
     * into the event. The countdown's job is cancelled and forgotten before removal so it does
     * not fire afterwards. The event is posted only after the save.
     */
    public void deleteCountDown(int position, long id, String countDownName)
    {
        List<CountDown> list =  loadCountDowns();

        if (findJobItemByCountDownId(id) != null) {
            cancelJob(findJobItemByCountDownId(id).getJobId());
            removeJobItemByJobId(findJobItemByCountDownId(id).getJobId());
        }

        // Only the first match is removed; if the id is absent the list is saved unchanged and the
        // event is still posted.
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getId() == id)
            {
                list.remove(i);
                break;
            }
        }
        saveCountDowns(list);

        GeriSayimVeGunSayaciApp.bus.post(new ItemRemovedEvent(position, countDownName));
    }

    public void addJobItem(CountDownJobItem item)
    {
        // Loads, appends and saves the whole job list, so each call rewrites the stored JSON.
        List<CountDownJobItem> countDownJobItemlist = loadJobItems();

        countDownJobItemlist.add(item);

        saveJobItems(countDownJobItemlist);
    }

    public void addCountDown(CountDown countDownItem, int index)
    {
        // Creation time is stamped on the passed object before storing, so the caller's instance
        // changes too.
        countDownItem.setCreationTime(Calendar.getInstance().getTimeInMillis());

        List<CountDown> countDownListTemp =  loadCountDowns();

        // Index -1 means append: with three stored countdowns the item goes to index 3 and
        // insertPosition becomes 3. Any other index must lie within 0..size or add() throws.
        if (index == -1) {
            index = countDownListTemp.size();
            insertPosition = index;
        }
        countDownListTemp.add(index, countDownItem);
        // The job is scheduled before the list is saved; a time already past gives no job.
        scheduleCountDownJob(millisUntil(countDownItem.getTime()), countDownItem.getId(), countDownItem.getName());

        saveCountDowns(countDownListTemp);
    }

    public void updateCountDown(CountDown countDownItem)
    {
        List<CountDown> list = loadCountDowns();
        // Fields are copied onto the stored entry matched by id; its creation time stays and its
        // edit time becomes now.
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getId()==(countDownItem.getId()))
            {
                list.get(i).setLastEditTime(Calendar.getInstance().getTimeInMillis());
                list.get(i).setName(countDownItem.getName());
                list.get(i).setDate(countDownItem.getDate());
                list.get(i).setFeatured(countDownItem.isFeatured());
                list.get(i).setGradientIndex(countDownItem.getGradientIndex());
                list.get(i).setTime(countDownItem.getTime());
                list.get(i).setImageUriPath(countDownItem.getImageUriPath());
                list.get(i).setImageFilePath(countDownItem.getImageFilePath());
                list.get(i).setType(KEY_COUNTDOWN);

                // The old job is cancelled and its item dropped before rescheduling, so the
                // previous time does not fire.
                if (findJobItemByCountDownId(countDownItem.getId()) != null)
                {
                    cancelJob(findJobItemByCountDownId(countDownItem.getId()).getJobId());
                    removeJobItemByJobId(findJobItemByCountDownId(countDownItem.getId()).getJobId());
                }

                scheduleCountDownJob(millisUntil(countDownItem.getTime()), countDownItem.getId(), countDownItem.getName());

                break;
            }

        }
        // Saved even when no id matched, which leaves the stored list as it was.
        saveCountDowns(list);
    }

    public CountDownJobItem findJobItemByCountDownId(long countdownId)
    {
        List<CountDownJobItem> list = loadJobItems();


        for (int i = 0; i <list.size(); i++)
        {
            if (list.get(i).getCountDownId() == countdownId)
            {
                return list.get(i);
            }

        }
        return null;
    }

    /**
     * Removes only the first item with this job id, then saves.
     */
    public void removeJobItemByJobId(int jobId)
    {
        List<CountDownJobItem> list = loadJobItems();

        for (int i = 0; i <list.size(); i++)
        {
            if (list.get(i).getJobId() == jobId)
            {
                list.remove(i);
                break;
            }
        }
        saveJobItems(list);
    }

    private void scheduleCountDownJob(long millisToGo, long countDownId, String countDownName)
    {
        // A past time, or no time at all (millisUntil gives 0), schedules nothing and records no
        // job item, so loadCountDowns checks this countdown again on every load.
        if (millisToGo <= 0) {
            return;
        }

        // The extras carry the countdown id and name under KEY_ID and KEY_NAME for the job when it
        // runs.
        PersistableBundleCompat jobExtras = new PersistableBundleCompat();
        jobExtras.putLong(KEY_ID, countDownId);
        jobExtras.putString(KEY_NAME, countDownName);


        // setExact takes the delay from now: a countdown 90000 ms away gets a job due in 90
        // seconds. schedule() returns the job id recorded next.
        int jobId = new com.evernote.android.job.JobRequest.Builder("countdown_job_tag")
                .setExact(millisToGo)
                .setExtras(jobExtras)
                .build()
                .schedule();

        addJobItem(new CountDownJobItem(jobId, countDownId));
    }

    private void cancelJob(int jobId)
    {
        com.evernote.android.job.JobManager.instance().cancel(jobId);
    }

    public List<CountDownJobItem> loadJobItems()
    {
        // Gson needs the TypeToken to know the list's element type; the empty-list default JSON
        // yields an empty list on first use.
        TypeToken typeToken = new TypeToken<List<CountDownJobItem>>() {};
        Type type = typeToken.getType();
        return new Gson().fromJson(getJobItemsJson(), type );
    }

    public List<CountDown> loadCountDowns()
    {
        TypeToken typeToken = new TypeToken<List<CountDown>>() {};
        Type type = typeToken.getType();

        List<CountDown> list = new Gson().fromJson(getCountDownsJson(), type );
        // Each countdown lacking a job item gets one scheduled here, so loading restores jobs if
        // the job list is lost; each check reloads the job list.
        for (int i = 0; i <list.size(); i++)
        {
            if (findJobItemByCountDownId(list.get(i).getId()) == null) {
                scheduleCountDownJob(millisUntil(list.get(i).getTime()), list.get(i).getId(), list.get(i).getName());
            }
        }
        return list;
    }

    public void saveJobItems(List<CountDownJobItem> list)
    {
        TypeToken typeToken = new TypeToken<List<CountDownJobItem>>() {};
        Type type = typeToken.getType();

        String json = new Gson().toJson(list, type);

        // Written with apply(), so the saved JSON is readable right away.
        AppPreferences appPreferences = GeriSayimVeGunSayaciApp.getInstance().getPreferences();
        appPreferences.putString("countdown_jobs",json);
    }

    public void saveCountDowns(List<CountDown> list)
    {
        TypeToken typeToken = new TypeToken<List<CountDown>>() {};
        Type type = typeToken.getType();

        String json = new Gson().toJson(list, type);
        AppPreferences appPreferences = GeriSayimVeGunSayaciApp.getInstance().getPreferences();
        appPreferences.putString("countdowns",json);
    }

    // The highlight sits 7 characters before the end, or 7 characters after the start in Turkish.
    public SpannableStringBuilder buildHighlightedSuffix(String textContent, String highlight) {
        SpannableStringBuilder str = new SpannableStringBuilder();

        // Both lowercase and uppercase language codes select the Turkish branch.
        if (!Locale.getDefault().getLanguage().equals("tr") && !Locale.getDefault().getLanguage().equals("TR")) {
            // Example: a 20-character text with a 3-character highlight colours indices 10 to 13
            // here and 7 to 10 in the Turkish branch; a text shorter than 7 plus the highlight
            // makes setSpan throw.
            SpannableString contentSpanned = new SpannableString(textContent);
            contentSpanned.setSpan(
                new ForegroundColorSpan(Color.RED), textContent.length() - 7 - highlight.length(), textContent.length() - 7, 0);

            str.append(contentSpanned);
            return str;
        }
        else
        {
            SpannableString contentSpanned = new SpannableString(textContent);
            contentSpanned.setSpan(
                new ForegroundColorSpan(Color.RED), 7, 7 + highlight.length(), 0);

            str.append(contentSpanned);
            return str;
        }
    }

    public SpannableStringBuilder buildHighlightedPrefix(String textContent, String highlight) {
        SpannableStringBuilder str = new SpannableStringBuilder();

        // Colours the first highlight.length() characters red; the highlight must not be longer
        // than the text.
        SpannableString contentSpanned = new SpannableString(textContent);
        contentSpanned.setSpan(
            new ForegroundColorSpan(Color.RED), 0, highlight.length(), 0);

        str.append(contentSpanned);
        return str;
    }

    public void showShortToast(String text)
    {
        Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
    }
    public void showLongToast(String text)
    {
        Toast.makeText(context,text,Toast.LENGTH_LONG).show();
    }

    /*
  Milliseconds from now until the given time, negative when it already passed.
  Returns zero when no time is given.
  */
    public long millisUntil(Calendar expiryDate) {
        // Example: a time 5000 ms ahead gives 5000; one a minute ago gives -60000.
        return null != expiryDate ? expiryDate.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() : 0;
    }

    public String getJobItemsJson()
    {
        AppPreferences appPreferences = GeriSayimVeGunSayaciApp.getInstance().getPreferences();
        // With nothing stored, the default is new ArrayList<>().toString(), which is "[]", so
        // loaders get an empty list.
        return appPreferences.getString("countdown_jobs",new ArrayList<>().toString());
    }

    public String getCountDownsJson()
    {
        AppPreferences appPreferences = GeriSayimVeGunSayaciApp.getInstance().getPreferences();
        // Same empty-list default as getJobItemsJson.
        return appPreferences.getString("countdowns",new ArrayList<>().toString());
    }

    public static int getStatusBarHeight()
    {
        int result = 0;
        // Looks up the system status-bar height resource by name; returns 0 when the platform has
        // none, since getIdentifier then returns 0.
        int resourceId = GeriSayimVeGunSayaciApp.getInstance().getResources().getIdentifier("status_bar_height","dimen","android");

        if (resourceId > 0)
        {
            result = GeriSayimVeGunSayaciApp.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Shows a non-cancelable progress dialog, then after TimingConstants.DELAY dismisses it and
     * shows the ad. The context must be an Activity because of the cast in dismissThenRun.
     */
    public static void showProgressDialog(Context context, final InterstitialAd interstitialAd)
    {
        final MaterialDialog dialogBuilder = new MaterialDialog.Builder(context).customView(R.layout.progress_dialog, false).cancelable(false).build();
        dialogBuilder.show();
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread.
        new Handler().postDelayed(() -> dismissThenRun(dialogBuilder, interstitialAd, context), TimingConstants.DELAY);
    }

    private static void dismissThenRun(MaterialDialog dialogBuilder, InterstitialAd interstitialAd, Context context)
    {
        // The dialog is dismissed first, then the ad is shown over the Activity.
        dialogBuilder.dismiss();
        interstitialAd.show((Activity) context);
    }
    public static void showAboutDialog(Context context)
    {
        MaterialDialog dialog = (new MaterialDialog.Builder(context)).title(R.string.about_dialog_title).content(R.string.about_dialog_content).iconRes(R.mipmap.ic_launcher).typeface("Lato-Bold.ttf", "Lato-Regular.ttf").cancelable(true).positiveText(R.string.ok).build();
        // The window animation is set before show() so it applies to the opening.
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
        dialog.show();
    }
    public static void showStoragePermissionDialog(Context context, boolean isSharing)
    {
        // isSharing picks the write-storage wording for sharing; otherwise the general storage
        // wording is used.
        MaterialDialog dialog = (new MaterialDialog.Builder(context)).title(!isSharing ? R.string.storage_permission : R.string.write_external_storage_permission).content(!isSharing ? R.string.storage_permission_exp : R.string.sharing_permission_exp).typeface("Lato-Bold.ttf", "Lato-Regular.ttf").cancelable(true).positiveText(R.string.ok).build();
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
        try
        {
            // Exceptions from show() are printed and swallowed, so the caller sees none.
            dialog.show();
        }
        catch(RuntimeException re)
        {
            re.printStackTrace();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public static void rateApp(Context context)
    {
        String packageName = context.getPackageName();
        try {
            // Tries the store app's scheme first; when no activity handles it, the same listing
            // opens as a web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
    public static void openStoreListing(Context context, String packageName) {
        try {
            // Same fallback as rateApp, but for any package name.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
    public static void shareApp(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Sends the app name and its listing address as plain text through ACTION_SEND.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " App - https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.setType("text/plain");
        context.startActivity(intent);
    }

}
