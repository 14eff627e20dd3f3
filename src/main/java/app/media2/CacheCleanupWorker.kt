/*
 * Deletes the cache file, then passes the session credentials and a SegmentDownloader built over
 * that same file to the repository's executeTransfer. A cipher is created only when keyStore is
 * non-null, using timeoutMillis; otherwise the downloader gets null.
 */
package app.media2

import java.io.File

internal class CacheCleanupWorker(
    private val cacheFile: File,
    private val keyStore: SegmentFormat?,
    private val repository: ChannelRecorder,
    private val sessionId: String,
    private val accessToken: String,
    private val uploadOptions: SegmentKey,
    private val timeoutMillis: Long,
    private val deleteAll: Boolean,
) {
    suspend fun run() {
        // The delete result is ignored, so a missing file does not stop the transfer.
        cacheFile.delete()
        val cipher = keyStore?.let { repository.createCipher(it, timeoutMillis) }
        repository.executeTransfer(
            sessionId = sessionId,
            accessToken = accessToken,
            uploadOptions = uploadOptions,
            downloader =
                SegmentDownloader(
                    uploadOptions,
                    cacheFile,
                    deleteAll,
                    cipher,
                    repository,
                ),
        )
    }
}
