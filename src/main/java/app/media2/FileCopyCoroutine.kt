/*
 * Forwards file, length and selection, plus the stored writer, to AudioDecoder.probeFile.
 */
package app.media2

import java.io.File

class FileCopyCoroutine(
    val store: AudioFileWriter,
) : suspend (File?, Long?, AudioTrackSelection?) -> Unit {
    override suspend fun invoke(file: File?, length: Long?, callback: AudioTrackSelection?) {
        AudioDecoder.probeFile(file, store, length, callback)
    }
}
