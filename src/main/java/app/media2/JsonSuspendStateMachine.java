/*
 * A continuation for AudioDecoder.fetchCapabilities: when resumed, it stores the result, marks
 * label and calls that function again with itself.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class JsonSuspendStateMachine extends ContinuationImpl {

    /**
     * Receives the value this continuation was resumed with, before the re-entry below.
     */
    public Object result;
    public int label;

    public JsonSuspendStateMachine(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label before re-entering fetchCapabilities.
        this.label |= Integer.MIN_VALUE;
        return AudioDecoder.fetchCapabilities(null, null, this);
    }
}
