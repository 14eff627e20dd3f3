/*
 * Presents an asset file descriptor as a readable media source of a fixed length. Header checks
 * and fingerprinting are handed to AppUtils helpers, which receive this object. A shared lock
 * guards the closed flag, so close and asMediaDataSource cannot interleave: once the source is
 * closed, no new stream can be opened, and close releases the descriptor at most once.
 * asMediaDataSource opens a content stream through RequestGate and gives it, together with this
 * source, to a StreamMediaDataSource.
 */
package app.media2;

import android.content.res.AssetFileDescriptor;
import android.media.MediaDataSource;

import java.io.IOException;
import kotlin.coroutines.CoroutineContext;
import kotlin.Pair;

public final class AssetMediaDataSource implements ReadableMediaSource {

    public final AssetFileDescriptor descriptor;

    public final long length;

    public final CoroutineContext scope;

    public boolean closed;

    public final Object lock;

    /**
     * Read once from the descriptor at construction: the asset's bytes begin at this offset inside
     * the underlying file, not at zero.
     */
    public final long startOffset;

    public AssetMediaDataSource(AssetFileDescriptor assetFileDescriptor, long length, CoroutineContext scope) {
        this.descriptor = assetFileDescriptor;
        this.length = length;
        this.scope = scope;
        this.lock = new Object();
        this.startOffset = assetFileDescriptor.getStartOffset();
    }

    @Override
    public final boolean hasNextChunk() throws IOException {
        return AppUtils.hasValidMediaHeader(this);
    }

    @Override
    public final Pair readChunk() throws IOException {
        return AppUtilsKt.fingerprintMedia(this);
    }

    @Override
    public final void close() throws IOException {
        boolean z;
        synchronized (this.lock) {
            // z is true only on the first call, because that call also sets closed. Later calls
            // see closed already set and leave the descriptor alone, so calling close again is
            // harmless.
            z = !this.closed;
            this.closed = true;
        }
        if (z) {
            this.descriptor.close();
        }
    }

    @Override
    public final long getSize() {
        return this.length;
    }

    @Override
    public final MediaDataSource asMediaDataSource() {
        try {
            StreamMediaDataSource streamMediaDataSource;
            synchronized (this.lock) {
                if (this.closed) {
                    throw new IOException("Video audio preparation was cancelled.");
                }
                // The stream is opened while the lock is held, so a concurrent close has to wait
                // until the wrapper exists. PipeOpener with argument 0 produces the stream inside
                // RequestGate.runLimited.
                RayContentStream rayContentStream = RequestGate.runLimited(RequestGate.instance, new PipeOpener(this, 0));
                try {
                    streamMediaDataSource = new StreamMediaDataSource(this, rayContentStream);
                } catch (Throwable th) {
                    rayContentStream.close();
                    throw th;
                }
            }
            return streamMediaDataSource;
        } catch (Throwable undeclared) {
            // The IOException above, and any other checked exception, passes through rethrow
            // unchanged, even though the method declares none.
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
