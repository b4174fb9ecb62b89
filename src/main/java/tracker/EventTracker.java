package tracker;

/** A named SDK service that can make a fresh instance of itself. */
public interface EventTracker {
    String getName();

    EventTracker copy();
}
