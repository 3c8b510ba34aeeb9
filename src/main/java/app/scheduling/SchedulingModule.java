package app.scheduling;

import x3.TimeSource;

import u3.SchedulerConfig;

public abstract class SchedulingModule
{
    /**
     * The config is built from the clock passed in.
     */
    static SchedulerConfig provideSchedulerConfig(TimeSource clock)
    {
        return SchedulerConfig.create(clock);
    }
}
