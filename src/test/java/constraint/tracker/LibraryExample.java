/*
 * Under Robolectric, drives a DefaultScheduler built by SchedulerFactory, a ConstraintTracker, a
 * LayoutCursorAdapter and three StringFunctions calls. Each call and result is printed to standard
 * output under a heading per package. The example asserts nothing, so it passes unless a call
 * throws. Every step runs synchronously on the test thread except the tracker's state change,
 * which needs the main looper idled.
 */
package constraint.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.scheduling.DefaultScheduler;
import app.scheduling.SchedulerFactory;
import cursor.adapter.LayoutCursorAdapter;
import text.util.StringFunctions;

/**
 * The library parts' example (see README): calls each part once and prints what comes back. It is
 * in constraint.tracker, where ConstraintTracker's constructor can be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @SuppressWarnings("unchecked")
    private static <T> T printing(Class<T> type) {
        // Prints the interface name, method name and arguments of each call, then returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            System.out.println("  " + type.getSimpleName() + "." + method.getName() + " " + Arrays.toString(arguments));
            return null;
        });
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();

        System.out.println("app.scheduling:");
        TransportBackend backend = new TransportBackend() {
            @Override public EventInternal decorate(EventInternal event) { return event; }
            @Override public BackendResponse send(BackendRequest request) { return null; }
        };
        // Runnable::run executes scheduled work inline, the registry resolves only "registered",
        // and the guard runs each section directly. As a result, each schedule call completes
        // before the loop continues.
        DefaultScheduler scheduler = SchedulerFactory.create(() -> Runnable::run, () -> name -> name.equals("registered") ? backend : null,
                () -> printing(WorkScheduler.class), () -> printing(EventStore.class), () -> new SynchronizationGuard() {
                    @Override public <T> T runCriticalSection(CriticalSection<T> section) { return section.execute(); }
                }).get();
        EventInternal event = EventInternal.builder().setTransportName("example").setEventMillis(1).setUptimeMillis(2)
                .setEncodedPayload(new EncodedPayload(Encoding.of("proto"), new byte[]{1})).build();
        // "registered" prints the proxies' persist and schedule calls. "unknown" takes the error
        // path, which SchedulingTest expects to report an IllegalArgumentException.
        for (String name : new String[]{"registered", "unknown"}) {
            scheduler.schedule(TransportContext.builder().setBackendName(name).build(), event, error -> System.out.println("  " + name + ": " + error));
        }

        System.out.println("constraint.tracker:");
        ConstraintTracker<String> tracker = new ConstraintTracker<String>(context, new WorkManagerTaskExecutor(Runnable::run)) {
            @Override public void onStartTracking() { System.out.println("  tracking started"); }
            @Override public void onStopTracking() { System.out.println("  tracking stopped"); }
            @Override public String computeState() { return "idle"; }
        };
        ConstraintListener<String> listener = value -> System.out.println("  listener got " + value);
        // The first listener starts tracking and receives the "idle" returned by computeState.
        tracker.addListener(listener);
        tracker.setState("busy");
        // Delivers the "busy" change, which the tracker posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the only listener stops tracking.
        tracker.removeListener(listener);

        System.out.println("cursor.adapter:");
        // CursorAdapter needs an _id column; column 1 holds the text bound to each row.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        cursor.addRow(new Object[]{1L, "first"});
        cursor.addRow(new Object[]{2L, "second"});
        // The layout's root is a TextView, which bindView fills from the cursor.
        LayoutCursorAdapter adapter = new LayoutCursorAdapter(context, android.R.layout.simple_list_item_1, cursor, false) {
            @Override public void bindView(View view, Context rowContext, Cursor rowCursor) {
                ((TextView) view).setText(rowCursor.getString(1));
            }
        };
        for (int i = 0; i < adapter.getCount(); i++) {
            // The fresh FrameLayout serves only as the inflation parent; the row is not attached
            // to it.
            System.out.println("  row " + i + ": " + ((TextView) adapter.getView(i, null, new FrameLayout(context))).getText());
        }
        cursor.close();

        System.out.println("text.util:");
        // Ignoring case, the two strings compare equal, so this prints true.
        System.out.println("  equalsOptionalCase: " + StringFunctions.equalsOptionalCase("Tatil", "tatil", true));
        // Ignoring case, 'D' matches the 'd' at index 5 of "countdown".
        System.out.println("  indexOf: " + StringFunctions.indexOf("countdown", 'D', 0, true, 0, null));
        // Every '.' is replaced, so this prints a::b::c.
        System.out.println("  replace: " + StringFunctions.replace("a.b.c", '.', "::", 0, null));
    }
}
