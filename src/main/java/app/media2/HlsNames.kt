package app.media2

import androidx.media3.common.C
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.FileDataSource
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import android.media.MediaDataSource
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible

/*
 * The names HlsPreparer (an HLS video's audio for a cloud subtitle job) uses, which no other file
 * holds: its segments, the fetches of segments over HttpVideoSource, and the
 * stream that chains an MPEG-TS run of segments.
 */

/** One media segment of an HLS media playlist, as HlsPreparer.parseMediaPlaylist reads it. */
data class HlsSegment(val resource: Resource, val sequence: Long, val duration: Double, val initialization: Resource?, val discontinuity: Boolean)

/** The playlist's lines, as AppUtils.splitLines gives them. */
fun String.splitLines(): List<String> = AppUtils.splitLines(this)

/** Downloads [resource] (its byte range, when it has one) into [destination]; a body over [maxBytes] fails. */
suspend fun VideoSourceRequest.fetchSegment(resource: Resource, destination: File, maxBytes: Long) = runInterruptible(Dispatchers.IO) {
    val range = resource.range
    HttpVideoSource(this, resource.uri, range?.offset ?: 0L, range?.length ?: -1L, "GET").use { source ->
        source.open()
        destination.outputStream().use { output ->
            val buffer = ByteArray(64 * 1024)
            var total = 0L
            while (true) {
                val count = source.read(buffer, 0, buffer.size)
                if (count < 0) break
                total += count
                if (total > maxBytes) throw IOException("A video segment is too large to prepare safely.")
                output.write(buffer, 0, count)
            }
        }
    }
}

/**
 * An MPEG-TS timestamp (in microseconds, 33 bits of 90 kHz) moved by whole wraps of the 33-bit
 * clock to lie nearest [previous].
 */
fun unwrapTimestamp(timestamp: Long, previous: Long?): Long {
    if (previous == null) return timestamp
    val wrap = (1L shl 33) * 1_000_000L / 90_000L
    val wraps = Math.round((previous - timestamp).toDouble() / wrap)
    return timestamp + wraps * wrap
}

/** Merges the requested audio selection with the one the master playlist resolved: the resolved one, keeping the video variant only when one was chosen. */
fun BillingUtils.mergeSelection(requested: AudioTrackSelection?, resolved: AudioTrackSelection?, hasVideoVariant: Boolean): AudioTrackSelection? =
    (resolved ?: requested)?.let { if (hasVideoVariant) it else it.copy(videoVariant = null) }

/** [request] at the address its redirects end at (LinkPreflight's check of a video link before its audio is read). */
suspend fun AudioDecoder.Companion.resolveStreamPlaylist(request: VideoSourceRequest): VideoSourceRequest? = runInterruptible(Dispatchers.IO) {
    HttpVideoSource(request, request.url, 0L, 1L, "GET").use { request.copy(url = it.open().uri) }
}

/** The WAV file a decoded segment is written into (FileCopyCoroutine's store). */
typealias AudioFileWriter = WavAudioWriter

/** Reads [file]'s audio into [store] as one period starting at [timestamp] (HlsPreparer's decoder, through FileCopyCoroutine). */
suspend fun AudioDecoder.Companion.probeFile(file: File?, store: WavAudioWriter, timestamp: Long?, selection: AudioTrackSelection?) {
    FileMediaDataSource(RandomAccessFile(file ?: throw IOException("The video segment is missing."), "r")).use { source ->
        MediaDataSourceCoroutine(store, timestamp, selection ?: AudioTrackSelection(), 0)(source)
    }
}

/** [source]'s audio (any container an extractor recognises) read into [writer] as one period starting at [timestamp]. */
suspend fun AudioDecoder.Companion.extractAudio(source: MediaDataSource, writer: WavAudioWriter, timestamp: Long?, track: AudioTrackSelection) {
    writer.startPeriod(timestamp, null)
    extractAudioTrack(DefaultExtractorInput(MediaDataSourceReader(source, Ref.LongRef(), 0), 0, C.LENGTH_UNSET.toLong()), writer)
    writer.endPeriod()
}

/** The first sample time (microseconds) of a fragmented MP4 file, or null when it has none. */
suspend fun AudioDecoder.Companion.readFileAsync(file: File): Long? = runInterruptible(Dispatchers.IO) {
    val first = Ref.ObjectRef<Long?>()
    val extractor = FragmentedMp4Extractor()
    extractor.init(object : ExtractorOutput {
        override fun track(id: Int, type: Int): TrackOutput = object : TrackOutput {
            override fun format(format: Format) {}
            override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int {
                val skipped = input.read(ByteArray(length), 0, length)
                return if (skipped == C.RESULT_END_OF_INPUT && allowEndOfInput) C.RESULT_END_OF_INPUT else skipped
            }
            override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) = data.skipBytes(length)
            override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
                if (first.element == null) first.element = timeUs
            }
        }
        override fun endTracks() {}
        override fun seekMap(seekMap: SeekMap) {}
    })
    val source = FileDataSource()
    try {
        val length = source.open(DataSpec(android.net.Uri.fromFile(file)))
        val input = DefaultExtractorInput(source, 0, length)
        val position = PositionHolder()
        while (first.element == null && extractor.read(input, position) == 0) Unit
        first.element
    } finally {
        source.close()
    }
}

/**
 * The first sample time (microseconds) of [file]'s audio track that [selector] picks (any container
 * an extractor recognises), or null when it has none; the samples themselves are discarded.
 */
suspend fun AudioDecoder.Companion.readFileAsync(file: File, selector: ((List<Format>) -> Int)?): Long? = runInterruptible(Dispatchers.IO) {
    val source = FileDataSource()
    try {
        val input = DefaultExtractorInput(source, 0, source.open(DataSpec(android.net.Uri.fromFile(file))))
        val extractor = sniffExtractor(input)
        val packets = ExtractorOutputTrack(selector, strictTimeline = false)
        extractor.init(packets)
        val position = PositionHolder()
        while (packets.findDurationUs() == null && extractor.read(input, position) == 0) Unit
        packets.findDurationUs()
    } finally {
        source.close()
    }
}

/**
 * The segments [index] until [end] of an MPEG-TS run read as one stream: [file] (the first segment,
 * already fetched and decrypted), then each next one fetched and decrypted into it in turn.
 */
class SegmentChainStream(
    private var index: Int,
    private val file: File,
    private val context: CoroutineContext,
    private val end: Ref.IntRef,
    private val segments: List<HlsSegment>,
    private val request: VideoSourceRequest,
    private val keyCache: LinkedHashMap<String, ByteArray>,
    private val cacheDirectory: File,
) : InputStream() {
    private var current: InputStream? = file.inputStream()

    override fun read(): Int {
        val one = ByteArray(1)
        return if (read(one, 0, 1) < 0) -1 else one[0].toInt() and 0xff
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        while (true) {
            val stream = current ?: return -1
            val count = stream.read(buffer, offset, length)
            if (count >= 0) return count
            stream.close()
            current = null
            if (++index >= end.element) return -1
            val segment = segments[index]
            runBlocking(context) { HlsPreparer.decryptSegment(request, keyCache, cacheDirectory, segment.resource, segment.sequence, file) }
            current = file.inputStream()
        }
    }

    override fun close() {
        current?.close()
        current = null
        file.delete()
    }
}
