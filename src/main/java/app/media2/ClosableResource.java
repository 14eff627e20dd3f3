package app.media2;

import java.io.Closeable;
import kotlin.ResultKt;

// Closeable resource wrapper
public final class ClosableResource implements Closeable {
    public final long size;
    public final long sizeCopy;
    public final Closeable resource;
    public final Object extra;

    public final int variant;

    /**
     * size is stored twice. getSize always returns the copy, whatever the variant.
     */
    public ClosableResource(long size, Closeable resource, Object extra, int variant) {
        this.variant = variant;
        this.size = size;
        this.resource = resource;
        this.extra = extra;
        this.sizeCopy = size;
    }

    @Override
    public final void close() {
        // Variant 0 closes the file first and passes any failure to ResultKt.createFailure, so the
        // SmbMediaSource is still closed afterwards. Every other variant expects resource to be a
        // WebDavClient.
        switch (this.variant) {
            case 0: {
                com.hierynomus.smbj.share.DiskEntry file = (com.hierynomus.smbj.share.File) this.resource;
                try {
                    file.close();
                } catch (Throwable error) {
                    ResultKt.createFailure(error);
                }
                ((SmbMediaSource) this.extra).close();
                break;
            }
            default: {
                ((WebDavClient) this.resource).close();
                break;
            }
        }
    }

    /** An SMB file (variant 0) closes with its SmbMediaSource, passed as the extra. */
    public ClosableResource(long size, Closeable resource, Object extra) {
        this(size, resource, extra, 0);
    }

    /** 0 for an SMB file, 1 for a WebDAV file read by ranged requests. */
    public final int getKind() {
        return this.variant;
    }

    /** The SMB file, or the WebDAV client that reads the file. */
    public final Closeable getBackend() {
        return this.resource;
    }

    /** The WebDAV file's address; for an SMB file, its SmbMediaSource. */
    public final Object getUri() {
        return this.extra;
    }

    public final long getLength() {
        return this.sizeCopy;
    }

    public final long getSize() {
        switch (this.variant) {
            case 0:
                return this.sizeCopy;
            default:
                return this.sizeCopy;
        }
    }
}
