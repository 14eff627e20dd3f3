/*
 * Exposes files in saved network folders through content URIs that carry a folder ID and a path.
 * getType, query and openFile all parse the URI through parseMediaReference before doing anything
 * else. query and getType answer from the path and the saved folder entries without opening a
 * connection. openFile takes a slot from a shared semaphore, then opens a connection and document
 * and serves them through a proxy file descriptor on a dedicated HandlerThread. Each failure step
 * releases whatever was acquired before it.
 */
package io.garronor.ray

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.storage.StorageManager
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import app.media2.MediaUtils
import app.media2.NetworkFileCallback
import app.media2.SavedFolderStore
import java.io.FileNotFoundException
import java.util.concurrent.Semaphore

/** Serves media from saved network folders to this app's own components through seekable proxy file descriptors. */
class RayNetworkMediaProvider : ContentProvider() {

    fun providerContext(): Context = requireNotNull(context)

    override fun onCreate(): Boolean = true

    /**
     * The extension is lowercased, so "clip.MKV" is looked up as "mkv". Unknown extensions fall
     * back to application/octet-stream.
     */
    override fun getType(uri: Uri): String {
        val path = uri.parseMediaReference().second
        return MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(path.substringAfterLast('.', "").lowercase())
            ?: "application/octet-stream"
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor {
        val (folderId, path) = uri.parseMediaReference()
        // A null projection returns display name and size. Any other requested column is filled
        // with null.
        val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        // If no saved entry matches the path, SIZE is null, but the row is still returned.
        val entry = SavedFolderStore(providerContext()).loadEntries(folderId).firstOrNull { it.path == path }
        return MatrixCursor(columns).apply {
            addRow(columns.map { column ->
                when (column) {
                    OpenableColumns.DISPLAY_NAME -> path.substringAfterLast('/')
                    OpenableColumns.SIZE -> entry?.size
                    else -> null
                }
            })
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        if (mode != "r") throw FileNotFoundException("Network media is read-only")
        val (folderId, path) = uri.parseMediaReference()
        // The slot is taken before any network work. tryAcquire fails at once when all eight
        // permits are in use, and on success the slot stays acquired after this method returns.
        if (!openFileSlots.tryAcquire()) {
            throw FileNotFoundException("Too many network files are open. Try again shortly.")
        }
        val connection = try {
            MediaUtils.createConnectionHandler(SavedFolderStore(providerContext()).loadConnection(folderId))
        } catch (_: Exception) {
            openFileSlots.release()
            throw FileNotFoundException("The saved network folder is unavailable")
        }
        val document = try {
            connection.openDocument(path)
        } catch (exception: Exception) {
            connection.close()
            openFileSlots.release()
            throw FileNotFoundException(MediaUtils.errorMessageFor(exception))
        }
        // Each open file gets its own HandlerThread, whose looper runs the proxy callback. The
        // thread is quit if opening the descriptor fails.
        val thread = HandlerThread("ray-network-media").apply { start() }
        return try {
            providerContext().getSystemService(StorageManager::class.java)!!.openProxyFileDescriptor(
                ParcelFileDescriptor.MODE_READ_ONLY,
                NetworkFileCallback(document, thread),
                Handler(thread.looper),
            )
        } catch (_: Exception) {
            runCatching { document.close() }
            thread.quitSafely()
            openFileSlots.release()
            throw FileNotFoundException("Could not open seekable network playback")
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = throw UnsupportedOperationException("Read-only")
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("Read-only")
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = throw UnsupportedOperationException("Read-only")

    fun Uri.parseMediaReference(): Pair<String, String> {
        if (Binder.getCallingUid() != Process.myUid()) throw SecurityException("Private network media")
        val segments = pathSegments
        if (authority != "${providerContext().packageName}.network" || segments.size != 2 || query != null) {
            throw FileNotFoundException("Invalid network media reference")
        }
        return segments[0] to MediaUtils.normalizePath(segments[1])
    }

    companion object {
        /**
         * The eight permits are shared by every instance of the provider because they live in the
         * companion object.
         */
        @JvmField
        val openFileSlots = Semaphore(8)
    }
}
