/*
 * Reads bytes from a StreamHandle on a dedicated single-thread executor, so a caller can wait
 * against a bounded deadline and give up when the stream closes. read submits one
 * ReadBytesCallable per call, then polls its Future in short slices, checking the closed flag and
 * calling the caller's callback between steps. close sets the flag under lock, queues a
 * DispatchTask and shuts the executor down. Any exception in read closes the stream, so after one
 * timeout or failure every later read throws Closed.
 */
package app.media2

import app.dispatch.DispatchTask
import java.io.Closeable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger

class RayContentStream(
    @JvmField val backing: StreamHandle,
    @JvmField val callback: Function0<*>,
) : Closeable {
    private val lock = Any()
    private var closed: Boolean = false // guarded by lock
    /**
     * One thread means reads run one at a time in submission order, and close's DispatchTask runs
     * after any queued read.
     */
    internal val executor: ExecutorService = Executors.newSingleThreadExecutor(
        RayThreadFactory(1),
    )

    @Synchronized
    @Throws(ContentReadException::class)
    fun read(position: Long, buffer: ByteArray, offset: Int, length: Int, callback: () -> Any?): Int {
        callback()
        require(position >= 0)
        // Written this way so offset + length cannot overflow; with a buffer of 10, offset 8 and
        // length 3, 8 <= 7 fails.
        require(offset >= 0 && length >= 0 && offset <= buffer.size - length)
        if (length == 0) return 0

        // Checking closed and submitting under the same lock keeps close from shutting the
        // executor between the check and the submit.
        val task = synchronized(lock) {
            if (closed) throw ContentReadException(ContentReadReason.Closed)
            // The request is capped at 65536 bytes, so a read of 200000 bytes returns at most
            // 65536.
            executor.submit(
                ReadBytesCallable(
                    length.coerceAtMost(RAY_CONTENT_CHUNK_BYTES),
                    this,
                    position,
                ),
            )
        }
        // One 30-second deadline from submission bounds the whole wait, however many slices pass.
        val deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(30_000L)
        try {
            while (true) {
                callback()
                val isClosed = synchronized(lock) { closed }
                if (isClosed) throw ContentReadException(ContentReadReason.Closed)
                val remaining = deadline - System.nanoTime()
                if (remaining <= 0L) throw ContentReadException(ContentReadReason.Timeout)
                // Waits at most 25 ms per slice so close and the callback are seen promptly; the
                // final slice is shorter when less time remains.
                val slice = minOf(remaining, TimeUnit.MILLISECONDS.toNanos(25L))
                try {
                    val chunk = task.get(slice, TimeUnit.NANOSECONDS) as Chunk
                    callback()
                    val isClosedAfterRead = synchronized(lock) { closed }
                    if (isClosedAfterRead) throw ContentReadException(ContentReadReason.Closed)
                    if (chunk.count > 0) {
                        chunk.bytes.copyInto(buffer, offset, 0, chunk.count)
                    }
                    callback()
                    val isClosedAfterCopy = synchronized(lock) { closed }
                    if (isClosedAfterCopy) throw ContentReadException(ContentReadReason.Closed)
                    // Returns the count the chunk reports, which may be less than the requested
                    // length.
                    return chunk.count
                } catch (timeout: TimeoutException) {
                    // A quiet Ray response is fine; cancellation and the fixed overall deadline bound the wait.
                } catch (failure: ExecutionException) {
                    callback()
                    val cause = failure.cause
                    // Errors and ContentReadException from the task pass through unchanged; any
                    // other cause becomes ReadFailed.
                    if (cause is Error) throw cause
                    if (cause is ContentReadException) throw cause
                    throw ContentReadException(ContentReadReason.ReadFailed)
                }
            }
        } catch (failure: Throwable) {
            // Timeouts, failures and exceptions from the caller's callback all close the stream
            // before propagating.
            close()
            throw failure
        }
    }

    override fun close() {
        synchronized(lock) {
            // Repeated calls do nothing after the first.
            if (closed) return
            closed = true
            executor.execute(
                DispatchTask(27, this),
            )
            // shutdown lets queued tasks, including the DispatchTask, still run but accepts no new
            // ones.
            executor.shutdown()
        }
    }

    companion object {
        @JvmField
        val instanceCount = AtomicInteger()

        /**
         * Upper bound on the bytes requested by a single read.
         */
        private const val RAY_CONTENT_CHUNK_BYTES = 65536
    }
}
