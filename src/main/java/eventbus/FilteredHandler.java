/*
 * Gates a wrapped Handler2 behind the interceptors from the bus settings. The event reaches inner
 * only if every interceptor, used as a Matcher, matches it against the settings scope.
 */
package eventbus;

import bus.BusContext;

import core.Component;

import events.EventContext;

import interception.Interceptor;


import matching.Matcher;
import matching.Subject;

public final class FilteredHandler extends BaseHandler {
    public final Interceptor[] interceptors;

    public FilteredHandler(final Handler2 delegate) {
        super(delegate);
        final var ctx      = (BusContext) ((Component) delegate).context;
        interceptors = ctx.settings.interceptors;
    }

    @Override
    public void handle(final EventContext c, final Object event, final Iterable h) {
        // A null or empty array lets every event through.
        final var interceptors = this.interceptors;
        if (interceptors != null) {
            for (final var interceptor : interceptors) {
                final var ctx = (BusContext) context;
                // The first non-match drops the event silently; later interceptors are not
                // consulted.
                if (!((Matcher) interceptor).matches(ctx.settings.scope, new Subject(event), ctx, event)) {
                    return;
                }
            }
        }
        ((Handler2) inner).handle(c, event, h);
    }
}
