/*
 * Tests that DefaultScheduler queues its work on the executor, persists the backend-decorated
 * event and schedules the upload inside the synchronization guard, and reports failures to the
 * callback. It also checks that the three factories build new objects from their providers on each
 * get. Proxy implementations of WorkScheduler and EventStore record each call together with
 * whether it ran inside the guard.
 */
package app.scheduling;

import static org.junit.Assert.*;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.inject.Provider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tortelin.tatilsayaci.android.AppTestCase;

public class SchedulingTest extends AppTestCase {
    /**
     * Its backend name "x" is the only one the registry in scheduler() resolves.
     */
    private final TransportContext context = TransportContext.builder().setBackendName("x").build();
    private final EventInternal event = EventInternal.builder().setTransportName("t")
            .setEncodedPayload(new EncodedPayload(Encoding.of("proto"), new byte[]{1}))
            .setEventMillis(1).setUptimeMillis(2).build();
    /**
     * Acts as the executor: schedule only appends tasks here, so no work runs until a test runs
     * them.
     */
    private final List<Runnable> tasks = new ArrayList<>();
    private final List<Object> log = new ArrayList<>();
    /**
     * Collects every value the schedule callback receives, null included.
     */
    private final List<Exception> reported = new ArrayList<>();
    /**
     * True only while the guard is running a critical section, so the recorded calls show whether
     * they ran inside it.
     */
    private boolean inGuard;

    private final SynchronizationGuard guard = new SynchronizationGuard() {
        @Override
        public <T> T runCriticalSection(CriticalSection<T> section) {
            inGuard = true;
            try {
                return section.execute();
            } finally {
                inGuard = false;
            }
        }
    };

    /**
     * decorate adds metadata d=1, which lets the test tell the persisted event apart from the
     * original.
     */
    private final TransportBackend backend = new TransportBackend() {
        @Override
        public EventInternal decorate(EventInternal original) {
            return original.toBuilder().addMetadata("d", "1").build();
        }

        @Override
        public BackendResponse send(BackendRequest request) {
            return null;
        }
    };

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, RuntimeException failure) {
        // With a failure given, every call throws before anything is logged. Otherwise each call
        // logs its name, its arguments and the guard flag, then returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            if (failure != null) throw failure;
            log.add(List.of(method.getName(), Arrays.asList(arguments), inGuard));
            return null;
        });
    }

    /**
     * A non-null storeFailure makes every EventStore call throw it.
     */
    private DefaultScheduler scheduler(RuntimeException storeFailure) {
        return new DefaultScheduler(tasks::add, name -> name.equals("x") ? backend : null,
                recorder(WorkScheduler.class, null), recorder(EventStore.class, storeFailure), guard);
    }

    /**
     * Wraps a supplier so that each get bumps calls[0], counting how often a factory reads its
     * providers.
     */
    private static <T> Provider<T> count(int[] calls, Supplier<T> supplier) {
        return () -> {
            calls[0]++;
            return supplier.get();
        };
    }

    @Test
    public void schedulePersistsDecoratedEventAndUploadInsideGuardOnExecutor() {
        scheduler(null).schedule(context, event, reported::add);
        // Nothing happens at schedule time; the work waits in tasks.
        assertTrue(log.isEmpty() && reported.isEmpty());

        tasks.forEach(Runnable::run);

        EventInternal decorated = event.toBuilder().addMetadata("d", "1").build();
        // The log shows persist with the decorated event, then schedule with the context and 1,
        // both inside the guard.
        assertEquals(List.of(List.of("persist", List.of(context, decorated), true),
                List.of("schedule", List.of(context, 1), true)), log);
        // The callback runs exactly once, with null on success.
        assertEquals(Arrays.asList((Exception) null), reported);
    }

    @Test
    public void scheduleReportsUnregisteredBackendAndStoreFailure() {
        RuntimeException failure = new RuntimeException("disk full");
        DefaultScheduler scheduler = scheduler(failure);

        // Backend "y" is not registered, so the first report is an IllegalArgumentException.
        scheduler.schedule(TransportContext.builder().setBackendName("y").build(), event, reported::add);
        scheduler.schedule(context, event, reported::add);
        tasks.forEach(Runnable::run);

        assertEquals(2, reported.size());
        assertTrue(reported.get(0) instanceof IllegalArgumentException);
        assertSame(failure, reported.get(1));
        // The throwing store logs nothing, and the work scheduler is never called after the failed
        // persist.
        assertTrue(log.isEmpty());
    }

    @Test
    public void factoriesBuildAnewFromProvidersOnEveryGet() {
        int[] calls = {0};
        SchedulerFactory schedulers = SchedulerFactory.create(count(calls, () -> tasks::add), count(calls, () -> name -> null),
                count(calls, () -> recorder(WorkScheduler.class, null)), count(calls, () -> recorder(EventStore.class, null)),
                count(calls, () -> guard));
        // Two gets give distinct schedulers and read all five providers each time: 2 × 5 = 10.
        assertNotSame(schedulers.get(), schedulers.get());
        assertEquals(10, calls[0]);

        Clock clock = () -> 5;
        calls[0] = 0;
        SchedulerConfigFactory configs = SchedulerConfigFactory.create(count(calls, () -> clock));
        SchedulerConfig config = configs.get();
        assertNotSame(config, configs.get());
        assertEquals(2, calls[0]);
        // With the clock fixed at 5, the expected delay is 10_000_005 minus 5.
        assertEquals(10_000_000L, config.getScheduleDelay(Priority.DEFAULT, 10_000_005L, 1));

        calls[0] = 0;
        BackendFactory backends = BackendFactory.create(count(calls, RuntimeEnvironment::getApplication),
                count(calls, () -> recorder(EventStore.class, null)), count(calls, () -> config), count(calls, () -> clock));
        WorkScheduler uploader = backends.get();
        assertTrue(uploader instanceof JobInfoScheduler);
        assertNotSame(uploader, backends.get());
        // Each of the two gets reads four providers: 2 × 4 = 8.
        assertEquals(8, calls[0]);
    }
}
