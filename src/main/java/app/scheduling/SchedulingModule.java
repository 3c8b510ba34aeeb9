/*
 * Returns the library's default scheduler configuration built from the given clock;
 * SchedulerConfigFactory calls it.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public abstract class SchedulingModule
{
    static SchedulerConfig provideSchedulerConfig(Clock clock)
    {
        return SchedulerConfig.getDefault(clock);
    }
}
