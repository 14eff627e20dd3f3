/*
 * Fans one event out: marks the context delivered, then passes each element of the iterable,
 * together with the event, to the AsyncHandler.
 */
package eventbus;

import bus.BusContext;

import core.Component;

import events.EventContext;


public final class IterableHandler extends Component implements Handler2 {
    public final AsyncHandler handler;

    public IterableHandler(final BusContext ctx, final AsyncHandler handler) {
        super(ctx);
        this.handler = handler;
    }

    @Override
    public void handle(final EventContext c, final Object event, final Iterable h) {
        // Set before the loop, so it is true even when the iterable is empty.
        c.delivered = true;
        for (final var eh : h) {
            handler.dispatch(eh, event, c);
        }
    }
}
