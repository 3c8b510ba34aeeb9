package app.scheduling;

import android.content.Context;

import e9.InstanceProvider;

import p3.Factory;
import p3.Preconditions;

import u3.Uploader;
import u3.SchedulerConfig;

import v3.EventStore;
import x3.TimeSource;

/**
 * Builds an uploader on every get(). All four dependencies are fetched from their providers each
 * time.
 */
public final class BackendFactory implements Factory<Uploader>
{
    private final InstanceProvider<Context> contextProvider;
    private final InstanceProvider<EventStore> eventStoreProvider;
    private final InstanceProvider<SchedulerConfig> configProvider;
    private final InstanceProvider<TimeSource> clockProvider;

    public BackendFactory(InstanceProvider<Context> contextProvider, InstanceProvider<EventStore> eventStoreProvider, InstanceProvider<SchedulerConfig> configProvider, InstanceProvider<TimeSource> clockProvider)
    {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.configProvider = configProvider;
        this.clockProvider = clockProvider;
    }

    public static BackendFactory create(InstanceProvider<Context> contextProvider, InstanceProvider<EventStore> eventStoreProvider, InstanceProvider<SchedulerConfig> configProvider, InstanceProvider<TimeSource> clockProvider)
    {
        return new BackendFactory(contextProvider, eventStoreProvider, configProvider, clockProvider);
    }

    /**
     * A null uploader is rejected with this message instead of being returned.
     */
    public static Uploader provideBackend(Context context, EventStore eventStore, SchedulerConfig config, TimeSource clock)
    {
        return Preconditions.checkNotNull(BackendModule.createBackend(context, eventStore, config, clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Uploader get()
    {
        // The clock is always fetched, although createBackend uses it only below API 21.
        return provideBackend(contextProvider.get(), eventStoreProvider.get(), configProvider.get(), clockProvider.get());
    }
}
