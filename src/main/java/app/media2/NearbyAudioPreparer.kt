package app.media2

import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.DefaultExtractorsFactory
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.coroutineScope

/**
 * Extracts a video's audio for a Nearby PC or a cloud job: the first audio track, decoded by AudioExtractor into
 * a mono 16-bit WAV file in the cache.
 */
internal class NearbyAudioPreparer {
    suspend fun prepare(source: String, context: Context): RayPreparedCloudAudio = coroutineScope {
        val uri = if (source.startsWith("/")) Uri.fromFile(File(source)) else Uri.parse(source)
        val folder = File(context.cacheDir, "ray-nearby-audio-${UUID.randomUUID()}").apply { mkdirs() }
        val output = File(folder, "ray-audio.wav")
        // An http(s) video is read through VideoDataSource (HttpVideoSource: its own redirects,
        // byte ranges and deadline), anything else through the platform's data sources.
        val dataSource = if (uri.scheme == "http" || uri.scheme == "https") VideoDataSource(VideoSourceRequest(source, emptyMap()))
        else DefaultDataSource.Factory(context).createDataSource()
        try {
            dataSource.open(DataSpec(uri))
            // Read as a stream of unknown length: AudioExtractor takes no seek, and an extractor
            // (MPEG-TS) seeks to the end for the duration only when it knows the length.
            val input = DefaultExtractorInput(dataSource, 0, C.LENGTH_UNSET.toLong())
            val extractor = DefaultExtractorsFactory().createExtractors(uri, emptyMap()).firstOrNull {
                input.resetPeekPosition()
                runCatching { it.sniff(input) }.getOrDefault(false)
            } ?: throw IOException("Ray could not read this video's audio.")
            input.resetPeekPosition()
            val packets = ExtractorOutputTrack(null, strictTimeline = true, allowUnsupported = true)
            extractor.init(packets)
            WavAudioWriter(output).use { writer ->
                writer.startPeriod(null, null)
                AudioExtractor(null, this, 0L, null, null, writer).extract(extractor, input, packets)
                writer.finishWav()
            }
            RayPreparedCloudAudio(output, output.name, "audio/wav", null, null, null, null, folder)
        } catch (e: Throwable) {
            folder.deleteRecursively()
            throw e
        } finally {
            dataSource.close()
        }
    }
}
