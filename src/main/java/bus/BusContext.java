package bus;

import interception.Interceptor;

import java.util.Map;

/**
 * What the bus's pieces share: the bus properties (such as the executor of asynchronous handlers
 * under "bus.handlers.async-executor") and the settings of the handler being served.
 */
public final class BusContext {
    public final Map<String, Object> properties;

    public final Settings settings;

    public BusContext(final Map<String, Object> properties, final Settings settings) {
        this.properties = properties;
        this.settings = settings;
    }

    /**
     * The settings of one handler: the interceptors an event must pass (null when none), and the
     * scope they are asked in.
     */
    public static final class Settings {
        public final Interceptor[] interceptors;

        public final Object scope;

        public Settings(final Interceptor[] interceptors, final Object scope) {
            this.interceptors = interceptors;
            this.scope = scope;
        }
    }
}
