/*
 * Forwards each MediaCodecWrapper call to a delegate. Each RuntimeException is turned into an
 * AudioDecoderException that carries the mime, the codec name, the CodecOperation and the
 * exception's simple class name, and keeps the original stack trace. IOException is wrapped the
 * same way only for the codec named "ray.ffmpeg". pendingBuffers connects the input calls:
 * getInputBuffer records a buffer's capacity by index, and queueInputBuffer removes that entry and
 * checks the queued size against it. release clears the map and stop leaves it as it is.
 */
package app.media2

import android.media.MediaCodec
import android.media.MediaFormat
import java.io.IOException
import java.nio.ByteBuffer
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

/**
 * Wraps a codec and turns its failures into [AudioDecoderException]s that name the failing operation.
 */
class WrappedCodec(
    val delegate: MediaCodecWrapper,
    val mime: String,
    val name: String,
) : MediaCodecWrapper {
    // Capacity of each input buffer handed out, by index, until it is queued.
    val pendingBuffers = LinkedHashMap<Int, Int>()

    @Suppress("TooGenericExceptionCaught")
    override fun dequeueInputBufferIndex(): Int = try {
        delegate.dequeueInputBufferIndex()
    } catch (error: CancellationException) {
        throw error
    } catch (error: RuntimeException) {
        throw AudioDecoderException(
            mime,
            name,
            CodecOperation.InputDequeue,
            error::class.java.simpleName,
        ).apply { stackTrace = error.stackTrace }
    } catch (error: IOException) {
        // Any other codec's IOException is rethrown unchanged.
        if (name != "ray.ffmpeg") throw error
        throw AudioDecoderException(mime, name, CodecOperation.InputDequeue, "IOException")
            .apply { stackTrace = error.stackTrace }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun getInputBuffer(index: Int): ByteBuffer? = try {
        // A capacity is recorded only when a buffer is returned; fetching the same index again
        // overwrites the entry.
        delegate.getInputBuffer(index)?.also { buffer -> pendingBuffers[index] = buffer.capacity() }
    } catch (error: CancellationException) {
        throw error
    } catch (error: RuntimeException) {
        throw AudioDecoderException(
            mime,
            name,
            CodecOperation.InputBuffer,
            error::class.java.simpleName,
        ).apply { stackTrace = error.stackTrace }
    } catch (error: IOException) {
        if (name != "ray.ffmpeg") throw error
        throw AudioDecoderException(mime, name, CodecOperation.InputBuffer, "IOException")
            .apply { stackTrace = error.stackTrace }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun queueInputBuffer(index: Int, size: Int, flags: Int, presentationTimeUs: Long) {
        // The entry is removed before validation, so it is gone even when the bounds check throws.
        val capacity = pendingBuffers.remove(index)
        // Size is limited to 8 MiB and must fit the recorded capacity; an index with no recorded
        // capacity may only be queued with size 0. Example: capacity 4096 with size 5000 throws
        // invalid_bounds, while index 3 unseen with size 0 passes.
        if (index < 0 || size < 0 || size > 8 * 1024 * 1024 ||
                capacity == null && size > 0 ||
                capacity != null && (capacity < 0 || size > capacity)) {
            throw AudioDecoderException(mime, name, CodecOperation.InputBounds, "invalid_bounds")
        }
        // The end-of-stream flag decides which operation a failure is reported under, even when
        // data accompanies it.
        val operation = if (flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            CodecOperation.QueueEos
        } else {
            CodecOperation.QueueData
        }
        try {
            delegate.queueInputBuffer(index, size, flags, presentationTimeUs)
        } catch (error: CancellationException) {
            throw error
        } catch (error: RuntimeException) {
            throw AudioDecoderException(mime, name, operation, error::class.java.simpleName)
                .apply { stackTrace = error.stackTrace }
        } catch (error: IOException) {
            if (name != "ray.ffmpeg") throw error
            throw AudioDecoderException(mime, name, operation, "IOException").apply { stackTrace = error.stackTrace }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun dequeueOutputBufferIndex(info: MediaCodec.BufferInfo, timeoutUs: Long): Int = try {
        delegate.dequeueOutputBufferIndex(info, timeoutUs)
    } catch (error: CancellationException) {
        throw error
    } catch (error: RuntimeException) {
        throw AudioDecoderException(
            mime,
            name,
            CodecOperation.OutputDequeue,
            error::class.java.simpleName,
        ).apply { stackTrace = error.stackTrace }
    } catch (error: IOException) {
        if (name != "ray.ffmpeg") throw error
        throw AudioDecoderException(mime, name, CodecOperation.OutputDequeue, "IOException")
            .apply { stackTrace = error.stackTrace }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun getOutputFormat(): MediaFormat = try {
        delegate.getOutputFormat()
    } catch (error: CancellationException) {
        throw error
    } catch (error: RuntimeException) {
        throw AudioDecoderException(
            mime,
            name,
            CodecOperation.OutputFormat,
            error::class.java.simpleName,
        ).apply { stackTrace = error.stackTrace }
    } catch (error: IOException) {
        if (name != "ray.ffmpeg") throw error
        throw AudioDecoderException(mime, name, CodecOperation.OutputFormat, "IOException")
            .apply { stackTrace = error.stackTrace }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun getOutputBuffer(index: Int): ByteBuffer? = try {
        delegate.getOutputBuffer(index)
    } catch (error: CancellationException) {
        throw error
    } catch (error: RuntimeException) {
        throw AudioDecoderException(
            mime,
            name,
            CodecOperation.OutputBuffer,
            error::class.java.simpleName,
        ).apply { stackTrace = error.stackTrace }
    } catch (error: IOException) {
        if (name != "ray.ffmpeg") throw error
        throw AudioDecoderException(mime, name, CodecOperation.OutputBuffer, "IOException")
            .apply { stackTrace = error.stackTrace }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun releaseOutputBuffer(index: Int) = try {
        delegate.releaseOutputBuffer(index)
    } catch (error: CancellationException) {
        throw error
    } catch (error: RuntimeException) {
        throw AudioDecoderException(
            mime,
            name,
            CodecOperation.OutputRelease,
            error::class.java.simpleName,
        ).apply { stackTrace = error.stackTrace }
    } catch (error: IOException) {
        if (name != "ray.ffmpeg") throw error
        throw AudioDecoderException(mime, name, CodecOperation.OutputRelease, "IOException")
            .apply { stackTrace = error.stackTrace }
    }

    /**
     * Exceptions from stop reach the caller unwrapped.
     */
    override fun stop() = delegate.stop()
    override fun release() {
        // The map is cleared first, so no capacities remain even if the delegate's release throws.
        pendingBuffers.clear()
        delegate.release()
    }
}
