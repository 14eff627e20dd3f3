/*
 * Saves the suspended state of AccountSettingsScreens.awaitRecoveryResult. When resumed,
 * invokeSuspend stores the incoming value, sets the sign bit of resumeState and calls that method
 * again with itself as the continuation.
 */
package app.media2;

public final class DeferredContinuation
        extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object result;

    public int resumeState;

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.resumeState |= -2147483648;
        return AccountSettingsScreens.INSTANCE.awaitRecoveryResult(null, 0, this);
    }

    public DeferredContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }
}
