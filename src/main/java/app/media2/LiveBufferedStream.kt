package app.media2

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.datasource.FileDataSource
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistParserFactory
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory
import java.io.File

// The live subtitles' buffered stream: the channel as the pipeline recorded it (ChannelRecorder's
// work folder, ray-live-<uuid> in the cache folder), listed in playback.m3u8 with the recording's
// start (#EXT-X-RAY-START-MS), so that the player's position is the recording's time, which the
// cues carry. LiveSubtitlePipeline.inputUrl hands its address on as the state's mediaUrl once
// subtitles are ready, and LiveSubtitleOverlay plays it through createFinalizedSource.

/** createFinalizedSource moved out of AppUtils.kt (out of the build). */
internal object LiveBufferedPlayback {
    fun createFinalizedSource(context: Context, item: MediaItem, protectPosition: (Any?) -> Any?): HlsStartOffsetSource {
        val configuration = requireNotNull(item.localConfiguration)
        val uri = configuration.uri
        require(uri.scheme == "file") { "Finalized playback requires an app-private file playlist." }
        // The canonical path resolves ".." and symlinks, so the directory checks below apply to
        // the real location.
        val playlistFile = File(requireNotNull(uri.path)).canonicalFile
        if (playlistFile.name in setOf("playback.m3u8", "playback-master.m3u8")) {
            val parentName = playlistFile.parentFile?.name
            if (parentName != null && parentName.startsWith("ray-live-")) {
                val liveRoot = setOf(context.cacheDir.canonicalFile, liveBufferDir(context).canonicalFile)
                // The ray-live- directory must sit directly in the cache dir or in the live buffer
                // dir. Any deeper nesting is rejected.
                if (playlistFile.parentFile?.parentFile in liveRoot) {
                    val factory = HlsMediaSource.Factory(HlsDataSourceFactory { FileDataSource() })
                    factory.setPlaylistParserFactory(FinalizedPlaylistParserFactory())
                    val mediaSource = factory.createMediaSource(item)
                    return HlsStartOffsetSource(mediaSource, protectPosition)
                }
            }
        }
        throw IllegalArgumentException("Finalized playback must use this application's live subtitle buffer.")
    }
}

/** The other root createFinalizedSource accepts for live buffers: the cache folder itself. */
internal fun liveBufferDir(context: Context): File = context.cacheDir

/** The buffered stream's playlists are parsed as any HLS playlist (their own tags stay in its tags). */
internal class FinalizedPlaylistParserFactory : HlsPlaylistParserFactory by DefaultHlsPlaylistParserFactory()

/**
 * Writes the recorded segments as the buffered stream's playlist (playback.m3u8 in the work
 * folder, ended once the channel's playlist ended) and hands its address to [pipeline], which
 * offers it to the player once subtitles are ready.
 */
internal fun ChannelRecorder.publishBufferedStream(pipeline: LiveSubtitlePipeline, ended: Boolean) {
    val text = synchronized(lock) {
        val first = segments.firstOrNull() ?: return
        buildString {
            append("#EXTM3U\n#EXT-X-VERSION:3\n")
            append("#EXT-X-TARGETDURATION:").append(segments.maxOf { kotlin.math.ceil(it.durationSeconds).toLong() }.coerceAtLeast(1L)).append('\n')
            append("#EXT-X-MEDIA-SEQUENCE:").append(first.sequence).append('\n')
            // Playback starts at the recording's oldest segment, at its time on the recording.
            append("#EXT-X-START:TIME-OFFSET=0\n")
            append("#EXT-X-RAY-START-MS:").append(first.timelineStartMs).append('\n')
            for ((index, segment) in segments.withIndex()) {
                if (index > 0 && segment.discontinuity) append("#EXT-X-DISCONTINUITY\n")
                append("#EXTINF:").append(segment.durationSeconds).append(",\n").append(segment.file.name).append('\n')
            }
            if (ended) append("#EXT-X-ENDLIST\n")
        }
    }
    val playlist = File(workDir, "playback.m3u8")
    val partial = File(workDir, "playback.m3u8.tmp")
    partial.writeText(text)
    partial.renameTo(playlist)
    pipeline.fallbackText = Uri.fromFile(playlist).toString()
}
