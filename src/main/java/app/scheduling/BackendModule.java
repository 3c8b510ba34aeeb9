package app.scheduling;

import android.content.Context;
import android.os.Build;

import u3.Uploader;
import u3.JobSchedulerUploader;
import u3.AlarmUploader;
import u3.SchedulerConfig;

import x3.TimeSource;
import v3.EventStore;

public abstract class BackendModule
{
    static Uploader createBackend(Context context, EventStore eventStore, SchedulerConfig config, TimeSource clock)
    {
        // API 21 and above use JobScheduler. Older devices fall back to alarms, which also need
        // the clock.
        if(Build.VERSION.SDK_INT >= 21)
        {
            return new JobSchedulerUploader(context, eventStore, config);
        }
        else
        {
            return new AlarmUploader(context, eventStore, clock, config);
        }
    }
}
