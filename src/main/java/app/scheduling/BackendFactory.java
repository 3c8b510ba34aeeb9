/*
 * Builds the WorkScheduler that arranges event uploads, as a Factory fed by four providers. get()
 * pulls one value from each provider at call time and hands them to provideBackend, which
 * delegates to BackendModule.createBackend and fails with the given message if that returns null.
 * Nothing is cached here, so each get() yields whatever createBackend builds for the values
 * current at that moment.
 */
package app.scheduling;

import android.content.Context;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

public final class BackendFactory implements Factory<WorkScheduler>
{
    /**
     * Providers are only stored here; none is queried until get() runs.
     */
    private final Provider<Context> contextProvider;
    private final Provider<EventStore> eventStoreProvider;
    private final Provider<SchedulerConfig> configProvider;
    private final Provider<Clock> clockProvider;

    public BackendFactory(Provider<Context> contextProvider, Provider<EventStore> eventStoreProvider, Provider<SchedulerConfig> configProvider, Provider<Clock> clockProvider)
    {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.configProvider = configProvider;
        this.clockProvider = clockProvider;
    }

    public static BackendFactory create(Provider<Context> contextProvider, Provider<EventStore> eventStoreProvider, Provider<SchedulerConfig> configProvider, Provider<Clock> clockProvider)
    {
        return new BackendFactory(contextProvider, eventStoreProvider, configProvider, clockProvider);
    }

    /**
     * Usable without a factory instance when the four values are already at hand.
     */
    public static WorkScheduler provideBackend(Context context, EventStore eventStore, SchedulerConfig config, Clock clock)
    {
        return Preconditions.checkNotNull(BackendModule.createBackend(context, eventStore, config, clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public WorkScheduler get()
    {
        // Provider order matches createBackend's parameter order: context, event store, config,
        // clock.
        return provideBackend(contextProvider.get(), eventStoreProvider.get(), configProvider.get(), clockProvider.get());
    }
}
