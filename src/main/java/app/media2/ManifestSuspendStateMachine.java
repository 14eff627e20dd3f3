/*
 * A continuation for IconRenderer.runGuarded: when resumed, it stores the result, sets label's
 * sign bit and calls runGuarded again with itself.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ManifestSuspendStateMachine extends ContinuationImpl {
    /**
     * Alongside the result and label, the object carries two ServiceCallActions, a CoroutineAction
     * and a CoroutineContext.
     */
    public ServiceCallAction serviceAction;
    public ServiceCallAction fallbackAction;
    public Object result;
    public CoroutineAction action;
    public kotlin.coroutines.CoroutineContext dispatcher;
    public int label;

    public ManifestSuspendStateMachine(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // All five value arguments are null here; only this continuation is passed.
        return IconRenderer.runGuarded(null, null, null, null, null, this);
    }
}
