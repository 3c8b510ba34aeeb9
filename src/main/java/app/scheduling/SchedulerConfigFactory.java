/*
 * Supplies the scheduler configuration: get() reads a clock from the provider and passes it to
 * SchedulingModule.provideSchedulerConfig, failing with the given message if that returns null.
 */
package app.scheduling;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public final class SchedulerConfigFactory implements Factory<SchedulerConfig>
{
    private final Provider<Clock> provider;

    public SchedulerConfigFactory(Provider<Clock> provider)
    {
        this.provider = provider;
    }

    public static SchedulerConfig provideConfig(Clock clock)
    {
        return Preconditions.checkNotNull(SchedulingModule.provideSchedulerConfig(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Equivalent to the constructor; each get() then builds a fresh config from the provider's
     * current clock.
     */
    public static SchedulerConfigFactory create(Provider<Clock> clockProvider)
    {
        return new SchedulerConfigFactory(clockProvider);
    }

    @Override
    public SchedulerConfig get()
    {
        return provideConfig(provider.get());
    }
}
