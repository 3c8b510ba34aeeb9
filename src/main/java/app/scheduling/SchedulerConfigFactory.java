package app.scheduling;

import e9.InstanceProvider;

import p3.Factory;
import p3.Preconditions;

import x3.TimeSource;

import u3.SchedulerConfig;

/**
 * Builds a config on every get(), with the clock fetched from the provider at that time.
 */
public final class SchedulerConfigFactory implements Factory<SchedulerConfig>
{
    private final InstanceProvider<TimeSource> provider;

    public SchedulerConfigFactory(InstanceProvider<TimeSource> provider)
    {
        this.provider = provider;
    }

    public static SchedulerConfig provideConfig(TimeSource clock)
    {
        // A null config is rejected with this message instead of being passed on.
        return Preconditions.checkNotNull(SchedulingModule.provideSchedulerConfig(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SchedulerConfigFactory create(InstanceProvider<TimeSource> clockProvider)
    {
        return new SchedulerConfigFactory(clockProvider);
    }

    @Override
    public SchedulerConfig get()
    {
        return provideConfig(provider.get());
    }
}
