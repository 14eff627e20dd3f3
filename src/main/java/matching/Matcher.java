package matching;

import bus.BusContext;

import interception.Interceptor;

/**
 * Says whether an event may reach a handler; false drops the event for that handler.
 */
public interface Matcher extends Interceptor {
    boolean matches(Object scope, Subject subject, BusContext context, Object event);
}
