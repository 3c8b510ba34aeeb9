/*
 * Accepts an event for a named transport backend and, off the caller's thread, stores it and asks
 * the work scheduler to arrange its upload. schedule() returns at once, and the executor runs the
 * registry lookup, the backend's decorate step, then persist and uploader.schedule inside the
 * synchronization guard. The outcome reaches the caller only through the callback: null on
 * success, otherwise the exception that stopped it.
 */
package app.scheduling;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportRuntime;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.scheduling.Scheduler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class DefaultScheduler implements Scheduler
{
    /**
     * The logger is named after TransportRuntime rather than this class, so messages appear under
     * that name.
     */
    private static final Logger LOG = Logger.getLogger(TransportRuntime.class.getName());
    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final WorkScheduler uploader;
    private final SynchronizationGuard syncGuard;
    private final EventStore eventStore;

    public DefaultScheduler(Executor executor, BackendRegistry backendRegistry, WorkScheduler uploader, EventStore eventStore, SynchronizationGuard syncGuard)
    {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.uploader = uploader;
        this.eventStore = eventStore;
        this.syncGuard = syncGuard;
    }

    @Override
    public void schedule(final TransportContext transportContext, final EventInternal event, final TransportScheduleCallback callback) {

        executor.execute( () ->
        {
            try
            {
                TransportBackend transportBackend = backendRegistry.get(transportContext.getBackendName());
                // An unknown backend name goes to the callback as an IllegalArgumentException;
                // nothing is stored or scheduled.
                if(transportBackend == null)
                {
                    String format = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                    LOG.warning(format);
                    callback.onSchedule(new IllegalArgumentException(format));
                }
                else
                {
                    EventInternal event1 = transportBackend.decorate(event);
                    // Persist and schedule run together under the guard; the block returns null
                    // only because runCriticalSection takes a value-returning body.
                    syncGuard.runCriticalSection(() -> {
                        eventStore.persist(transportContext, event1);
                        uploader.schedule(transportContext, 1);
                        return null;
                    });
                    // Reached only after the critical section finished without throwing.
                    callback.onSchedule(null);
                }
            }
            catch (Exception e)
            {
                // An exception from lookup, decoration, storage or scheduling lands here and is
                // passed to the callback instead of escaping the executor task.
                LOG.warning("Error scheduling event " + e.getMessage());
                callback.onSchedule(e);
            }
        });
    }
}
