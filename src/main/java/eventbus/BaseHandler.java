/*
 * Base for handlers that wrap another Handler2 and share its BusContext; subclasses forward handle
 * calls to inner.
 */
package eventbus;

import bus.BusContext;

import core.Component;

public abstract class BaseHandler extends Component implements Handler2 {
    public final Component inner;

    public BaseHandler(final Handler2 inner) {
        super((BusContext) ((Component) inner).context);
        this.inner = (Component) inner;
    }
}
