/*
 * Immutable carrier that pairs a CountDown with its list position. Both values are set once in the
 * constructor and are only read back afterwards.
 */
package common;

import tortelin.tatilsayaci.android.countdown.model.CountDown;

/**
 * An updated countdown and its list position.
 */
public class ItemUpdatedEvent {
    private final int position;
    private final CountDown countDown;

    public ItemUpdatedEvent(int position, CountDown countDown) {
        this.position = position;
        this.countDown = countDown;
    }

    public int getPosition() {
        return position;
    }

    public CountDown getCountDown() {
        return countDown;
    }
}
