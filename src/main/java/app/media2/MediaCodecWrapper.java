/*
 * Declares codec calls in MediaCodec's shape: dequeue input or output slot indexes, get their
 * buffers, queue filled input, release output slots, then stop and release. Only queueInputBuffer
 * declares IOException.
 */
package app.media2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface MediaCodecWrapper {
    int dequeueInputBufferIndex();
    int dequeueOutputBufferIndex(MediaCodec.BufferInfo bufferInfo, long timeoutUs);
    ByteBuffer getInputBuffer(int index);
    MediaFormat getOutputFormat();
    ByteBuffer getOutputBuffer(int index);
    void queueInputBuffer(int index, int size, int flags, long presentationTimeUs) throws IOException;
    void release();
    void releaseOutputBuffer(int index);
    void stop();
}
