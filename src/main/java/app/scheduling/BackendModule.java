/*
 * Chooses the platform mechanism for scheduling uploads by API level.
 */
package app.scheduling;

import android.content.Context;
import android.os.Build;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public abstract class BackendModule
{
    /**
     * Package-private; reached through BackendFactory.provideBackend.
     */
    static WorkScheduler createBackend(Context context, EventStore eventStore, SchedulerConfig config, Clock clock)
    {
        // API 21 added the JobScheduler service, so newer devices get JobInfoScheduler; older ones
        // fall back to AlarmManagerScheduler, the only branch that uses the clock.
        if(Build.VERSION.SDK_INT >= 21)
        {
            return new JobInfoScheduler(context, eventStore, config);
        }
        else
        {
            return new AlarmManagerScheduler(context, eventStore, clock, config);
        }
    }
}
