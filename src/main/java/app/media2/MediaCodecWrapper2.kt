/*
 * Adapts a MediaCodec to the MediaCodecWrapper interface by forwarding each call. It fills in
 * fixed arguments: input buffers are always queued from offset 0, and output buffers are released
 * without rendering.
 */
package app.media2

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

class MediaCodecWrapper2(private val codec: MediaCodec) : MediaCodecWrapper {
    override fun release() = codec.release()

    override fun queueInputBuffer(index: Int, size: Int, flags: Int, presentationTimeUs: Long) {
        // The interface passes flags before the timestamp, while MediaCodec expects the timestamp
        // first, so the two are swapped here.
        codec.queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    override fun releaseOutputBuffer(index: Int) = codec.releaseOutputBuffer(index, false)

    // Waits up to 10 ms for a free input buffer.
    override fun dequeueInputBufferIndex(): Int = codec.dequeueInputBuffer(10000L)

    override fun getOutputFormat(): MediaFormat = codec.outputFormat

    override fun getInputBuffer(index: Int): ByteBuffer? {
        return codec.getInputBuffer(index)
    }

    override fun getOutputBuffer(index: Int): ByteBuffer? {
        return codec.getOutputBuffer(index)
    }

    override fun dequeueOutputBufferIndex(bufferInfo: MediaCodec.BufferInfo, timeoutUs: Long): Int {
        return codec.dequeueOutputBuffer(bufferInfo, timeoutUs)
    }
    override fun stop() = codec.stop()
}
