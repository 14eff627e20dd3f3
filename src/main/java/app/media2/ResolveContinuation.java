/*
 * Coroutine continuation for ImportCounts.resolveSource that saves an owner and a name across a
 * suspension; on resume it records the result, sets the label's sign bit and re-enters
 * resolveSource with itself.
 */
package app.media2;

public final class ResolveContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public PageCheckpoint owner;
    public String name;

    public ResolveContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ImportCounts.resolveSource(null, null, this);
    }
}
