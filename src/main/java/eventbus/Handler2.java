/*
 * Handler contract receiving an event context, the event and an iterable of targets.
 */
package eventbus;

import events.EventContext;

public interface Handler2 {
    void handle(EventContext ctx, Object event, Iterable handlers);
}
