package app.media2;

/**
 * Passes the stored context to JobKt.ensureActive and returns the unit value. The index is kept alongside
 * it.
 */
public final class ContextCallAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final kotlin.coroutines.CoroutineContext context;

    public ContextCallAction(int index, kotlin.coroutines.CoroutineContext coroutineContext) {
        this.index = index;
        this.context = coroutineContext;
    }

    @Override
    public final Object invoke() {
        kotlinx.coroutines.JobKt.ensureActive(this.context);
        return kotlin.Unit.INSTANCE;
    }
}
