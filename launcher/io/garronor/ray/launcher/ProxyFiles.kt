package io.garronor.ray.launcher

import android.os.Handler
import android.os.ParcelFileDescriptor
import android.os.ProxyFileDescriptorCallback
import android.os.storage.StorageManager
import java.io.File
import java.util.concurrent.FutureTask
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowStorageManager

/**
 * Android serves StorageManager.openProxyFileDescriptor from the app's callback through its own
 * file system mount; Robolectric has none. Here the callback's bytes are read once, on the handler
 * the app gives, into a file of this host, and the descriptor is that file's (the network folders'
 * playback, RayNetworkMediaProvider, reads through it).
 */
@Implements(StorageManager::class)
class ShadowProxyFiles : ShadowStorageManager() {
    @Implementation
    protected fun openProxyFileDescriptor(mode: Int, callback: ProxyFileDescriptorCallback, handler: Handler): ParcelFileDescriptor {
        val file = File.createTempFile("ray-proxy", null).apply { deleteOnExit() }
        val copy = FutureTask {
            file.outputStream().use { out ->
                val buffer = ByteArray(64 * 1024)
                val size = callback.onGetSize()
                var offset = 0L
                while (offset < size) {
                    val read = callback.onRead(offset, minOf(buffer.size.toLong(), size - offset).toInt(), buffer)
                    if (read <= 0) break
                    out.write(buffer, 0, read)
                    offset += read
                }
            }
            callback.onRelease()
        }
        handler.post(copy)
        copy.get()
        return ParcelFileDescriptor.open(file, mode)
    }
}
