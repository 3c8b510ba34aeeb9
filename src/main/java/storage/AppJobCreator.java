package storage;

import android.content.Intent;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import tortelin.tatilsayaci.android.GeriSayimVeGunSayaciApp;
import tortelin.tatilsayaci.android.helper.CountDownReceiver;

import app.storage.CountDownStore;

/**
 * Creates the reminder job that CountDownStore schedules under "countdown_job_tag".
 */
public class AppJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        return tag.equals("countdown_job_tag") ? new CountDownJob() : null;
    }

    /**
     * Runs at the countdown's time and hands its id and name to CountDownReceiver, unless the
     * "notifications" setting is off.
     */
    public static class CountDownJob extends Job {

        @Override
        protected Result onRunJob(Params params) {
            if (GeriSayimVeGunSayaciApp.getInstance().getPreferences().getBoolean("notifications", true)) {
                Intent intent = new Intent(getContext(), CountDownReceiver.class);
                intent.putExtra(CountDownStore.KEY_ID, params.getExtras().getLong(CountDownStore.KEY_ID, 0));
                intent.putExtra(CountDownStore.KEY_NAME, params.getExtras().getString(CountDownStore.KEY_NAME, ""));
                getContext().sendBroadcast(intent);
            }
            return Result.SUCCESS;
        }
    }
}
