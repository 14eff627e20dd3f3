/*
 * Runnable that reports one analytics event for an audio dispatcher. run() reads owner.listener as
 * a PlayerComponent, asks its player for the event collector, and sends an event whose id and
 * payload depend on kind. Kinds 0 to 6 each pick one fixed pair, and any other kind falls to the
 * default pair. Two constructors fix kind at 1 and 3; the other takes kind from the caller.
 */
package audio;

import actions.ListenerEvent;

import analytics.CollectorEvent;
import analytics.EventCollector;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final AudioEventDispatcher owner;

    /**
     * Always creates kind 1, so run() sends id 1011 with a CollectorEvent.
     */
    public DispatchRunnable(AudioEventDispatcher owner, int size, long duration, long elapsed) {
        this.kind = 1;
        this.owner = owner;
    }

    /**
     * Values 0 to 6 choose a specific event; any other value gives the default branch.
     */
    public DispatchRunnable(AudioEventDispatcher owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Always creates kind 3, so run() sends id 1008 with a ListenerEvent.
     */
    public DispatchRunnable(AudioEventDispatcher owner, String name, long timestamp, long duration) {
        this.kind = 3;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The collector is looked up from owner.listener at run time, not when the runnable is built.
        switch (this.kind) {
            case 0: {
                // Every branch repeats this cast, which throws ClassCastException if
                // owner.listener holds anything but a PlayerComponent.
                PlayerComponent component = (PlayerComponent) this.owner.listener;
                EventCollector collector = component.getPlayer().getAnalyticsCollector();
                // Kinds 0 and 3 send a ListenerEvent; every other branch sends a CollectorEvent.
                collector.sendEvent(collector.eventTime(), 1029, new ListenerEvent(23));
                break;
            }
            case 1: {
                PlayerComponent component = (PlayerComponent) this.owner.listener;
                EventCollector collector = component.getPlayer().getAnalyticsCollector();
                collector.sendEvent(collector.eventTime(), 1011, new CollectorEvent(17));
                break;
            }
            case 2: {
                PlayerComponent component = (PlayerComponent) this.owner.listener;
                EventCollector collector = component.getPlayer().getAnalyticsCollector();
                collector.sendEvent(collector.eventTime(), 1032, new CollectorEvent(18));
                break;
            }
            case 3: {
                PlayerComponent component = (PlayerComponent) this.owner.listener;
                EventCollector collector = component.getPlayer().getAnalyticsCollector();
                collector.sendEvent(collector.eventTime(), 1008, new ListenerEvent(11));
                break;
            }
            case 4: {
                PlayerComponent component = (PlayerComponent) this.owner.listener;
                EventCollector collector = component.getPlayer().getAnalyticsCollector();
                collector.sendEvent(collector.eventTime(), 1012, new CollectorEvent(19));
                break;
            }
            case 5: {
                PlayerComponent component = (PlayerComponent) this.owner.listener;
                EventCollector collector = component.getPlayer().getAnalyticsCollector();
                collector.sendEvent(collector.eventTime(), 1007, new CollectorEvent(1));
                break;
            }
            case 6: {
                PlayerComponent component = (PlayerComponent) this.owner.listener;
                EventCollector collector = component.getPlayer().getAnalyticsCollector();
                collector.sendEvent(collector.eventTime(), 1031, new CollectorEvent(9));
                break;
            }
            // Reached for any kind outside 0 to 6, such as 7 or -1, and each such kind sends id
            // 1014.
            default: {
                PlayerComponent component = (PlayerComponent) this.owner.listener;
                EventCollector collector = component.getPlayer().getAnalyticsCollector();
                collector.sendEvent(collector.eventTime(), 1014, new CollectorEvent(14));
                break;
            }
        }
    }
}
