/*
 * Passes a media data source to the audio decoder with the given writer, timestamp and track: mode
 * 0 extracts audio, and any other mode decodes it.
 */
package app.media2

import android.media.MediaDataSource

class MediaDataSourceCoroutine(
    private val writer: WavAudioWriter,
    private val timestamp: Long?,
    private val track: AudioTrackSelection,
    private val mode: Int
) : suspend (MediaDataSource) -> Unit {
    override suspend fun invoke(dataSource: MediaDataSource) {
        when {
            mode == 0 -> AudioDecoder.extractAudio(dataSource, writer, timestamp, track)
            else -> AudioDecoder.decodeAudio(dataSource, writer, timestamp, track)
        }
    }
}
