package events;

/**
 * One publication of an event on the bus; marked delivered once a dispatcher has handed it on.
 */
public final class EventContext {
    public volatile boolean delivered;
}
