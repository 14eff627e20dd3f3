/*
 * Runs each dispatch later on an executor taken from the bus properties, wrapping the call in a
 * kind-0 DispatchTask that invokes the delegate on an executor thread. The delegate must be a
 * Component whose context is a BusContext.
 */
package eventbus;

import bus.BusContext;

import core.Component;

import events.EventContext;

import java.util.concurrent.ExecutorService;

public final class AsyncDispatcher extends Component implements AsyncHandler {
    public final AsyncHandler delegate;

    public final ExecutorService executor;

    public AsyncDispatcher(final AsyncHandler delegate) {
        super((BusContext) ((Component) delegate).context);
        this.delegate = delegate;
        final BusContext ctx = (BusContext) ((Component) delegate).context;
        // Looked up once at construction; the property value must be an ExecutorService.
        executor = (ExecutorService) ctx.properties.get("bus.handlers.async-executor");
    }

    @Override
    public void dispatch(final Object event, final Object handler, final EventContext c) {
        executor.execute(new DispatchTask(this, event, handler, c, 0));
    }
}
