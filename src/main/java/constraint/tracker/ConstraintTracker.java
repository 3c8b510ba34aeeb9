package constraint.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Shares one tracking session among all listeners: tracking runs only while at least one listener
 * is registered, and all state is guarded by lock.
 */
public abstract class ConstraintTracker<T> {

    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    protected final Context appContext;
    protected final TaskExecutor taskExecutor;

    private final Object lock = new Object();
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();

    T value;

    ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        // Holds the application context so the tracker does not keep an activity alive.
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * Starts the tracking process.
     */
    public abstract void onStartTracking();

    /**
     * Stop the tracking process.
     */
    public abstract void onStopTracking();

    /**
     * @return the current state of the constraint.
     */
    public abstract T computeState();

    /**
     * Enables tracking of the constraint. If the {@code listener} is the first to subscribe, then
     * tracking will start. A newly added listener is then called through
     * {@link ConstraintListener#onConstraintChanged(Object)} with the latest state.
     *
     * @param listener the listener to add.
     */
    public void addListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // Set semantics: adding the same listener again is ignored and it is not notified
            // twice.
            if (listeners.add(listener)) {
                // The first listener computes the state before tracking starts; later listeners
                // receive the cached value.
                if (listeners.size() == 1) {
                    value = computeState();
                    Logger.get().debug(TAG,
                            String.format("%s: initial state = %s", getClass().getSimpleName(), value));
                    onStartTracking();
                }
                listener.onConstraintChanged(value);
            }
        }
    }

    /**
     * Removes a registered listener. If this was the last registered listener, the tracking stops.
     *
     * @param listener listener to remove.
     */
    public void removeListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // Removing an unknown listener never stops tracking.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                onStopTracking();
            }
        }
    }

    /**
     * Sets the state to {@code newState} and, if it changed, notifies the listeners.
     *
     * @param newState new state.
     */
    public void setState(final T newState) {
        synchronized (lock) {
            // Identity is checked first; two nulls count as unchanged, while null replacing a
            // value counts as a change.
            if (value != newState && (value == null || !value.equals(newState))) {
                value = newState;
                // Snapshot taken under the lock so add or remove during dispatch does not affect
                // this round.
                final List<ConstraintListener<T>> currentListeners = new ArrayList<>(listeners);
                taskExecutor.getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (ConstraintListener<T> listener : currentListeners) {
                            // Reads the field when the task runs, so a later setState before then
                            // delivers the newer value.
                            listener.onConstraintChanged(value);
                        }
                    }
                });
            }
        }
    }
}
