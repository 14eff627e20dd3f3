/*
 * Coroutine body that turns a stream and its metadata into a MediaSourceAdapter built from the
 * request, the metadata and the context. invoke makes a fresh instance per call, stores the stream
 * and metadata on it and runs the body at once. The body has no suspension point, so the adapter
 * or the exception comes back directly.
 */
package app.media2;

import java.io.InputStream;
import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Reads one byte from the video stream and fails when it is already at its end;
 * otherwise wraps the source in a MediaSourceAdapter.
 */
public final class VideoStreamCollector extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public InputStream stream;
    public ResourceMetadata source;

    public final VideoSourceRequest mediaSource;
    public final CoroutineContext collector;

    public VideoStreamCollector(VideoSourceRequest mediaSource, CoroutineContext collector, Continuation continuation) {
        super(3, continuation);
        this.mediaSource = mediaSource;
        this.collector = collector;
    }

    @Override
    public final Object invoke(Object stream, Object source, Object d) {
        // A new instance per call keeps the stream and metadata fields from being shared between
        // concurrent invocations.
        VideoStreamCollector copy = new VideoStreamCollector(this.mediaSource, this.collector, (Continuation) d);
        copy.stream = (InputStream) stream;
        copy.source = (ResourceMetadata) source;
        return copy.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            InputStream stream = this.stream;
            ResourceMetadata source = this.source;
            // read blocks until a byte arrives and consumes it; the adapter is built from source,
            // not from this stream, so that byte is not passed on here.
            int nextSignal = stream.read();

            // Any byte value from 0 through 255 counts as data; only -1 at end of stream leads to
            // the FetchException.
            if (nextSignal >= 0) {
                return new MediaSourceAdapter(this.mediaSource, source, this.collector);
            }

            throw new FetchException("The video source returned incomplete media.", 0);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause; the method
        // never returns normally.
        throw (T) thrown;
    }
}
