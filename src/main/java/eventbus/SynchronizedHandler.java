/*
 * Serializes dispatches that share the same first argument by locking it around the call to
 * delegate, which must be set before use.
 */
package eventbus;

import core.Component;

import events.EventContext;

public final class SynchronizedHandler extends Component implements AsyncHandler {
    public AsyncHandler delegate;

    public SynchronizedHandler(final Object ctx) {
        super(ctx);
    }

    @Override
    public void dispatch(final Object event, final Object handler, final EventContext c) {
        // A null first argument makes this throw a NullPointerException.
        synchronized (event) {
            delegate.dispatch(event, handler, c);
        }
    }
}
