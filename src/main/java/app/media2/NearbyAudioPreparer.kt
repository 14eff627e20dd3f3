package app.media2

import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.UUID
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive

/**
 * Extracts a video's audio for a Nearby PC or a cloud job: the first audio track, decoded by AudioExtractor into
 * a mono 16-bit WAV file in the cache; an HLS video's (.m3u8) through HlsPreparer, a DASH video's (.mpd)
 * through AuthFormActions.buildSubtitleTrack and AudioDecoder.writeDashSegments.
 */
internal class NearbyAudioPreparer {
    suspend fun prepare(source: String, context: Context): RayPreparedCloudAudio = coroutineScope {
        // A link is first followed to where it leads (LinkPreflight, within 20 s).
        val request = if (source.startsWith("/")) VideoSourceRequest(source, emptyMap()) else LinkPreflight.preflightLink(VideoSourceRequest(source, emptyMap())) as VideoSourceRequest
        val uri = if (source.startsWith("/")) Uri.fromFile(File(source)) else Uri.parse(request.url)
        val folder = File(context.cacheDir, "ray-nearby-audio-${UUID.randomUUID()}").apply { mkdirs() }
        val output = File(folder, "ray-audio.wav")
        try {
            WavAudioWriter(output).use { writer ->
                if ((uri.scheme == "http" || uri.scheme == "https") && uri.path.orEmpty().endsWith(".m3u8", ignoreCase = true)) {
                    // An HLS video: HlsPreparer fetches (and decrypts) its audio segments; each
                    // segment, MPEG-TS run or fragment is read into the WAV file as one period.
                    val decoder = FileCopyCoroutine(writer)
                    HlsPreparer.prepareVideo(request, folder,
                        { file, timestamp, selection -> decoder(file, timestamp, selection as AudioTrackSelection?) },
                        { stream, _, selection -> val copy = File(folder, "run.ts"); copy.outputStream().use { stream.copyTo(it) }; try { decoder(copy, null, selection as AudioTrackSelection?) } finally { copy.delete() } },
                        { file, selection -> AudioDecoder.extractAudioTrack(file, writer, selection as AudioTrackSelection?) },
                        { _, _ -> }, {})
                } else if ((uri.scheme == "http" || uri.scheme == "https") && uri.path.orEmpty().endsWith(".mpd", ignoreCase = true)) {
                    // A DASH video: AuthFormActions.buildSubtitleTrack reads its manifest into the audio periods
                    // (the request's chosen track, else each period's first), and AudioDecoder.writeDashSegments
                    // reads each period's segments into the WAV file through SnapshotWriter.
                    val selection = request.audioSelection
                    val plan = suspendCoroutineUninterceptedOrReturn<Any?> {
                        AuthFormActions.buildSubtitleTrack(RayDashResource(request.url, null), selection?.entries, { ensureActive() }, { resource -> fetchDashResource(request, resource) }, it)
                    } as RayDashAudioPlan
                    val step = SnapshotWriter(selection ?: AudioTrackSelection(), writer)
                    suspendCoroutineUninterceptedOrReturn<Any?> {
                        AudioDecoder().writeDashSegments(
                            plan, folder, request, { window -> writer.startPeriod(window.clipStartUs, window.clipEndUs - window.clipStartUs) },
                            { writer.endPeriod() }, { file, period, segment, append, window -> step(file, period, segment, append, window) }, it,
                        )
                    }
                } else if (uri.scheme == "file") {
                    // A video file on the device is read as a whole by the first commit's
                    // LiveSyncCoroutine: one period of its first audio track, from its first sample.
                    val open = { FileMediaDataSource(RandomAccessFile(File(requireNotNull(uri.path)), "r")) }
                    LiveSyncCoroutine(true, null, open, writer, null)(this)
                } else {
                    // An http(s) video is read through VideoDataSource (HttpVideoSource: its own redirects,
                    // byte ranges and deadline), anything else through the platform's data sources.
                    val dataSource = if (uri.scheme == "http" || uri.scheme == "https") VideoDataSource(request)
                    else DefaultDataSource.Factory(context).createDataSource()
                    writer.startPeriod(null, null)
                    extract(uri, dataSource, writer)
                }
                writer.finishWav()
            }
            RayPreparedCloudAudio(output, output.name, "audio/wav", null, null, null, null, folder)
        } catch (e: Throwable) {
            folder.deleteRecursively()
            throw e
        }
    }

    /** The first audio track that [dataSource] opens at [uri], decoded by AudioExtractor into [writer]. */
    private suspend fun extract(uri: Uri, dataSource: DataSource, writer: WavAudioWriter) {
        try {
            dataSource.open(DataSpec(uri))
            // Read as a stream of unknown length: AudioExtractor takes no seek, and an extractor
            // (MPEG-TS) seeks to the end for the duration only when it knows the length.
            extractAudioTrack(DefaultExtractorInput(dataSource, 0, C.LENGTH_UNSET.toLong()), writer)
        } finally {
            dataSource.close()
        }
    }
}

/** The first audio track of [input], in whichever container an extractor recognises, decoded by AudioExtractor into [writer]. */
internal suspend fun extractAudioTrack(input: DefaultExtractorInput, writer: WavAudioWriter) = coroutineScope {
    val extractor = sniffExtractor(input)
    val packets = ExtractorOutputTrack(null, strictTimeline = true, allowUnsupported = true)
    extractor.init(packets)
    AudioExtractor(null, this, 0L, null, null, writer).extract(extractor, input, packets)
}

/** The extractor of the first container that recognises [input], with [input] back at its start. */
internal fun sniffExtractor(input: DefaultExtractorInput): Extractor {
    val extractor = DefaultExtractorsFactory().createExtractors().firstOrNull {
        input.resetPeekPosition()
        runCatching { it.sniff(input) }.getOrDefault(false)
    } ?: throw IOException("Ray could not read this video's audio.")
    input.resetPeekPosition()
    return extractor
}
