package app.scheduling;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import n3.TransportContext;
import n3.EventInternal;
import n3.LoggerTag;

import l3.TransportCallback;

import o3.TransportBackend;
import o3.TransportRegistry;

import u3.Uploader;

import v3.EventStore;

import w3.SyncGuard;

/**
 * Schedules events on the executor, so schedule() returns at once. The callback gets null on
 * success or the exception that stopped scheduling.
 */
public class DefaultScheduler implements Scheduler
{
    private static final Logger LOG = Logger.getLogger(LoggerTag.class.getName());
    private final Executor executor;
    private final TransportRegistry backendRegistry;
    private final Uploader uploader;
    private final SyncGuard syncGuard;
    private final EventStore eventStore;

    public DefaultScheduler(Executor executor, TransportRegistry backendRegistry, Uploader uploader, EventStore eventStore, SyncGuard syncGuard)
    {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.uploader = uploader;
        this.eventStore = eventStore;
        this.syncGuard = syncGuard;
    }

    @Override
    public void schedule(final TransportContext transportContext, final EventInternal event, final TransportCallback callback) {

        executor.execute( () ->
        {
            try
            {
                TransportBackend transportBackend = backendRegistry.getBackend(transportContext.getBackendName());
                // An unregistered backend is reported through the callback as an
                // IllegalArgumentException rather than thrown.
                if(transportBackend == null)
                {
                    String format = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                    LOG.warning(format);
                    callback.onSchedule(new IllegalArgumentException(format));
                }
                else
                {
                    EventInternal event1 = transportBackend.decorate(event);
                    // Persisting the event and scheduling its upload run together inside one
                    // syncGuard critical section. The null return is only the lambda's result.
                    syncGuard.runCriticalSection(() -> {
                        eventStore.persist(transportContext, event1);
                        uploader.schedule(transportContext, 1);
                        return null;
                    });
                    callback.onSchedule(null);
                }
            }
            catch (Exception e)
            {
                LOG.warning("Error scheduling event " + e.getMessage());
                callback.onSchedule(e);
            }
        });
    }
}
