package app.media2;

import kotlinx.coroutines.JobKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import java.io.IOException;
import java.io.InputStream;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Reads a subtitle stream into bytes, enforcing a size cap and the declared length.
 */
public final class SubtitleLoader extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public InputStream stream;
    public ResourceMetadata metadata;

    public SubtitleLoader(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        InputStream inputStream = (InputStream) obj;
        ResourceMetadata resourceMetadata = (ResourceMetadata) obj2;
        Continuation continuation = (Continuation) obj3;
        // A fresh instance per call keeps the stream and metadata of separate loads apart.
        SubtitleLoader subtitleLoader = new SubtitleLoader(3, continuation);
        subtitleLoader.stream = inputStream;
        subtitleLoader.metadata = resourceMetadata;
        return subtitleLoader.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            InputStream inputStream = this.stream;
            ResourceMetadata resourceMetadata = this.metadata;
            Number number = resourceMetadata.getContentLength();
            // A declared length above 4194304 bytes (4 × 1024 × 1024) is rejected before reading;
            // an unknown length is allowed.
            if (number != null && number.longValue() > 4194304L) {
                throw new IOException("Could not load this subtitle track. Select it again to retry, or choose another track.");
            }
            CoroutineContext context = getContext();
            // ensureActive is passed in so reading stops when the coroutine is cancelled.
            byte[] bytes = BillingUtils.readSubtitleBytes(inputStream, () -> { JobKt.ensureActive(context); return Unit.INSTANCE; });
            Number number2 = resourceMetadata.getContentLength();
            // When a length was declared, the bytes read must match it exactly; both short and
            // long reads fail.
            if (number2 != null && number2.longValue() != bytes.length) {
                throw new IOException("Could not load this subtitle track. Select it again to retry, or choose another track.");
            }
            return bytes;
        } catch (Throwable thrown) {
            // Rethrown unwrapped, so IOException and cancellation reach the caller as they are.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception pass without a throws clause.
        throw (T) thrown;
    }
}
