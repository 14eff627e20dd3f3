/*
 * Exposes a remote video of known length as a readable media source and range resource. The length
 * comes from ResourceMetadata at construction. Header checks and chunk reads go to AppUtils
 * helpers that receive this adapter, and Android playback gets a ChunkedMediaDataSource that wraps
 * it.
 */
package app.media2;

import android.media.MediaDataSource;

import java.io.IOException;

public final class MediaSourceAdapter implements ReadableMediaSource, app.RangeReader, app.RangeResource {
    /**
     * Shared AudioDecoder, created once when the class loads.
     */
    public static final AudioDecoder defaultInstance = new AudioDecoder();
    public final VideoSourceRequest extractor;
    public final ResourceMetadata metadata;
    public final kotlin.coroutines.CoroutineContext scope;
    public final long size;

    public MediaSourceAdapter(VideoSourceRequest audioExtractor, ResourceMetadata resourceMetadata, kotlin.coroutines.CoroutineContext context) {
        this.extractor = audioExtractor;
        this.metadata = resourceMetadata;
        this.scope = context;
        Number number = resourceMetadata.resourceLength;
        // A missing resourceLength fails construction with IllegalArgumentException, so every
        // constructed adapter has a size.
        if (number == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        }
        this.size = number.longValue();
    }

    @Override
    public final void close() {
    }

    @Override
    public final boolean hasNextChunk() throws IOException {
        return AppUtils.hasValidMediaHeader(this);
    }

    @Override
    public final long getSize() {
        return this.size;
    }

    /** The resource TransitionCoroutine kind 1 reads a chunk of: this video. */
    @Override
    public final app.RangeResource getResource() {
        return this;
    }

    @Override
    public final kotlin.Pair readChunk() throws IOException {
        return AppUtilsKt.fingerprintMedia(this);
    }

    @Override
    public final MediaDataSource asMediaDataSource() {
        return new ChunkedMediaDataSource(this);
    }
}
