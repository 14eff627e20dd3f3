/*
 * Describes an audio file prepared for cloud upload, with optional source details and a cleanup of
 * its local files.
 */
package app.media2

import java.io.File

internal data class RayPreparedCloudAudio(
    val file: File,
    val uploadFileName: String,
    val mimeType: String,
    val contentUrl: String?,
    val sourceFileName: String?,
    val sourceMovieHash: String?,
    val sourceMovieByteSize: Long?,
    val cleanupDirectory: File?
) {
    /**
     * Deletes the file, then the whole cleanup directory if set; failed deletions are ignored.
     */
    fun cleanup() {
        file.delete()
        cleanupDirectory?.let { directory ->
            directory.deleteRecursively()
        }
    }
}
