/*
 * Serves a proxy file descriptor from a network-backed resource, with reads going through a
 * read-ahead buffer.
 */
package app.media2

import android.os.HandlerThread
import android.os.ProxyFileDescriptorCallback
import android.system.ErrnoException
import android.system.OsConstants
import io.garronor.ray.RayNetworkMediaProvider

class NetworkFileCallback(
    private val source: ClosableResource,
    private val thread: HandlerThread,
) : ProxyFileDescriptorCallback() {

    private val reader = ReadAheadBuffer(source)

    override fun onGetSize(): Long = source.getSize()

    @Throws(ErrnoException::class)
    override fun onRead(offset: Long, size: Int, data: ByteArray): Int {
        // Reading at or past the end returns 0, which the descriptor reports as end of file.
        if (offset >= source.getSize()) return 0
        return try { reader.readAt(offset, size, data) }
        catch (e: Exception) { throw ErrnoException("network read", OsConstants.EIO) }
    }
    /**
     * A failure in close is swallowed, so the openFileSlots slot is still released and the thread
     * still quits.
     */
    override fun onRelease() { runCatching { source.close() }; RayNetworkMediaProvider.openFileSlots.release(); thread.quitSafely() }
}
