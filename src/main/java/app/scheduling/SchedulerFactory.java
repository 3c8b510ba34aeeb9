package app.scheduling;

import e9.InstanceProvider;

import java.util.concurrent.Executor;

import p3.Factory;

import u3.Uploader;

/**
 * Builds a new DefaultScheduler on every get(). Each dependency is fetched from its provider at
 * that moment, not when the factory is built.
 */
public final class SchedulerFactory implements Factory<DefaultScheduler>
{
    private final InstanceProvider<Executor> executorProvider;
    private final InstanceProvider<o3.TransportRegistry> registryProvider;
    private final InstanceProvider<Uploader> uploaderProvider;
    private final InstanceProvider<v3.EventStore> eventStoreProvider;
    private final InstanceProvider<w3.SyncGuard> guardProvider;


    public SchedulerFactory(InstanceProvider<Executor> executorProvider, InstanceProvider<o3.TransportRegistry> registryProvider, InstanceProvider<Uploader> uploaderProvider, InstanceProvider<v3.EventStore> eventStoreProvider, InstanceProvider<w3.SyncGuard> guardProvider)
    {
        this.executorProvider = executorProvider;
        this.registryProvider = registryProvider;
        this.uploaderProvider = uploaderProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.guardProvider = guardProvider;
    }

    /**
     * Same as the constructor, offered as a static entry point.
     */
    public static SchedulerFactory create(InstanceProvider<Executor> executorProvider, InstanceProvider<o3.TransportRegistry> registryProvider, InstanceProvider<Uploader> uploaderProvider, InstanceProvider<v3.EventStore> eventStoreProvider, InstanceProvider<w3.SyncGuard> guardProvider)
    {
        return new SchedulerFactory(executorProvider, registryProvider, uploaderProvider, eventStoreProvider, guardProvider);
    }

    /**
     * Builds a DefaultScheduler directly when the dependencies are already at hand.
     */
    public static DefaultScheduler newInstance(Executor executor, o3.TransportRegistry backendRegistry, Uploader uploader, v3.EventStore eventStore, w3.SyncGuard syncGuard)
    {
        return new DefaultScheduler(executor, backendRegistry, uploader, eventStore, syncGuard);
    }

    @Override
    public DefaultScheduler get()
    {
        return newInstance(executorProvider.get(), registryProvider.get(), uploaderProvider.get(), eventStoreProvider.get(), guardProvider.get());
    }
}
