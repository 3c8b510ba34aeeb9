/*
 * Assembles a DefaultScheduler from five providers: executor, backend registry, work scheduler,
 * event store and synchronization guard. get() reads each provider once per call, in that order,
 * and passes the values to newInstance, which only calls the constructor, so every call yields a
 * new DefaultScheduler. BackendFactory implements the matching factory type, so it can serve as
 * the work-scheduler provider and pick the mechanism by API level.
 */
package app.scheduling;

import javax.inject.Provider;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class SchedulerFactory implements Factory<DefaultScheduler>
{
    private final Provider<Executor> executorProvider;
    private final Provider<BackendRegistry> registryProvider;
    private final Provider<WorkScheduler> uploaderProvider;
    private final Provider<EventStore> eventStoreProvider;
    private final Provider<SynchronizationGuard> guardProvider;


    /**
     * Only stores the providers; none is queried until get().
     */
    public SchedulerFactory(Provider<Executor> executorProvider, Provider<BackendRegistry> registryProvider, Provider<WorkScheduler> uploaderProvider, Provider<EventStore> eventStoreProvider, Provider<SynchronizationGuard> guardProvider)
    {
        this.executorProvider = executorProvider;
        this.registryProvider = registryProvider;
        this.uploaderProvider = uploaderProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.guardProvider = guardProvider;
    }

    public static SchedulerFactory create(Provider<Executor> executorProvider, Provider<BackendRegistry> registryProvider, Provider<WorkScheduler> uploaderProvider, Provider<EventStore> eventStoreProvider, Provider<SynchronizationGuard> guardProvider)
    {
        return new SchedulerFactory(executorProvider, registryProvider, uploaderProvider, eventStoreProvider, guardProvider);
    }

    /**
     * No null checks are made here; arguments reach the DefaultScheduler constructor unchanged.
     */
    public static DefaultScheduler newInstance(Executor executor, BackendRegistry backendRegistry, WorkScheduler uploader, EventStore eventStore, SynchronizationGuard syncGuard)
    {
        return new DefaultScheduler(executor, backendRegistry, uploader, eventStore, syncGuard);
    }

    @Override
    public DefaultScheduler get()
    {
        return newInstance(executorProvider.get(), registryProvider.get(), uploaderProvider.get(), eventStoreProvider.get(), guardProvider.get());
    }
}
