/*
 * Callback taking two objects and an EventContext; dispatchers and handlers implement it to pass
 * work along.
 */
package eventbus;

import events.EventContext;

public interface AsyncHandler {
    void dispatch(Object event, Object handler, EventContext c);
}
