/*
 * Tests ConstraintTracker's listener handling through a Tracker subclass that counts its
 * computeState, start and stop calls. The first listener triggers one computation and the start of
 * tracking, while duplicate and later listeners reuse that value. Only removing the last
 * registered listener stops tracking. setState delivers changed values on the main thread.
 */
package constraint.tracker;

import static org.junit.Assert.*;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tortelin.tatilsayaci.android.AppTestCase;

public class ConstraintTrackerTest extends AppTestCase {

    static class Tracker extends ConstraintTracker<String> {
        String state;
        int computed, started, stopped;

        Tracker(String state) {
            // The task executor runs background work inline on the calling thread.
            super(RuntimeEnvironment.getApplication(), new WorkManagerTaskExecutor(Runnable::run));
            this.state = state;
        }

        @Override public void onStartTracking() { started++; }
        @Override public void onStopTracking() { stopped++; }
        @Override public String computeState() { computed++; return state; }
    }

    static class Listener implements ConstraintListener<String> {
        final List<String> got = new ArrayList<>();
        @Override public void onConstraintChanged(String value) { got.add(value); }
    }

    @Test
    public void firstListenerStartsTrackingLaterOnesGetCachedValue() {
        Tracker tracker = new Tracker("a");
        Listener first = new Listener(), second = new Listener();

        tracker.addListener(first);
        // Adding the same listener twice neither notifies it again nor recomputes the state.
        tracker.addListener(first);
        tracker.state = "b";
        // The second listener gets the cached "a", not the new "b", because computeState does not
        // run again.
        tracker.addListener(second);

        assertEquals(List.of("a"), first.got);
        assertEquals(List.of("a"), second.got);
        assertEquals(1, tracker.computed);
        assertEquals(1, tracker.started);
    }

    @Test
    public void onlyRemovingTheLastListenerStopsTracking() {
        Tracker tracker = new Tracker("a");
        Listener first = new Listener(), second = new Listener();

        tracker.removeListener(first);
        assertEquals(0, tracker.stopped);
        tracker.addListener(first);
        tracker.addListener(second);
        tracker.removeListener(first);
        // Removing a listener that was never added does not stop tracking.
        tracker.removeListener(new Listener());
        assertEquals(0, tracker.stopped);
        tracker.removeListener(second);
        // Removing the last listener a second time does not stop tracking again.
        tracker.removeListener(second);
        assertEquals(1, tracker.stopped);
    }

    @Test
    public void setStateNotifiesOnMainThreadOnlyWhenValueChanges() {
        Tracker tracker = new Tracker(null);
        Listener listener = new Listener();
        tracker.addListener(listener);

        // This equals the tracked null, so no notification follows.
        tracker.setState(null);
        tracker.setState("a");
        // The initial null arrived on add; the change to "a" waits for the main looper.
        assertEquals(Arrays.asList((String) null), listener.got);
        idle(0);
        // An equal but distinct string counts as unchanged, so "a" is delivered only once.
        tracker.setState(new String("a"));
        idle(0);
        assertEquals(Arrays.asList(null, "a"), listener.got);
        tracker.setState(null);
        idle(0);
        assertEquals(Arrays.asList(null, "a", null), listener.got);
    }
}
