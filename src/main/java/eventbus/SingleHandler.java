/*
 * Wraps each event as the payload of a new BusConfig, then passes it with the same context and
 * iterable to inner.
 */
package eventbus;

import bus.BusConfig;

import events.EventContext;


public final class SingleHandler extends BaseHandler {
    public SingleHandler(final Handler2 inner) {
        super(inner);
    }

    @Override
    public void handle(final EventContext c, final Object event, final Iterable h) {
        final var con     = new BusConfig(0);
        con.payload = event;
        ((Handler2) inner).handle(c, con, h);
    }
}
