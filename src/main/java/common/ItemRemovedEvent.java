package common;

/**
 * Posted when a countdown is deleted, with its list position and name.
 */
public class ItemRemovedEvent {
    private final int position;
    private final String name;

    public ItemRemovedEvent(int position, String name) {
        this.position = position;
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
