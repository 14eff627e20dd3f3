/*
 * When called, allocates a buffer of size bytes and has the source's backing reader fill it from
 * offset. It returns the buffer with the reader's count as a Chunk.
 */
package app.media2;

import java.util.concurrent.Callable;

public final class ReadBytesCallable implements Callable {

    public final int size;
    public final long offset;
    public final RayContentStream source;


    public ReadBytesCallable(int size, RayContentStream source, long offset) {
        this.size = size;
        this.source = source;
        this.offset = offset;
    }


    @Override
    public final Object call() throws ContentReadException {
        int size = this.size;
        byte[] buffer = new byte[size];
        int count = ((Number) ((kotlin.jvm.functions.Function2) this.source.backing.reader).invoke(this.offset, buffer)).intValue();
        // Counts from -1 to size are accepted except 0, so -1 also yields a Chunk. A count of 0,
        // or one outside the range such as 4097 for a 4096-byte buffer, throws
        // ContentReadException(Invalid).
        if (-1 <= count && count <= size) {
            if (count != 0) {
                return new Chunk(buffer, count);
            }
            throw new ContentReadException(ContentReadReason.Invalid);

        }
        throw new ContentReadException(ContentReadReason.Invalid);

    }
}
